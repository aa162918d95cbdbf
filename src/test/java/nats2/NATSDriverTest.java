/*
 * Checks that NATSDriver refuses to publish or flush while unconnected, keeps blockingConnect
 * waiting until the server comes up, then delivers only subscribed subjects to the queue passed to
 * its constructor.
 */
package nats2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import databroker.NatsServer;

import io.nats.client.Message;

import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class NATSDriverTest {

    @Test
    void connectsOnceAServerAnswersThenSubscribesPublishesAndFlushes() throws Exception {
        try (NatsServer server = new NatsServer()) {
            // The server is stopped first, so the driver starts with no connection and the connect
            // thread has nothing to reach.
            server.stop();
            LinkedBlockingQueue<Message> queue = new LinkedBlockingQueue<>();
            NATSDriver driver = new NATSDriver(queue);
            assertFalse(driver.publish("a", "too early".getBytes()));
            assertFalse(driver.forcePublishFlush(100));

            Thread connecting = new Thread(() -> driver.blockingConnect("127.0.0.1", server.port));
            connecting.start();
            // With no server after 1.5 seconds, the thread must still be inside blockingConnect;
            // starting the server lets it return within the 10 second join.
            Thread.sleep(1500);
            assertTrue(connecting.isAlive());
            server.start();
            connecting.join(10000);
            assertFalse(connecting.isAlive());

            // Despite the double space, the subscriptions must cover exactly a and b, as the two
            // polls below expect.
            driver.tokenizedSubscribe("a  b");
            assertTrue(driver.publish("a", "one".getBytes()));
            assertTrue(driver.publish("b", "two".getBytes()));
            assertTrue(driver.publish("c", "unheard".getBytes()));
            assertTrue(driver.forcePublishFlush(1000));

            Message first = queue.poll(5, TimeUnit.SECONDS);
            Message second = queue.poll(5, TimeUnit.SECONDS);
            assertEquals(Set.of("a:one", "b:two"), Set.of(first.getSubject() + ":" + new String(first.getData()),
                    second.getSubject() + ":" + new String(second.getData())));
            // Publishing to c returned true, but with no subscription on c nothing more arrives
            // within 300 ms.
            assertEquals(null, queue.poll(300, TimeUnit.MILLISECONDS));
        }
    }
}
