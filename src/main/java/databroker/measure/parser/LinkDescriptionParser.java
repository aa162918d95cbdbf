/*
 * Turns a link-description Measure into a LinkEntry. parse creates the entry in the inherited
 * _currentEntry field and fills it from the strings map, then from the doubles map, through two
 * overloads of parseLinkField. It stamps the sent and received times inside the same branch and
 * returns _currentEntry afterwards. A key missing from LinkDescription.Str or
 * LinkDescription.Double makes valueOf throw IllegalArgumentException.
 */
package databroker.measure.parser;

import com.google.protobuf.util.Timestamps;

import databroker.data.MeasureWrapper;
import databroker.measure.pojos.LinkEntry;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import us.ihmc.proto.sensei.measure.Measure;
import us.ihmc.proto.sensei.measure.subjects.linkDescription.LinkDescription;

public final class LinkDescriptionParser extends ProtoParser<LinkEntry>
{

	
	@Override
	public LinkEntry parse(MeasureWrapper measureWrapper) {
		
		Measure measure = measureWrapper.getMeasure();
		Map<String,String> stringMap = measure.getStringsMap();
		if(stringMap != null) {
			_currentEntry = new LinkEntry();
			
			for(String messageType : stringMap.keySet()) {
				parseLinkField(messageType,stringMap.get(messageType));
			}
			
			Map<String,Double> doubleMap = measure.getDoublesMap();
			// Doubles are read only after the strings, and only when a strings map was present.
			if(doubleMap != null) {
				
				for(String messageType : doubleMap.keySet()) {
					parseLinkField(messageType,doubleMap.get(messageType));
				}
			}
			
			_currentEntry.setSntTimestamp(measure.getTimestamp());
			_currentEntry.setRcvTimestamp(Timestamps.fromMillis(System.currentTimeMillis()));	
			
		}
		return _currentEntry;
	}

	
	private void parseLinkField(String messageType, String valueString) {
		if(messageType != null && valueString != null) {
			LinkDescription.Str messageStr = LinkDescription.Str.valueOf(messageType);
			switch(messageStr) {
			case sensor_ip:
				_currentEntry.setSensorIP(valueString);
				break;
			// ids keep only the part before the first ':'
			case local_id:
				_currentEntry.setLocalId(valueString.split(":")[0]);
				break;
			case remote_id:
				_currentEntry.setRemoteId(valueString.split(":")[0]);
				break;
			case link_type:
				_currentEntry.setLinkType(valueString);
				break;
			case link_status:
				_currentEntry.setLinkStatus(valueString);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Each estimated key fills one metric on the entry: bandwidth, latency, packet loss or
	 * throughput. Other LinkDescription.Double keys reach default and are ignored.
	 */
	private void parseLinkField(String messageType, Double valueDouble) {
		if(messageType != null && valueDouble != null) {
			LinkDescription.Double messageDouble = LinkDescription.Double.valueOf(messageType);
			switch(messageDouble) {

			case estimated_bw:
				_currentEntry.setBandwidth(valueDouble);
				break;
			case estimated_latency:
				_currentEntry.setLatency(valueDouble);
				break;				
			case estimated_pl:
				_currentEntry.setPacketLoss(valueDouble);
				break;			
			case estimated_th:
				_currentEntry.setThroughput(valueDouble);
				break;
			default:
				break;
			}
		}
	}
	
	private static final Logger _logger = LoggerFactory.getLogger(LinkDescriptionParser.class);
}
