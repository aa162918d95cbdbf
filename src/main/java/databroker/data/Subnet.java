/*
 * Builds and holds a view of one subnet from sensor reports. Host entries sort IPs into internal
 * nodes, gateways or remote proxies, network entries place the reporting sensor on one side of a
 * local proxy, and group entries maintain the subnet's group list. The add methods keep the newest
 * timestamp per key and compare whole seconds only. updateConnectionsByTraffic turns observed
 * traffic into "ip1:ip2" couple strings, which the query methods later split to find peers.
 * updateTimestamp keeps a two-step window of the newest and previous report times, and isOld tests
 * against the previous one.
 */
package databroker.data;

import com.google.protobuf.Timestamp;

import databroker.measure.pojos.GroupEntry;
import databroker.measure.pojos.GroupMemberEntry;
import databroker.measure.pojos.HostEntry;
import databroker.measure.pojos.NetworkEntry;
import databroker.util.Copyable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Subnet implements Cloneable, Copyable{

	/**
	 * Incremented only when addInternalHost stores an IP it has not seen before.
	 */
	public int numberOfNodes;
	/**
	 * Incremented with each couple that addConnection appends to connectedCouples.
	 */
	public int numberOfConnectedCouples;
	public int numberOfGroups;
	public String subnetIP;
	/**
	 * Local proxies mapped to their last report time. NetProxy keeps Object's equals and hashCode,
	 * so keys match by identity and callers search by interface values instead.
	 */
	public Map<NetProxy, Timestamp> netproxies;
	/**
	 * Entries are "ip1:ip2" strings from buildConnectionString; addConnection stores each
	 * unordered pair at most once.
	 */
	public List<String> connectedCouples;
	public List<Group> subnetGroups;

	/**
	 * Gateway IP to its newest report time, filled from host entries of type "gateway".
	 */
	public Map<String, Timestamp> gateways;
	/**
	 * IPs from host entries of type "netproxy", mapped to their newest report time; these are kept
	 * apart from the local proxies in netproxies.
	 */
	public Map<String, Timestamp> connectedNetproxies;

	/**
	 * Internal host IP to its newest report time; an IP is left out or removed once it is known as
	 * a local proxy interface.
	 */
	public Map<String,Timestamp> internalNodes = new HashMap<String,Timestamp>();

	private String _netmask;

	/**
	 * Newest report time accepted by updateTimestamp.
	 */
	public Timestamp newTimestamp;
	/**
	 * The report time that came before newTimestamp; isOld compares against this one.
	 */
	public Timestamp currentTimestamp;

	public Subnet(String subnetIP){
		this.gateways = new HashMap<String,Timestamp>();
		this.netproxies = new ConcurrentHashMap<NetProxy, Timestamp>();
		this.connectedNetproxies = new HashMap<String, Timestamp>();
		this.connectedCouples = new ArrayList<String>();
		this.subnetGroups = new ArrayList<Group>();
		this.subnetIP = subnetIP;
		this._netmask = "";
	};


	/**
	 * Keeps the newest time per IP, and an equal-second report replaces the stored one.
	 */
	public void addConnectedNetProxy(String ip, Timestamp t){

		if(!this.connectedNetproxies.containsKey(ip))
			this.connectedNetproxies.put(ip,t);

		else{

			Timestamp currentT= this.connectedNetproxies.get(ip);

			// Only seconds are compared: with 100 stored, a new 100 replaces it and 99 is ignored.
			if(currentT.getSeconds()<=t.getSeconds())
				this.connectedNetproxies.replace(ip,t);
		}

	}

	/**
	 * Records a proxy known by both interfaces or refreshes its time; any null argument makes this
	 * a no-op.
	 */
	public void addNetProxy(String internalInterface, String externalInterface, Timestamp timestamp){

		if(internalInterface == null || externalInterface == null || timestamp == null)
			return;

		if(this.netproxies == null)
			this.netproxies = new HashMap<NetProxy, Timestamp>();

		NetProxy npFound = null;

		// A linear search is needed because keys match by identity; proxies with a missing side
		// can never match here.
		for(NetProxy np: this.netproxies.keySet()){

			if(np._internalInterface == null || np._externalInterface == null)
				continue;

			if(np._internalInterface.equals(internalInterface) && np._externalInterface.equals(externalInterface)){
				npFound = np;
				break;
			}

		}

		if(npFound == null){
			NetProxy np = this.new NetProxy();
			np._internalInterface = internalInterface;
			np._externalInterface = externalInterface;

			this.netproxies.put(np, timestamp);
		}else{
			Timestamp currentT= this.netproxies.get(npFound);

			if(currentT==null){
				this.netproxies.put(npFound, timestamp);
				return;
			}

			// Only a strictly newer time wins here, while the other adders also replace on equal
			// seconds.
			if(timestamp.getSeconds()>currentT.getSeconds()){
				this.netproxies.replace(npFound, timestamp);
			}
		}

	}

	/**
	 * Returns the result of clone, or null after logging if cloning throws.
	 */
	@Override
	public Object copy() {

		Object o = null;

		try {
			o = this.clone();
		}
		catch(CloneNotSupportedException e){
			_logger.error("Impossible to create subnet copy");
		}

		return o;
	}

	/**
	 * Returns null only when both sources are null. Each proxy contributes its internal interface,
	 * never its external one.
	 */
	public List<String> getAllLocalNodes(){

		if(this.internalNodes == null && netproxies == null)
			return null;

		List<String> nodes = new ArrayList<String>();

		if(this.internalNodes != null)
			nodes.addAll(this.internalNodes.keySet());

		if(this.netproxies != null){

			for(NetProxy np: this.netproxies.keySet())
				if(np._internalInterface != null)
					nodes.add(np._internalInterface);

		}

		return nodes;
	}

	/**
	 * Scans every stored couple and collects the other end of each one that contains internalHost;
	 * for example, couples "a:b" and "c:a" with host "a" give [b, c].
	 */
	public List<String> getConnectedNodes(String internalHost){

		if(this.connectedCouples == null || internalHost == null)
			return null;

		List<String> remotes = new ArrayList<String>();

		for(String couple: this.connectedCouples){

			if(couple == null)
				continue;

			String otherIp = getOtherIpConnection(couple,internalHost);

			if(otherIp!=null)
				remotes.add(otherIp);

		}

		return remotes;
	}

	/**
	 * Lists every internal node other than node, plus one IP per proxy: its external interface
	 * when set, otherwise its internal one, again skipping node.
	 */
	public List<String> getInternalLinksForNode(String node){

		List<String> connected = new ArrayList<String>();

		for(String internalNode: this.internalNodes.keySet()){

			if(!internalNode.equals(node))
				connected.add(internalNode);

		}

		if(this.netproxies != null){

			for(NetProxy np: this.netproxies.keySet()){

				if(np._externalInterface != null){
					if(!np._externalInterface.equals(node))
						connected.add(np._externalInterface);
				}

				else{
					if(!np._internalInterface.equals(node))
						connected.add(np._internalInterface);
				}

			}

		}

		return connected;
	}

	/**
	 * Returns null when netproxies is null; otherwise returns the known external interfaces and
	 * skips proxies that lack one.
	 */
	public LinkedList<String> getNetProxyExtInterfaces(){

		if(this.netproxies != null){

			LinkedList<String> externals = new LinkedList<String>();

			for(NetProxy np: this.netproxies.keySet())
				if(np._externalInterface != null)
					externals.add(np._externalInterface);

			return externals;
		}

		return null;

	}

	/**
	 * Returns null when netproxies is null; otherwise returns the known internal interfaces and
	 * skips proxies that lack one.
	 */
	public LinkedList<String> getNetProxyIntInterfaces(){

		if(this.netproxies != null){

			LinkedList<String> internals = new LinkedList<String>();

			for(NetProxy np: this.netproxies.keySet())
				if(np._internalInterface != null)
					internals.add(np._internalInterface);

			return internals;
		}

		return null;

	}

	/**
	 * Empty string until setNetmask or a network entry sets it.
	 */
	public String getNetmask(){
		return _netmask;
	}

	public void setNetmask(String netmask){
		_netmask = netmask;
	}

	/**
	 * A null timestamp becomes the default instance with 0 seconds, so every entry with
	 * non-negative seconds qualifies. Entries with a null timestamp are skipped, and proxies
	 * contribute only their external interface, if known.
	 */
	public List<String> getSubnetTopology(Timestamp timestamp){

		if(timestamp == null)
			timestamp = Timestamp.getDefaultInstance();

		if(this.internalNodes == null && this.netproxies == null)
			return null;

		List<String> nodes = new ArrayList<String>();

		// Keeps nodes whose time is at or after the cutoff: with cutoff 100, a node at 100 or 150
		// is kept and one at 99 is dropped.
		if(this.internalNodes != null)
			for(String ip: this.internalNodes.keySet())
				if(this.internalNodes.get(ip)==null)
					continue;
				else
					if(this.internalNodes.get(ip).getSeconds()>=timestamp.getSeconds())
						nodes.add(ip);

		if(this.netproxies != null){

			for(NetProxy np: this.netproxies.keySet()){

				if(this.netproxies.get(np)==null || np._externalInterface==null)
					continue;
				else
					if(this.netproxies.get(np).getSeconds()>=timestamp.getSeconds())
						nodes.add(np._externalInterface);
			}

		}

		return nodes;
	}

	/**
	 * Looks only at remote proxies from host entries, not at the local proxies.
	 */
	public boolean hostIsConnectedNetProxy(String hostIp){
		return(this.connectedNetproxies.containsKey(hostIp));
	}

	/**
	 * A null timestamp becomes 0 seconds. Internal nodes must be at or after that time, while
	 * local proxy interfaces and gateways match whatever their time.
	 */
	public boolean hostIsInSubnet(String hostIp, Timestamp timestamp){

		if(timestamp == null)
			timestamp = Timestamp.newBuilder().build();

		return(hostIsInternal(hostIp,timestamp) || hostIsLocalNetProxy(hostIp) || this.gateways.containsKey(hostIp));

	}

	/**
	 * True when hostIp is an internal node whose time is at or after the given one; null means 0
	 * seconds.
	 */
	public boolean hostIsInternal(String hostIp, Timestamp timestamp){

		if(timestamp == null)
			timestamp = Timestamp.newBuilder().build();

		for(String host: this.internalNodes.keySet()){

			Timestamp nodeT = this.internalNodes.get(host);

			if(host.equals(hostIp) && nodeT.getSeconds() >= timestamp.getSeconds())
				return true;
		}

		return false;
	}


	/**
	 * True when either side of any local proxy equals hostIp; a null hostIp never matches.
	 */
	public boolean hostIsLocalNetProxy(String hostIp){

		if(this.netproxies != null){

			for(NetProxy np: this.netproxies.keySet()){

				if(np.hasInternalInterface(hostIp))
					return true;

				else if(np.hasExternalInterface(hostIp))
					return true;

			}

		}

		return false;
	}

	/**
	 * Old means strictly before the previous window time. With currentTimestamp at 100, 99 is old
	 * and 100 is not. A null input is always old, and before the window exists nothing is old.
	 */
	public boolean isOld(Timestamp timestamp){

		if(timestamp==null)
			return true;

		if(this.currentTimestamp==null)
			return false;

		if(timestamp.getSeconds()<this.currentTimestamp.getSeconds())
			return true;
		else
			return false;

	}


	/**
	 * Writes the summary through the info logger one line at a time, with the same lines as
	 * printSubnetSummaryLog.
	 */
	public void printSubnetSummaryConsole(){

		_logger.info("Netmask:"+this._netmask);
		_logger.info("Subnet IP: "+this.subnetIP);
		_logger.info("Number of nodes: "+this.numberOfNodes);
		_logger.info("Number of Connected Couples: "+this.numberOfConnectedCouples);

		_logger.info("Local  Netproxies:");

		_logger.info(printNetProxies());

		_logger.info("Connected Netproxies:");

		_logger.info(this.connectedNetproxies.toString());

		_logger.info("Detected Gateways:");

		_logger.info(this.gateways.toString());

		_logger.info("Internal Nodes:");

		_logger.info(this.internalNodes.toString());

	}

	public void printSubnetSummaryLog(){

		_logger.info("Netmask:"+this._netmask);
		_logger.info("Subnet IP: "+this.subnetIP);
		_logger.info("Number of nodes: "+this.numberOfNodes);
		_logger.info("Number of Connected Couples: "+this.numberOfConnectedCouples);

		_logger.info("Local  Netproxies:");

		_logger.info(printNetProxies());

		_logger.info("Connected Netproxies:");

		_logger.info(this.connectedNetproxies.toString());

		_logger.info("Detected Gateways:");

		_logger.info(this.gateways.toString());

		_logger.info("Internal Nodes:");

		_logger.info(this.internalNodes.toString());

	}

	/**
	 * Sorts the host by its type string. "netproxy" and "gateway" go to their own maps, and any
	 * other type, unknown ones included, becomes an internal host. The window then moves with the
	 * report time whichever branch ran.
	 */
	public void setByHostInformation(HostEntry hostInfo){

		switch(hostInfo.getType()){

		case "netproxy": this.addConnectedNetProxy(hostInfo.getHostIP(), hostInfo.getSntTimestamp());
		break;

		case "gateway":  this.addGateway(hostInfo.getHostIP(), hostInfo.getSntTimestamp());
		break;

		default:		 this.addInternalHost(hostInfo.getHostIP(), hostInfo.getSntTimestamp());
		break;

		}

		this.updateTimestamp(hostInfo.getSntTimestamp());

	}

	/**
	 * Every entry overwrites the subnet IP and netmask before the sensor is placed.
	 */
	public void setByNetworkInformation(NetworkEntry netInfo){

		this.subnetIP = netInfo.getNetworkIP();
		this._netmask = netInfo.getNetmask();

		String networkType = netInfo.getType();

		if(this.netproxies == null)
			this.netproxies = new HashMap<NetProxy, Timestamp>();


		// If the sensor IP is already on a local proxy, only that proxy's time is refreshed, and
		// only when the timestamp is not older. The method then returns without moving the subnet
		// window.
		if(this.updateNetProxyTs(netInfo.getSensorIP(),netInfo.getSntTimestamp())){
			return;
		}else{

			// Otherwise the sensor fills the first proxy, in map iteration order, that lacks the
			// side named by the type. Its IP is dropped from internal nodes because it is now a
			// proxy interface, and the method returns without moving the window.
			for(NetProxy np: this.netproxies.keySet()){

				if(netInfo.getType().equals("internal") && np.getInternalInterface()==null ){

					np.setInternalInterface(netInfo.getSensorIP());
					this.netproxies.replace(np, netInfo.getSntTimestamp());
					this.internalNodes.remove(np.getInternalInterface());
					return;
				}
				else if(netInfo.getType().equals("external") && np.getExternalInterface()==null){

					np.setExternalInterface(netInfo.getSensorIP());
					this.netproxies.replace(np, netInfo.getSntTimestamp());
					this.internalNodes.remove(np.getExternalInterface());
					return;
				}

			}

			// No proxy had a free slot, so a new one gets only the reported side. A type other
			// than "internal" or "external" stores a proxy with neither side set.
			NetProxy np = new NetProxy();

			if(networkType.equals("internal")){
				np.setInternalInterface(netInfo.getSensorIP());
				this.internalNodes.remove(np.getInternalInterface());
			}

			if(networkType.equals("external")){
				np.setExternalInterface(netInfo.getSensorIP());
				this.internalNodes.remove(np.getExternalInterface());
			}

			this.netproxies.put(np, netInfo.getSntTimestamp());

			// Of the branches here, only this path advances the subnet window.
			this.updateTimestamp(netInfo.getSntTimestamp());

		}

	}

	/**
	 * Adds the member to the group with the matching ID. If there is none, creates a group
	 * carrying only that ID and the member, then counts it and registers it with GroupManager.
	 * Members never move the subnet window.
	 */
	public void setGroupMember(GroupMemberEntry member){

		for(Group g: this.subnetGroups){

			if( g.getGroupID().equals(member.getGroupUUID())){
				g.addMemberEntry(member);

				return;
			}
		}

		_logger.warn("No group created for member " + member.getMemberUUID());

		Group emptyGroup = new Group();
		emptyGroup.setGroupID(member.getGroupUUID());
		emptyGroup.addMemberEntry(member);
		this.subnetGroups.add(emptyGroup);
		this.numberOfGroups++;
		GroupManager.registerGroup(emptyGroup);

	}

	/**
	 * Updates the group whose ID matches the entry's UUID, or builds a new group from the entry
	 * and registers it; either way the window moves with the entry time.
	 */
	public void setSubnetGroup(GroupEntry group){

		for(Group g: this.subnetGroups){

			if( g.getGroupID().equals(group.getGroupUUID())){
				g.update(group);
				this.updateTimestamp(group.getSntTimestamp());
				return;
			}
		}

		Group newGroup = new Group();
		newGroup.update(group);
		this.subnetGroups.add(newGroup);
		this.numberOfGroups++;
	    this.updateTimestamp(group.getSntTimestamp());

	    GroupManager.registerGroup(newGroup);
	}

	/**
	 * Tries every ordered pair of distinct internal nodes, so each pair is offered twice, and
	 * addConnection keeps one orientation. Then each internal node is tried against both
	 * interfaces of every local proxy.
	 */
	public void updateConnectionsByTraffic(SubnetTraffic hostTraffic, Timestamp timestamp){

		for(String internalHost1: this.internalNodes.keySet()){
			for(String internalHost2: this.internalNodes.keySet()){

				if(!internalHost1.equals(internalHost2))
					addConnection(internalHost1,internalHost2,hostTraffic,timestamp);

			}
		}

		for(String internalHost1: this.internalNodes.keySet()){
			for(NetProxy netProxy: this.netproxies.keySet()){

				addConnection(internalHost1,netProxy._internalInterface,hostTraffic,timestamp);
				addConnection(internalHost1,netProxy._externalInterface,hostTraffic,timestamp);

			}
		}


	}

	/**
	 * The result of super.clone is discarded and the copy is built through the constructor. Each
	 * collection goes into a new container while its entries (NetProxy keys, Timestamps, Groups)
	 * are shared, so changing a proxy's interfaces shows in both subnets. netproxies becomes a
	 * HashMap here.
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException {

		super.clone();

		Subnet s = new Subnet(this.subnetIP);

		s.subnetIP = this.subnetIP;
		s._netmask = this._netmask;
		s.numberOfNodes = this.numberOfNodes;
		s.numberOfConnectedCouples = this.numberOfConnectedCouples;
		s.numberOfGroups = this.numberOfGroups;
		s.connectedNetproxies = new HashMap<String, Timestamp>(this.connectedNetproxies);
		s.netproxies = new HashMap<NetProxy,Timestamp>(this.netproxies);
		s.internalNodes = new HashMap<String,Timestamp>(this.internalNodes);
		s.gateways = new HashMap<String, Timestamp>(this.gateways);
		s.connectedCouples = new ArrayList<String>(this.connectedCouples);
		s.subnetGroups =  new ArrayList<Group>(this.subnetGroups);

		if(this.newTimestamp!=null)
			s.newTimestamp = this.newTimestamp;

		if(this.currentTimestamp!=null)
			s.currentTimestamp = this.currentTimestamp;

		return s;

	}

	/**
	 * Adds "ip1:ip2" when traffic is seen and the pair is not already stored as "ip1:ip2" or
	 * "ip2:ip1". This keeps passes from storing a couple twice or in both orientations.
	 */
	private void addConnection(String ip1, String ip2, SubnetTraffic hostTraffic, Timestamp timestamp){

		if( hostTraffic.thereIsTraffic(ip1, ip2, timestamp, true, true) && (!this.connectedCouples.contains(buildConnectionString(ip2,ip1)))
				&& (!this.connectedCouples.contains(buildConnectionString(ip1,ip2)))){

			this.connectedCouples.add(this.buildConnectionString(ip1, ip2));
			this.numberOfConnectedCouples++;

		}

	}


	/**
	 * Keeps the newest time per gateway IP, and equal seconds replace the stored time.
	 */
	private void addGateway(String ip, Timestamp t){

		if(!this.gateways.containsKey(ip)){
			this.gateways.put(ip, t);
		}else{
			Timestamp currentT= this.gateways.get(ip);

			if(currentT.getSeconds()<=t.getSeconds())
				this.gateways.replace(ip, t);
		}

	}

	/**
	 * A new IP is stored and counted only if it is not already a local proxy interface. A known IP
	 * has its time refreshed when the new time is not older; for example, 120 replaces 100.
	 */
	private void addInternalHost(String ip, Timestamp t){

		if(!this.internalNodes.containsKey(ip)){

			if(!this.getNetProxyIntInterfaces().contains(ip) && !this.getNetProxyExtInterfaces().contains(ip)){
				this.internalNodes.put(ip, t);
				this.numberOfNodes++;
			}

		}else{
			Timestamp currentT= this.internalNodes.get(ip);

			if(currentT.getSeconds()<=t.getSeconds())
				this.internalNodes.replace(ip, t);
		}

	}

	/**
	 * Keeps argument order, so (a,b) and (b,a) give different strings, which is why addConnection
	 * checks both.
	 */
	private String buildConnectionString(String ip1, String ip2){
		return ip1+":"+ip2;
	}

	/**
	 * Returns the other end of connection when ip is one end, otherwise null; for example, "a:b"
	 * with "b" gives "a".
	 */
	private String getOtherIpConnection(String connection, String ip){

		// couples are stored as "ip1:ip2" (see buildConnectionString)
		StringTokenizer st = new StringTokenizer(connection, ":");

		String ip1 = st.nextToken();

		if(ip1.equals(ip))
			return st.nextToken();

		// A couple with a single token has no second end to compare.
		if(!st.hasMoreTokens())
			return null;

		String ip2 = st.nextToken();

		if(ip2.equals(ip))
			return ip1;

		return null;
	}

	private String printNetProxies(){

		String s = "[";

		if(this.netproxies == null)
			return s+"]";

		for(NetProxy np: this.netproxies.keySet())
			s+=np.print()+", ";

		s+="]";

		return s;
	}

	/**
	 * True when a proxy has hostIp on either side; that proxy's time is set to newT when newT is
	 * not older. Returns false when no proxy has hostIp.
	 */
	private boolean updateNetProxyTs(String hostIp, Timestamp newT){

		if(this.netproxies != null){

			for(NetProxy np: this.netproxies.keySet()){

				Timestamp currentT = this.netproxies.get(np);

				if(np.hasInternalInterface(hostIp) && currentT.getSeconds()<=newT.getSeconds()){
					this.netproxies.replace(np, newT);
					return true;
				}
				else if(np.hasExternalInterface(hostIp) && currentT.getSeconds()<=newT.getSeconds()){
					this.netproxies.replace(np, newT);
					return true;
				}
				else if(np.hasInternalInterface(hostIp) || np.hasExternalInterface(hostIp))
					return true;


			}

		}

		return false;

	}

	/**
	 * Slides a two-step window. The first time fills both fields, and afterwards only a strictly
	 * newer time pushes newTimestamp into currentTimestamp. Example: 100, then 150 gives current
	 * 100 and new 150, and a later 120 changes nothing. A subnet IP of "Unknown" keeps its first
	 * time.
	 */
	private void updateTimestamp(Timestamp timestamp){

		if(timestamp==null || this.subnetIP==null)
			return;

		if(this.currentTimestamp==null){
			this.currentTimestamp = timestamp;
			this.newTimestamp = timestamp;
			return;
		}else{

			if(!this.subnetIP.equals("Unknown") && (timestamp.getSeconds()>this.newTimestamp.getSeconds())){
				this.currentTimestamp = this.newTimestamp;
				this.newTimestamp = timestamp;
			}

		}

	}

	/**
	 * A non-static inner class, so each instance needs an enclosing Subnet (see this.new
	 * NetProxy()). Identity equals and hashCode let its interfaces change while it is a map key.
	 */
	public class NetProxy implements Cloneable,Copyable{

		private String _externalInterface;
		private String _internalInterface;

		public String getExternalInterface() {
			return _externalInterface;
		}

		public void setExternalInterface(String externalInterface) {
			this._externalInterface = externalInterface;
		}

		public String getInternalInterface() {
			return _internalInterface;
		}

		public void setInternalInterface(String internalInterface) {
			this._internalInterface = internalInterface;
		}

		/**
		 * False when either side is null, so an unset interface never matches.
		 */
		public boolean hasExternalInterface(String ip){

			if(_externalInterface==null || ip==null)
				return false;

			return _externalInterface.equals(ip);
		}

		public boolean hasInternalInterface(String ip){

			if(_internalInterface==null || ip==null)
				return false;

			return _internalInterface.equals(ip);
		}

		/**
		 * Renders "internal : external", with "null" for a side that is not set.
		 */
		public String print(){
			return _internalInterface + " : " + _externalInterface;
		}


		/**
		 * Returns the result of clone, or null after logging if it throws.
		 */
		@Override
		public Object copy() {
			Object o = null;

			try{
				o = this.clone();
			}

			catch(CloneNotSupportedException e){
				_logger.error("Impossible to create wss copy");
			}

			return o;
		}

		/**
		 * Copies both interface IPs into a new proxy owned by the same enclosing Subnet.
		 */
		@Override
		protected Object clone() throws CloneNotSupportedException {

			NetProxy np = new NetProxy();

			np._internalInterface = _internalInterface;
			np._externalInterface = _externalInterface;

			return np;

		}

	}

	private static final Logger _logger = LoggerFactory.getLogger(Subnet.class);

}
