/*
 * Holds the known network topology as a map from subnet address to Subnet, filled from network,
 * host, group and group-member records. Records that name a subnet create it on demand. Records
 * known only by sensor IP attach to whichever existing subnet holds or proxies that sensor, found
 * through getHostSubnet. The key "Unknown" gets a placeholder gateway linked to the sensor
 * subnet's net proxies, and it takes host records but not groups. updateInternalConnections hands
 * each subnet its SubnetTraffic from a TrafficSummary.
 */
package databroker.data;

import com.google.protobuf.Timestamp;

import databroker.measure.pojos.GroupEntry;
import databroker.measure.pojos.GroupMemberEntry;
import databroker.measure.pojos.HostEntry;
import databroker.measure.pojos.NetworkEntry;
import databroker.util.CollectionUtil;
import databroker.util.Copyable;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TopologySummary implements Cloneable,Copyable{

	private Map<String, Subnet> _subnets;
	
	public TopologySummary(){
		super();
		_subnets = new HashMap<String, Subnet>();
	}

	
	public Object copy() {
		Object o=null;
		try {
			o = this.clone();
		} catch (CloneNotSupportedException e) {
			_logger.error("Impossible to create wss copy");
		}
		return o;
	}
	
	@Override
	protected Object clone() throws CloneNotSupportedException {
		super.clone();
		TopologySummary ts = new TopologySummary();
		// Mirrors SubnetTraffic's copy pattern: copy returns null if this throws, and the map is
		// rebuilt by CollectionUtil.getMapCopy.
		ts._subnets = CollectionUtil.getMapCopy(_subnets);
		return ts;
	}
	

	public Map<String, Subnet> getSubnets() {
		return _subnets;
	}


	/**
	 * Returns the first key other than "unknown" (ignoring case) in HashMap order, so with several
	 * such subnets the one returned is not fixed; returns null when none exists.
	 */
	public Subnet getLocalSubnet() {
		if(_subnets != null) {
			for(String netIp : _subnets.keySet()) {
				if(!netIp.equalsIgnoreCase("unknown")) {
					return _subnets.get(netIp);
				}
			}
		}
		return null;
	}


	/**
	 * Returns the first subnet, in unspecified order, that reports the host as internal (second
	 * argument null) or as one of its local net proxies; returns null otherwise.
	 */
	public Subnet getHostSubnet(String hostIp) {
		for(String subnetIp : _subnets.keySet()) {
			Subnet s = _subnets.get(subnetIp);
			if(s != null) {
				if(s.hostIsInternal(hostIp, null) || s.hostIsLocalNetProxy(hostIp)) {
					return s;
				}
			}
		}
		return null;
	}

	public Subnet getSubnetByGroupUUID(String uuid) {
		for(String ip : _subnets.keySet()) {
			Subnet s = _subnets.get(ip);
			// Every group of every subnet is scanned, and the first matching ID wins.
			for(Group group : s.subnetGroups) {
				if(group.getGroupID().equals(uuid)) {
					return s;
				}
			}
		}
		return null;
	}

	/**
	 * True only when both hosts resolve to subnets with equal addresses; a null host or an
	 * unresolved one gives false.
	 */
	public boolean hostsOnSameSubnet(String host1, String host2) {
		if(host1 == null || host2 ==null) {
			return false;
		}
		String subnet1 = getHostSubnetIp(host1);
		String subnet2 = getHostSubnetIp(host2);
		if(subnet1 != null && subnet2 != null) {
			if(subnet1.equals(subnet2)) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	public String getHostSubnetIp(String hostIp){
		for(String subnetIp : _subnets.keySet()) {
			Subnet s = _subnets.get(subnetIp);
			if(s != null) {
				if(s.hostIsInternal(hostIp, null) || s.hostIsLocalNetProxy(hostIp)) {
					return s.subnetIP;
				}
			}
		}
		return null;
	}


	/**
	 * Returns null when there is no local subnet, unlike the remote variant, which returns an
	 * empty list.
	 */
	public LinkedList<String> getLocalNetProxiesExtInterfaces() {
		Subnet ls = getLocalSubnet();
		if(ls != null) {
			return ls.getNetProxyExtInterfaces();
		}
		return null;
	}
	
	/**
	 * Collects the net proxy external interfaces of every subnet except the local one, or of every
	 * subnet when there is no local one.
	 */
	public LinkedList<String> getRemoteNetProxiesExtInterfaces() {
		Subnet ls = getLocalSubnet();
		LinkedList<String> remoteNp = new LinkedList<String>();
		for(String extSub : _subnets.keySet()) {
			if(ls == null || !extSub.equals(ls.subnetIP)) {
				Subnet s = _subnets.get(extSub);
				if(s.getNetProxyExtInterfaces() != null) {
					remoteNp.addAll(s.getNetProxyExtInterfaces());
				}
			}
		}
		return remoteNp;
	}
	

	public Subnet getSubnetSummary(String subnetAddr){
		return _subnets.get(subnetAddr);
	}

	public void printTopologySummary() {
		_logger.info("Printing Topology Summary: ");
		for(String key: _subnets.keySet()) {
			Subnet tmp = _subnets.get(key);
			_logger.info("Subnet key: "+key);
			if(tmp != null) {
				tmp.printSubnetSummaryLog();
			}
		}
	}

	public void putNetworkInformation(NetworkEntry network) {
		Subnet s = _subnets.get(network.getNetworkIP());
		String networkIP = network.getNetworkIP();
		// An empty network IP is ignored, and no subnet is created for it.
		if(networkIP.equals("")) return;
		if(s ==null) {
			s = new Subnet(networkIP);
			_subnets.put(networkIP, s);
		}
		if(networkIP.equals("Unknown")) {
			// No information about this subnet: link an unknown gateway to the net proxies of the sensor's subnet
			s.addNetProxy("Unknown-Gateway", "Unknown-Gateway", network.getSntTimestamp());
			if(network.getSensorIP() != null) {
				Subnet remoteSubnet = getHostSubnet(network.getSensorIP());
				if(remoteSubnet != null) {
					List<String> remoteNps = remoteSubnet.getNetProxyExtInterfaces();
					if(remoteNps != null) {
						for(String remoteNp : remoteNps) {
							s.addConnectedNetProxy(remoteNp, network.getSntTimestamp());
						}
					}
				}
			}
		}
		// Runs for the "Unknown" subnet too, after its gateway links are added.
		s.setByNetworkInformation(network);
	}


	/**
	 * With a network IP, the subnet is created if missing; otherwise the sensor IP locates an
	 * existing subnet and never creates one; with neither, the record is dropped.
	 */
	public void putHostInformation(HostEntry host) {
		if(host == null) {
			return;
		}
		Subnet s;
		if(host.getNetworkIP() != null 
				&& !host.getNetworkIP().equals("")) {      
			s = _subnets.get(host.getNetworkIP());
			if(s == null) {
				s = new Subnet(host.getNetworkIP());
				_subnets.put(host.getNetworkIP(), s);
			}
		} else {
			if(host.getSensorIP() != null 
					&& !host.getSensorIP().equals("")) {
				s = getHostSubnet(host.getSensorIP());
			} else {
				return;
			}
		}

		if(s != null) {
			if(s.subnetIP == null) {
				return;
			}
			if(!s.subnetIP.equals("Unknown")) {
				s.setByHostInformation(host);
			}
			else {
				// setUnknownHost applies the same setByHostInformation call to the "Unknown"
				// subnet.
				setUnknownHost(s, host);
			}
		} 
	}

	/**
	 * An empty group subnet falls back to the sensor IP. Both getters must be non-null, since
	 * equals is called on them. Groups for the "Unknown" subnet are dropped.
	 */
	public void putGroupInformation(GroupEntry group) {
		if(group == null) {
			return;
		}
		Subnet s;
		if(group.getGroupSubnet().equals("")) {
			if(group.getSensorIP().equals("")) {
				return;
			}
			s = getHostSubnet(group.getSensorIP());
		} else {
			s = _subnets.get(group.getGroupSubnet());
			if(group.getGroupSubnet().equals("")) {
				return;
			}
			if(s == null) {
				s = new Subnet(group.getGroupSubnet());
				_subnets.put(group.getGroupSubnet(), s);
			}			
		}
		if(s != null) {
			if(s.subnetIP == null) {
				return;
			}
			if(!s.subnetIP.equals("Unknown")) {
				s.setSubnetGroup(group);
			}
		} 
	}

	/**
	 * Members are placed only through their sensor IP's subnet; unresolvable members are logged
	 * and dropped.
	 */
	public void putGroupMemberInformation(GroupMemberEntry member) {
		if(member == null) {
			return;
		}
		if (member.getSensorIP() != null) {
			Subnet s = getHostSubnet(member.getSensorIP());
			if(s != null) {
				s.setGroupMember(member);
			} else {
				_logger.info("No subnet found for group member with sensor ip: "+member.getSensorIP());
			}
		}			
	}



	private void setUnknownHost(Subnet localSubnet, HostEntry host) {
		localSubnet.setByHostInformation(host);
	}


	public void updateInternalConnections(TrafficSummary trafficSummary, Timestamp timestamp) {
		for(String subIp : _subnets.keySet()) {
			Subnet s = _subnets.get(subIp);
			if(s != null) {
				// getTraffic returns null for a subnet with no recorded traffic, and that null is
				// passed on as is.
				s.updateConnectionsByTraffic(trafficSummary.getTraffic(subIp), timestamp);
			}
		}
	}

	private static final Logger _logger = LoggerFactory.getLogger(TopologySummary.class);
}
