package databroker.main;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This is the basic class that every databroker adapter must extend. It interacts with the specific connection
 * interface and the general configuration available.
 * <p>
 * Every subclass needs to process the information to be sent over the interface.
 * 
 * 
 */
public abstract class DatabrokerAdapter implements Runnable {
	private static final Logger _logger = LoggerFactory.getLogger(DatabrokerAdapter.class);
	
	protected ConnectionBroker _brokerInterface;
	/**
	 * Only ever set to true in this class, and nothing here resets it.
	 */
	protected boolean _terminationRequested;
	
	public abstract void connect();
	public abstract void setInfo(String natsUrl, String clientName, List<String> wssTopics);
	
	public ConnectionBroker getBrokerInterface() {
		return _brokerInterface;
	}
	
	/**
	 * _brokerInterface is never assigned in this class, so a subclass must set it before this is
	 * called.
	 */
	public boolean isConnected(){
		return _brokerInterface.isConnected();
	}

	public void requestTermination() {
		_terminationRequested = true;
	}

	@Override
	public void run() {
		
	}
}
