/*
 * Connects to a single NATS server, retrying until it succeeds, then subscribes to subjects and
 * puts every received message into the queue given by the caller; it can also publish byte
 * payloads and flush them. The connection field stays null until blockingConnect succeeds, and
 * publish, forcePublishFlush and subscribe each check it and return false instead of throwing.
 * Recovery after a dropped link is left to the factory's reconnect settings, and the library
 * callbacks only log disconnect, reconnect and close events.
 */
package nats2;

import io.nats.client.Connection;
import io.nats.client.ConnectionFactory;
import io.nats.client.Message;

import java.io.IOException;
import java.util.Objects;
import java.util.StringTokenizer;
import java.util.concurrent.BlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class can connect and subscribe to a NATS server.
 * It uses callbacks to handle data.
 *
 */
public class NATSDriver {

    private static final Logger logger = LoggerFactory.getLogger(NATSDriver.class);
    private String natsURL;
    private final ConnectionFactory cf;
    private Connection connection;
    /**
     * Shared with the caller, who drains it; subscription handlers add to it, and add throws
     * IllegalStateException if a bounded queue is full.
     */
    private BlockingQueue<Message> subQUEUE;

    public NATSDriver(BlockingQueue<Message> subQUEUE) {
        Objects.requireNonNull(subQUEUE, "sub Queue cannot be null");

        this.subQUEUE = subQUEUE;
        cf = new ConnectionFactory();
        // Allows up to 500000 reconnect attempts after a drop, waiting 5000 ms between them.
        cf.setMaxReconnect(500000);
        cf.setReconnectWait(5000);
    }//end constructor

    /**
     * Returns only once connected; with no attempt limit, an unreachable server blocks the caller
     * indefinitely, with a one second pause between tries.
     */
    public void blockingConnect(String natsAddr, int natsPort) {
        Objects.requireNonNull(natsAddr, "NATS addr cannot be null");
        boolean connected;

        // While connect is unsuccessful, keep trying.
        do {
            connected = connect(natsAddr, natsPort);
            if (!connected) {
                logger.warn("blockingConnect - connect failed, trying again.");

                // sleep a bit to take some load of the system.
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ignored) { }
            }
        } while (!connected);

    }

    /**
     * Each space-separated token becomes its own subscription, e.g. "a.b  c.d" subscribes to a.b
     * and c.d, since StringTokenizer skips repeated spaces. A string without a space is subscribed
     * to as it is, and the result for each subject is discarded.
     */
    public void tokenizedSubscribe(String tokens) {
        // check for spaces in token.
        if (tokens.contains(" ")) {
            String delims = " ";
            // split string
            StringTokenizer st = new StringTokenizer(tokens, delims);

            while (st.hasMoreElements()) {
                String token = st.nextToken();
                subscribe(token);
            }
        } else
            subscribe(tokens);
    }

    /**
     * Synchronized on this driver; true means the client accepted the payload without an
     * IOException.
     */
    public synchronized boolean publish(String subject, byte[] buffer) {
        if (connection == null) {
            logger.info("publish; Publish failed, no connection was established");
            return false;
        }

        try {
            connection.publish(subject, buffer);
        } catch (IOException e) {
            logger.warn("publish; Publish failed with error code: " + e.toString());
            return false;
        }

        return true;
    }

    /**
     * Waits up to flushTimeout for buffered publishes to be sent; an IO failure or interruption
     * returns false.
     */
    public boolean forcePublishFlush(int flushTimeout) {
        if (connection == null) {
            logger.info("forcePublishFlush - Flush failed, no connection was established");
            return false;
        }

        try {
            connection.flush(flushTimeout);
        } catch (IOException | InterruptedException e) {
            logger.info("forcePublishFlush - Flush failed with error " + e.toString());
            return false;
        }

        return true;
    }

    private boolean connect(String natsADDR, int natsPORT) {
        String methodName = "connect - ";

        natsURL = "nats://" + natsADDR + ":" + natsPORT;

        cf.setServers(natsURL);
        logger.debug(methodName + "Attempting NATS connection to: " + natsURL);

        try {
            connection = cf.createConnection();

            // The callbacks need the connection object, so they are set only after
            // createConnection succeeds.
            setupCB();

            logger.info("Successfully connected to " + natsURL);
        } catch (IOException e) {
            logger.warn("Connection to " + natsURL + " failed with error: " + e.toString());
            return false;
        }

        return true;
    }

    private void setupCB() {
        String callbackID = "NATS_CB - ";

        connection.setDisconnectedCallback(event -> logger.warn(callbackID + "Got disconnected from !" + event.getConnection().getConnectedUrl()));

        connection.setReconnectedCallback(event -> logger.warn(callbackID + "Got reconnected to !" + event.getConnection().getConnectedUrl()));

        connection.setClosedCallback(event -> logger.warn(callbackID + "Connection to " + event.getConnection().getConnectedUrl() + " has been closed."));
    }

    private boolean subscribe(String topic) {
        if (connection == null) {
            logger.info("subscribe - Subscribe failed, no connection was established");
            return false;
        }

        try {
            logger.info("subscribe - Subscribing to " + topic);
            connection.subscribe(topic, message -> subQUEUE.add(message));
        } catch (IllegalArgumentException | NullPointerException | IllegalStateException e) {
            logger.warn("subscribe - Subscription to " + topic + " was refused because: " + e.toString());
            return false;
        }

        return true;

    }

}//end class
