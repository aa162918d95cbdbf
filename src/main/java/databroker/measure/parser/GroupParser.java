/*
 * Turns a group Measure into a GroupEntry. parse stores a new entry in the inherited _currentEntry
 * field and sends each strings-map pair through parseGroupField, then stamps the sent time from
 * the measure and the received time from the local clock. Only sensor_ip, group_uuid and
 * master_uuid are kept. Any other key not in Group.Str makes valueOf throw
 * IllegalArgumentException.
 */
package databroker.measure.parser;

import com.google.protobuf.util.Timestamps;

import databroker.data.MeasureWrapper;
import databroker.measure.pojos.GroupEntry;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import us.ihmc.proto.sensei.measure.Measure;
import us.ihmc.proto.sensei.measure.subjects.group.Group;

public final class GroupParser extends ProtoParser<GroupEntry>
{
	@Override
	public GroupEntry parse(MeasureWrapper measureWrapper) {

		Measure measure = measureWrapper.getMeasure();
		Map<String,String> stringMap = measure.getStringsMap();

		if(stringMap != null) {

			_currentEntry = new GroupEntry();

			for(String messageType : stringMap.keySet()) {
				parseGroupField(messageType,stringMap.get(messageType));
			}
		} 

		_currentEntry.setSntTimestamp(measure.getTimestamp());
		_currentEntry.setRcvTimestamp(Timestamps.fromMillis(System.currentTimeMillis()));
		return _currentEntry;
	}

	/**
	 * Example: a group_subnet pair returns before valueOf is reached, so it sets nothing and
	 * cannot throw. A null key or value is skipped the same way.
	 */
	private void parseGroupField(String messageType, String valueString) {  
		if(messageType != null && valueString != null) {
			// these keys are skipped before the Group.Str lookup
			if(messageType.equals("group_netmask") || messageType.equals("group_subnet"))
				return;

			Group.Str messageStr = Group.Str.valueOf(messageType);
			switch(messageStr) {
			case sensor_ip:
				_currentEntry.setSensorIP(valueString);
				break;
			case group_uuid:
				_currentEntry.setGroupUUID(valueString);
				break;
			case master_uuid:
				_currentEntry.setMasterUUID(valueString);
				break;
			default:
				break;
			}
		}
	}

	private static final Logger _logger = LoggerFactory.getLogger(GroupParser.class);
}
