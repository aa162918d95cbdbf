/*
 * Publishes byte messages over a NATS connection. When useStoreForLater(true) is set, it keeps
 * messages that arrive while disconnected in a per-topic store. The next publish that finds the
 * connection up sends the stored messages first, then the new one. With the store off, messages
 * published while disconnected are dropped without error. publish and the flush are synchronized
 * on the instance.
 */
package databroker.nats;

import io.nats.client.Connection;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NATSPublisher
{
    private static final Logger _logger = LoggerFactory.getLogger(NATSPublisher.class);
    /**
     * Topic to the messages waiting for it, in arrival order, kept as boxed Byte arrays.
     */
    private Map<String, List<Byte[]>> _idToByteListMap = new HashMap<>();
    private boolean _useStore;
    private Connection _connection;

    public void setConnection(Connection connection)
    {
        _connection = connection;
    }

    public void useStoreForLater(boolean value)
    {
        _useStore = value;
    }

    public synchronized void publish(String topic, byte[] message) throws IOException
    {
        if (_connection != null && _connection.isConnected())
        {
            // Within a topic, older messages go out before the new one, but topics are flushed in
            // HashMap order, not in the order they arrived.
            checkPublishOld();
            _connection.publish(topic, message);
        } else if (_useStore)
        {
            _logger.info("NATS not connected, storing data for later");
            this.store(topic, message);
        }
    }

    private synchronized void checkPublishOld() throws IOException
    {
        if (_idToByteListMap.size() == 0)
            return;

        _logger.info("Publishing {} items to NATS: {}",
                _idToByteListMap.values()
                        .stream()
                        .mapToInt(List::size)
                        .sum(), _connection.getConnectedUrl());
        for (Map.Entry<String, List<Byte[]>> stringListEntry : _idToByteListMap.entrySet())
        {
            String s = stringListEntry.getKey();
            List<Byte[]> bytes = stringListEntry.getValue();
            // Each message leaves the store once sent; a failed send is thrown to the caller and
            // the rest stay stored for the next publish.
            while (!bytes.isEmpty())
            {
                _connection.publish(s, ArrayUtils.toPrimitive(bytes.get(0)));
                bytes.remove(0);
            }
        }

        // Reached only when every list has been emptied. If a send throws, the method exits
        // earlier and keeps all entries, including lists already emptied.
        _idToByteListMap.entrySet()
                        .clear();
    }

    private void store(String id, byte[] bytes)
    {
        // For example, storing m1 then m2 for "a" gives "a" -> [m1, m2], and m1 is sent first.
        _idToByteListMap
                .computeIfAbsent(id, s -> new ArrayList<>())
                .add(ArrayUtils.toObject(bytes));
    }

}
