/*
 * Groups SubnetTraffic objects by subnet address and answers traffic questions for one subnet at a
 * time. addEntry routes each TrafficEntry to its subnet's SubnetTraffic, creating it on first use.
 * The incoming, outgoing, observed and total queries build a TrafficFilter from the source and
 * destination IPs and pass it, with the matching TrafficType, to SubnetTraffic.getTraffic. A
 * subnet with no recorded traffic gives 0 from the sums and null from the protocol lookup.
 */
package databroker.data;

import com.google.protobuf.Timestamp;

import databroker.measure.pojos.TrafficEntry;
import databroker.util.CollectionUtil;
import databroker.util.Copyable;
import databroker.util.TrafficFilter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TrafficSummary implements Cloneable,Copyable {

	/**
	 * Filled only by addEntry, so every stored value is non-null.
	 */
	private Map<String, SubnetTraffic> _trafficEntries;


	public TrafficSummary() {
		super();
		_trafficEntries = new HashMap<String, SubnetTraffic>();
	}
	
	public enum TrafficType{
	       SENT,RECEIVED, OBSERVED        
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
		TrafficSummary ts = new TrafficSummary();
		ts._trafficEntries = CollectionUtil.getMapCopy(_trafficEntries);
		return ts;
	}

	public void addTrafficEntries(List<TrafficEntry> trafficEntries) {
		if(trafficEntries != null) {
			for(TrafficEntry entry : trafficEntries) {
			}
		}
	}
	public void addLocalTraffic(List<TrafficEntry> trafficEntries, Subnet localSubnet) {
		if(trafficEntries != null && localSubnet != null) {
			for(TrafficEntry entry : trafficEntries) {					
			}
		}
	}

	/**
	 * Stores nothing and returns false when subnetIp or t is null; subnetIp is also handed to
	 * SubnetTraffic, which records it as its subIp.
	 */
	public boolean addEntry(String subnetIp, TrafficEntry t, boolean internal) {
		if(subnetIp != null && t != null) {
			SubnetTraffic ht = _trafficEntries.get(subnetIp);
			if(ht==null) {
				ht = new SubnetTraffic();
				_trafficEntries.put(subnetIp, ht);
			}
			ht.addEntry(subnetIp, t, internal);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Takes dstIp before srcIp, unlike getOutgoingTraffic, yet still selects flows from srcIp to
	 * dstIp and sums their RECEIVED values.
	 */
	public double getIncomingTraffic(String subnetIp, String dstIp, String srcIp, Timestamp timestamp, boolean internal, boolean external) {
		// from srcIP to dstIP
		TrafficFilter filter = new TrafficFilter(); 
		filter.srcIp = srcIp;
		filter.dstIp = dstIp;
		return getTrafficWithFilters(filter, TrafficType.RECEIVED, subnetIp, timestamp, internal, external);
	}



	public double getOutgoingTraffic(String subnetIp, String srcIp, String dstIp, Timestamp timestamp, boolean internal, boolean external) {
		// from srcIP to dstIP
		TrafficFilter filter = new TrafficFilter(); 
		filter.srcIp = srcIp;
		filter.dstIp = dstIp;
		return  getTrafficWithFilters(filter, TrafficType.SENT, subnetIp, timestamp, internal, external);
	}

	public double getObservedTraffic(String subnetIp, String srcIp, String dstIp, Timestamp timestamp, boolean internal, boolean external) {
		// from srcIP to dstIP
		TrafficFilter filter = new TrafficFilter(); 
		filter.srcIp = srcIp;
		filter.dstIp = dstIp;
		return getTrafficWithFilters(filter, TrafficType.OBSERVED, subnetIp, timestamp, internal, external);
	}
	
	
	/**
	 * Returns null for a subnet with no traffic; does the same as getTrafficEntries, plus a null
	 * check on the map.
	 */
	public SubnetTraffic getTraffic(String subnetIp) {
		if(_trafficEntries != null) {
			return _trafficEntries.get(subnetIp);
		} else {
			return null;
		}
	}


	/**
	 * Returns each protocol seen on flows from srcIp to dstIp in the subnet once, or null when the
	 * subnet has no traffic; the remaining filter fields keep TrafficFilter's values.
	 */
	public List<String> detectProtocolsBetweenIps(String subnetIp, String srcIp, String dstIp, boolean internal, boolean external) {
		// from srcIP to dstIP
		TrafficFilter filter = new TrafficFilter(); 
		filter.srcIp = srcIp;
		filter.dstIp = dstIp;		
		SubnetTraffic ht = _trafficEntries.get(subnetIp);
		if (ht == null) return null;
		return ht.getTrafficPartList(filter, databroker.util.Enum.TrafficPart.PROTOCOL);
	}



	public double getTotalIncomingTraffic(String subnetIp, String dstIp, Timestamp timestamp, boolean internal, boolean external) {
		// any source to dstIP
		TrafficFilter filter = new TrafficFilter(); 
		filter.dstIp = dstIp;
		return getTrafficWithFilters(filter, TrafficType.RECEIVED, subnetIp, timestamp, internal, external);

	}


	public double getTotalOutgoingTraffic(String subnetIp, String srcIp, Timestamp timestamp, boolean internal, boolean external) {
		// from srcIP to any destination
		TrafficFilter filter = new TrafficFilter(); 
		// Only srcIp is set, and dstIp keeps the value TrafficFilter gives it.
		filter.srcIp = srcIp;
		return getTrafficWithFilters(filter, TrafficType.SENT, subnetIp, timestamp, internal, external);
	}



	/**
	 * Gives 0 both for a subnet with no recorded traffic and for one whose matching flows carry
	 * none, so callers cannot tell the two apart.
	 */
	private double getTrafficWithFilters(TrafficFilter filter, TrafficType trafficType, String subnetIp, Timestamp timestamp, boolean internal, boolean external) {
		SubnetTraffic ht = _trafficEntries.get(subnetIp);
		if(ht==null) {
			return 0;
		}
		return ht.getTraffic(trafficType, filter, timestamp, internal, external);
	}

	public SubnetTraffic getTrafficEntries(String subnetIp) {
		return _trafficEntries.get(subnetIp);
	}


	public void printTrafficSummary() {
		for(String key : _trafficEntries.keySet()) {
			_logger.info("Traffic Subnet "+key);
			// get never returns null here, since addEntry stores only non-null values.
			_trafficEntries.get(key).printTrafficEntries();
		}
	}

	private static final Logger _logger = LoggerFactory.getLogger(TrafficSummary.class);

	/**
	 * True as soon as any subnet has been added through addEntry, however old its entries are.
	 */
	public boolean thereIsTraffic() {
		if(_trafficEntries.isEmpty()) {
			return false;
		}
		return true;
	}


}
