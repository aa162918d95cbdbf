/*
 * Callback that takes a value together with the Endpoint it relates to.
 */
package databroker.websocket.client;

public interface EndpointConsumer<T>
{
    void accept(T t, Endpoint endpoint);
}
