/*
 * Turns a host Measure into a HostEntry. parse builds a new entry in the inherited _currentEntry
 * field and fills it through parseHostField, one strings-map pair at a time, then stamps the sent
 * and received times. Unlike the timestamps, the warning path returns null instead of an entry. A
 * key absent from Host.Str makes valueOf throw IllegalArgumentException.
 */
package databroker.measure.parser;

import com.google.protobuf.util.Timestamps;

import databroker.data.MeasureWrapper;
import databroker.measure.pojos.HostEntry;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import us.ihmc.proto.sensei.measure.Measure;
import us.ihmc.proto.sensei.measure.subjects.network.host.Host;

public final class HostParser extends ProtoParser<HostEntry>
{
	@Override
	public HostEntry parse(MeasureWrapper measureWrapper) {

		Measure measure = measureWrapper.getMeasure();
		Map<String,String> stringMap = measure.getStringsMap();
		
		if(stringMap != null) {

			_currentEntry = new HostEntry();

			for(String messageType : stringMap.keySet()) {
				parseHostField(messageType,stringMap.get(messageType));
			}

			_currentEntry.setSntTimestamp(measure.getTimestamp());
			// The received time is taken from the local clock in milliseconds, after all fields
			// are set.
			_currentEntry.setRcvTimestamp(Timestamps.fromMillis(System.currentTimeMillis()));

			return _currentEntry;
		} 
		else {
			// The topic is logged so the source of the measure can be traced, and callers must
			// handle the null that follows.
			_logger.warn("Strings map in measure was null received on topic: " + measureWrapper.getTopic());
			return null;
		}
	}

	/**
	 * Only the six listed Host.Str keys set a property. Other enum keys reach default, and null
	 * keys or values are skipped.
	 */
	private void parseHostField(String messageType, String valueString) {
		
		if(messageType != null && valueString != null) {
			Host.Str messageStr = Host.Str.valueOf(messageType);
			switch(messageStr) {
			case sensor_ip:
				_currentEntry.setSensorIP(valueString);
				break;
			case host_ip:
				_currentEntry.setHostIP(valueString);
				break;
			case mac:
				_currentEntry.setMac(valueString);
				break;				
			case network_ip:
				_currentEntry.setNetworkIP(valueString);
				break;
			case netmask:
				_currentEntry.setNetmask(valueString);
				break;
			case type:
				_currentEntry.setType(valueString);
				break;
			default:
				break;
			}
		}
	}

	private static final Logger _logger = LoggerFactory.getLogger(HostParser.class);
}
