/*
 * Tests WorldStateSummary end to end, from protobuf measures through the parser into topology,
 * traffic, timestamps, copies and the per-subnet store of other measures. lists parses and sorts
 * measures the way a caller would, and summary builds one shared fixture: a network and two hosts
 * at 100 seconds and four traffic counters at 101.
 */
package databroker.data;

import static databroker.Measures.measure;
import static databroker.Measures.wrap;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.protobuf.util.Timestamps;

import databroker.measure.parser.MeasureWrapperParser;
import databroker.measure.pojos.DataEntry;
import databroker.measure.pojos.GroupConnectionEntry;
import databroker.measure.pojos.GroupEntry;
import databroker.measure.pojos.GroupMemberEntry;
import databroker.measure.pojos.HostEntry;
import databroker.measure.pojos.LinkEntry;
import databroker.measure.pojos.NetworkEntry;
import databroker.measure.pojos.TrafficEntry;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import us.ihmc.proto.sensei.measure.Measure;
import us.ihmc.proto.sensei.measure.Subject;

class WorldStateSummaryTest {
	static final String LOCAL = "10.0.0.7";
	static final String REMOTE = "192.0.2.10";

	/**
	 * Parses the measures and sorts the entries into lists, as an adapter does.
	 */
	static WorldStateSummaryLists lists(Measure.Builder... measures) {
		WorldStateSummaryLists lists = new WorldStateSummaryLists();
		lists.hostEntries = new ArrayList<>();
		lists.networkEntries = new ArrayList<>();
		lists.trafficEntries = new ArrayList<>();
		lists.linkEntries = new ArrayList<>();
		lists.groupEntries = new ArrayList<>();
		lists.groupConnectionEntries = new ArrayList<>();
		lists.groupMemberEntries = new ArrayList<>();
		for (Measure.Builder measure : measures) {
			DataEntry entry = new MeasureWrapperParser().parse(wrap(measure));
			if (entry instanceof HostEntry) lists.hostEntries.add((HostEntry) entry);
			if (entry instanceof NetworkEntry) lists.networkEntries.add((NetworkEntry) entry);
			if (entry instanceof TrafficEntry) lists.trafficEntries.add((TrafficEntry) entry);
			if (entry instanceof LinkEntry) lists.linkEntries.add((LinkEntry) entry);
			if (entry instanceof GroupEntry) lists.groupEntries.add((GroupEntry) entry);
			if (entry instanceof GroupConnectionEntry) lists.groupConnectionEntries.add((GroupConnectionEntry) entry);
			if (entry instanceof GroupMemberEntry) lists.groupMemberEntries.add((GroupMemberEntry) entry);
		}
		return lists;
	}

	static Measure.Builder host(String ip, long seconds) {
		return measure(Subject.host, seconds, "sensor_ip", "10.0.0.5", "host_ip", ip, "network_ip", "10.0.0.0",
				"netmask", "255.255.255.0", "type", "host");
	}

	/**
	 * Each counter is its own measure over fixed ports and protocol, so counters of one direction
	 * combine on one connection.
	 */
	static Measure.Builder traffic(String src, String dst, String counter, long value, long seconds) {
		return measure(Subject.traffic, seconds, "src_ip", src, "dest_ip", dst, "src_port", "5000", "dest_port", "80",
				"protocol", "TCP").putIntegers(counter, value);
	}

	static WorldStateSummary summary() {
		WorldStateSummary wss = new WorldStateSummary("measures");
		wss.setLocalWorldStateSummary(lists(
				measure(Subject.network, 100, "sensor_ip", "10.0.0.5", "network_ip", "10.0.0.0", "netmask", "255.255.255.0", "type", "internal"),
				host(LOCAL, 100), host("10.0.0.8", 100),
				traffic(LOCAL, REMOTE, "sent", 1000, 101),
				traffic(LOCAL, REMOTE, "received", 900, 101),
				traffic(REMOTE, LOCAL, "sent", 500, 101),
				traffic(REMOTE, LOCAL, "received", 450, 101)));
		return wss;
	}

	@Test
	void measuresBuildTheLocalSubnetAndItsTraffic() {
		WorldStateSummary wss = summary();

		Subnet local = wss.getLocalSubnetFromTopology();
		assertEquals("10.0.0.0", local.subnetIP);
		assertEquals("255.255.255.0", local.getNetmask());
		assertEquals(2, local.numberOfNodes);
		assertTrue(local.hostIsInternal(LOCAL, null));
		assertTrue(local.hostIsLocalNetProxy("10.0.0.5"));
		// Total is 1000 + 500 = 1500, and loss matches (1000 − 900) + (500 − 450) = 150.
		assertEquals(1500.0, wss.getLocalTotalTrafficBetweenNodes(LOCAL, REMOTE));
		assertEquals(150.0, wss.getLocalPacketLossBetweenNodes(LOCAL, REMOTE));
		assertNotNull(wss.getTraffic("10.0.0.0"));
		// Lower-case "unknown" yields a traffic store, while null yields null.
		assertNotNull(wss.getTraffic("unknown"));
		assertNull(wss.getTraffic(null));
		wss.printWorldStateSummary();
	}

	@Test
	void withoutALocalSubnetTrafficAndLossAreZero() {
		WorldStateSummary wss = new WorldStateSummary();
		wss.setLocalWorldStateSummary(lists(traffic(LOCAL, REMOTE, "sent", 1000, 101)));
		// Without a network measure there is no local subnet, so both figures are 0 while the
		// traffic is still kept under "unknown".
		assertEquals(0.0, wss.getLocalTotalTrafficBetweenNodes(LOCAL, REMOTE));
		assertEquals(0.0, wss.getLocalPacketLossBetweenNodes(LOCAL, REMOTE));
		assertNotNull(wss.getTraffic("unknown"));
	}

	@Test
	void trafficFromAnEntryPutLaterIsFiledByItsObserver() {
		WorldStateSummary wss = summary();
		wss.putHostEntry((HostEntry) new MeasureWrapperParser().parse(wrap(host("10.0.0.9", 101))));
		wss.putTrafficEntry((TrafficEntry) new MeasureWrapperParser().parse(wrap(traffic("10.0.0.9", LOCAL, "sent", 70, 101))));

		assertEquals(70.0, wss.getTrafficSummary().getOutgoingTraffic("10.0.0.0", "10.0.0.9", LOCAL, null, true, false));
	}

	@Test
	void isOldComparesWithTheTimestampBeforeTheNewest() {
		assertFalse(new WorldStateSummary().isOld(Timestamps.fromSeconds(1)));
		WorldStateSummary wss = summary();
		// The network and hosts at 100 make the current timestamp; the traffic at 101 is the
		// newest.
		assertEquals(100, wss.getCurrentTimestamp().getSeconds());
		assertEquals(101, wss.getNewTimestamp().getSeconds());
		assertTrue(wss.isOld(null));
		assertTrue(wss.isOld(Timestamps.fromSeconds(99)));
		// A cutoff equal to the current timestamp is not old.
		assertFalse(wss.isOld(Timestamps.fromSeconds(100)));
	}

	@Test
	void changesToACopyLeaveTheOriginalUntouched() {
		WorldStateSummary wss = summary();
		WorldStateSummary copy = wss.getCopy();
		assertEquals(1500.0, copy.getLocalTotalTrafficBetweenNodes(LOCAL, REMOTE));

		copy.putHostEntry((HostEntry) new MeasureWrapperParser().parse(wrap(host("10.0.0.9", 101))));
		// A different source port makes a new connection, so the copy adds 300 to reach 1800 while
		// the original stays at 1500.
		copy.putTrafficEntry((TrafficEntry) new MeasureWrapperParser().parse(wrap(
				traffic(LOCAL, REMOTE, "sent", 300, 101).putStrings("src_port", "6000"))));

		assertTrue(copy.getLocalSubnetFromTopology().hostIsInternal("10.0.0.9", null));
		assertFalse(wss.getLocalSubnetFromTopology().hostIsInternal("10.0.0.9", null));
		assertEquals(1800.0, copy.getLocalTotalTrafficBetweenNodes(LOCAL, REMOTE));
		assertEquals(1500.0, wss.getLocalTotalTrafficBetweenNodes(LOCAL, REMOTE));
	}

	@Test
	void otherMeasuresKeepTheNewestDisserviceMeasurePerPeer() {
		WorldStateSummary wss = summary();
		List<Measure> measures = new ArrayList<>();
		measures.add(measure(Subject.disservice, 100, "sensor_ip", LOCAL).build());
		measures.add(measure(Subject.disservice, 105, "sensor_ip", LOCAL).build());
		measures.add(measure(Subject.disservice, 103, "sensor_ip", LOCAL).build());
		measures.add(measure(Subject.disservice, 100, "sensor_ip", "10.0.0.8").build());
		measures.add(measure(Subject.disservice, 100, "sensor_ip", "10.9.9.9").build());
		measures.add(measure(Subject.cpu, 100, "sensor_ip", LOCAL).build());
		wss.putOtherMeasures(measures);

		SubnetMeasureContainer disservice = wss.getMeasureSummary().getMeasures("10.0.0.0", Subject.disservice);
		assertEquals(105, disservice.getMeasure(LOCAL).getTimestamp().getSeconds());
		assertEquals(2, disservice.getMeasures().size());
		assertTrue(wss.getMeasureSummary().getMeasures("10.0.0.0", Subject.cpu).getMeasures().isEmpty());
		assertNull(wss.getMeasureSummary().getMeasures("10.9.9.0", Subject.disservice));
	}
}
