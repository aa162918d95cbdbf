/*
 * Tests the static GroupManager registry together with Group's member bookkeeping: registration,
 * lookup by group id and by member address, colours, removal and re-adding of members, and the
 * independence of a copy's members. Since GroupManager state is static and shared across tests,
 * each test uses its own group id.
 */
package databroker.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class GroupManagerTest {

	@Test
	void registeredGroupsHaveAColourAndFindTheirMembers() {
		Group group = new Group();
		group.update(TopologySummaryTest.group("registered-group", "m1", 100));
		group.addMemberEntry(TopologySummaryTest.member("registered-group", "m1", "10.7.0.1", 100));
		// A second report for the same member at a later time is expected to update it rather than
		// add one, so the count below is 2.
		group.addMemberEntry(TopologySummaryTest.member("registered-group", "m1", "10.7.0.1", 101));
		group.addMemberEntry(TopologySummaryTest.member("registered-group", "m2", "10.7.0.2", 100));
		GroupManager.registerGroup(group);

		assertEquals(2, group.getNumberOfMembers());
		// The master address is resolved from master uuid m1 to that member's address.
		assertEquals("10.7.0.1", group.getGroupMasterIP());
		assertSame(group, GroupManager.getGroup("registered-group"));
		assertTrue(GroupManager.containsGroup("registered-group"));
		assertFalse(GroupManager.containsGroup("no-such-group"));
		assertEquals("registered-group", GroupManager.getGroupIdOfMember("10.7.0.2"));
		assertNull(GroupManager.getGroupIdOfMember("10.7.0.9"));
		// Only the alpha byte is checked: a default colour is expected to be fully opaque whatever
		// its RGB value.
		assertEquals(0xFF000000, GroupManager.getGroupColor("registered-group") & 0xFF000000);
		GroupManager.setGroupColor("registered-group", 0xFF123456);
		assertEquals(0xFF123456, GroupManager.getGroupColor("registered-group"));

		group.removeGroupMember("10.7.0.2");
		// Removing a member from the group is expected to drop it from the registry's member
		// lookup as well.
		assertNull(GroupManager.getGroupIdOfMember("10.7.0.2"));
		assertEquals(1, group.getNumberOfMembers());
		group.addMemberEntry(TopologySummaryTest.member("registered-group", "m2", "10.7.0.2", 102));
		assertEquals(2, group.getNumberOfMembers());
	}

	@Test
	void aCopyKeepsItsOwnMembers() {
		Group group = new Group();
		group.setGroupID("copied-group");
		group.addMemberEntry(TopologySummaryTest.member("copied-group", "m1", "10.8.0.1", 100));
		Group copy = (Group) group.copy();
		assertEquals(1, copy.getNumberOfMembers());
		// Removing from the copy must leave the original's member map untouched.
		copy.removeGroupMember("10.8.0.1");

		assertTrue(group.getGroupMembers().containsKey("10.8.0.1"));
		assertFalse(copy.getGroupMembers().containsKey("10.8.0.1"));
	}
}
