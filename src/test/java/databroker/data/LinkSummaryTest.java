/*
 * Tests LinkSummary as filled by WorldStateSummary from link descriptions, mockets RTT entries and
 * group connections, and the timestamp ageing of links. mockets builds a MocketsEntry through the
 * real parser, so parsing is part of each test.
 */
package databroker.data;

import static databroker.Measures.measure;
import static databroker.Measures.wrap;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.protobuf.util.Timestamps;

import databroker.measure.parser.MeasureWrapperParser;
import databroker.measure.pojos.LinkEntry;
import databroker.measure.pojos.MocketsEntry;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import us.ihmc.proto.sensei.measure.Subject;

class LinkSummaryTest {

	static MocketsEntry mockets(String src, String dst, double rtt) {
		return (MocketsEntry) new MeasureWrapperParser().parse(wrap(measure(Subject.mockets, 100, "src_ip", src, "dest_ip", dst)
				.putDoubles("estimated_rtt", rtt)));
	}

	@Test
	void linksMocketsLinksAndGroupConnectionsAreKeptByTheirEnds() {
		WorldStateSummary wss = WorldStateSummaryTest.summary();
		// Both link descriptions are expected to merge into one node7 → node9 link despite the
		// ":5000" suffix on the first: the later one sets the type and packet loss, while
		// bandwidth and latency stay from the earlier one.
		wss.setLocalWorldStateSummary(WorldStateSummaryTest.lists(
				measure(Subject.link_description, 100, "local_id", "node7:5000", "remote_id", "node9", "link_type", "radio")
						.putDoubles("estimated_bw", 1.5).putDoubles("estimated_latency", 20),
				measure(Subject.link_description, 101, "local_id", "node7", "remote_id", "node9", "link_type", "satellite")
						.putDoubles("estimated_pl", 0.5),
				measure(Subject.group_connection, 100, "local_group_uuid", "g1", "remote_group_uuid", "g2")));
		// The null element must be skipped, and the later RTT, 3.5, replaces 2.5 for the same
		// pair.
		wss.setRtts(Arrays.asList(mockets("10.0.0.7", "10.0.1.9", 2.5), null, mockets("10.0.0.7", "10.0.1.9", 3.5)));

		LinkSummary links = wss.getDescriptionSummary();
		Link link = links.getLinkDescription("node7", "node9");
		assertEquals("satellite", link.linkType);
		assertEquals(1.5, link.throughput);
		assertEquals(20.0, link.latency);
		assertEquals(0.5, link.packetLoss);
		assertEquals(1, links.getLinks().size());
		// Links are keyed by direction, so the reverse lookup finds nothing.
		assertNull(links.getLinkDescription("node9", "node7"));
		assertEquals(3.5, links.getMocketsLink("10.0.0.7", "10.0.1.9").rtt);
		assertEquals(1, links.getMocketsLinks("10.0.0.7").size());
		assertEquals("g2", links.getGroupConnection("g1", "g2").getRemoteGroupID());
		assertEquals(1, links.getGroupLinks().size());
		GroupConnection connection = links.getGroupConnection("g1", "g2");
		connection.setLocalExit("10.0.0.1");
		connection.setRemoteExit("10.0.1.1");
		// The copy must carry both exit addresses set after the connection was created.
		GroupConnection copy = (GroupConnection) connection.copy();
		assertEquals("10.0.0.1", copy.getLocalExit());
		assertEquals("10.0.1.1", copy.getRemoteExit());
		links.print();
	}

	@Test
	void linksAreOldBeforeTheCurrentTimestampOfTheirLocalEnd() {
		LinkSummary links = new LinkSummary();
		// An empty summary counts nothing as old.
		assertFalse(links.isOld("a", Timestamps.fromSeconds(1)));
		// Reports at 100, 150 and 120 seconds: the current timestamp is expected to stay at the
		// earliest, 100.
		for (long seconds : new long[] { 100, 150, 120 }) {
			LinkEntry entry = new LinkEntry();
			entry.setLocalId("a");
			entry.setRemoteId("b");
			entry.setSntTimestamp(Timestamps.fromSeconds(seconds));
			links.addLink(entry);
		}

		assertEquals(100, links.getCurrentTimestamp("a").getSeconds());
		// An unknown id yields a zero-second timestamp rather than null.
		assertEquals(0, links.getCurrentTimestamp("b").getSeconds());
		// A null cutoff counts as old; 99 lies before 100 and is old, 120 is not.
		assertTrue(links.isOld("a", null));
		assertTrue(links.isOld("a", Timestamps.fromSeconds(99)));
		assertFalse(links.isOld("a", Timestamps.fromSeconds(120)));
	}
}
