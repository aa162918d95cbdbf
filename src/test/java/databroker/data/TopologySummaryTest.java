/*
 * Tests how TopologySummary and Subnet place hosts, networks, groups and members into subnets,
 * recognise net proxies, gateways and the "Unknown" subnet, count internal connections and age by
 * timestamp. The static helpers build entries directly, and topology() builds the shared fixture
 * most tests start from. Groups go through the static GroupManager, so group ids differ from those
 * in other tests.
 */
package databroker.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.protobuf.util.Timestamps;

import databroker.measure.pojos.GroupEntry;
import databroker.measure.pojos.GroupMemberEntry;
import databroker.measure.pojos.HostEntry;
import databroker.measure.pojos.NetworkEntry;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class TopologySummaryTest {

	/**
	 * Every host is reported by sensor 10.0.0.5.
	 */
	static HostEntry host(String ip, String networkIp, String type, long seconds) {
		HostEntry host = new HostEntry();
		host.setSensorIP("10.0.0.5");
		host.setHostIP(ip);
		host.setNetworkIP(networkIp);
		host.setType(type);
		host.setSntTimestamp(Timestamps.fromSeconds(seconds));
		return host;
	}

	static NetworkEntry network(String sensorIp, String networkIp, String type, long seconds) {
		NetworkEntry network = new NetworkEntry();
		network.setSensorIP(sensorIp);
		network.setNetworkIP(networkIp);
		network.setNetmask("255.255.255.0");
		network.setType(type);
		network.setSntTimestamp(Timestamps.fromSeconds(seconds));
		return network;
	}

	static GroupMemberEntry member(String group, String uuid, String addr, long seconds) {
		GroupMemberEntry member = new GroupMemberEntry();
		member.setSensorIP("10.0.0.7");
		member.setGroupUUID(group);
		member.setMemberUUID(uuid);
		member.setMemberAddr(addr);
		member.setSntTimestamp(Timestamps.fromSeconds(seconds));
		return member;
	}

	static GroupEntry group(String uuid, String master, long seconds) {
		GroupEntry group = new GroupEntry();
		group.setSensorIP("10.0.0.7");
		group.setGroupUUID(uuid);
		group.setMasterUUID(master);
		group.setSntTimestamp(Timestamps.fromSeconds(seconds));
		return group;
	}

	/**
	 * Subnet 10.0.0.0 with a net proxy 10.0.0.1 / 10.0.1.1, hosts 10.0.0.7 and 10.0.0.8, gateway
	 * 10.0.0.254 and connected net proxy 10.0.2.1.
	 */
	static TopologySummary topology() {
		TopologySummary topology = new TopologySummary();
		topology.putNetworkInformation(network("10.0.0.1", "10.0.0.0", "internal", 100));
		topology.putNetworkInformation(network("10.0.1.1", "10.0.0.0", "external", 100));
		topology.putHostInformation(host("10.0.0.7", "10.0.0.0", "host", 100));
		topology.putHostInformation(host("10.0.0.8", "10.0.0.0", "host", 200));
		topology.putHostInformation(host("10.0.0.1", "10.0.0.0", "host", 100));
		topology.putHostInformation(host("10.0.0.254", "10.0.0.0", "gateway", 100));
		topology.putHostInformation(host("10.0.2.1", "10.0.0.0", "netproxy", 100));
		return topology;
	}

	@Test
	void hostsGatewaysAndNetProxiesArePlacedInTheirSubnet() {
		TopologySummary topology = topology();
		Subnet s = topology.getSubnetSummary("10.0.0.0");

		assertSame(s, topology.getLocalSubnet());
		assertEquals(1, s.netproxies.size());
		assertEquals(List.of("10.0.1.1"), topology.getLocalNetProxiesExtInterfaces());
		assertEquals(List.of("10.0.0.1"), s.getNetProxyIntInterfaces());
		assertEquals(Set.of("10.0.0.7", "10.0.0.8"), s.internalNodes.keySet());
		assertEquals(2, s.numberOfNodes);
		assertTrue(s.hostIsInSubnet("10.0.0.254", null));
		assertTrue(s.hostIsConnectedNetProxy("10.0.2.1"));
		// A proxy's external interface maps to the subnet it serves.
		assertEquals("10.0.0.0", topology.getHostSubnetIp("10.0.1.1"));
		assertTrue(topology.hostsOnSameSubnet("10.0.0.7", "10.0.0.1"));
		assertFalse(topology.hostsOnSameSubnet("10.0.0.7", "10.0.2.1"));
		assertEquals(Set.of("10.0.0.8", "10.0.1.1"), Set.copyOf(s.getInternalLinksForNode("10.0.0.7")));
		assertEquals(Set.of("10.0.0.7", "10.0.0.8", "10.0.0.1"), Set.copyOf(s.getAllLocalNodes()));
		assertEquals(List.of("10.0.0.8"), s.getSubnetTopology(Timestamps.fromSeconds(150)));
		assertEquals(Set.of("10.0.0.7", "10.0.0.8", "10.0.1.1"), Set.copyOf(s.getSubnetTopology(null)));

		// An older report of a known proxy interface makes no second proxy.
		topology.putNetworkInformation(network("10.0.0.1", "10.0.0.0", "internal", 50));
		// A report dated 50, older than the known one at 100, is not counted as a second proxy.
		assertEquals(1, s.netproxies.size());
		// A proxy known only by its internal interface adds nothing to the topology.
		Subnet halfProxy = new Subnet("10.0.3.0");
		halfProxy.setByNetworkInformation(network("10.0.3.1", "10.0.3.0", "internal", 100));
		assertEquals(List.of(), halfProxy.getSubnetTopology(null));
	}

	@Test
	void aHostWithoutANetworkIsPlacedByItsSensor() {
		TopologySummary topology = topology();
		HostEntry bySensor = host("10.0.0.9", "", "host", 100);
		bySensor.setSensorIP("10.0.0.7");
		topology.putHostInformation(bySensor);
		HostEntry nowhere = host("10.0.0.10", null, "host", 100);
		nowhere.setSensorIP("");
		topology.putHostInformation(nowhere);

		assertEquals("10.0.0.0", topology.getHostSubnetIp("10.0.0.9"));
		assertNull(topology.getHostSubnetIp("10.0.0.10"));
	}

	@Test
	void theUnknownSubnetGetsAGatewayLinkedToTheLocalNetProxies() {
		TopologySummary topology = topology();
		// A network reported as "Unknown" is expected to get an "Unknown-Gateway" acting as its
		// proxy, connected to the local external interface 10.0.1.1.
		topology.putNetworkInformation(network("10.0.0.7", "Unknown", "external", 100));
		topology.putHostInformation(host("172.16.5.5", "Unknown", "host", 100));

		Subnet unknown = topology.getSubnetSummary("Unknown");
		assertTrue(unknown.hostIsLocalNetProxy("Unknown-Gateway"));
		assertTrue(unknown.hostIsConnectedNetProxy("10.0.1.1"));
		assertTrue(unknown.hostIsInternal("172.16.5.5", null));
		assertTrue(topology.getRemoteNetProxiesExtInterfaces().contains("Unknown-Gateway"));

		// The gateway appears even when no local subnet exists.
		TopologySummary unknownOnly = new TopologySummary();
		unknownOnly.putNetworkInformation(network("10.0.0.7", "Unknown", "external", 100));
		assertTrue(unknownOnly.getRemoteNetProxiesExtInterfaces().contains("Unknown-Gateway"));
	}

	@Test
	void internalConnectionsAreCountedOncePerCouple() {
		TopologySummary topology = topology();
		TrafficSummary traffic = new TrafficSummary();
		// Two internal couples, 7–8 and 1–7; the update runs twice with the same cutoff and the
		// count must stay 2.
		traffic.addEntry("10.0.0.0", TrafficSummaryTest.entry("10.0.0.7", "1", "10.0.0.8", "tcp", 10, 0, 0, 200), true);
		traffic.addEntry("10.0.0.0", TrafficSummaryTest.entry("10.0.0.1", "1", "10.0.0.7", "tcp", 10, 0, 0, 200), true);

		topology.updateInternalConnections(traffic, Timestamps.fromSeconds(150));
		topology.updateInternalConnections(traffic, Timestamps.fromSeconds(150));

		Subnet s = topology.getSubnetSummary("10.0.0.0");
		assertEquals(2, s.connectedCouples.size());
		assertEquals(2, s.numberOfConnectedCouples);
		assertEquals(Set.of("10.0.0.8", "10.0.0.1"), Set.copyOf(s.getConnectedNodes("10.0.0.7")));
		assertEquals(List.of("10.0.0.7"), s.getConnectedNodes("10.0.0.8"));
		// A null node gives null rather than an empty list.
		assertNull(s.getConnectedNodes(null));
		assertEquals(2, ((Subnet) s.copy()).numberOfConnectedCouples);
		s.printSubnetSummaryLog();
	}

	@Test
	void membersArrivingBeforeTheirGroupGetAPlaceholderGroup() {
		TopologySummary topology = topology();
		// The member arrives before its group, so a placeholder group is expected; the later group
		// report fills in master u1.
		topology.putGroupMemberInformation(member("placeholder-group", "u1", "10.0.0.7", 100));
		topology.putGroupInformation(group("placeholder-group", "u1", 101));
		topology.putGroupInformation(group("second-group", "u9", 101));
		topology.putGroupMemberInformation(member("second-group", "u2", "10.0.0.8", 101));

		Subnet s = topology.getSubnetSummary("10.0.0.0");
		assertEquals(2, s.numberOfGroups);
		assertSame(s, topology.getSubnetByGroupUUID("placeholder-group"));
		Group group = GroupManager.getGroup("placeholder-group");
		assertEquals("u1", group.getGroupMasterID());
		// The master IP comes from the member whose uuid matches the master, here 10.0.0.7.
		assertEquals("10.0.0.7", group.getMasterIP());
		assertEquals("placeholder-group", GroupManager.getGroupIdOfMember("10.0.0.7"));
		assertEquals("second-group", GroupManager.getGroupIdOfMember("10.0.0.8"));
	}

	@Test
	void aSubnetIsOldBeforeItsCurrentTimestamp() {
		Subnet s = new Subnet("10.0.0.0");
		assertFalse(s.isOld(Timestamps.fromSeconds(1)));
		// Reports at 100, 150 and 120: currentTimestamp keeps the earliest, newTimestamp the
		// latest, and the node keeps 150 even though 120 came last.
		s.setByHostInformation(host("10.0.0.7", "10.0.0.0", "host", 100));
		s.setByHostInformation(host("10.0.0.7", "10.0.0.0", "host", 150));
		s.setByHostInformation(host("10.0.0.7", "10.0.0.0", "host", 120));

		assertEquals(100, s.currentTimestamp.getSeconds());
		assertEquals(150, s.newTimestamp.getSeconds());
		assertTrue(s.isOld(null));
		assertTrue(s.isOld(Timestamps.fromSeconds(99)));
		assertFalse(s.isOld(Timestamps.fromSeconds(120)));
		assertEquals(150, s.internalNodes.get("10.0.0.7").getSeconds());

		Subnet unknown = new Subnet("Unknown");
		unknown.setByHostInformation(host("10.0.0.7", "Unknown", "host", 100));
		unknown.setByHostInformation(host("10.0.0.7", "Unknown", "host", 150));
		// In the "Unknown" subnet the later report does not advance newTimestamp.
		assertEquals(100, unknown.newTimestamp.getSeconds());
	}
}
