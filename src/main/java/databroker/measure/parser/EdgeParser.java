/*
 * Turns a topology-edge Measure into a TopologyEdgeEntry. parse creates a new entry in the
 * inherited _currentEntry field and passes each strings-map pair to parseEdgeField, which sets the
 * matching property; parse then stamps the sent and received times. Keys with no case are ignored,
 * while a key absent from EdgeProto.Str makes valueOf throw IllegalArgumentException.
 */
package databroker.measure.parser;

import com.google.protobuf.util.Timestamps;

import databroker.data.MeasureWrapper;
import databroker.measure.pojos.TopologyEdgeEntry;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import us.ihmc.proto.sensei.measure.Measure;
import us.ihmc.proto.sensei.measure.subjects.topology.edge.EdgeProto;

public final class EdgeParser extends ProtoParser<TopologyEdgeEntry>
{

	@Override
	public TopologyEdgeEntry parse(MeasureWrapper measureWrapper) {
		
		Measure measure = measureWrapper.getMeasure();
		Map<String,String> stringMap = measure.getStringsMap();
		if(stringMap != null) {
			
			_currentEntry = new TopologyEdgeEntry();

			for(String messageType : stringMap.keySet()) {
				parseEdgeField(messageType,stringMap.get(messageType));
			}
		} 
		
		_currentEntry.setSntTimestamp(measure.getTimestamp());
		// The received time comes from the local clock in milliseconds when parse runs, not from
		// the measure.
		_currentEntry.setRcvTimestamp(Timestamps.fromMillis(System.currentTimeMillis()));
		return _currentEntry;
	}
    
    /**
     * A null key or value is skipped without touching the entry, and only the six listed keys set
     * a property.
     */
    private void parseEdgeField(String messageType, String valueString) {
		if(messageType != null && valueString != null) {
			EdgeProto.Str messageStr = EdgeProto.Str.valueOf(messageType);
			switch(messageStr) {
			case sensor_ip:
				_currentEntry.setSensorIP(valueString);
				break;
			case topology_id:
				_currentEntry.setTopologyID(valueString);
				break;
			case status:
				_currentEntry.setStatus(valueString);
				break;
			case edge_uuid:
				_currentEntry.setEdgeUUID(valueString);
				break;
			case endpoint1:
				_currentEntry.setEndpoint1(valueString);
				break;
			case endpoint2:
				_currentEntry.setEndpoint2(valueString);
				break;
			default:
				break;
			}
		}
	}

	private static final Logger _logger = LoggerFactory.getLogger(EdgeParser.class);

}
