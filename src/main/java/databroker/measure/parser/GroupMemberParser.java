/*
 * Turns a group-member Measure into a GroupMemberEntry. parse places a new entry in the inherited
 * _currentEntry field and passes each strings-map pair to parseGroupMemberField, which sets one
 * property per recognized key; parse then adds the sent timestamp from the measure and a received
 * timestamp from the local clock. A key unknown to GroupMember.Str makes valueOf throw
 * IllegalArgumentException out of parse.
 */
package databroker.measure.parser;

import com.google.protobuf.util.Timestamps;

import databroker.data.MeasureWrapper;
import databroker.measure.pojos.GroupMemberEntry;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import us.ihmc.proto.sensei.measure.Measure;
import us.ihmc.proto.sensei.measure.subjects.group.member.GroupMember;

public final class GroupMemberParser extends ProtoParser<GroupMemberEntry>
{
	@Override
	public GroupMemberEntry parse(MeasureWrapper measureWrapper) {

		Measure measure = measureWrapper.getMeasure();
		Map<String,String> stringMap = measure.getStringsMap();
		if(stringMap != null) {

			_currentEntry = new GroupMemberEntry();

			for(String messageType : stringMap.keySet()) {
				parseGroupMemberField(messageType,stringMap.get(messageType));
			}
		} 

		_currentEntry.setSntTimestamp(measure.getTimestamp());
		_currentEntry.setRcvTimestamp(Timestamps.fromMillis(System.currentTimeMillis()));
		return _currentEntry;
	}

	/**
	 * Each of the six recognized keys sets exactly one property. Because each key comes once from
	 * the map, no property is overwritten within one parse, and keys without a case are ignored.
	 */
	private void parseGroupMemberField(String messageType, String valueString) {
		if(messageType != null && valueString != null) {
			GroupMember.Str messageStr = GroupMember.Str.valueOf(messageType);
			switch(messageStr) {
			case sensor_ip:
				_currentEntry.setSensorIP(valueString);
				break;
			case member_addr:
				_currentEntry.setMemberAddr(valueString);
				break;
			case member_uuid:
				_currentEntry.setMemberUUID(valueString);
				break;
			case member_subnet:
				_currentEntry.setMemberSubnet(valueString);
				break;
			case member_netmask:
				_currentEntry.setMemberNetmask(valueString);
				break;
			case group_uuid:
				_currentEntry.setGroupUUID(valueString);
				break;
			default:
				break;
			}
		}
	}

	private static final Logger _logger = LoggerFactory.getLogger(GroupMemberParser.class);
}
