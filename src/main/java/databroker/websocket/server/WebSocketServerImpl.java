/*
 * Accepts WebSocket connections on the address passed to the constructor and only logs what
 * happens: each open, close, text message and the server start. Nothing is sent back to clients
 * and no per-connection state is kept.
 */
package databroker.websocket.server;

import java.net.InetSocketAddress;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A simple WebSocketServer implementation.
 */
public class WebSocketServerImpl extends WebSocketServer {

    public WebSocketServerImpl(InetSocketAddress address) {
        // Binding and listening begin only when start() is called, as the connector's main does.
        super(address);
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        _logger.info("Opened");
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        _logger.info("Connection closed");
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        _logger.info(message);
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
    }

    @Override
    public void onStart() {
        _logger.info("Websocket server started");
        setConnectionLostTimeout(0);
        // Only this later value, 100, stays in effect.
        setConnectionLostTimeout(100);
    }


    //---------------------------------- Private methods and variables -------------------------------------------------------------------------------------

    private static final Logger _logger = LoggerFactory.getLogger(WebSocketServerImpl.class);
}
