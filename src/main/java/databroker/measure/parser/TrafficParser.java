/*
 * Builds a TrafficEntry from a measure, unless the measure carries any double values, in which
 * case the whole message goes to CumulativeTrafficParser. Otherwise string values go to one
 * parseTrafficField overload and integer values to the other, each resolving its key to a Traffic
 * enum constant. The sent and receive timestamps are then set.
 */
package databroker.measure.parser;

import com.google.protobuf.util.Timestamps;

import databroker.data.MeasureWrapper;
import databroker.measure.pojos.TrafficEntry;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import us.ihmc.proto.sensei.measure.Measure;
import us.ihmc.proto.sensei.measure.subjects.traffic.Traffic;

public final class TrafficParser extends ProtoParser<TrafficEntry>
{
   
   @Override
   public TrafficEntry parse(MeasureWrapper wrapper)
   {
      Measure measure = wrapper.getMeasure();
      
      // A single double entry is enough to divert the message, and its string and integer values
      // are then not read by this class.
      if (measure.getDoublesMap().size() != 0)
         return new CumulativeTrafficParser().parse(wrapper);
      
      Map<String, String> stringMap = measure.getStringsMap();
      Map<String, Long> intMap = measure.getIntegersMap();

      if (stringMap != null && intMap != null)
      {
         _currentEntry = new TrafficEntry();

         for (String key : stringMap.keySet()) {
            parseTrafficField(key, stringMap.get(key));
         }
         for (String key : intMap.keySet()) {
            parseTrafficField(key, intMap.getOrDefault(key, 0L));
         }

         _currentEntry.setSntTimestamp(measure.getTimestamp());
         // The sent time is copied from the measure; the receive time comes from the local clock
         // in milliseconds.
         _currentEntry.setRcvTimestamp(Timestamps.fromMillis(System.currentTimeMillis()));
      }
      return _currentEntry;
   }
   
   private void parseTrafficField(String messageType, String value)
   {
      if (messageType == null || value == null) {
         return;
      }
      
      // Ports are kept as strings here, not parsed to numbers; valueOf throws
      // IllegalArgumentException for a key that names no Traffic.Str constant.
      Traffic.Str strKey = Traffic.Str.valueOf(messageType);
      switch (strKey) {
         // Handle strings in TrafficEntry
         case sensor_ip:
            _currentEntry.setSensorIP(value);
            break;
         case src_ip:
            _currentEntry.setSrcIP(value);
            break;
         case dest_ip:
            _currentEntry.setDestIP(value);
            break;
         case src_port:
            _currentEntry.setSrcPort(value);
            break;
         case dest_port:
            _currentEntry.setDestPort(value);
            break;
         case protocol:
            _currentEntry.setProtocol(value);
            break;
         default:
            break;
      }     
   }
   
   private void parseTrafficField(String messageType, Long value)
   {
      if (messageType == null || value == null) {
         return;
      } 
      
      // Keys resolve against Traffic.Int with the same exact-name rule; sent, received, observed
      // and resolution are stored as Long values.
      Traffic.Int intKey = Traffic.Int.valueOf(messageType);
      switch (intKey) {
         // Handle integers in TrafficEntry
         case sent:
            _currentEntry.setSent(value);
            break;
         case received:
            _currentEntry.setReceived(value);
            break;
         case observed:
            _currentEntry.setObserved(value);
            break;
         case resolution:
            _currentEntry.setResolution(value);
            break;
         default:
            break;
      }   
   }
   
   private static final Logger _logger = LoggerFactory.getLogger(TrafficParser.class);
   
}
