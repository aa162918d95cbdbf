/*
 * Builds a TopologyNodeEntry from the strings map of a measure. Each key resolves to a
 * NodeProto.Str constant and its value is stored through the matching setter, then the sent and
 * receive timestamps are set. Only string values are read.
 */
package databroker.measure.parser;

import com.google.protobuf.util.Timestamps;

import databroker.data.MeasureWrapper;
import databroker.measure.pojos.TopologyNodeEntry;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import us.ihmc.proto.sensei.measure.Measure;
import us.ihmc.proto.sensei.measure.subjects.topology.node.NodeProto;

public final class NodeParser extends ProtoParser<TopologyNodeEntry>
{
   @Override
   public TopologyNodeEntry parse(MeasureWrapper wrapper)
   {
      Measure measure = wrapper.getMeasure();      
      Map<String, String> stringMap = measure.getStringsMap();
      if (stringMap != null)
      {
         // A fresh entry per call, so no field carries over from an earlier message parsed by the
         // same object.
         _currentEntry = new TopologyNodeEntry();
         
         for (String key : stringMap.keySet()) {
            parseNodeFields(key, stringMap.get(key));
         }
      }
      
      _currentEntry.setSntTimestamp(measure.getTimestamp());
      _currentEntry.setRcvTimestamp(Timestamps.fromMillis(System.currentTimeMillis()));
      return _currentEntry;
   }
   
   private void parseNodeFields(String messageType, String value)
   {
      if (messageType == null || value == null) {
         return;
      }
      
      // Matching is exact and case-sensitive, so nodeUUID must arrive in that casing; a key naming
      // no constant makes valueOf throw IllegalArgumentException.
      NodeProto.Str strKey = NodeProto.Str.valueOf(messageType);
      switch (strKey) {
         case nodeUUID:
            _currentEntry.setNodeUUID(value);
            break;
         case sensor_ip:
            _currentEntry.setSensorIP(value);
            break;
         case topology_id:
            _currentEntry.setTopologyID(value);
            break;
         case addresses:
            _currentEntry.setAddresses(value);
            break;
         default:
            break;
      }
   }
   
   private static final Logger _logger = LoggerFactory.getLogger(NodeParser.class);
   
}
