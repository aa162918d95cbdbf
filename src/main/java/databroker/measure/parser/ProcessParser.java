/*
 * Builds a ProcessEntry from the strings and integers maps of a measure. Each pair goes to the
 * parseFields overload chosen by the value's type. Then the sent timestamp is set from the measure
 * and the receive timestamp from the local clock in milliseconds. Keys are compared as plain
 * strings, so an unknown key is ignored instead of raising an exception.
 */
package databroker.measure.parser;

import com.google.protobuf.util.Timestamps;

import databroker.data.MeasureWrapper;
import databroker.measure.pojos.ProcessEntry;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import us.ihmc.proto.sensei.measure.Measure;

public final class ProcessParser extends ProtoParser<ProcessEntry>
{

   private static final Logger logger = LoggerFactory.getLogger(ProcessParser.class);

   @Override
   public ProcessEntry parse(MeasureWrapper wrapper)
   {
      Measure measure = wrapper.getMeasure();
      // The strings and integers maps are read; double values of the measure are not applied.
      Map<String, String> stringMap = measure.getStringsMap();
      Map<String, Long> intMap = measure.getIntegersMap();

      // A fresh entry per call; string keys are applied before integer keys, though no key name
      // appears in both overloads.
      _currentEntry = new ProcessEntry();

      for (String key : stringMap.keySet())
      {
         parseFields(key, stringMap.get(key));
      }
      for (String key : intMap.keySet())
      {
         parseFields(key, intMap.get(key));
      }
      _currentEntry.setSntTimestamp(measure.getTimestamp());
      _currentEntry.setRcvTimestamp(Timestamps.fromMillis(System.currentTimeMillis()));

      return _currentEntry;
   }

   /**
    * Maps string values to entry fields.
    */
   private void parseFields(String messageType, String value)
   {
      if (messageType == null || value == null)
         return;

      // Each match stores the value and returns, so at most one setter runs per key; a key
      // matching none of the six names leaves the entry unchanged.
      if (messageType.equals("sensor_ip"))
      {
         _currentEntry.setSensorIP(value);
         return;
      }

      if (messageType.equals("process_host_ip"))
      {
         _currentEntry.setProcessHostIP(value);
         return;
      }

      if (messageType.equals("process_name"))
      {
         _currentEntry.setProcessName(value);
         return;
      }

      if (messageType.equals("uid"))
      {
         _currentEntry.setUid(value);
         return;
      }

      if (messageType.equals("status"))
      {
         _currentEntry.setStatus(value);
         return;
      }

      if (messageType.equals("description"))
      {
         _currentEntry.setDescription(value);
         return;
      }
   }

   /**
    * Maps long values to entry fields.
    */
   private void parseFields(String messageType, Long value)
   {
      if (messageType == null || value == null)
         return;

      // Only port and started_seconds are stored; any other integer key is dropped.
      if (messageType.equals("port"))
      {
         _currentEntry.setPort(value);
         return;
      }

      if (messageType.equals("started_seconds"))
      {
         _currentEntry.setStartedSeconds(value);
         return;
      }
   }
}
