package databroker.websocket.server;

import java.net.InetSocketAddress;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class runs the WS server
 */
public class WebSocketServerConnector {


    /**
     * Binds port 4567 on the wildcard address, so the server accepts connections on every local
     * interface.
     */
    public static void main(String[] args) {
        // start() returns once the server is launched; the JVM keeps running on the server's own
        // threads.
        WebSocketServerImpl webSocketServer = new WebSocketServerImpl(new InetSocketAddress(4567));
        // start the websocket server
        webSocketServer.start();
    }

    //---------------------------------- Private methods and variables -------------------------------------------------------------------------------------

    private static final Logger _logger = LoggerFactory.getLogger(WebSocketServerConnector.class);
}
