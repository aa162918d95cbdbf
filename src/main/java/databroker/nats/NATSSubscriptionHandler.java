/*
 * Creates subscriptions on a shared NATS connection and tracks them, so they can be removed by
 * subject, by object, or all at once. setConnection must be called before subscribe; until then
 * subscribe logs an error and returns an empty Optional. Only subscriptions made through subscribe
 * are tracked.
 */
package databroker.nats;

import io.nats.client.AsyncSubscription;
import io.nats.client.Connection;
import io.nats.client.MessageHandler;
import io.nats.client.Subscription;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NATSSubscriptionHandler
{
    private static final Logger _logger = LoggerFactory.getLogger(NATSSubscriptionHandler.class);
    private List<Subscription> _subscriptionList = new ArrayList<>();
    private Connection _connection;

    public void setConnection(Connection connection)
    {
        _connection = connection;
    }

    public Optional<Subscription> subscribe(String topic, MessageHandler handler)
    {
        if (_connection == null)
        {
            _logger.error("Connection is null, could not subscribe to topic: {}", topic);
            return Optional.empty();
        }

        // The handler receives messages asynchronously, not on the calling thread.
        AsyncSubscription subscription = _connection.subscribe(topic, handler);
        _logger.info("Subscribed to: " + topic);

        if (subscription != null)
            _subscriptionList.add(subscription);
        else
        {
            _logger.error("Could not subscribe to topic: {}", topic);
        }

        // Empty when the library returned null, so callers must check before using the
        // subscription.
        return Optional.ofNullable(subscription);
    }

    public void unsubscribe(String topic)
    {
        // Removes every subscription whose subject equals topic exactly; two subscriptions on "x"
        // both go. If unsubscribe throws for one, the error is printed and that subscription stays
        // in the list.
        _subscriptionList.removeIf(sub ->
        {
            if (sub.getSubject().equals(topic))
            {
                try
                {
                    sub.unsubscribe();
                    _logger.info("Unsubscribed to: " + topic);
                    return true;
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            return false;
        });
    }

    public void releaseSubscriptions()
    {
        // An error on one subscription is printed and does not stop the rest. The list is cleared
        // afterwards in every case, so failed ones are no longer tracked.
        _subscriptionList.forEach(sub ->
        {
            try
            {
                sub.unsubscribe();
            } catch (IOException e)
            {
                e.printStackTrace();
            }
        });

        _subscriptionList.clear();
    }

    public void unsubscribe(Subscription subscription) throws IOException
    {
        // If unsubscribe throws, the exception reaches the caller and the subscription stays in
        // the list.
        subscription.unsubscribe();
        _subscriptionList.remove(subscription);
    }
}
