package databroker.websocket.client;

import java.net.URI;
import java.net.URISyntaxException;

import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.enums.ReadyState;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WebSocketClientConnector
{
    private static final Logger _logger = LoggerFactory.getLogger(WebSocketClientConnector.class);
    /**
     * Minimum gap, in milliseconds, between the starts of two connect attempts.
     */
    private long _timeToWaitBeforeReconnect = 5000;
    /**
     * Set when the object is built, so even the first attempt waits until five seconds after
     * construction.
     */
    private long _timeOfLastAttempt = System.currentTimeMillis();
    private String _host;
    private int _port;
    /**
     * Checked when the thread runs, not when connect is called; if false, the thread exits without
     * trying.
     */
    private boolean _canConnect = false;
    private String _subURLString;
    /**
     * Only the latest thread is kept, and it is the one endConnection interrupts and joins.
     */
    private Thread _connectionThread;
    private Endpoint _endpoint;
    private WebSocketClientImpl _socketClient;

    public WebSocketClientConnector(Endpoint endpoint)
    {
        _endpoint = endpoint;
    }

    public WebSocketClientImpl getSocket()
    {
        return _socketClient;
    }

    public void updateHostPort(String host, int port)
    {
        setHost(host);
        setPort(port);
        // Only the URL string is rebuilt here; an existing socket keeps its old URI until
        // createSocket is called again.
        updateSubString();
    }

    public boolean isConnected()
    {
        if (_socketClient != null)
            return _socketClient.isOpen();

        return false;
    }

    public void connect()
    {
        // endConnection also interrupts and waits for any pending connecting thread before the new
        // attempt.
        if (_socketClient.isOpen())
            endConnection();

        _logger.debug("Connecting asynchronously");
        // A socket that was used before can only connect again through reconnect.
        connectAsync(_socketClient.getReadyState() != ReadyState.NOT_YET_CONNECTED);
    }

    /**
     * Unlike connect(), nothing is closed first, and the socket's reconnectBlocking is always
     * used.
     */
    public void reconnect()
    {
        connectAsync(true);
    }

    public void createSocket()
    {
        try
        {
            // On a malformed URL the error is printed and the previous socket, if any, stays in
            // place.
            _socketClient = new WebSocketClientImpl(new URI(_subURLString), new Draft_6455());
        } catch (URISyntaxException e)
        {
            e.printStackTrace();
        }
    }

    public String getHost()
    {
        return _host;
    }

    public void setHost(String host)
    {
        this._host = host;
    }

    public int getPort()
    {
        return _port;
    }

    public void setPort(int port)
    {
        this._port = port;
    }

    public String getSubURLString()
    {
        return _subURLString;
    }

    public void setSubURLString(String subURLString)
    {
        this._subURLString = subURLString;
    }

    public void endConnection()
    {
        _logger.info("Closing connection");
        // The interrupt ends the thread's wait or blocking connect. join can still take about a
        // second, because after an exception the thread sleeps one second before ending.
        if (_connectionThread != null)
        {
            _connectionThread.interrupt();
            try
            {
                _connectionThread.join();
            } catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }

        if (_socketClient != null)
        {
            if (_socketClient.isOpen())
                try
                {
                    _socketClient.close();
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
        }
    }

    public void setCanConnect(boolean val)
    {
        _canConnect = val;
    }

    public void setEndpoint(Endpoint endpoint)
    {
        _endpoint = endpoint;
    }

    private void connectAsync(boolean reconnect)
    {
        _logger.info("New connect called for endpoint: {}", _endpoint);
        _connectionThread = new Thread(() ->
        {
            if (_socketClient != null && _canConnect)
            {
                try
                {
                    // If the last attempt started 2000 ms ago, this is 5000 - 2000 = 3000 ms,
                    // logged as 3s. If it started 7000 ms ago, the value is negative and there is
                    // no wait.
                    long timeToSleep =
                            _timeToWaitBeforeReconnect - (System.currentTimeMillis() - _timeOfLastAttempt);

                    if (timeToSleep > 0)
                    {
                        _logger.info("Waiting for {}s before trying to connect again", timeToSleep / 1000);
                        Thread.sleep(timeToSleep);
                    }

                    // Stamped before the attempt, so the five-second gap is measured between
                    // attempt starts, not from when an attempt ends.
                    _timeOfLastAttempt = System.currentTimeMillis();

                    boolean connected;
                    if (reconnect)
                        connected = reconnectSocket();
                    else
                        connected = connectSocket();

                    // A false result only skips this log line; no retry is scheduled here.
                    if (connected)
                        _logger.info("Connection made to endpoint: {}", _endpoint);
                } catch (Exception e)
                {
                    // Any failure, including an interrupt, is logged if it has a message, and the
                    // thread sleeps one second and ends. Nothing retries automatically.
                    if (e.getMessage() != null)
                        _logger.error(e.getMessage());
                    try
                    {
                        Thread.sleep(1000);
                    } catch (InterruptedException e1)
                    {
                        e1.printStackTrace();
                    }
                }
            } else
            {
                return;
            }
        }, "Websocket: " + _endpoint + " connecting thread");

        _connectionThread.start();
    }

    private boolean reconnectSocket() throws InterruptedException
    {
        _logger.info("Trying to reconnect to websocket: " + _subURLString);
        return _socketClient.reconnectBlocking();
    }

    private boolean connectSocket() throws InterruptedException
    {
        _logger.info("Trying to connect to websocket: " + _subURLString);
        return _socketClient.connectBlocking();
    }

    private void updateSubString()
    {
        setSubURLString("ws://" + _host + ":" + _port + _endpoint.toString());
    }
}
