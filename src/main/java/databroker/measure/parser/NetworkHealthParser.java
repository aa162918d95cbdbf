/*
 * Declares only a logger and has no parsing methods.
 */
package databroker.measure.parser;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class NetworkHealthParser
{
   
   private static final Logger _logger = LoggerFactory.getLogger(NetworkHealthParser.class);

}
