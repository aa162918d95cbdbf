/*
 * Tests the WebSocket server, client connector and client manager against one server that starts
 * on a free loopback port before all tests and logs every text message it receives. The server's
 * output goes to System.err, so the class captures that stream and waits for text to appear in it.
 * One test starts the standalone program on its fixed port 4567; the others open, close and
 * reconnect a connector and a manager on the shared server.
 */
package databroker.websocket;

import static databroker.NatsServer.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import databroker.websocket.client.Endpoint;
import databroker.websocket.client.WebSocketClientConnector;
import databroker.websocket.client.WebSocketClientImpl;
import databroker.websocket.client.WebSocketClientManager;
import databroker.websocket.server.WebSocketServerConnector;
import databroker.websocket.server.WebSocketServerImpl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.nio.channels.ServerSocketChannel;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.java_websocket.drafts.Draft_6455;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class WebSocketTest
{
    /**
     * Collects everything written to System.err while the tests run.
     */
    private static final ByteArrayOutputStream _log = new ByteArrayOutputStream();
    private static final PrintStream _err = System.err;
    private static int _port;
    private static WebSocketServerImpl _server;

    @BeforeAll
    static void startServer() throws Exception
    {
        // The server logs through slf4j-simple, which writes to System.err.
        System.setErr(new PrintStream(_log, true));
        // Binding port 0 lets the system pick a free port; the socket is closed at once so the
        // server can take that port.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
        {
            _port = socket.getLocalPort();
        }
        _server = new WebSocketServerImpl(new InetSocketAddress("127.0.0.1", _port));
        _server.start();
        // The server's start is seen only through its log line, which this waits for.
        assertTrue(waitFor(() -> log().contains("Websocket server started")));
    }

    @AfterAll
    static void stopServer() throws Exception
    {
        // Restores the original error stream so output after the tests reaches the console again.
        System.setErr(_err);
        _server.stop();
    }

    private static synchronized String log()
    {
        return _log.toString();
    }

    /**
     * Tells whether a port is free by binding it briefly with address reuse off, as the program
     * does.
     */
    private static boolean canBind(int port)
    {
        try (ServerSocketChannel channel = ServerSocketChannel.open())
        {
            channel.socket().setReuseAddress(false);
            channel.bind(new InetSocketAddress(port));
            return true;
        }
        catch (IOException e)
        {
            return false;
        }
    }

    @Test
    void theProgramListensOn4567AndLogsEveryTextMessage() throws Exception
    {
        // The program binds 4567 without address reuse, so after an earlier run it has to wait
        // for that run's closed connections to leave TIME_WAIT.
        for (int i = 0; i < 900 && !canBind(4567); i++)
            Thread.sleep(100);
        // The loop above waits up to 900 tries of 100 ms, 90 seconds, for the port; main then
        // starts the program's server on 4567.
        WebSocketServerConnector.main(new String[0]);
        WebSocketClientImpl client = new WebSocketClientImpl(new URI("ws://127.0.0.1:4567"), new Draft_6455());
        // The program's server may not accept yet, so connecting is retried up to 50 times, 100 ms
        // apart, with a new client object each try.
        for (int i = 0; i < 50 && !client.connectBlocking(); i++)
        {
            Thread.sleep(100);
            client = new WebSocketClientImpl(new URI("ws://127.0.0.1:4567"), new Draft_6455());
        }

        client.send("hello on 4567");
        client.send("second message");
        assertTrue(waitFor(() -> log().contains("hello on 4567") && log().contains("second message")));
        client.closeBlocking();
    }

    @Test
    void theConnectorOpensSendsClosesAndReconnects() throws Exception
    {
        WebSocketClientConnector connector = new WebSocketClientConnector(new Endpoint("data"));
        connector.updateHostPort("127.0.0.1", _port);
        assertEquals("ws://127.0.0.1:" + _port + "/data", connector.getSubURLString());
        connector.createSocket();
        AtomicInteger opened = new AtomicInteger();
        AtomicInteger closed = new AtomicInteger();
        List<String> received = new CopyOnWriteArrayList<>();
        connector.getSocket()
                .addOnOpenListener(handshake -> opened.incrementAndGet())
                .addOnCloseListener((code, remote) -> closed.incrementAndGet())
                .addOnMessageListener(received::add);
        // connect only opens the socket while canConnect is true; the end of the test shows it
        // staying closed otherwise.
        connector.setCanConnect(true);

        connector.connect();
        assertTrue(waitFor(connector::isConnected));
        connector.getSocket().send("from the connector");
        _server.broadcast("to the clients");
        assertTrue(waitFor(() -> log().contains("from the connector") && received.contains("to the clients")));

        // After endConnection the close listener fires once; reconnect then opens the same socket
        // again, so opened reaches 2.
        connector.endConnection();
        assertTrue(waitFor(() -> closed.get() == 1 && !connector.isConnected()));
        connector.reconnect();
        assertTrue(waitFor(() -> opened.get() == 2 && connector.isConnected()));
        // connect() on a socket that was open before closes it and opens it again.
        connector.connect();
        assertTrue(waitFor(() -> opened.get() == 3 && connector.isConnected()));

        // With canConnect false, connect leaves the connector closed; the sleep gives it time to
        // show that.
        connector.setCanConnect(false);
        connector.endConnection();
        connector.connect();
        Thread.sleep(500);
        assertFalse(connector.isConnected());
    }

    /**
     * A manager for the data endpoint that records every message the server sends to it, in a list
     * shared by all instances.
     */
    static class DataClient extends WebSocketClientManager
    {
        static final List<String> _messages = new CopyOnWriteArrayList<>();

        DataClient()
        {
            super("data");
        }

        @Override
        public void handleString(String message)
        {
            _messages.add(message);
        }

        @Override
        public WebSocketClientManager setEventHandlersForWebSocket()
        {
            _connector.getSocket().addOnMessageListener(this::handleString);
            return this;
        }

        @Override
        public WebSocketClientManager initFromConfig()
        {
            // Points the connector at the shared test server and creates its socket, which the
            // handler method then listens on.
            _connector.updateHostPort("127.0.0.1", _port);
            _connector.createSocket();
            return this;
        }
    }

    @Test
    void aManagerConnectsItsEndpointAndGetsAFreshConnectorOnClose() throws Exception
    {
        DataClient client = new DataClient();
        client.connect();
        assertTrue(waitFor(client::connected));
        _server.broadcast("for the manager");
        assertTrue(waitFor(() -> DataClient._messages.contains("for the manager")));

        WebSocketClientConnector first = client.getConnector();
        // Closing the manager ends the old connector's connection and puts a new connector in its
        // place, so the manager reports not connected.
        client.closeConnection();
        assertFalse(first.isConnected());
        assertNotSame(first, client.getConnector());
        assertFalse(client.connected());
    }
}
