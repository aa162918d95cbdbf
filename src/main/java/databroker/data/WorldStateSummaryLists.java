/*
 * Carries the parsed entry lists of one batch into WorldStateSummary.setLocalWorldStateSummary.
 * That method loops directly over every list here except linkEntries, so all others must be
 * non-null.
 */
package databroker.data;

import databroker.measure.pojos.GroupConnectionEntry;
import databroker.measure.pojos.GroupEntry;
import databroker.measure.pojos.GroupMemberEntry;
import databroker.measure.pojos.HostEntry;
import databroker.measure.pojos.LinkEntry;
import databroker.measure.pojos.NetworkEntry;
import databroker.measure.pojos.TrafficEntry;

import java.util.List;

/**
 * Helper class to transport parsed Measure Messages to the wss
 * 
 */

public class WorldStateSummaryLists {

	public List<HostEntry> hostEntries;
	public List<NetworkEntry> networkEntries;
	public List<TrafficEntry> trafficEntries;
	public List<LinkEntry> linkEntries;
	public List<GroupEntry> groupEntries;
	public List<GroupConnectionEntry> groupConnectionEntries;
	public List<GroupMemberEntry> groupMemberEntries;

}
