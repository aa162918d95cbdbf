/*
 * Declares only a logger and contains no parsing code.
 */
package databroker.measure.parser;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class MemberSensorParser
{
   
   private static final Logger _logger = LoggerFactory.getLogger(MocketsParser.class);

}
