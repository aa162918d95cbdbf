/*
 * Routes a MeasureWrapper to the parser for its measure's subject and returns that parser's
 * DataEntry, or null for subjects it doesn't parse. A new parser object is built on each call, so
 * no parser state carries from one message to the next.
 */
package databroker.measure.parser;

import databroker.data.MeasureWrapper;
import databroker.main.Parser;
import databroker.measure.pojos.DataEntry;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MeasureWrapperParser extends Parser<MeasureWrapper, DataEntry>
{
   @Override
   public DataEntry parse(MeasureWrapper wrapper)
   {
      // The first group of subjects, process, and any subject not listed all yield null; only the
      // unlisted ones are also logged.
      switch (wrapper.getMeasure().getSubject()) {
         // Subjects without a parser
         case cpu:
         case os:
         case network_health:
         case member_sensor:
         case federation_log:
         case packet_loss:
         case network_interface:
            break;
         case host:
            return new HostParser().parse(wrapper);
         case mockets:
            return new MocketsParser().parse(wrapper);
         case network:
            return new NetworkParser().parse(wrapper);
         case traffic:
            return new TrafficParser().parse(wrapper);
         case group:
            return new GroupParser().parse(wrapper);
         case group_connection:
            return new GroupConnectionParser().parse(wrapper);
         case group_member:
            return new GroupMemberParser().parse(wrapper);
         case link_description:
            // Link descriptions on a topic whose name contains health_message are dropped with
            // null rather than parsed.
            if (wrapper.getTopic().contains("health_message"))
               return null;
            return new LinkDescriptionParser().parse(wrapper);
         case process:
            return null;
         case topology_node:
            return new NodeParser().parse(wrapper);
         case topology_edge:
            return new EdgeParser().parse(wrapper);
         default:
            _logger.info("Unknown/useless measure subject: {}", wrapper.getMeasure().getSubject().toString());
            break;
      }
      return null;
   }
   
   private static final Logger _logger = LoggerFactory.getLogger(MeasureWrapperParser.class);

}
