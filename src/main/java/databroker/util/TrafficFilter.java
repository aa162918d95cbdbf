/*
 * Holds a five-part traffic filter as strings, where each part is either a value or "*", meaning
 * any. A new filter starts with all five parts set to "*". Parts can be set or reset singly, by
 * field or by enum, or reset all together. Values are not validated.
 */
package databroker.util;

public class TrafficFilter
{
    /**
     * The wildcard that every clear method writes.
     */
    private final String _all = "*";
    public String srcIp;
    public String dstIp;
    public String srcPort;
    public String dstPort;
    public String protocol;

    public TrafficFilter()
    {
        clear();
    }

    public void clear()
    {
        clearSrcIp();
        clearDstIp();
        clearSrcPort();
        clearDstPort();
        clearProtocol();
    }

    /**
     * For example, clearFilterPart(DSTPORT) resets only dstPort to "*". A null part throws
     * NullPointerException from the switch.
     */
    public void clearFilterPart(Enum.TrafficPart trafficPart)
    {
        switch (trafficPart)
        {
            case SRCIP:
                clearSrcIp();
                break;
            case DSTIP:
                clearDstIp();
                break;
            case SRCPORT:
                clearSrcPort();
                break;
            case DSTPORT:
                clearDstPort();
                break;
            case PROTOCOL:
                clearProtocol();
                break;
        }
    }

    /**
     * Stores the value as given, including null or empty strings. Passing "*" has the same effect
     * as clearing that part.
     */
    public void setFilterPart(Enum.TrafficPart trafficPart, String value)
    {
        switch (trafficPart)
        {
            case SRCIP:
                srcIp = value;
                break;
            case DSTIP:
                dstIp = value;
                break;
            case SRCPORT:
                srcPort = value;
                break;
            case DSTPORT:
                dstPort = value;
                break;
            case PROTOCOL:
                protocol = value;
                break;
        }
    }

    public void clearSrcIp()
    {
        srcIp = _all;
    }

    public void clearDstIp()
    {
        dstIp = _all;
    }

    public void clearSrcPort()
    {
        srcPort = _all;
    }

    public void clearDstPort()
    {
        dstPort = _all;
    }

    public void clearProtocol()
    {
        protocol = _all;
    }
}
