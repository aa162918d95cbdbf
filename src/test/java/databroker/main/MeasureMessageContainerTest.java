/*
 * Tests a container that receives NATS messages, keeps those whose payload parses as a measure
 * together with the topic it came on, and hands them out in batches, each getReadyMessages call
 * emptying what it returns. The first test drives it through a local server and a broker
 * subscribed with a wildcard topic. The second calls onMessage straight from a producer thread
 * while the test thread keeps draining, so a message added between two drains must still turn up.
 */
package databroker.main;

import static databroker.Measures.measure;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import databroker.NatsServer;
import databroker.data.MeasureWrapper;
import databroker.nats.NATSConnectionBroker;

import io.nats.client.Message;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import us.ihmc.proto.sensei.measure.Subject;

class MeasureMessageContainerTest
{
    @Test
    void measuresAreQueuedWithTheirTopicAndOtherPayloadsDropped() throws Exception
    {
        // The server is closed by try-with-resources even when an assertion fails.
        try (NatsServer server = new NatsServer())
        {
            NATSConnectionBroker broker = new NATSConnectionBroker();
            broker.connect("127.0.0.1", String.valueOf(server.port));
            MeasureMessageContainer container = new MeasureMessageContainer();
            broker.getNatsSubscriptionHandler().subscribe("sensors.>", container);

            // These bytes do not parse as a measure, so only the two later messages are expected.
            broker.getNatsPublisher().publish("sensors.a", "not a measure".getBytes());
            broker.getNatsPublisher().publish("sensors.a", measure(Subject.host, 10, "host_ip", "10.0.0.7").build().toByteArray());
            broker.getNatsPublisher().publish("sensors.b", measure(Subject.traffic, 11).build().toByteArray());

            List<MeasureWrapper> ready = new ArrayList<>();
            assertTrue(NatsServer.waitFor(() ->
            {
                // Each drain returns only what arrived since the last one, so results are added up
                // until both measures are in.
                ready.addAll(container.getReadyMessages());
                return ready.size() == 2;
            }));
            assertEquals("sensors.a", ready.get(0).getTopic());
            assertEquals("10.0.0.7", ready.get(0).getMeasure().getStringsMap().get("host_ip"));
            assertEquals(Subject.traffic, ready.get(1).getMeasure().getSubject());
            // The drains inside the wait already took everything, so the queue is empty now.
            assertTrue(container.getReadyMessages().isEmpty());
            broker.closeConnection();
        }
    }

    @Test
    void measuresArrivingWhileTheQueueIsDrainedAreKept() throws Exception
    {
        MeasureMessageContainer container = new MeasureMessageContainer();
        byte[] payload = measure(Subject.host, 10).build().toByteArray();
        Thread producer = new Thread(() ->
        {
            for (int i = 0; i < 20000; i++)
                container.onMessage(new Message("sensors.a", null, payload));
        });
        producer.start();
        int received = 0;
        // Drains while the producer runs, then once more after it ends to pick up what was queued
        // after the last drain; the total reaches 20000 only if no message is lost or counted
        // twice.
        while (producer.isAlive())
            received += container.getReadyMessages().size();
        received += container.getReadyMessages().size();
        assertEquals(20000, received);
    }
}
