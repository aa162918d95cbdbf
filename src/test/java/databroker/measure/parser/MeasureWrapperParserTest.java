/*
 * Tests the parser that turns a wrapped measure into the data entry for its subject and topic.
 * Most parses go through a helper that adds a sensor IP and checks the fields entries share:
 * sensor IP, sent time and a receive time set during parsing. Separate tests then cover the
 * subjects it handles, the subjects it returns null for, link descriptions on a health-message
 * topic, cumulative traffic, keys a subject does not declare, and the standalone process parser.
 */
package databroker.measure.parser;

import static databroker.Measures.measure;
import static databroker.Measures.wrap;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import databroker.data.MeasureWrapper;
import databroker.measure.pojos.CumulativeTrafficEntry;
import databroker.measure.pojos.DataEntry;
import databroker.measure.pojos.GroupConnectionEntry;
import databroker.measure.pojos.GroupEntry;
import databroker.measure.pojos.GroupMemberEntry;
import databroker.measure.pojos.HostEntry;
import databroker.measure.pojos.LinkEntry;
import databroker.measure.pojos.MocketsEntry;
import databroker.measure.pojos.NetworkEntry;
import databroker.measure.pojos.ProcessEntry;
import databroker.measure.pojos.TopologyEdgeEntry;
import databroker.measure.pojos.TopologyNodeEntry;
import databroker.measure.pojos.TrafficEntry;

import org.junit.jupiter.api.Test;

import us.ihmc.proto.sensei.measure.Measure;
import us.ihmc.proto.sensei.measure.Subject;
import us.ihmc.proto.sensei.measure.subjects.traffic.Traffic;

class MeasureWrapperParserTest
{
    /**
     * JUnit makes a new test instance per test method, so each test has its own parser.
     */
    private final MeasureWrapperParser _parser = new MeasureWrapperParser();

    /**
     * Parses the measure with a sensor IP added, and checks what every entry carries.
     */
    private DataEntry parse(Measure.Builder measure)
    {
        // Adding sensor_ip to every measure lets the shared checks below run for all subjects.
        DataEntry entry = _parser.parse(wrap(measure.putStrings("sensor_ip", "10.0.0.5")));
        assertEquals("10.0.0.5", entry.getSensorIP());
        assertEquals(10, entry.getSntTimestamp().getSeconds());
        // The receive time is stamped during parsing, so it lies far past the sent time of 10
        // seconds.
        assertTrue(entry.getRcvTimestamp().getSeconds() > 10);
        return entry;
    }

    @Test
    void eachSubjectGetsItsEntry()
    {
        HostEntry host = (HostEntry) parse(measure(Subject.host, 10, "host_ip", "10.0.0.7",
                "mac", "aa:bb", "network_ip", "10.0.0.0", "netmask", "255.255.255.0", "type", "host"));
        assertEquals("10.0.0.7", host.getHostIP());
        assertEquals("aa:bb", host.getMac());
        assertEquals("10.0.0.0", host.getNetworkIP());
        assertEquals("255.255.255.0", host.getNetmask());
        assertEquals("host", host.getType());

        NetworkEntry network = (NetworkEntry) parse(measure(Subject.network, 10,
                "network_ip", "10.0.0.0", "netmask", "255.255.255.0", "type", "internal"));
        assertEquals("10.0.0.0", network.getNetworkIP());
        assertEquals("255.255.255.0", network.getNetmask());
        assertEquals("internal", network.getType());

        TrafficEntry traffic = (TrafficEntry) parse(measure(Subject.traffic, 10, "src_ip", "10.0.0.7", "dest_ip", "10.0.1.9",
                "src_port", "5000", "dest_port", "80", "protocol", "TCP")
                .putIntegers("sent", 100).putIntegers("received", 90).putIntegers("observed", 80).putIntegers("resolution", 5));
        // With integers only, the result is a plain TrafficEntry, not the cumulative kind tested
        // further down.
        assertEquals(TrafficEntry.class, traffic.getClass());
        assertEquals("10.0.0.7", traffic.getSource());
        assertEquals("10.0.1.9", traffic.getDest());
        // Ports stay strings, as they were given in the string map.
        assertEquals("5000", traffic.getSrcPort());
        assertEquals("80", traffic.getDestPort());
        assertEquals("TCP", traffic.getProtocol());
        assertEquals(100, traffic.getSent());
        assertEquals(90, traffic.getReceived());
        assertEquals(80, traffic.getObserved());
        assertEquals(5, traffic.getResolution());

        MocketsEntry mockets = (MocketsEntry) parse(measure(Subject.mockets, 10,
                "src_ip", "10.0.0.7", "dest_ip", "10.0.1.9").putDoubles("estimated_rtt", 2.5));
        assertEquals("10.0.0.7", mockets.getSrcIP());
        assertEquals("10.0.1.9", mockets.getDestIP());
        assertEquals(2.5, mockets.getEstimatedRtt());

        GroupEntry group = (GroupEntry) parse(measure(Subject.group, 10, "group_uuid", "g1",
                "master_uuid", "m1", "group_subnet", "10.0.0.0", "group_netmask", "255.255.255.0"));
        assertEquals("g1", group.getGroupUUID());
        assertEquals("m1", group.getMasterUUID());
        // The subnet is expected to be empty although the measure carries group_subnet.
        assertEquals("", group.getGroupSubnet());

        GroupMemberEntry member = (GroupMemberEntry) parse(measure(Subject.group_member, 10, "group_uuid", "g1",
                "member_uuid", "u1", "member_addr", "10.0.0.7", "member_subnet", "10.0.0.0", "member_netmask", "255.255.255.0"));
        assertEquals("g1", member.getGroupUUID());
        assertEquals("u1", member.getMemberUUID());
        assertEquals("10.0.0.7", member.getMemberAddr());
        assertEquals("10.0.0.0", member.getMemberSubnet());
        assertEquals("255.255.255.0", member.getMemberNetmask());

        GroupConnectionEntry connection = (GroupConnectionEntry) parse(measure(Subject.group_connection, 10,
                "local_group_uuid", "g1", "remote_group_uuid", "g2"));
        assertEquals("g1", connection.getLocalGroupUUID());
        assertEquals("g2", connection.getRemoteGroupUUID());

        LinkEntry link = (LinkEntry) parse(measure(Subject.link_description, 10, "local_id", "node7:5000",
                "remote_id", "node9", "link_type", "radio", "link_status", "up")
                .putDoubles("estimated_bw", 1.5).putDoubles("estimated_latency", 2.5).putDoubles("estimated_pl", 0.1).putDoubles("estimated_th", 3.5));
        // The local id loses everything from the colon on, so node7:5000 becomes node7, while
        // remote_id without a colon is kept whole.
        assertEquals("node7", link.getLocalId());
        assertEquals("node9", link.getRemoteId());
        assertEquals("radio", link.getLinkType());
        assertEquals("up", link.getLinkStatus());
        // Bandwidth, latency, packet loss and throughput come from the estimated_bw,
        // estimated_latency, estimated_pl and estimated_th doubles.
        assertEquals(1.5, link.getBandwidth());
        assertEquals(2.5, link.getLatency());
        assertEquals(0.1, link.getPacketLoss());
        assertEquals(3.5, link.getThroughput());

        TopologyNodeEntry node = (TopologyNodeEntry) parse(measure(Subject.topology_node, 10, "nodeUUID", "n1",
                "topology_id", "t1", "addresses", "10.0.0.7"));
        assertEquals("n1", node.getNodeUUID());
        assertEquals("t1", node.getTopologyID());
        assertEquals("10.0.0.7", node.getAddresses());

        TopologyEdgeEntry edge = (TopologyEdgeEntry) parse(measure(Subject.topology_edge, 10, "topology_id", "t1",
                "edge_uuid", "e1", "endpoint1", "n1", "endpoint2", "n2", "status", "up"));
        assertEquals("e1", edge.getEdgeUUID());
        assertEquals("n1", edge.getEndpoint1());
        assertEquals("n2", edge.getEndpoint2());
        assertEquals("up", edge.getStatus());
        assertEquals("t1", edge.getTopologyID());
    }

    @Test
    void subjectsWithoutAParserGiveNull()
    {
        // Subjects without a handler give null; process is among them even though ProcessParser
        // below can read it.
        assertNull(_parser.parse(wrap(measure(Subject.cpu, 10))));
        assertNull(_parser.parse(wrap(measure(Subject.process, 10, "process_name", "nats"))));
        assertNull(_parser.parse(wrap(measure(Subject.battery, 10))));
    }

    @Test
    void linkDescriptionsOnAHealthMessageTopicAreDropped()
    {
        // Built by hand to set a topic containing health_message, which makes a link description
        // parse to null.
        MeasureWrapper wrapper = new MeasureWrapper(measure(Subject.link_description, 10, "local_id", "a").build(), "x.health_message.y");
        assertNull(_parser.parse(wrapper));
    }

    @Test
    void trafficWithDoublesIsCumulative()
    {
        // Doubles next to the cumulative_ integers make traffic parse into a
        // CumulativeTrafficEntry: cumulative_sent, cumulative_received and cumulative_observed
        // fill sent, received and observed, and the cumulative_start and cumulative_end doubles
        // give the period, here 1.0 to 9.0.
        CumulativeTrafficEntry entry = (CumulativeTrafficEntry) parse(measure(Subject.traffic, 10, "src_ip", "10.0.0.7",
                "dest_ip", "10.0.1.9", "src_port", "5000", "dest_port", "80", "protocol", "UDP")
                .putIntegers("cumulative_sent", 700).putIntegers("cumulative_received", 600).putIntegers("cumulative_observed", 500)
                .putIntegers("resolution", 5).putDoubles("cumulative_start", 1.0).putDoubles("cumulative_end", 9.0));
        assertEquals("10.0.0.7", entry.getSource());
        assertEquals("10.0.1.9", entry.getDest());
        assertEquals("5000", entry.getSrcPort());
        assertEquals("80", entry.getDestPort());
        assertEquals("UDP", entry.getProtocol());
        assertEquals(700, entry.getSent());
        assertEquals(600, entry.getReceived());
        assertEquals(500, entry.getObserved());
        assertEquals(1.0, entry.getStartPeriod());
        assertEquals(9.0, entry.getEndPeriod());
        // The value type is a Traffic.Int constant whose name begins with cumulative_.
        assertTrue(entry.getValueType().name().startsWith("cumulative_"));
        assertEquals(Traffic.Int.class, entry.getValueType().getClass());
    }

    @Test
    void aKeyTheSubjectDoesNotDeclareAbortsTheParse()
    {
        // Unlike MeasureParser, which skips a key it cannot place, this parser throws
        // IllegalArgumentException for a key the subject does not declare, here the string colour
        // for host and the integer bytes for traffic.
        assertThrows(IllegalArgumentException.class, () -> _parser.parse(wrap(measure(Subject.host, 10, "colour", "red"))));
        assertThrows(IllegalArgumentException.class, () -> _parser.parse(wrap(measure(Subject.traffic, 10).putIntegers("bytes", 1))));
    }

    @Test
    void processParserReadsItsKeysAndIgnoresOthers()
    {
        // ProcessParser is used directly: it reads process_name but ignores processName, and
        // returns the port and started_seconds integers as longs, 4222 and 77.
        ProcessEntry process = new ProcessParser().parse(wrap(measure(Subject.process, 10, "sensor_ip", "10.0.0.5",
                "process_host_ip", "10.0.0.7", "process_name", "nats", "uid", "42", "status", "running",
                "description", "broker", "processName", "ignored").putIntegers("port", 4222).putIntegers("started_seconds", 77)));
        assertEquals("10.0.0.5", process.getSensorIP());
        assertEquals("10.0.0.7", process.getProcessHostIP());
        assertEquals("nats", process.getProcessName());
        assertEquals("42", process.getUid());
        assertEquals("running", process.getStatus());
        assertEquals("broker", process.getDescription());
        assertEquals(4222L, process.getPort());
        assertEquals(77L, process.getStartedSeconds());
        assertEquals(10, process.getSntTimestamp().getSeconds());
    }
}
