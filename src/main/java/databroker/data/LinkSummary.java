/*
 * Collects the latest link, group connection and Mockets entries as two-level maps keyed by local
 * then remote identifier. Inner maps and entry objects are created on first sight and updated in
 * place afterwards. Adding a link or group connection also feeds the sender's timestamp into a
 * per-identifier pair of current and newest timestamps, which isOld and getCurrentTimestamp then
 * read. The getters either look up one pair or flatten a whole map into a new list of the stored
 * objects. copy returns a new summary through clone, or logs and returns null if cloning fails.
 */
package databroker.data;

import com.google.protobuf.Timestamp;

import databroker.measure.pojos.GroupConnectionEntry;
import databroker.measure.pojos.LinkEntry;
import databroker.measure.pojos.MocketsEntry;
import databroker.util.Copyable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds values for the connections of Groups and Hosts (one line and one way connections).
 */
public class LinkSummary implements Cloneable, Copyable{
	
	// < local id, < remote id, Link > >
	private Map<String, Map<String, Link>> _links 					= new HashMap<String, Map<String, Link>>();
	private Map<String, Map<String, GroupConnection>> _groupLinks 	= new HashMap<String, Map<String, GroupConnection>>();
	private Map<String, Map<String, MocketsLink>> _mocketsLinks 	= new HashMap<String, Map<String, MocketsLink>>();
	/**
	 * Second-newest sent timestamp per local id; this is the value isOld compares against.
	 */
	private Map<String, Timestamp> _currentTimestamps 				= new HashMap<String, Timestamp>();
	/**
	 * Newest sent timestamp per local id; only updateTimestamp writes this map and the one above.
	 */
	private Map<String, Timestamp> _newTimestamps 					= new HashMap<String, Timestamp>();
	
	@Override
	public Object copy(){
		Object o = null;
        try {
          o = this.clone();
        }
        catch (CloneNotSupportedException e) {
          _logger.error("Impossible to create wss copy");
        }
        
        return o;
	}
	
	@Override
	protected Object clone() throws CloneNotSupportedException {
		super.clone();
		// Only the outer maps below are new; the inner maps and the Link, GroupConnection and
		// MocketsLink objects are the same ones this summary holds, so an add on either summary
		// for an existing local id goes into a shared inner map.
		LinkSummary ls = new LinkSummary();
		ls._currentTimestamps = new HashMap<String, Timestamp>(this._currentTimestamps);
		ls._newTimestamps = new HashMap<String, Timestamp>(this._newTimestamps);
		ls._links = new HashMap<String, Map<String, Link>>(_links);
		ls._mocketsLinks = new HashMap<String, Map<String, MocketsLink>>(_mocketsLinks);
		ls._groupLinks = new HashMap<String, Map<String, GroupConnection>>(_groupLinks);
		return ls;
	}
	
	public void addMocketsLink(final MocketsEntry mocketsEntry){
		if(mocketsEntry == null){ return; }
		Map<String, MocketsLink> m = _mocketsLinks.get(mocketsEntry.getSrcIP());
		// Later entries for the same source and destination pair reuse this object, so callers
		// already holding it see the new values; no timestamp is recorded for Mockets links.
		if(m == null){ m = new HashMap<String, MocketsLink>(); _mocketsLinks.put(mocketsEntry.getSrcIP(), m); }
		MocketsLink mocketsLink = m.get(mocketsEntry.getDestIP());
		if(mocketsLink == null){ mocketsLink = new MocketsLink(); m.put(mocketsEntry.getDestIP(), mocketsLink); }
		mocketsLink.setLink(mocketsEntry);
	}
	
	public void addLink( final LinkEntry linkEntry ){
		if(linkEntry == null){ return; }
		
		Map<String,Link> localSubnet = _links.computeIfAbsent(linkEntry.getLocalId(),k ->new HashMap<String,Link>());
		Link link = localSubnet.get(linkEntry.getRemoteId());
		if(link == null){ link = new Link(); localSubnet.put(linkEntry.getRemoteId(), link); }
		link.setLink(linkEntry);
		// Runs after setLink so that the link's localId and sntTimestamp already hold the values
		// from this entry.
		updateTimestamp(link.localId, link.sntTimestamp);
	}
	
	public void addGroupConnection(final GroupConnectionEntry conEntry ){
		if(conEntry == null){ return; }
		
		Map<String,GroupConnection> connectionMap = _groupLinks.computeIfAbsent(
				conEntry.getLocalGroupUUID(),k -> new HashMap<String,GroupConnection>());
		
		GroupConnection con = connectionMap.get(conEntry.getRemoteGroupUUID());
		if(con == null){
			con = new GroupConnection();
			connectionMap.put(conEntry.getRemoteGroupUUID(), con);
		}
		con.setConnection(conEntry);
		// Group connections feed the same timestamp maps as links, keyed here by the local group
		// id.
		updateTimestamp(con.getLocalGroupID(), con.sntTimestamp);
	}

	public Link getLinkDescription( final String localSubnet, final String remoteSubnet ){
		if(_links == null){ return null; }
		Map<String, Link> srcLinks = _links.get(localSubnet);
		if(srcLinks == null){ return null; }
		return srcLinks.get(remoteSubnet);
	}
	
	public GroupConnection getGroupConnection( final String groupA, final String groupB ){
		if(_groupLinks == null){ return null; }
		Map<String, GroupConnection> conMap = _groupLinks.get(groupA);
		if(conMap == null){ return null; }		
		return conMap.get(groupB);
	}
	
	/**
	 * Returns a new list of the stored objects in hash map iteration order, which is unspecified;
	 * an empty summary gives an empty list.
	 */
	public List<GroupConnection> getGroupLinks(){
		if(_groupLinks == null){ return null; }
		List<GroupConnection> links = new ArrayList<>();
		for( final String k1 : _groupLinks.keySet() ){
			Map<String,GroupConnection> m1 = _groupLinks.get(k1);
			if(m1 == null){ continue; }
			for( final String k2 : m1.keySet() ){
				GroupConnection l = m1.get(k2);
				if(l == null){ continue; }
				links.add(l);
			}
		}
		return links;
	}
	
	public List<Link> getLinks(){
		if(_links == null){ return null; }
		List<Link> links = new ArrayList<>();
		for( final String k1 : _links.keySet() ){
			Map<String,Link> m1 = _links.get(k1);
			if(m1 == null){ continue; }
			for( final String k2 : m1.keySet() ){
				Link l = m1.get(k2);
				if(l == null){ continue; }
				links.add(l);
			}
		}
		return links;
	}
	
	public Map<String, MocketsLink> getMocketsLinks(final String srcIp){
		if(_mocketsLinks == null){ return null; }
		return _mocketsLinks.get(srcIp);
	}
	
	public MocketsLink getMocketsLink(final String srcIp, final String dstIp){
		if(_mocketsLinks == null){ return null; }
		Map<String, MocketsLink> map = _mocketsLinks.get(srcIp);
		if(map == null){ return null; }
		return map.get(dstIp);
	}
	
	/**
	 * Only plain links are logged, each through Link.print; group connections and Mockets links
	 * are left out.
	 */
	public void print(){
		if(_links == null){ return; }
		_logger.info("Printing links:");
		for( final String k1 : _links.keySet() ){
			Map<String,Link> m = _links.get(k1);
			if(m == null){ continue; }
			for( final String k2 : m.keySet() ){
				Link l = m.get(k2);
				if(l != null){ l.print(); }
			}
		}
	}

	/**
	 * Keeps the newest and second-newest seconds per id. For example, a first value of 100 sets
	 * both to 100; then 105 gives current 100 and new 105; 103 changes nothing because it is not
	 * above 105; and 110 gives current 105 and new 110. Equal seconds are ignored and nanos are
	 * never compared.
	 */
	private void updateTimestamp( final String subnetIp, final Timestamp timestamp ){
		if(timestamp == null){ return; }
		Timestamp ct = _currentTimestamps.get(subnetIp);
		Timestamp nt = _newTimestamps.get(subnetIp);
		if(ct == null){ ct = timestamp; nt = timestamp; _currentTimestamps.put(subnetIp, ct); _newTimestamps.put(subnetIp, nt); return;}
		if(timestamp.getSeconds() > nt.getSeconds()){ ct = nt; nt = timestamp; _currentTimestamps.put(subnetIp, ct); _newTimestamps.put(subnetIp, nt); }
	}
	
	/**
	 * Checks whether the given timestamp is older than the current one for the subnet.
	 * @param subnetIp
	 * @param timestamp The timestamp when the measurement was sent
	 * @return true if {@code timestamp} is null or the current timestamp is more recent than {@code timestamp},
	 * i.e. if the values are old. false otherwise.
	 */
	public boolean isOld( final String subnetIp, final Timestamp timestamp ){
		if(timestamp == null){ return true; }
		Timestamp ct = _currentTimestamps.get(subnetIp);
		// An id with no recorded timestamp treats any measurement as fresh.
		if(ct == null){ return false; }
		// Compares seconds only, and only against the second-newest value: with current 105 and
		// new 110, a timestamp of 104 is old but 105 or 107 is not.
		if(timestamp.getSeconds() < ct.getSeconds()){ return true; }
		return false;
	}
	
	public Timestamp getCurrentTimestamp( final String subnetIp ){
		// Unknown ids get the protobuf default Timestamp instead of null, so callers need no null
		// check.
		if(_currentTimestamps.get(subnetIp) == null){ return Timestamp.getDefaultInstance(); }
		return _currentTimestamps.get(subnetIp);
	}
	
	private static final Logger _logger = LoggerFactory.getLogger(LinkSummary.class);
	
}
