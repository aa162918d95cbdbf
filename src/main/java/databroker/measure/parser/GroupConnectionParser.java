/*
 * Turns a group-connection Measure into a GroupConnectionEntry. parse puts a new entry in the
 * inherited _currentEntry field and hands each strings-map pair to parseGroupConField, which fills
 * the entry; parse then stamps it with the measure's timestamp and the local receive time. A key
 * missing from GroupConnection.Str makes valueOf throw IllegalArgumentException.
 */
package databroker.measure.parser;

import com.google.protobuf.util.Timestamps;

import databroker.data.MeasureWrapper;
import databroker.measure.pojos.GroupConnectionEntry;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import us.ihmc.proto.sensei.measure.Measure;
import us.ihmc.proto.sensei.measure.subjects.group.connection.GroupConnection;

public final class GroupConnectionParser extends ProtoParser<GroupConnectionEntry>
{

	@Override
	public GroupConnectionEntry parse(MeasureWrapper measureWrapper) {

		Measure measure = measureWrapper.getMeasure();
		Map<String,String> stringMap = measure.getStringsMap();
		if(stringMap != null) {

			_currentEntry = new GroupConnectionEntry();

			for(String messageType : stringMap.keySet()) {
				parseGroupConField(messageType,stringMap.get(messageType));
			}
		} 

		_currentEntry.setSntTimestamp(measure.getTimestamp());
		_currentEntry.setRcvTimestamp(Timestamps.fromMillis(System.currentTimeMillis()));
		return _currentEntry;
	}

	/**
	 * Only sensor_ip and the two group UUIDs are kept. Any other GroupConnection.Str key reaches
	 * default and is dropped.
	 */
	private void parseGroupConField(String messageType, String valueString) {
		if(messageType != null && valueString != null) {
			GroupConnection.Str messageStr = GroupConnection.Str.valueOf(messageType);
			switch(messageStr) {
			case sensor_ip:
				_currentEntry.setSensorIP(valueString);
				break;
			case local_group_uuid:
				_currentEntry.setLocalGroupUUID(valueString);
				break;
			case remote_group_uuid:
				_currentEntry.setRemoteGroupUUID(valueString);
				break;
			default:
				break;
			}
		}
	}

	private static final Logger _logger = LoggerFactory.getLogger(GroupConnectionParser.class);
}
