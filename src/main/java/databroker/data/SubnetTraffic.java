/*
 * Keeps the traffic flows recorded for one subnet, keyed by a colon-joined five-part string
 * (source IP, source port, destination IP, destination port, protocol) that maps to a
 * HostTrafficEntry. addEntry builds the key, creates or updates the entry and advances a pair of
 * timestamps. The query methods split each key back into its parts, match them against a
 * TrafficFilter, and then check or sum the matching entries whose internal flag fits the
 * internal/external switches. Copying goes through clone, which first drops entries with no
 * traffic in the TIME_TO_LIVE seconds before currentTimestamp.
 */
package databroker.data;

import com.google.protobuf.Timestamp;

import databroker.measure.pojos.TrafficEntry;
import databroker.util.Copyable;
import databroker.util.TrafficFilter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SubnetTraffic implements Cloneable, Copyable {

	/**
	 * Subnet address for this traffic, overwritten by every accepted addEntry call; the value
	 * "Unknown" turns off expiry in refreshAndCopy and timestamp advancing in updateTimestamp.
	 */
	public String subIp;
	/**
	 * Maps each flow key to its counters; this map is a ConcurrentHashMap, while copies made by
	 * clone hold a plain HashMap.
	 */
	private Map<String, HostTrafficEntry> _trafficEntries;
	/**
	 * Trails newTimestamp by one step (see updateTimestamp); expiry and isOld measure against this
	 * value, not against the latest timestamp seen.
	 */
	public Timestamp currentTimestamp;
	public Timestamp newTimestamp;
	
	public SubnetTraffic() {
		super();
		_trafficEntries = new ConcurrentHashMap<String,HostTrafficEntry>();
	}

	
	/**
	 * Returns the object built by clone, or null when clone throws, which is only logged.
	 */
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
		// The object returned by Object.clone is discarded; the copy is a fresh instance filled
		// field by field, and sharing the immutable protobuf Timestamps is enough.
		super.clone();
		SubnetTraffic st = new SubnetTraffic();
		// Expired entries are removed from this object's own map as well, and the surviving
		// HostTrafficEntry objects are shared, not duplicated, between original and copy.
		st._trafficEntries = refreshAndCopy();
		if(newTimestamp != null) {
			st.newTimestamp = newTimestamp;
		}
		if(currentTimestamp != null) {
			st.currentTimestamp = currentTimestamp;
		}
		st.subIp = subIp;
		return st;
	}
	private Map<String, HostTrafficEntry> refreshAndCopy() {
		// "Unknown" subnets, and subnets with no timestamp yet, are copied whole with no expiry.
		if("Unknown".equals(subIp)) {
			return new HashMap<>(_trafficEntries);
		}
		if(currentTimestamp == null) {
			return new HashMap<>(_trafficEntries);
		}
		Map<String, HostTrafficEntry> mapCopy = new HashMap<>();
		// Example: a currentTimestamp of 5000 s gives an expiration time of 3800 s, and an entry
		// whose thereIsTraffic(3800 s) is false is dropped.
		Timestamp expirationTime = Timestamp.newBuilder().setSeconds(currentTimestamp.getSeconds() -TIME_TO_LIVE).build();
		// Keys are gathered first and removed after the loop, so the map is not changed while its
		// key set is being walked.
		List<String> removedEntries = new ArrayList<>();
		for(String key : _trafficEntries.keySet()) {
			HostTrafficEntry hte = _trafficEntries.get(key);
			if(hte != null) {
				if(!hte.thereIsTraffic(expirationTime)) {
					removedEntries.add(key);
				} else {
					mapCopy.put(key, hte);
				}
			}
		}
		for(String key : removedEntries) {
			_trafficEntries.remove(key);
		}
		return mapCopy;
	}

	public void addEntry(String subIp, TrafficEntry trafficEntry, boolean internal) {
		if(_trafficEntries == null) {
			_trafficEntries = new HashMap<String,HostTrafficEntry>();
		}
		if(trafficEntry == null) {
			return;
		}
		String key = generateKeyFromTraffic(trafficEntry);
		if(key == null) {
			return;
		}
		HostTrafficEntry ht = _trafficEntries.get(key);
		if(ht==null) {
			ht = new HostTrafficEntry();
			_trafficEntries.put(key, ht);
		}
		// The flow's internal flag is stored in the entry, where the query methods read it back.
		ht.setTrafficFromEntry(trafficEntry, internal);
		// subIp must be set before updateTimestamp, which returns early while subIp is null.
		this.subIp = subIp;
		updateTimestamp(trafficEntry.getSntTimestamp());
	}


	private String generateKeyFromTraffic(TrafficEntry t) {
		if(t==null) return null;
		return t.getSource()+_delim+t.getSrcPort()+_delim+t.getDest()+_delim+t.getDestPort()+_delim+t.getProtocol();
	}

	/**
	 * The result comes from the first entry, in map iteration order, that passes both the filter
	 * and the switches: its thereIsTraffic value is returned and no later entry is looked at.
	 * Returns false when no entry qualifies.
	 */
	public boolean checkTraffic(TrafficFilter filter, Timestamp timestamp, boolean internal, boolean external) {
		if (_trafficEntries == null) return false;
		for (String key : _trafficEntries.keySet()) {
			StringTokenizer tokenizer = new StringTokenizer(key, _delim);
			int keyPart = 1;
			boolean selectedEntry = true;
			// Parts are checked in key order, and the loop stops at the first part the filter
			// rejects.
			while (tokenizer.hasMoreTokens() && selectedEntry) {
				selectedEntry = isSelectedByFilter(tokenizer.nextToken(), keyPart, filter);

				keyPart++;
			}
			if (selectedEntry) {
				HostTrafficEntry ht = _trafficEntries.get(key);
				if(ht == null) {
					continue;
				}
				// internal selects flows marked internal and external selects the others; both
				// true takes every flow, both false takes none.
				if((internal && ht.internal) || 
						(external && !ht.internal)) {
					return ht.thereIsTraffic(timestamp);
				}					
			}
		}
		return false;
	}

	/**
	 * Adds up getTrafficValue over every entry that passes the filter and the switches; gives 0
	 * when nothing matches.
	 */
	public double getTraffic(TrafficSummary.TrafficType trafficType, TrafficFilter filter, Timestamp timestamp, boolean internal, boolean external) {
		double totBw = 0;
		if (_trafficEntries == null) return totBw;
		for (String key : _trafficEntries.keySet()) {
			StringTokenizer tokenizer = new StringTokenizer(key, _delim);
			int keyPart = 1;
			boolean selectedEntry = true;
			while (tokenizer.hasMoreTokens() && selectedEntry) {
				selectedEntry = isSelectedByFilter(tokenizer.nextToken(), keyPart, filter);

				keyPart++;
			}
			if (selectedEntry) {
				HostTrafficEntry ht = _trafficEntries.get(key);
				if(ht == null) {
					continue;
				}
				if((internal && ht.internal) ||
						(external && !ht.internal)) {
					totBw += ht.getTrafficValue(trafficType, timestamp);
				}					
			}
		}
		return totBw;
	}

	/**
	 * Lists each distinct value found at the requested key part among the filtered flows. For
	 * example, PROTOCOL yields each protocol once. Returns an empty list when nothing matches.
	 */
	public List<String> getTrafficPartList(TrafficFilter trafficFilter, databroker.util.Enum.TrafficPart trafficPart) {
		List<String> parts = new ArrayList<String>();
		String currentPart = "";
		int partPosition = getPartPositionOnKey(trafficPart);
		if (_trafficEntries == null) return null;
		for (String key : _trafficEntries.keySet()) {
			StringTokenizer tokenizer = new StringTokenizer(key, _delim);
			int keyPart = 1;
			boolean selectedEntry = true;
			while (tokenizer.hasMoreTokens() && selectedEntry) {
				String token  = tokenizer.nextToken();
				selectedEntry = isSelectedByFilter(token, keyPart, trafficFilter);
				// The requested part is only captured when that part itself passes the filter; a
				// key rejected later is not collected anyway.
				if (keyPart == partPosition && selectedEntry) {
					currentPart = token;
				}
				keyPart++;
			}
			if (selectedEntry) {
				if (!parts.contains(currentPart)) {
					parts.add(currentPart);
				}
			}
		}
		return parts;
	}


	/**
	 * Groups the matching keys by the value of the requested part, e.g. PROTOCOL gives {"TCP":
	 * [keys], "UDP": [keys]}. When searchKeys is given, only those keys are examined. They need
	 * not be present in the map, since no entry is looked up here.
	 */
	public Map<String, List<String>> getTrafficPartList(TrafficFilter trafficFilter, databroker.util.Enum.TrafficPart trafficPart, List<String> searchKeys) {
		Map<String, List<String>> entries = new HashMap<String, List<String>>();
		String currentPart = "";
		int partPosition = getPartPositionOnKey(trafficPart);
		if (_trafficEntries == null) return null;
		Collection<String> keys;
		if (searchKeys == null) {
			keys = _trafficEntries.keySet();
		} else {
			keys = searchKeys;
		}
		for (String key : keys) {
			StringTokenizer tokenizer = new StringTokenizer(key, _delim);
			int keyPart = 1;
			boolean selectedEntry = true;
			while (tokenizer.hasMoreTokens() && selectedEntry) {
				String token  = tokenizer.nextToken();
				selectedEntry = isSelectedByFilter(token, keyPart, trafficFilter);
				if (keyPart == partPosition && selectedEntry) {
					currentPart = token;
				}
				keyPart++;
			}
			if (selectedEntry) {
				List<String> parts = entries.get(currentPart);
				if (parts == null) {
					parts = new ArrayList<String>();
					entries.put(currentPart, parts);
				}
				parts.add(key);
			}
		}
		return entries;
	}


	/**
	 * Gives the same sum as the other getTraffic, but over searchKeys when given (for example, one
	 * group from the map above); keys with no stored entry are skipped.
	 */
	public double getTraffic(TrafficSummary.TrafficType trafficType, TrafficFilter filter, Timestamp timestamp, List<String> searchKeys, boolean internal, boolean external) {
		double totBw = 0;
		if (_trafficEntries == null) return totBw;
		Collection<String> keys;
		if (searchKeys == null) {
			keys = _trafficEntries.keySet();
		} else {
			keys = searchKeys;
		}
		for (String key : keys) {
			StringTokenizer tokenizer = new StringTokenizer(key, _delim);
			int keyPart = 1;
			boolean selectedEntry = true;
			while (tokenizer.hasMoreTokens() && selectedEntry) {
				selectedEntry = isSelectedByFilter(tokenizer.nextToken(), keyPart, filter);
				keyPart++;
			}
			if (selectedEntry) {
				HostTrafficEntry ht = _trafficEntries.get(key);
				if(ht == null) {
					continue;
				}
				if((internal && ht.internal) ||
						(external && !ht.internal)) {
					totBw += ht.getTrafficValue(trafficType, timestamp);
				}					
			}
		}
		return totBw;
	}


	// Key parts are numbered from 1: srcIp, srcPort, dstIp, dstPort, protocol
	private boolean isSelectedByFilter(String token, int keyPart, TrafficFilter trafficFilter) {
		// Any part number outside 1 to 5 is rejected.
		switch (keyPart) {
		case 1:
			return contains(trafficFilter.srcIp, token);
		case 2:
			return contains(trafficFilter.srcPort, token);
		case 3:
			return contains(trafficFilter.dstIp, token);
		case 4:
			return contains(trafficFilter.dstPort, token);
		case 5:
			return contains(trafficFilter.protocol, token);             
		}
		return false;
	}
	/**
	 * Gives the 1-based key position that isSelectedByFilter uses; any other value gets 0, which
	 * no key part has, so "" is collected instead.
	 */
	private int getPartPositionOnKey(databroker.util.Enum.TrafficPart trafficPart){
		switch(trafficPart){
		case SRCIP:
			return 1;
		case SRCPORT:
			return 2;
		case DSTIP:
			return 3;
		case DSTPORT:
			return 4;
		case PROTOCOL:
			return 5;            
		}
		return 0;
	}
	/**
	 * "*" matches any token, and anything else needs an exact match; filterString must not be
	 * null, since equals is called on it.
	 */
	private boolean contains(String filterString, String token) {
		if (filterString.equals("*")) {
			return true;
		} else {
			return filterString.equals(token);
		}
	}

	public void printTrafficEntries() {
		if (_trafficEntries == null) return;
		for(String key : _trafficEntries.keySet()) {
			HostTrafficEntry ht = _trafficEntries.get(key);
			_logger.info("Traffic "+key);
			if(ht != null) {
				ht.printTraffic();				
			}
		}
	}

	/**
	 * Tries ip1 as source and ip2 as destination first, then the reverse; the other filter fields
	 * keep the values TrafficFilter gives them.
	 */
	public boolean thereIsTraffic(String ip1, String ip2, Timestamp timestamp, boolean internal, boolean external) {
		TrafficFilter filter = new TrafficFilter();
		filter.srcIp = ip1;
		filter.dstIp = ip2;
		if(checkTraffic(filter, timestamp, internal, external)) {
			return true;
		} else {
			filter.srcIp = ip2;
			filter.dstIp = ip1;
			return checkTraffic(filter, timestamp, internal, external);
		}
	}



	/**
	 * No key part may itself contain ':'; StringTokenizer also skips empty tokens, so an empty
	 * part would shift every later position.
	 */
	private final String _delim = ":";
	/**
	 * Expiry window in seconds, subtracted from currentTimestamp.getSeconds().
	 */
	private final long TIME_TO_LIVE = 1200;


	/**
	 * Example: a first timestamp of 100 s sets both fields; 150 gives current 100 and new 150; 120
	 * changes nothing, being no later than 150; 200 gives current 150 and new 200. An "Unknown"
	 * subnet keeps only its first timestamp, and only seconds are compared.
	 */
	private void updateTimestamp(Timestamp timestamp) {
		if(timestamp == null || subIp == null) {
			return;
		}
		if(currentTimestamp == null) {
			currentTimestamp = timestamp;
			newTimestamp = timestamp;
			return;
		}
		if(!subIp.equals("Unknown")) {
			if(timestamp.getSeconds() > newTimestamp.getSeconds()) {
				currentTimestamp = newTimestamp;
				newTimestamp = timestamp;
			}
		}
	}


	/**
	 * A timestamp is old only if its seconds are strictly below currentTimestamp's; null always
	 * counts as old, and before any timestamp is recorded nothing does.
	 */
	public boolean isOld(Timestamp timestamp) {
		if(timestamp==null) {
			return true;
		}if(currentTimestamp == null) {
			return false;
		}
		if(timestamp.getSeconds()<currentTimestamp.getSeconds()) {
			return true;
		} else {
			return false;
		}
	}


	private static final Logger _logger = LoggerFactory.getLogger(TrafficSummary.class);
}
