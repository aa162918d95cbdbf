/*
 * Holds the state of one network group: its IDs, subnet and netmask, a member count, and two
 * member maps (member UUID to address, and address to the local time of the last hello). update
 * fills the group fields from a GroupEntry. addMemberEntry adds new members or refreshes known
 * ones, and removeGroupMember drops them by address. Both keep the count in step with the UUID
 * map. updateTimestamp keeps the two newest accepted sent timestamps. copy gives a Group with its
 * own member maps.
 */
package databroker.data;

import com.google.protobuf.Timestamp;

import databroker.measure.pojos.GroupEntry;
import databroker.measure.pojos.GroupMemberEntry;
import databroker.util.Copyable;
import databroker.util.ObservableHashMap;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Group implements Cloneable, Copyable {
	private String groupID;
	private String groupMasterID;
	private String subnetIP;
	private String netmask;
	private int _numberOfMembers;
	/**
	 * Keys are member addresses and values are System.currentTimeMillis() at the last accepted
	 * hello. This map is what GroupManager.getGroupIdOfMember searches.
	 */
	private ObservableHashMap<String, Long> groupMembers = new ObservableHashMap<>();		//IP - LastHello
	private Map<String, String> groupMemberUUIDs = new HashMap<>();
	private Timestamp currentTimestamp;
	/**
	 * currentTimestamp is the previous accepted timestamp and newTimestamp the latest;
	 * updateTimestamp shifts them together.
	 */
	private Timestamp newTimestamp;
	
	public void update(GroupEntry group) {
		groupMasterID = group.getMasterUUID();
		groupID = group.getGroupUUID();
		subnetIP = group.getGroupSubnet();
		netmask = group.getGroupNetmask();
		
		// subnetIP must be assigned before this call, because updateTimestamp ignores later
		// timestamps while the subnet is null or "Unknown".
		updateTimestamp(group.getSntTimestamp());
	}
	@Override
	public Object copy() {
		Object o = null;
		try {
			o = clone();
		} catch (CloneNotSupportedException e) {
			_logger.error("Impossible to create Group copy");
		}
		return o;
	}
	
	@Override
	protected Object clone() throws CloneNotSupportedException {
		super.clone();
		// The copy gets fresh member maps, so adding or removing members on it leaves this Group
		// unchanged; the protobuf timestamps are immutable and shared.
		Group g = new Group();
		g.groupMembers = new ObservableHashMap<>(groupMembers);
		g.groupMemberUUIDs = new HashMap<String,String>(groupMemberUUIDs);
		g.groupMasterID = groupMasterID;
		g.groupID = groupID;
		g.subnetIP = subnetIP;
		g.netmask = netmask;
		g._numberOfMembers = _numberOfMembers;
		if(newTimestamp != null) g.newTimestamp = newTimestamp;
		if(currentTimestamp != null) g.currentTimestamp = currentTimestamp;
		
		return g;
	}
	
	public void print() {
		System.out.println("Group ID: "+groupID+"Master ID: "+groupMasterID+"\nSubnet: "+subnetIP+"/"+netmask+"\nNumber of members: " +_numberOfMembers);
	}
	
	/**
	 * Resolves the master UUID through the UUID map, so this returns null until the master has
	 * been added as a member.
	 */
	public String getMasterIP() {
		return groupMemberUUIDs.get(groupMasterID);
	}
	
	public synchronized void addMemberEntry(GroupMemberEntry member) {
		// A member is new by UUID, not by address; each new UUID adds one to the count.
		if(!groupMemberUUIDs.containsKey(member.getMemberUUID())) {
			groupMemberUUIDs.put(member.getMemberUUID(), member.getMemberAddr());
			groupMembers.put(member.getMemberAddr(), System.currentTimeMillis());
			incrementNumberOfMembers();
			updateTimestamp(member.getSntTimestamp());
		} else {
			Long currentT = groupMembers.get(member.getMemberAddr());
			try {
				// The last hello is in milliseconds and the sent time in seconds, so seconds are
				// scaled by 1000. For example, a stored 1001000 against a sent time of 1001 s
				// passes and is refreshed, and 1002000 does not.
				if(currentT <= member.getSntTimestamp().getSeconds()*1000) {
					groupMembers.replace(member.getMemberAddr(),System.currentTimeMillis());
				}
			} catch (NullPointerException e) {
				// Reached when the address has no last-hello entry or the sent timestamp is null;
				// the member is then left unchanged.
				_logger.error(e.toString());
			}
		}
	}
	
	private void updateTimestamp(Timestamp timestamp) {
		if(timestamp == null) {
			return;
		}
		if(currentTimestamp == null) {
			currentTimestamp = timestamp;
			newTimestamp = timestamp;
			return;
		}
		if(subnetIP == null) {
			return;
		}
		
		// A strictly newer second shifts the pair. Starting from current=new=100, a timestamp of
		// 105 gives current=100 and new=105, and then 110 gives current=105 and new=110. Equal
		// seconds change nothing.
		if(!subnetIP.equals("Unknown") && timestamp.getSeconds() > newTimestamp.getSeconds()) {
			currentTimestamp = newTimestamp;
			newTimestamp = timestamp;
		}	
	}
	
	public String getGroupID() {
		return groupID;
	}
	
	public void setGroupID(String groupID) {
		this.groupID = groupID;
	}
	
	public String getGroupMasterID() {
		return groupMasterID;
	}
	
	public String getGroupMasterIP() {
		return groupMemberUUIDs.get(groupMasterID);
	}
	
	public String getSubnetIP() {
		return subnetIP;
	}
	
	public String getNetmask() {
		return netmask;
	}
	
	public void setNetmask(String netmask) {
		this.netmask = netmask;
	}
	
	public int getNumberOfMembers() {
		return _numberOfMembers;
	}
	
	public void incrementNumberOfMembers() {
		_numberOfMembers++;
	}
	
	/**
	 * Returns the live map, not a copy, so callers' changes affect this group.
	 */
	public synchronized ObservableHashMap<String, Long> getGroupMembers() {
		return groupMembers;
	}
	
	public synchronized void removeGroupMember(String ip) {
		groupMembers.remove(ip);
		String removeUUID = null;
		// Scans the whole map. If several UUIDs share the address, only the last one found is
		// removed.
		for(String uuid: groupMemberUUIDs.keySet()) {
			String memberIP = groupMemberUUIDs.get(uuid);
			if(memberIP.equals(ip)) {
				removeUUID = uuid;
			}
		} 
		if(removeUUID != null) {
			groupMemberUUIDs.remove(removeUUID);
			// The count drops only when a UUID matched, which mirrors the increment in
			// addMemberEntry.
			_numberOfMembers--;
		}
	}

    private static final Logger _logger = LoggerFactory.getLogger(Group.class);



}
