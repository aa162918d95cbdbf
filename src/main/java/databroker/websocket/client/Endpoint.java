/*
 * Wraps an endpoint name as a URL path: toString adds a leading slash, so "data" becomes "/data",
 * which WebSocketClientConnector appends to its URL.
 */
package databroker.websocket.client;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Endpoint
{
    private static final Logger _logger = LoggerFactory.getLogger(Endpoint.class);
    private String _endpoint;

    public Endpoint(String val)
    {
        _endpoint = val;
    }

    @Override
    public String toString()
    {
        return "/" + _endpoint;
    }
}
