/*
 * Turns a traffic Measure into a CumulativeTrafficEntry. parse creates a fresh entry in the
 * inherited _currentEntry field and feeds every string key and every integer key to an overloaded
 * parseTrafficField, which writes into that field. It then reads the period bounds from the
 * doubles map and stamps the sent and received times. The helpers rely on parse having set
 * _currentEntry first. A key outside the matching Traffic enum makes valueOf throw
 * IllegalArgumentException, which escapes parse.
 */
package databroker.measure.parser;

import com.google.protobuf.util.Timestamps;

import databroker.data.MeasureWrapper;
import databroker.measure.pojos.CumulativeTrafficEntry;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import us.ihmc.proto.sensei.measure.Measure;
import us.ihmc.proto.sensei.measure.subjects.traffic.Traffic;

public class CumulativeTrafficParser extends ProtoParser<CumulativeTrafficEntry> 
{

	@Override
	public CumulativeTrafficEntry parse(MeasureWrapper measureWrapper) {
		
		Measure measure = measureWrapper.getMeasure();
		Map<String,String> stringMap = measure.getStringsMap();
		Map<String,Long> intMap = measure.getIntegersMap();
		Map<String,Double> doubleMap = measure.getDoublesMap();
		
		if(stringMap != null && intMap != null && doubleMap != null) {
			
			_currentEntry = new CumulativeTrafficEntry();

			for(String messageType : stringMap.keySet()) {
				parseTrafficField(messageType,stringMap.get(messageType));
			}
			
			for(String messageType : intMap.keySet()) {
				parseTrafficField(messageType, intMap.getOrDefault(messageType, 0L));
			}
			
			// The period bounds come only from these two doubles keys, and any other doubles key
			// is ignored.
			_currentEntry.setEndPeriod(doubleMap.get(Traffic.Double.cumulative_end.name()));
			_currentEntry.setStartPeriod(doubleMap.get(Traffic.Double.cumulative_start.name()));
		} 
		
		_currentEntry.setSntTimestamp(measure.getTimestamp());
		// The sent time is the measure's own timestamp, while the received time is this host's
		// clock in milliseconds at the moment of parsing.
		_currentEntry.setRcvTimestamp(Timestamps.fromMillis(System.currentTimeMillis()));
		return _currentEntry;
	}
	
	/**
	 * String keys with no case fall to default and are dropped. Each key arrives once from the
	 * map's key set, so no field is set twice in one parse.
	 */
	private void parseTrafficField(String messageType, String valueString) {
		if(messageType != null && valueString != null) {
			Traffic.Str messageStr = Traffic.Str.valueOf(messageType);
			switch(messageStr) {
			case sensor_ip:
				_currentEntry.setSensorIP(valueString);
				break;
			case src_ip:
				_currentEntry.setSrcIP(valueString);
				break;
			case dest_ip:
				_currentEntry.setDestIP(valueString);
				break;				
			case src_port:
				_currentEntry.setSrcPort(valueString);
				break;
			case dest_port:
				_currentEntry.setDestPort(valueString);
				break;
			case protocol:
				_currentEntry.setProtocol(valueString);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Example: with only cumulative_sent=10 and resolution=5, sent becomes 10, resolution becomes
	 * 5 and the value type is cumulative_sent whatever the iteration order. Traffic.Int keys that
	 * have no case still set the value type but store no number.
	 */
	private void parseTrafficField(String messageType, Long valueInt) {
		if(messageType != null && valueInt != null) {
			Traffic.Int messageInt = Traffic.Int.valueOf(messageType);
			// Every key but resolution sets the type, so the entry keeps the last counter's type.
			if(messageInt != Traffic.Int.resolution) _currentEntry.setValueType(messageInt);
			switch(messageInt) {

			case cumulative_sent:
				_currentEntry.setSent(valueInt);
				break;
			case cumulative_received:
				_currentEntry.setReceived(valueInt);
				break;
			case cumulative_observed:
				_currentEntry.setObserved(valueInt);
				break;
			case resolution:
				_currentEntry.setResolution(valueInt);
				break;
			default:
				break;
			}
		}
	}

	private static final Logger _logger = LoggerFactory.getLogger(CumulativeTrafficParser.class);
}
