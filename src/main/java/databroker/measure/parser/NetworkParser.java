/*
 * Builds a NetworkEntry from the strings map of a measure. Each key is resolved to a Network.Str
 * constant and its value is copied through the matching setter, then both timestamps are set.
 * Integer and double values of the measure are not read.
 */
package databroker.measure.parser;

import com.google.protobuf.util.Timestamps;

import databroker.data.MeasureWrapper;
import databroker.measure.pojos.NetworkEntry;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import us.ihmc.proto.sensei.measure.Measure;
import us.ihmc.proto.sensei.measure.subjects.network.network.Network;

public final class NetworkParser extends ProtoParser<NetworkEntry>
{
   
   @Override
   public NetworkEntry parse(MeasureWrapper wrapper)
   {
      Measure measure = wrapper.getMeasure();
      Map<String, String> stringMap = measure.getStringsMap();
      if (stringMap != null)
      {
         _currentEntry = new NetworkEntry();
         
         for (String key : stringMap.keySet()) {
            parseNetworkField(key, stringMap.get(key));
         }
         
         _currentEntry.setSntTimestamp(measure.getTimestamp());
         // The receive time is the local clock at parse time, in milliseconds, while the sent time
         // comes from the measure.
         _currentEntry.setRcvTimestamp(Timestamps.fromMillis(System.currentTimeMillis()));
      }
     
      return _currentEntry;
   }
   
   private void parseNetworkField(String messageType, String value)
   {
      if (messageType == null || value == null) {
         return;
      }

      // A key naming no constant makes valueOf throw IllegalArgumentException; constants without a
      // case below are ignored.
      Network.Str strKey = Network.Str.valueOf(messageType);
      switch (strKey) {
         case sensor_ip:
            _currentEntry.setSensorIP(value);
            break;
         case network_ip:
            _currentEntry.setNetworkIP(value);
            break;
         case netmask:
            _currentEntry.setNetmask(value);
            break;
         case type:
            _currentEntry.setType(value);
            break;
         default:
            break;   
      }
   }
   
   private static final Logger _logger = LoggerFactory.getLogger(NetworkParser.class);
   
}
