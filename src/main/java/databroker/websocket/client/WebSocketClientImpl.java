/*
 * Extends the Java-WebSocket client so that open, message, close and error events each go to a
 * list of listeners instead of a single overridden method. Listeners are added through chaining
 * add methods and run in the order they were added, on whichever thread the library raises the
 * event. Close listeners receive only the code and the remote flag.
 */
package databroker.websocket.client;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft;
import org.java_websocket.handshake.ServerHandshake;

public class WebSocketClientImpl extends WebSocketClient
{
    private List<BiConsumer<Integer, Boolean>> _onCloseListeners;
    private List<Consumer<Exception>> _onErrorListeners;
    private List<Consumer<String>> _onMessageListeners;
    private List<Consumer<ServerHandshake>> _onOpenListeners = new ArrayList<>();

    public WebSocketClientImpl(URI serverUri, Draft protocolDraft)
    {
        super(serverUri, protocolDraft);
        _onMessageListeners = new ArrayList<>();
        _onErrorListeners = new ArrayList<>();
        _onCloseListeners = new ArrayList<>();
    }

    /**
     * Returns this so several listeners can be added in one chained expression.
     */
    public WebSocketClientImpl addOnCloseListener(BiConsumer<Integer, Boolean> runnable)
    {
        _onCloseListeners.add(runnable);

        return this;
    }

    public WebSocketClientImpl addOnErrorListener(Consumer<Exception> exceptionConsumer)
    {
        _onErrorListeners.add(exceptionConsumer);

        return this;
    }

    public WebSocketClientImpl addOnMessageListener(Consumer<String> handler)
    {
        _onMessageListeners.add(handler);

        return this;
    }

    public WebSocketClientImpl addOnOpenListener(Consumer<ServerHandshake> listener)
    {
        _onOpenListeners.add(listener);
        return this;
    }

    public void onOpen(ServerHandshake handshakedata)
    {
        _onOpenListeners.forEach(consumer ->
        {
            consumer.accept(handshakedata);
        });
    }

    public void onMessage(String message)
    {
        _onMessageListeners.forEach(consumer ->
        {
            consumer.accept(message);
        });
    }

    public void onClose(int code, String reason, boolean remote)
    {
        _onCloseListeners.forEach(consumer ->
        {
            // The reason text is not passed on; remote tells whether the peer closed the
            // connection.
            consumer.accept(code, remote);
        });
    }

    public void onError(Exception ex)
    {
        // A listener that throws stops the listeners after it for that event.
        _onErrorListeners.forEach(consumer ->
        {
            consumer.accept(ex);
        });
    }
}
