package databroker.main;

/**
 * This is the connection information broker that manages the connection,
 * its disconnection listeners and reconnection callback.
 * 
 */
public abstract class ConnectionBroker {

	/**
	 * Connects as clientName to the NATS server at natsURL, and the result tells whether the
	 * connection is up.
	 */
	public abstract boolean connect(String natsURL, String clientName);

	public abstract boolean isConnected();

	public abstract void addOnDisconnectedListener(Runnable onDisconnectRunnable);

	public abstract void setOnReconnectedCallback(Runnable onReconnectedRunnable);

	public abstract void closeConnection();
}
