/*
 * Names the five parts of a traffic filter that TrafficFilter sets or resets one at a time.
 */
package databroker.util;

public class Enum
{
    public enum TrafficPart
    {
        SRCIP, SRCPORT, DSTIP, DSTPORT, PROTOCOL
    }
}
