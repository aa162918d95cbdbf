/*
 * Builds a MocketsEntry from a measure's strings and doubles maps. Each key and value goes to the
 * parseMocketsField overload matching the value's type. Then the sent time is stamped from the
 * measure and the receive time from the local clock. Integer values are not read.
 */
package databroker.measure.parser;

import com.google.protobuf.Timestamp;

import databroker.data.MeasureWrapper;
import databroker.measure.pojos.MocketsEntry;

import java.time.Instant;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import us.ihmc.proto.sensei.measure.Measure;
import us.ihmc.proto.sensei.measure.subjects.mockets.Mockets;

public final class MocketsParser extends ProtoParser<MocketsEntry>
{
   
   @Override
   public MocketsEntry parse(MeasureWrapper wrapper)
   {
      Measure measure = wrapper.getMeasure();
      Map<String, String> stringMap = measure.getStringsMap();
      if (stringMap != null)
      {
         _currentEntry = new MocketsEntry();
         
         for (String key : stringMap.keySet())
         {
            parseMocketsField(key, stringMap.get(key));
         }
         
         Map<String, Double> doubleMap = measure.getDoublesMap();
         if (doubleMap != null)
         {
            for (String key : doubleMap.keySet())
            {
               parseMocketsField(key, doubleMap.get(key));
            }
         }
         
         _currentEntry.setSntTimestamp(measure.getTimestamp());
         Instant now = Instant.now();
         // Built from Instant seconds and nanos, so the receive time keeps sub-millisecond
         // precision; for example 1.5 seconds past the epoch gives seconds 1 and nanos 500000000.
         _currentEntry.setRcvTimestamp(Timestamp.newBuilder().setSeconds(now.getEpochSecond()).setNanos(now.getNano()).build());
      }
      return _currentEntry;
   }
   
   private void parseMocketsField(String messageType, String value)
   {
      if (messageType == null || value == null)
         return;
      
      // valueOf needs the key to be an exact constant name of Mockets.Str and throws
      // IllegalArgumentException otherwise; constants without a case here are ignored.
      Mockets.Str strKey = Mockets.Str.valueOf(messageType);
      switch (strKey)
      {
      case src_ip:
         _currentEntry.setSrcIP(value);
         break;
      case dest_ip:
         _currentEntry.setDestIP(value);
         break;
      case sensor_ip:
         _currentEntry.setSensorIP(value);
         break;
      default:
         break;   
      }
   }
   
   private void parseMocketsField(String messageType, Double value)
   {
      if (messageType == null || value == null)
         return;
      
      // The same exact-name rule holds against Mockets.Double; only estimated_rtt is stored.
      Mockets.Double doubleKey = Mockets.Double.valueOf(messageType);
      switch (doubleKey)
      {
      case estimated_rtt:
         _currentEntry.setEstimatedRtt(value);
         break;
      default:
         break;
      }
   }
   
   private static final Logger _logger = LoggerFactory.getLogger(MocketsParser.class);
   
}
