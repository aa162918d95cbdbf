/*
 * Base for classes that own one websocket connection to a named endpoint. Construction builds a
 * connector with canConnect on, then calls the subclass hooks initFromConfig and
 * setEventHandlersForWebSocket, in that order. closeConnection stops and closes the connection,
 * then builds a fresh connector in the same way.
 */
package databroker.websocket.client;

public abstract class WebSocketClientManager
{
    protected final Endpoint _endpoint;
    protected WebSocketClientConnector _connector;

    public WebSocketClientManager(String endpointName)
    {
        _endpoint = new Endpoint(endpointName);
        // The abstract hooks run inside this constructor, before the subclass constructor body, so
        // subclass fields set there are not yet assigned.
        createSocket();
    }

    public void connect()
    {
        _connector.connect();
    }

    public boolean connected()
    {
        return _connector.isConnected();
    }

    private void createSocket()
    {
        _connector = new WebSocketClientConnector(_endpoint);
        _connector.setCanConnect(true);
        initFromConfig();

        setEventHandlersForWebSocket();
    }

    public WebSocketClientConnector getConnector()
    {
        return _connector;
    }

    public void closeConnection()
    {
        _connector.setCanConnect(false);
        _connector.endConnection();
        // A new connector replaces the closed one, so a later connect starts from fresh state; the
        // old connector keeps canConnect false.
        createSocket();
    }

    public abstract void handleString(String message);

    public abstract WebSocketClientManager setEventHandlersForWebSocket();

    public abstract WebSocketClientManager initFromConfig();
}
