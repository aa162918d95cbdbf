/*
 * Declares only a logger; it has no parsing methods.
 */
package databroker.measure.parser;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class OSParser
{
   
   private static final Logger _logger = LoggerFactory.getLogger(OSParser.class);
   
}
