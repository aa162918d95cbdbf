/*
 * Tests the NATS connection broker against a local server that can be stopped and started again:
 * connecting, connection callbacks through a restart, closing twice, the fallback for an empty
 * address and port, and failing without a server. Publishing while disconnected is checked both
 * with the store-for-later mode, where held messages go out in order ahead of the next one, and
 * without it, where they are dropped. One test swaps in a proxy connection that fails on demand to
 * show that a stored message which fails to send is kept.
 */
package databroker.nats;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import databroker.NatsServer;

import io.nats.client.Connection;
import io.nats.client.Subscription;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class NATSConnectionBrokerTest
{
    /**
     * Connects to the test server on loopback and fails the test if connect returns false.
     */
    private static NATSConnectionBroker connect(NatsServer server)
    {
        NATSConnectionBroker broker = new NATSConnectionBroker();
        assertTrue(broker.connect("127.0.0.1", String.valueOf(server.port)));
        return broker;
    }

    private static List<String> collect(NATSConnectionBroker broker, String topic)
    {
        // The handler may run on a thread other than the test's, so a concurrent list is used.
        List<String> received = new CopyOnWriteArrayList<>();
        broker.getNatsSubscriptionHandler().subscribe(topic, message -> received.add(new String(message.getData())));
        return received;
    }

    @Test
    void connectionIsWatchedThroughARestartAndClosed() throws Exception
    {
        try (NatsServer server = new NatsServer())
        {
            NATSConnectionBroker broker = connect(server);
            assertTrue(broker.isConnected());
            // The address and port passed to connect are kept as connection info.
            assertEquals("127.0.0.1", broker.getNatsConnectionInfo().getIpAddress());
            assertEquals(String.valueOf(server.port), broker.getNatsConnectionInfo().getPort());

            AtomicInteger disconnected = new AtomicInteger();
            AtomicInteger reconnected = new AtomicInteger();
            AtomicInteger closed = new AtomicInteger();
            broker.addOnDisconnectedListener(disconnected::incrementAndGet);
            broker.setOnReconnectedCallback(reconnected::incrementAndGet);
            broker.setOnClosedCallback(closed::incrementAndGet);

            server.stop();
            // Stopping the server must fire the disconnect listener and clear isConnected;
            // starting it again must fire the reconnect callback without a new connect call.
            assertTrue(NatsServer.waitFor(() -> disconnected.get() > 0 && !broker.isConnected()));
            server.start();
            assertTrue(NatsServer.waitFor(() -> reconnected.get() > 0 && broker.isConnected()));

            // A second close is expected to be harmless, and the closed callback fires just once.
            broker.closeConnection();
            broker.closeConnection();
            assertFalse(broker.isConnected());
            assertTrue(NatsServer.waitFor(() -> closed.get() == 1));
        }
    }

    @Test
    void emptyAddressAndPortConnectToTheDefaultLoopbackServer() throws Exception
    {
        // 4222 is the standard NATS client port, which an empty address and port are expected to
        // reach on loopback.
        try (NatsServer server = new NatsServer(4222))
        {
            NATSConnectionBroker broker = new NATSConnectionBroker();
            assertTrue(broker.connect("", ""));
            assertTrue(broker.isConnected());
            broker.closeConnection();
        }
    }

    @Test
    void connectWithoutAServerFailsButKeepsTheRequestedAddress() throws Exception
    {
        // Starting and stopping a server yields a port with nothing listening on it.
        NatsServer server = new NatsServer();
        server.stop();
        NATSConnectionBroker broker = new NATSConnectionBroker();

        assertFalse(broker.connect("127.0.0.1", String.valueOf(server.port)));
        assertFalse(broker.isConnected());
        // The requested port is kept as connection info even though connecting failed.
        assertEquals(String.valueOf(server.port), broker.getNatsConnectionInfo().getPort());
        // Without a connection, subscribe gives an empty Optional instead of a subscription.
        assertFalse(broker.getNatsSubscriptionHandler().subscribe("topic", message -> { }).isPresent());
    }

    @Test
    void storedMessagesGoOutBeforeTheNextLiveOne() throws Exception
    {
        try (NatsServer server = new NatsServer())
        {
            NATSConnectionBroker broker = connect(server);
            List<String> received = collect(broker, "store");
            // The store has to be on before the disconnect for the two messages below to be held.
            broker.getNatsPublisher().useStoreForLater(true);

            server.stop();
            assertTrue(NatsServer.waitFor(() -> !broker.isConnected()));
            broker.getNatsPublisher().publish("store", "first".getBytes());
            broker.getNatsPublisher().publish("store", "second".getBytes());
            server.start();
            assertTrue(NatsServer.waitFor(broker::isConnected));

            broker.getNatsPublisher().publish("store", "live".getBytes());
            assertTrue(NatsServer.waitFor(() -> received.size() == 3));
            // The held messages reach the subscriber first and in the order they were published,
            // ahead of the live one.
            assertEquals(List.of("first", "second", "live"), received);
            broker.closeConnection();
        }
    }

    @Test
    void storedMessagesThatFailToGoOutAreKeptAndTheCallerIsTold() throws Exception
    {
        // This publisher has no connection yet, so with the store on both messages are held.
        NATSPublisher publisher = new NATSPublisher();
        publisher.useStoreForLater(true);
        publisher.publish("store", "first".getBytes());
        publisher.publish("store", "second".getBytes());

        // A connection that takes as many messages as it has credit for, then fails.
        List<String> sent = new ArrayList<>();
        AtomicInteger credit = new AtomicInteger(1);
        // The proxy answers isConnected with true and counts credit down on publish; every other
        // method returns null.
        publisher.setConnection((Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(), new Class<?>[] { Connection.class },
                (proxy, method, args) ->
                {
                    if (method.getName().equals("isConnected"))
                        return true;
                    if (method.getName().equals("publish"))
                    {
                        if (credit.getAndDecrement() <= 0)
                            throw new IOException("connection lost");
                        // args[1] is the payload of publish(subject, data).
                        sent.add(new String((byte[]) args[1]));
                    }
                    return null;
                }));

        // Publishing live first flushes the store: first takes the single credit and goes out,
        // second finds none, and the IOException reaches the caller.
        assertThrows(IOException.class, () -> publisher.publish("store", "live".getBytes()));
        credit.set(10);
        // With new credit, second goes out from the store before live, and first is not sent
        // again.
        publisher.publish("store", "live".getBytes());
        assertEquals(List.of("first", "second", "live"), sent);
    }

    @Test
    void withoutTheStoreMessagesPublishedWhileDisconnectedAreDropped() throws Exception
    {
        try (NatsServer server = new NatsServer())
        {
            NATSConnectionBroker broker = connect(server);
            List<String> received = collect(broker, "drop");

            server.stop();
            assertTrue(NatsServer.waitFor(() -> !broker.isConnected()));
            // Without the store this message is dropped, not kept for later.
            broker.getNatsPublisher().publish("drop", "lost".getBytes());
            server.start();
            assertTrue(NatsServer.waitFor(broker::isConnected));

            broker.getNatsPublisher().publish("drop", "live".getBytes());
            assertTrue(NatsServer.waitFor(() -> received.size() == 1));
            // Waits a little more so that a late lost message would show up before the list is
            // compared.
            Thread.sleep(300);
            assertEquals(List.of("live"), received);
            broker.closeConnection();
        }
    }

    @Test
    void subscriptionsAreRemovedByTopicOneByOneOrAllAtOnce() throws Exception
    {
        try (NatsServer server = new NatsServer())
        {
            NATSConnectionBroker broker = connect(server);
            NATSSubscriptionHandler handler = broker.getNatsSubscriptionHandler();
            Subscription a1 = handler.subscribe("a", message -> { }).get();
            Subscription a2 = handler.subscribe("a", message -> { }).get();
            Subscription b = handler.subscribe("b", message -> { }).get();
            Subscription c = handler.subscribe("c", message -> { }).get();

            // Unsubscribing by topic removes both subscriptions on a and leaves b.
            handler.unsubscribe("a");
            assertFalse(a1.isValid());
            assertFalse(a2.isValid());
            assertTrue(b.isValid());

            // Unsubscribing by subscription removes only that one.
            handler.unsubscribe(b);
            assertFalse(b.isValid());
            assertTrue(c.isValid());

            // releaseSubscriptions removes what is left.
            handler.releaseSubscriptions();
            assertFalse(c.isValid());
            broker.closeConnection();
        }
    }
}
