/*
 * Holds one host's latest sent, received and observed traffic amounts, each stamped with the sent
 * timestamp of the report it came from, plus a flag marking the host as internal.
 * setTrafficFromEntry feeds reports in. It only replaces a slot when the report's value is
 * non-zero and its timestamp is not older than the stored one. getTrafficValue and thereIsTraffic
 * read a slot as valid only when its timestamp is at or after a given cutoff. copy copies each
 * slot.
 */
package databroker.data;

import com.google.protobuf.Timestamp;

import databroker.measure.pojos.TrafficEntry;
import databroker.util.Copyable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HostTrafficEntry implements Cloneable, Copyable {
	private TrafficData _observed;
	private TrafficData _received;
	private TrafficData _sent;
	public boolean internal;
    private static final Logger _logger = LoggerFactory.getLogger(TrafficSummary.class);

	/**
	 * Stores one traffic direction: its amount and the timestamp of the report that set it. A null
	 * timestamp means the slot was never filled.
	 */
	public class TrafficData implements Cloneable, Copyable {
		public Timestamp timestamp;
		public TrafficSummary.TrafficType trafficType;
		private double _amount;
		
		public TrafficData(TrafficSummary.TrafficType trafficType) {
			this.trafficType = trafficType;
		}
		
		@Override
		public Object copy() {
			Object o = null;
			try {
				o = clone();
			} catch (CloneNotSupportedException e) {
				_logger.error("Impossible to create wss copy");
			}
			return o;
		}

		public double getAmount() {
			return _amount;
		}
		public void setAmount(double amount) {
			this._amount = amount;
		}
		
		@Override
		protected Object clone() throws CloneNotSupportedException {
			super.clone();
			// The copy shares the traffic type and the immutable timestamp, but carries its own
			// amount.
			TrafficData td = new TrafficData(trafficType);
			td._amount =_amount;
			if(timestamp != null) td.timestamp = timestamp;
			return td;
		}
	}

	public HostTrafficEntry() {
		_sent = new TrafficData(TrafficSummary.TrafficType.SENT);
		_received = new TrafficData(TrafficSummary.TrafficType.RECEIVED);
		_observed = new TrafficData(TrafficSummary.TrafficType.OBSERVED);
		internal = false;
	}
	@Override
	public Object copy() {
		Object o = null;
		try {
			o = clone();
		} catch (CloneNotSupportedException e) {
			_logger.error("Impossible to create wss copy");
		}
		return o;
	}

	public TrafficData getObserved() { return _observed; }
	public TrafficData getReceived() { return _received; }
	public TrafficData getSent() { return _sent; }
	
	/**
	 * Returns 0.0 for an unfilled slot or one older than the cutoff, so stale readings count as no
	 * traffic.
	 */
	public double getTrafficValue(TrafficSummary.TrafficType trafficType, Timestamp timestamp) {
		double value = 0.0;
		switch(trafficType) {
		case SENT:
			value = getValidTraffic(_sent,timestamp); 
			break;
		case RECEIVED:
			value = getValidTraffic(_received,timestamp);
			break;
		case OBSERVED:
			value = getValidTraffic(_observed,timestamp);
			break;
		default:
			break;
		}
		return value;
	}
	
	public void printTraffic() {
		_logger.info("Sent:"+ _sent.getAmount()+" / Received:"+_received.getAmount()+" / Observed:"+_observed.getAmount());
	}
	
	public void setTrafficFromEntry(TrafficEntry trafficEntry, boolean internal) {
		// The internal flag is set even when the entry is null, and then no slot changes.
		this.internal = internal;
		if(trafficEntry != null) { 
			// A zero value is skipped so the previous reading stays. All three directions use the
			// entry's sent timestamp.
			if(trafficEntry.getSent() != 0L) setTrafficValue(trafficEntry.getSent(), TrafficSummary.TrafficType.SENT, trafficEntry.getSntTimestamp()); 
			if(trafficEntry.getReceived() != 0L) setTrafficValue(trafficEntry.getReceived(),TrafficSummary.TrafficType.RECEIVED, trafficEntry.getSntTimestamp()); 
			if(trafficEntry.getObserved() != 0L) setTrafficValue(trafficEntry.getObserved(),TrafficSummary.TrafficType.OBSERVED, trafficEntry.getSntTimestamp());
		}
	}
	
	public boolean thereIsTraffic(Timestamp timestamp) {
		// Compares seconds only, so a slot stamped in the same second as the cutoff counts as
		// current.
		boolean sentTraffic = _sent.getAmount() > 0.0 && _sent.timestamp.getSeconds()>= timestamp.getSeconds();
		boolean receivedTraffic = _received.getAmount() > 0.0 && _received.timestamp.getSeconds()>= timestamp.getSeconds();
		boolean observedTraffic = _observed.getAmount() > 0.0 && _observed.timestamp.getSeconds()>= timestamp.getSeconds();
		return sentTraffic || receivedTraffic || observedTraffic;
	}
	
	@Override
	protected Object clone() throws CloneNotSupportedException {
		super.clone();
		HostTrafficEntry ht = new HostTrafficEntry();
		// Each slot is copied, so updates to the copy's amounts do not reach this entry.
		ht._received = (TrafficData) _received.copy();
		ht._sent = (TrafficData) _sent.copy();
		ht._observed = (TrafficData) _observed.copy();
		ht.internal = internal;
		return ht;
	}
	
	private double getValidTraffic(TrafficData trafficData, Timestamp timestamp) {
		// A null cutoff becomes the default protobuf Timestamp (0 seconds), so any slot stamped at
		// or after the epoch is returned.
		if(timestamp == null) timestamp = Timestamp.newBuilder().build();
		if(trafficData.timestamp == null) return 0.0;
		
		// With a slot holding 5.0 at 100 s, a cutoff of 90 s returns 5.0 and a cutoff of 120 s
		// returns 0.0.
		if(trafficData.timestamp.getSeconds() >= timestamp.getSeconds()) return trafficData.getAmount();
		return 0.0;
	}
	
	private void setTrafficValue(double value, TrafficSummary.TrafficType trafficType, Timestamp newT) {
		if(value == 0.0) return;
		switch(trafficType) {
		case SENT:
			updateTrafficEntry(_sent, value, newT); 
			break;
		case RECEIVED:
			updateTrafficEntry(_received, value, newT);
			break;
		case OBSERVED:
			updateTrafficEntry(_observed, value, newT);
			break;
		default:
			break;
		}
	}
	
	private void updateTrafficEntry(TrafficData trafficData, double traffic, Timestamp newT) {
		if(trafficData.timestamp == null) {
			trafficData.setAmount(traffic);
			trafficData.timestamp = newT;
		} else {
			// Equal or newer seconds replace the slot. With a slot stamped 100 s, a report at 100
			// s overwrites it and one at 99 s is ignored.
			if(trafficData.timestamp.getSeconds() <= newT.getSeconds()) {
				trafficData.setAmount(traffic);
				trafficData.timestamp = newT;
			}
		}
	}
}
