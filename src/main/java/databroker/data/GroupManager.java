/*
 * Keeps a process-wide static registry of Group objects by group ID, with a display colour for
 * each. Both maps are created lazily on the first registerGroup call. Until then, lookups that
 * check for null return null or false. getGroupIdOfMember finds a group by searching every group's
 * member addresses.
 */
package databroker.data;

import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class GroupManager {
	
	private static Map<String, Group> _groups;
	private static Map<String, Integer> _groupsColor;
	private static Random _rand = new Random();
	
	public static synchronized void registerGroup(Group group) {
		//Group Color - start
		if(_groupsColor == null) _groupsColor = new ConcurrentHashMap<String, Integer>();
		// Each channel is a random 0–255 value shifted into place. The alpha byte is forced to
		// 0xFF, so r=0x12, g=0x34 and b=0x56 give 0xFF123456.
		int redVal = _rand.nextInt(256) << 16 & 0x00FF0000;
		int greenVal = _rand.nextInt(256) << 8 & 0x0000FF00;
		int blueVal = _rand.nextInt(256) & 0x000000FF;
		int hexVal = 0xFF000000 | redVal | greenVal | blueVal;
		// Registering the same group ID again replaces the group and picks a new random colour.
		_groupsColor.put(group.getGroupID(), hexVal);
		//Group Color - end
		if(_groups == null) _groups = new ConcurrentHashMap<String, Group>();
		_groups.put(group.getGroupID(), group);
	}
	
	public static String getGroupIdOfMember(String potentialMemberID) {
		if(_groups == null) return null;
		for(String groupID: _groups.keySet()) {
			Group group = _groups.get(groupID);
			// Member keys are addresses, so the argument is matched against addresses. The first
			// group found in map iteration order wins.
			for(String memberID:group.getGroupMembers().keySet()) {
				if(memberID.equals(potentialMemberID)) return groupID;
			}
		}
		return null;
	}
	
	public static int getGroupColor(String groupID) {
		return _groupsColor.get(groupID);
	}
	public static void setGroupColor(String groupID, int colorVal) {
		// Only groups that already have a colour are updated; unknown IDs are ignored.
		if(_groupsColor.containsKey(groupID)) {
			_groupsColor.remove(groupID);
			_groupsColor.put(groupID, colorVal);
		}
	}
	
	public static Group getGroup(String groupId) {
		if(_groups == null) return null;
		return _groups.get(groupId);
	}
	
	public static boolean containsGroup(String groupId) {
		if(_groups == null || _groups.size() == 0) return false;
		return _groups.containsKey(groupId); 
	}
	
	public static Map<String, Group> getGroups() {
		// Returns the live map, or null if no group has been registered yet.
		return _groups;
	}

	public static void refreshGroupMembers(Group group) {
	}

}
