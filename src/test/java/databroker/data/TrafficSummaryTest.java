/*
 * Tests TrafficSummary and SubnetTraffic: how per-connection counters are stored and combined,
 * queried by direction and by the side flags, filtered by connection parts, cut off by age and
 * pruned on copy. entry builds entries directly, always with destination port 80.
 */
package databroker.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.protobuf.Timestamp;
import com.google.protobuf.util.Timestamps;

import databroker.measure.pojos.TrafficEntry;
import databroker.util.Enum.TrafficPart;
import databroker.util.TrafficFilter;

import java.util.Set;

import org.junit.jupiter.api.Test;

class TrafficSummaryTest {

	static TrafficEntry entry(String src, String srcPort, String dst, String protocol, long sent, long received, long observed, long seconds) {
		TrafficEntry entry = new TrafficEntry();
		entry.setSrcIP(src);
		entry.setSrcPort(srcPort);
		entry.setDestIP(dst);
		entry.setDestPort("80");
		entry.setProtocol(protocol);
		entry.setSent(sent);
		entry.setReceived(received);
		entry.setObserved(observed);
		entry.setSntTimestamp(Timestamps.fromSeconds(seconds));
		return entry;
	}

	static TrafficSummary summary() {
		TrafficSummary summary = new TrafficSummary();
		// The fixture for subnet "s". The last argument marks each entry's side: the first query
		// flag includes the true entries, the second the false ones, so A→B sent gives 100 with
		// (true, false), 50 with (false, true) and 150 with both.
		summary.addEntry("s", entry("A", "1", "B", "tcp", 100, 0, 0, 100), true);
		summary.addEntry("s", entry("A", "1", "B", "tcp", 0, 0, 20, 100), true);
		summary.addEntry("s", entry("A", "3", "B", "udp", 50, 0, 0, 100), false);
		summary.addEntry("s", entry("C", "5", "B", "tcp", 0, 30, 0, 100), false);
		return summary;
	}

	@Test
	void trafficIsQueriedByDirectionAndSide() {
		TrafficSummary summary = summary();

		assertEquals(150.0, summary.getOutgoingTraffic("s", "A", "B", null, true, true));
		assertEquals(100.0, summary.getOutgoingTraffic("s", "A", "B", null, true, false));
		assertEquals(50.0, summary.getOutgoingTraffic("s", "A", "B", null, false, true));
		assertEquals(0.0, summary.getOutgoingTraffic("s", "A", "B", null, false, false));
		// B's incoming traffic from C is the 30 received on the C→B entry; swapping the two
		// addresses gives 0.
		assertEquals(30.0, summary.getIncomingTraffic("s", "B", "C", null, true, true));
		assertEquals(0.0, summary.getIncomingTraffic("s", "C", "B", null, true, true));
		// Observed traffic counts only the observed field: 20 on the A:1→B entry.
		assertEquals(20.0, summary.getObservedTraffic("s", "A", "B", null, true, true));
		assertEquals(30.0, summary.getTotalIncomingTraffic("s", "B", null, true, true));
		assertEquals(150.0, summary.getTotalOutgoingTraffic("s", "A", null, true, true));
		assertEquals(Set.of("tcp", "udp"), Set.copyOf(summary.detectProtocolsBetweenIps("s", "A", "B", true, true)));
		// An unknown subnet yields null protocols and zero traffic, and a null subnet is refused
		// with false.
		assertNull(summary.detectProtocolsBetweenIps("t", "A", "B", true, true));
		assertEquals(0.0, summary.getOutgoingTraffic("t", "A", "B", null, true, true));
		assertFalse(summary.addEntry(null, entry("A", "1", "B", "tcp", 1, 0, 0, 100), true));
		assertTrue(summary.thereIsTraffic());
	}

	@Test
	void readingsOlderThanTheCutOffCountAsNone() {
		TrafficSummary summary = summary();
		// The cutoff is inclusive: readings stamped 100 count at cutoff 100 but not at 101.
		assertEquals(150.0, summary.getOutgoingTraffic("s", "A", "B", Timestamps.fromSeconds(100), true, true));
		assertEquals(0.0, summary.getOutgoingTraffic("s", "A", "B", Timestamps.fromSeconds(101), true, true));
	}

	@Test
	void lateOrZeroReportsDoNotReplaceAnAmount() {
		TrafficSummary summary = summary();
		// A report stamped 99, older than the stored 100, is ignored; one stamped 100 with sent 0
		// keeps the sent 100 but sets received to 7.
		summary.addEntry("s", entry("A", "1", "B", "tcp", 5, 0, 0, 99), true);
		summary.addEntry("s", entry("A", "1", "B", "tcp", 0, 7, 0, 100), true);

		assertEquals(100.0, summary.getOutgoingTraffic("s", "A", "B", null, true, false));
		assertEquals(7.0, summary.getIncomingTraffic("s", "B", "A", null, true, false));
	}

	@Test
	void subnetTrafficFiltersByEveryPartOfTheConnection() {
		SubnetTraffic traffic = summary().getTraffic("s");
		TrafficFilter filter = new TrafficFilter();
		// Only the udp connection from port 3 passes, giving 50.
		filter.setFilterPart(TrafficPart.SRCPORT, "3");
		assertEquals(50.0, traffic.getTraffic(TrafficSummary.TrafficType.SENT, filter, null, true, true));
		filter.clear();
		filter.setFilterPart(TrafficPart.PROTOCOL, "tcp");
		assertEquals(Set.of("A", "C"), Set.copyOf(traffic.getTrafficPartList(filter, TrafficPart.SRCIP)));
		// Grouped by destination, B collects the two tcp entries.
		assertEquals(2, traffic.getTrafficPartList(filter, TrafficPart.DSTIP, null).get("B").size());
		filter.clearFilterPart(TrafficPart.PROTOCOL);
		// With the protocol filter cleared, the destination port 81 matches nothing, since every
		// entry uses 80.
		filter.setFilterPart(TrafficPart.DSTPORT, "81");
		assertEquals(0.0, traffic.getTraffic(TrafficSummary.TrafficType.SENT, filter, null, true, true));

		Timestamp t = Timestamps.fromSeconds(100);
		assertTrue(traffic.thereIsTraffic("B", "A", t, true, true));
		assertFalse(traffic.thereIsTraffic("B", "A", Timestamps.fromSeconds(101), true, true));
		// Expected to be true for A and B with B named first, and false for a pair with no entry.
		assertFalse(traffic.thereIsTraffic("A", "D", t, true, true));
	}

	@Test
	void aCopyDropsConnectionsSilentForMoreThan1200Seconds() {
		TrafficSummary summary = new TrafficSummary();
		// Connections at 100, 2000 and 2100 seconds: on copy the one at 100, over 1200 s older
		// than 2100, is dropped, leaving 40 + 2 = 42. After the copy the original is also expected
		// to report 42, while "Unknown" keeps both entries, 102.
		summary.addEntry("s", entry("A", "1", "B", "tcp", 100, 0, 0, 100), true);
		summary.addEntry("s", entry("A", "2", "B", "tcp", 40, 0, 0, 2000), true);
		summary.addEntry("s", entry("A", "3", "B", "tcp", 2, 0, 0, 2100), true);
		summary.addEntry("Unknown", entry("A", "1", "B", "tcp", 100, 0, 0, 100), true);
		summary.addEntry("Unknown", entry("A", "3", "B", "tcp", 2, 0, 0, 2100), true);

		TrafficSummary copy = (TrafficSummary) summary.copy();

		assertEquals(42.0, copy.getOutgoingTraffic("s", "A", "B", null, true, true));
		assertEquals(42.0, summary.getOutgoingTraffic("s", "A", "B", null, true, true));
		assertEquals(102.0, copy.getOutgoingTraffic("Unknown", "A", "B", null, true, true));
		assertEquals(2000, copy.getTraffic("s").currentTimestamp.getSeconds());
	}

	@Test
	void subnetTrafficIsOldBeforeItsCurrentTimestamp() {
		SubnetTraffic traffic = new SubnetTraffic();
		assertFalse(traffic.isOld(Timestamps.fromSeconds(1)));
		// Same ageing as a Subnet: 100, 150 and 140 leave current 100 and new 150.
		traffic.addEntry("s", entry("A", "1", "B", "tcp", 1, 0, 0, 100), true);
		traffic.addEntry("s", entry("A", "1", "B", "tcp", 1, 0, 0, 150), true);
		traffic.addEntry("s", entry("A", "1", "B", "tcp", 1, 0, 0, 140), true);

		assertEquals(100, traffic.currentTimestamp.getSeconds());
		assertEquals(150, traffic.newTimestamp.getSeconds());
		assertTrue(traffic.isOld(null));
		assertTrue(traffic.isOld(Timestamps.fromSeconds(99)));
		assertFalse(traffic.isOld(Timestamps.fromSeconds(120)));
	}
}
