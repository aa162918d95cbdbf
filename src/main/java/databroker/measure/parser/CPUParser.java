/*
 * Holds only a class logger and declares no parsing method.
 */
package databroker.measure.parser;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CPUParser 
{

    private static final Logger _logger = LoggerFactory.getLogger(CPUParser.class);
}
