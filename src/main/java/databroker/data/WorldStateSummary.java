/*
 * Keeps a mutable view of broker data built from parsed entries. setLocalWorldStateSummary loads
 * networks and hosts into the topology summary, then traffic, links and group records, while the
 * put and setRtts methods add single items. Traffic is filed under the observer's subnet, looked
 * up in the topology, or under "unknown" when that lookup gives null. Each timestamped entry in a
 * batch advances a current/newest timestamp pair, and the traffic queries read the current one.
 * Every mutator except setLinkSummary is synchronized on the instance, as is getCopy, which
 * returns a copy built from each summary's copy().
 */
package databroker.data;

import com.google.protobuf.Timestamp;

import databroker.measure.pojos.GroupConnectionEntry;
import databroker.measure.pojos.GroupEntry;
import databroker.measure.pojos.GroupMemberEntry;
import databroker.measure.pojos.HostEntry;
import databroker.measure.pojos.LinkEntry;
import databroker.measure.pojos.MocketsEntry;
import databroker.measure.pojos.NetworkEntry;
import databroker.measure.pojos.TrafficEntry;
import databroker.util.Copyable;

import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import us.ihmc.proto.sensei.measure.Measure;

/**
 * This class serves to obtain a view of the information stored in the
 * Databroker. The methods of this class should reflect the needs of the
 * application adapters
 * 
 */
public class WorldStateSummary implements Cloneable, Copyable {
	private static final Logger _logger = LoggerFactory.getLogger(WorldStateSummary.class);
	/**
	 * Never assigned in this class; clone only carries both values over.
	 */
	public int startTime;
	public int finishTime;
	private TopologySummary _tpS = new TopologySummary();
	private TrafficSummary _trS = new TrafficSummary();
	private LinkSummary _lS = new LinkSummary();
	private MeasureSummary _mS = new MeasureSummary();
	/**
	 * Trails _newTimestamp: once a later second arrives it takes the previous newest value, and it
	 * is the time passed to every traffic query here.
	 */
	private Timestamp _currentTimestamp;
	private Timestamp _newTimestamp;

	private String wssTopicName; // to remember the original data source

	public WorldStateSummary() {
	}

	public WorldStateSummary(String worldStateSummaryTopic) {
		wssTopicName = worldStateSummaryTopic;
	}

	@Override
	public Object copy() {
		// Stays null if clone throws, so copy and getCopy can return null.
		Object o = null;

		try {
			o = clone();
		} catch (CloneNotSupportedException e) {
			_logger.error("Impossible to create wss copy");
		}

		return o;
	}

	public synchronized WorldStateSummary getCopy() {
		return (WorldStateSummary) copy();
	}

	public Timestamp getCurrentTimestamp() {
		return _currentTimestamp;
	}

	public LinkSummary getDescriptionSummary() {
		return _lS;
	}

	public LinkedList<String> getLocalNetProxyExtInterfaces() {
		return _tpS.getLocalNetProxiesExtInterfaces();
	}

	/**
	 * For each direction, subtracts the volume one side reports receiving from what the other side
	 * reports sending, and sums both results. Example: outgoing 100 on the local subnet against
	 * incoming 90 under "unknown" gives 10, then outgoing 55 under "unknown" against incoming 50
	 * on the local subnet gives 5, so the result is 15. The result can be negative, and it is 0.0
	 * when the topology has no local subnet.
	 */
	public double getLocalPacketLossBetweenNodes(String localNode, String remoteNode) {
		double totalLoss = 0.0;

		Subnet s = _tpS.getLocalSubnet();
		if (s == null) {
			return 0.0;
		}

		// gets incoming traffic from unobserved subnets
		double outgoing = _trS.getOutgoingTraffic(s.subnetIP, localNode, remoteNode, _currentTimestamp, false, true);
		double incoming = _trS.getIncomingTraffic("unknown", remoteNode, localNode, _currentTimestamp, false, true);
		totalLoss = outgoing - incoming;

		// gets incoming traffic from local (observed) subnet
		incoming = _trS.getIncomingTraffic(s.subnetIP, localNode, remoteNode, _currentTimestamp, false, true);
		outgoing = _trS.getOutgoingTraffic("unknown", remoteNode, localNode, _currentTimestamp, false, true);
		totalLoss += outgoing - incoming;

		return totalLoss;
	}

	public Subnet getLocalSubnetFromTopology() {
		return _tpS.getLocalSubnet();
	}

	/**
	 * Uses the same four queries as the loss method but keeps the larger reading of each direction
	 * and adds them: 100 vs 90 gives 100 and 55 vs 50 gives 55, for 155 in total.
	 */
	public double getLocalTotalTrafficBetweenNodes(String localNode, String remoteNode) {
		Subnet s = _tpS.getLocalSubnet();
		if (s == null) {
			return 0.0;
		}

		double outgoing;
		double incoming;
		double totalTraffic;

		// gets incoming traffic from unobserved subnets
		outgoing = _trS.getOutgoingTraffic(s.subnetIP, localNode, remoteNode, _currentTimestamp, false, true);
		incoming = _trS.getIncomingTraffic("unknown", remoteNode, localNode, _currentTimestamp, false, true);

		if (incoming > outgoing) {
			totalTraffic = incoming;
		} else {
			totalTraffic = outgoing;
		}

		// gets incoming traffic from local (observed) subnet
		incoming = _trS.getIncomingTraffic(s.subnetIP, localNode, remoteNode, _currentTimestamp, false, true);
		outgoing = _trS.getOutgoingTraffic("unknown", remoteNode, localNode, _currentTimestamp, false, true);

		if (incoming > outgoing) {
			totalTraffic += incoming;
		} else {
			totalTraffic += outgoing;
		}

		return totalTraffic;
	}

	public MeasureSummary getMeasureSummary() {
		return _mS;
	}

	public Timestamp getNewTimestamp() {
		return _newTimestamp;
	}

	public LinkedList<String> getRemoteNetProxyExtInterfaces() {
		return _tpS.getRemoteNetProxiesExtInterfaces();
	}

	public TopologySummary getTopology() {
		return _tpS;
	}

	public SubnetTraffic getTraffic(String subnetIp) {
		if (subnetIp == null) {
			return null;
		}
		return _trS.getTraffic(subnetIp);
	}

	public TrafficSummary getTrafficSummary() {
		return _trS;
	}

	/**
	 * Compares whole seconds only, so a timestamp with the same second as the current one is not
	 * old, whatever its nanos.
	 */
	public boolean isOld(Timestamp timestamp) {
		// null timestamps are old timestamps
		if (timestamp == null) {
			return true;
		}

		// every valid timestamp is more up-to-date than a null timestamp
		if (_currentTimestamp == null) {
			return false;
		}

		// returns true if the new timestamp is older
		if (timestamp.getSeconds() < _currentTimestamp.getSeconds()) {
			return true;
		}
		return false;
	}

	public void printWorldStateSummary() {
		_tpS.printTopologySummary();
		_trS.printTrafficSummary();

	}

	/**
	 * Unlike the batch path, single puts leave the timestamps unchanged.
	 */
	public synchronized void putHostEntry(HostEntry hostEntry) {
		_tpS.putHostInformation(hostEntry);
	}

	public synchronized void putNetworkEntry(NetworkEntry networkEntry) {
		// network entries are currently ignored here
	}

	/**
	 * A null list is ignored, and each measure goes to the measure summary together with the
	 * topology summary.
	 */
	public synchronized void putOtherMeasures(List<Measure> measures) {
		if (measures == null) {
			return;
		}
		for (Measure measure : measures) {
			_mS.addMeasure(measure, _tpS);
		}
	}

	/**
	 * The same-subnet flag comes from the topology, and an entry whose observer has no known
	 * subnet is always stored with false.
	 */
	public synchronized void putTrafficEntry(TrafficEntry trafficEntry) {
		String sensorSubnetIp = _tpS.getHostSubnetIp(trafficEntry.getObserver());
		if (sensorSubnetIp != null) {
			_trS.addEntry(sensorSubnetIp, trafficEntry,
					_tpS.hostsOnSameSubnet(trafficEntry.getSource(), trafficEntry.getDest()));
		} else {
			_trS.addEntry("unknown", trafficEntry, false);
		}
	}

	public void setLinkSummary(LinkSummary summary) {
		_lS = summary;
	}

	/**
	 * Topology goes in first so observers of traffic in the same batch resolve to a subnet, and
	 * link loading needs the subnet collection to exist. The network, host, traffic and three
	 * group lists are iterated without null checks and must be non-null; linkEntries may be null.
	 */
	public synchronized void setLocalWorldStateSummary(WorldStateSummaryLists wssLists) {
		updateTopologyInformation(wssLists);
		updateTrafficInformation(wssLists.trafficEntries);
		updateLinkInformation(wssLists.linkEntries);
		updateGroupInformation(wssLists);
	}

	public synchronized void setRtts(List<MocketsEntry> mockets) {
		if (mockets == null) {
			return;
		}
		for (MocketsEntry m : mockets) {
			if (m == null)
				continue;
			_lS.addMocketsLink(m);
		}
	}

	// "Clone" method to enable deep copy
	@Override
	protected Object clone() throws CloneNotSupportedException {
		// The shallow result is discarded; a fresh instance gets each summary from its copy() and
		// timestamps rebuilt through builders.
		super.clone();
		WorldStateSummary wss = new WorldStateSummary(this.wssTopicName);
		wss._tpS = (TopologySummary) _tpS.copy();
		wss._trS = (TrafficSummary) _trS.copy();
		wss._lS = (LinkSummary) _lS.copy();
		wss._mS = (MeasureSummary) _mS.copy();

		if (_currentTimestamp != null) {
			wss._currentTimestamp = Timestamp.newBuilder(_currentTimestamp).build();
		}
		if (_newTimestamp != null) {
			wss._newTimestamp = Timestamp.newBuilder(_newTimestamp).build();
		}

		wss.finishTime = finishTime;
		wss.startTime = startTime;

		return wss;
	}

	/**
	 * Groups and members go into the topology, connections into the link summary, and each entry
	 * advances the timestamps.
	 */
	private void updateGroupInformation(WorldStateSummaryLists wssLists) {
		for (GroupEntry groupEntry : wssLists.groupEntries) {
			updateTimestamp(groupEntry.getSntTimestamp());
			_tpS.putGroupInformation(groupEntry);
		}
		
		for (GroupMemberEntry memberEntry : wssLists.groupMemberEntries) {
			updateTimestamp(memberEntry.getSntTimestamp());
			_tpS.putGroupMemberInformation(memberEntry);			
		}
		
		for (GroupConnectionEntry connectionEntry : wssLists.groupConnectionEntries) {
			updateTimestamp(connectionEntry.getSntTimestamp());
			_lS.addGroupConnection(connectionEntry);						
		}

	}

	private void updateHostInformation(List<HostEntry> hostEntries) {
		for (HostEntry hostEntry : hostEntries) {
			updateTimestamp(hostEntry.getSntTimestamp());
			_tpS.putHostInformation(hostEntry);
		}
	}

	private void updateLinkInformation(List<LinkEntry> linkEntries) {
		// Does nothing when the topology has no subnet collection or the list is null, and skips
		// null entries.
		if ((_tpS.getSubnets() == null) || (linkEntries == null)) {
			return;
		}
		for (LinkEntry l : linkEntries) {
			if (l == null)
				continue;
			_lS.addLink(l);
		}
	}

	private void updateNetworkInformation(List<NetworkEntry> networkEntries) {
		for (NetworkEntry networkEntry : networkEntries) {
			updateTimestamp(networkEntry.getSntTimestamp());
			_tpS.putNetworkInformation(networkEntry);
		}
	}

	/**
	 * The first non-null timestamp sets both fields. After that, only a second strictly later than
	 * the newest shifts the pair. Example: with newest at 10, an entry at 12 makes current 10 and
	 * newest 12, and a following entry at 11 or 12 changes nothing.
	 */
	private void updateTimestamp(Timestamp timestamp) {

		if (timestamp == null) {
			return;
		}

		// Sets both the current and the new timestamp if there is no
		// current timestamp yet
		if (_currentTimestamp == null) {
			_currentTimestamp = timestamp;
			_newTimestamp = timestamp;
			return;
		}
		// updates the current and new timestamp
		if (timestamp.getSeconds() > _newTimestamp.getSeconds()) {
			_currentTimestamp = _newTimestamp;
			_newTimestamp = timestamp;
		}
	}

	private void updateTopologyInformation(WorldStateSummaryLists wssLists) {
		updateNetworkInformation(wssLists.networkEntries);
		updateHostInformation(wssLists.hostEntries);
	}

	private void updateTrafficInformation(List<TrafficEntry> trafficEntries) {
		for (TrafficEntry t : trafficEntries) {

			String sensorSubnetIp = _tpS.getHostSubnetIp(t.getObserver());

			// Advances per entry, so later entries in the same batch can move _currentTimestamp.
			updateTimestamp(t.getSntTimestamp());

			if (sensorSubnetIp != null) {
				_trS.addEntry(sensorSubnetIp, t, _tpS.hostsOnSameSubnet(t.getSource(), t.getDest()));
			} else {
				_trS.addEntry("unknown", t, false);
			}
		}
	}
}
