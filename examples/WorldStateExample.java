/*
 * Shows the whole path from sensor measures to a world state: it connects to a NATS server,
 * subscribes a MeasureMessageContainer to one topic, and publishes a network, two hosts and four
 * traffic counters on that same topic. It then drains the container, parses each wrapper into an
 * entry, sorts the entries into the lists of a WorldStateSummaryLists and hands them to a
 * WorldStateSummary, whose derived figures are printed. The steps must run in this order: the
 * subscription comes before publishing, and a fixed pause gives delivery time before the container
 * is read. The helpers measure, traffic and publish all use TOPIC, so every published measure
 * reaches the subscribed container.
 */
import com.google.protobuf.util.Timestamps;

import databroker.data.MeasureWrapper;
import databroker.data.Subnet;
import databroker.data.WorldStateSummary;
import databroker.data.WorldStateSummaryLists;
import databroker.main.MeasureMessageContainer;
import databroker.measure.parser.MeasureWrapperParser;
import databroker.measure.pojos.DataEntry;
import databroker.measure.pojos.HostEntry;
import databroker.measure.pojos.NetworkEntry;
import databroker.measure.pojos.TrafficEntry;
import databroker.nats.NATSConnectionBroker;

import java.util.ArrayList;

import us.ihmc.proto.sensei.measure.Measure;
import us.ihmc.proto.sensei.measure.Subject;

/**
 * Example of a caller's part: measures go through NATS into a world state. Arguments: the NATS
 * address and port, 127.0.0.1 and 4222 when left out.
 */
public class WorldStateExample
{
    /**
     * The one topic both subscribed to and published on; the world state is also built for this
     * topic.
     */
    private static final String TOPIC = "sensors.measures";
    private static final String HOST = "10.0.0.7";
    private static final String REMOTE = "192.0.2.10";

    public static void main(String[] args) throws Exception
    {
        String address = args.length > 0 ? args[0] : "127.0.0.1";
        String port = args.length > 1 ? args[1] : "4222";

        // 1. connect, 2. subscribe a container for the measures
        NATSConnectionBroker broker = new NATSConnectionBroker();
        // connect reports failure as false rather than throwing, so the example ends here instead
        // of publishing to no server.
        if (!broker.connect(address, port))
        {
            System.out.println("No NATS server at " + address + ":" + port);
            return;
        }
        MeasureMessageContainer container = new MeasureMessageContainer();
        // Subscribing before publishing matters: plain NATS delivers a message only to subscribers
        // present when it is published.
        broker.getNatsSubscriptionHandler().subscribe(TOPIC, container);

        // 3. publish a network, two hosts and the traffic between a host and a remote address
        long now = System.currentTimeMillis() / 1000;
        publish(broker, measure(Subject.network, now, "sensor_ip", "10.0.0.5", "network_ip", "10.0.0.0",
                "netmask", "255.255.255.0", "type", "internal"));
        publish(broker, measure(Subject.host, now, "sensor_ip", "10.0.0.5", "host_ip", HOST, "network_ip", "10.0.0.0",
                "netmask", "255.255.255.0", "type", "host"));
        publish(broker, measure(Subject.host, now, "sensor_ip", "10.0.0.5", "host_ip", "10.0.0.8", "network_ip", "10.0.0.0",
                "netmask", "255.255.255.0", "type", "host"));
        // Each counter travels as its own measure over the same ports and protocol. With these
        // figures the world state is expected to report a total of 1000 + 500 = 1500 and a packet
        // loss of (1000 − 900) + (500 − 450) = 150.
        publish(broker, traffic(now, HOST, REMOTE).putIntegers("sent", 1000));
        publish(broker, traffic(now, HOST, REMOTE).putIntegers("received", 900));
        publish(broker, traffic(now, REMOTE, HOST).putIntegers("sent", 500));
        publish(broker, traffic(now, REMOTE, HOST).putIntegers("received", 450));
        // A fixed one-second wait; measures still in flight after it are not read below.
        Thread.sleep(1000);

        // 4. take the measures back, parse and sort them, and build the world state
        WorldStateSummaryLists lists = new WorldStateSummaryLists();
        // Every list is created empty so the sorting loop can add to it without null checks.
        lists.hostEntries = new ArrayList<>();
        lists.networkEntries = new ArrayList<>();
        lists.trafficEntries = new ArrayList<>();
        lists.groupEntries = new ArrayList<>();
        lists.groupConnectionEntries = new ArrayList<>();
        lists.groupMemberEntries = new ArrayList<>();
        MeasureWrapperParser parser = new MeasureWrapperParser();
        for (MeasureWrapper wrapper : container.getReadyMessages())
        {
            // Entries of any kind other than host, network or traffic fall through the instanceof
            // chain and are dropped.
            DataEntry entry = parser.parse(wrapper);
            if (entry instanceof HostEntry)
                lists.hostEntries.add((HostEntry) entry);
            else if (entry instanceof NetworkEntry)
                lists.networkEntries.add((NetworkEntry) entry);
            else if (entry instanceof TrafficEntry)
                lists.trafficEntries.add((TrafficEntry) entry);
        }
        WorldStateSummary worldState = new WorldStateSummary(TOPIC);
        // The lists are read here, so all sorting must be finished before this call.
        worldState.setLocalWorldStateSummary(lists);

        // 5. print what the world state computed
        Subnet subnet = worldState.getLocalSubnetFromTopology();
        System.out.println("Local subnet: " + subnet.subnetIP + " netmask " + subnet.getNetmask());
        System.out.println("Hosts: " + subnet.internalNodes.keySet());
        System.out.println("Total traffic " + HOST + " <-> " + REMOTE + ": "
                + worldState.getLocalTotalTrafficBetweenNodes(HOST, REMOTE));
        System.out.println("Packet loss " + HOST + " <-> " + REMOTE + ": "
                + worldState.getLocalPacketLossBetweenNodes(HOST, REMOTE));
        worldState.printWorldStateSummary();
        broker.closeConnection();
    }

    /**
     * Takes its varargs as key, value, key, value...; an odd count makes strings[i + 1] throw
     * ArrayIndexOutOfBoundsException.
     */
    private static Measure.Builder measure(Subject subject, long seconds, String... strings)
    {
        Measure.Builder builder = Measure.newBuilder().setSubject(subject).setTimestamp(Timestamps.fromSeconds(seconds));
        for (int i = 0; i < strings.length; i += 2)
            builder.putStrings(strings[i], strings[i + 1]);
        return builder;
    }

    private static Measure.Builder traffic(long seconds, String source, String destination)
    {
        // Ports and protocol are fixed, so all measures in one direction describe the same
        // connection and their counters combine.
        return measure(Subject.traffic, seconds, "src_ip", source, "dest_ip", destination, "src_port", "5000",
                "dest_port", "80", "protocol", "TCP");
    }

    private static void publish(NATSConnectionBroker broker, Measure.Builder measure) throws Exception
    {
        // The builder is built and serialized to protobuf bytes only at publish time, so a counter
        // added just before the call is included.
        broker.getNatsPublisher().publish(TOPIC, measure.build().toByteArray());
    }
}
