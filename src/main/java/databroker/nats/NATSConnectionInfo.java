package databroker.nats;

/**
 * The address and port that NATSConnectionBroker.connect was asked for.
 */
public class NATSConnectionInfo
{
    private final String _ipAddress;
    private final String _port;

    public NATSConnectionInfo(String ipAddress, String port)
    {
        _ipAddress = ipAddress;
        _port = port;
    }

    public String getIpAddress()
    {
        return _ipAddress;
    }

    public String getPort()
    {
        return _port;
    }
}
