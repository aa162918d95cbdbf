/*
 * Runs a nats-server process bound to loopback on a port chosen once at construction. start polls
 * that port until it accepts a connection, and stop waits for the process to end, so a test can
 * stop and restart the server on the same address. waitFor polls any condition in the same 100 ms
 * steps.
 */
package databroker;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.function.BooleanSupplier;

/**
 * Test helper: runs Debian's nats-server on a free loopback port, and can stop and restart it on
 * that same port.
 */
public class NatsServer implements AutoCloseable
{
    public final int port;
    private Process _process;

    public NatsServer() throws Exception
    {
        this(0);
    }

    /**
     * Port 0 picks a free one.
     */
    public NatsServer(int port) throws Exception
    {
        // Binding with port 0 lets the system choose a free port; the socket closes at once so
        // nats-server can bind that port.
        try (ServerSocket socket = new ServerSocket(port, 1, InetAddress.getLoopbackAddress()))
        {
            this.port = socket.getLocalPort();
        }
        start();
    }

    public void start() throws Exception
    {
        _process = new ProcessBuilder("nats-server", "-a", "127.0.0.1", "-p", String.valueOf(port))
                .redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD)
                .start();
        // Up to 100 connection attempts 100 ms apart, about ten seconds, before giving up with
        // IllegalStateException.
        for (int i = 0; i < 100; i++)
        {
            try (Socket socket = new Socket("127.0.0.1", port))
            {
                return;
            }
            catch (IOException e)
            {
                Thread.sleep(100);
            }
        }
        throw new IllegalStateException("nats-server did not start on port " + port);
    }

    public void stop() throws InterruptedException
    {
        _process.destroy();
        // Waiting for the exit releases the port before a following start reuses it.
        _process.waitFor();
    }

    @Override
    public void close() throws InterruptedException
    {
        stop();
    }

    /**
     * Waits up to ten seconds for the condition.
     */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException
    {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++)
            Thread.sleep(100);
        // The condition is checked once more after the loop, so one that turns true during the
        // last sleep still counts.
        return condition.getAsBoolean();
    }
}
