/*
 * Connects to a NATS server and hands the one resulting connection to the publisher and the
 * subscription handler it owns, so both work over the same connection. connect must run first:
 * until it succeeds, isConnected reports false and the callback setters do nothing.
 * closeConnection releases the handler's subscriptions before closing the connection itself.
 */
package databroker.nats;

import databroker.main.ConnectionBroker;

import io.nats.client.Connection;
import io.nats.client.Nats;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NATSConnectionBroker extends ConnectionBroker
{
    private static final Logger _logger = LoggerFactory.getLogger(NATSConnectionBroker.class);
    private NATSConnectionInfo _natsConnectionInfo;
    private Connection _connection;
    private NATSPublisher _natsPublisher = new NATSPublisher();
    private NATSSubscriptionHandler _natsSubscriptionHandler = new NATSSubscriptionHandler();

    @Override
    public boolean connect(String ipAddress, String port)
    {
        // Stored before the attempt, so getNatsConnectionInfo reports the requested address even
        // when the connect fails.
        _natsConnectionInfo = new NATSConnectionInfo(ipAddress, port);

        try
        {
            if (!ipAddress.equals("") && !port.equals(""))
                _connection = Nats.connect("nats://" + ipAddress + ":" + port);
            else
                _connection = Nats.connect("nats://127.0.0.1:4222");
        }
        catch (IOException e)
        {
            _logger.error("Error while connecting to NATS server");
            return false;
        }

        if (_connection == null)
            return false;

        // The publisher and handler get the connection only after a successful connect; on failure
        // they keep whatever connection they had before.
        _natsPublisher.setConnection(_connection);
        _natsSubscriptionHandler.setConnection(_connection);

        return true;
    }

    public NATSConnectionInfo getNatsConnectionInfo()
    {
        return _natsConnectionInfo;
    }

    @Override
    public boolean isConnected()
    {
        return _connection != null && _connection.isConnected();
    }

    public void setOnClosedCallback(Runnable callback)
    {
        // A callback passed before connect has succeeded is not registered anywhere and is lost.
        if (_connection != null)
            _connection.setClosedCallback(event -> callback.run());
    }

    @Override
    public void addOnDisconnectedListener(Runnable callback)
    {
        if (_connection != null)
            _connection.setDisconnectedCallback(event -> callback.run());
    }

    @Override
    public void setOnReconnectedCallback(Runnable callback)
    {
        if (_connection != null)
            _connection.setReconnectedCallback(event -> callback.run());
    }

    @Override
    public void closeConnection()
    {
        if (_connection != null && !_connection.isClosed())
        {
            // Subscriptions are released first, while the connection is still open, and the
            // handler's list is emptied.
            _natsSubscriptionHandler.releaseSubscriptions();
            _connection.close();
        }
    }

    public NATSPublisher getNatsPublisher()
    {
        return _natsPublisher;
    }

    public NATSSubscriptionHandler getNatsSubscriptionHandler()
    {
        return _natsSubscriptionHandler;
    }
}
