/*
 * Holds one measured connection between a local and a remote group: link type, the exit used at
 * each end, and estimated throughput, latency and packet loss, plus sent and received timestamps.
 * setConnection copies only the two group IDs and the timestamps from a GroupConnectionEntry. The
 * link type, exits and metrics come only through their setters, so they keep their defaults (null
 * or 0.0) until those are called. copy returns an independent instance with the same field values.
 * print writes to standard output, and printLog writes the same line at info level.
 */
package databroker.data;

import com.google.protobuf.Timestamp;

import databroker.measure.pojos.GroupConnectionEntry;
import databroker.util.Copyable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GroupConnection implements Cloneable, Copyable {

	private String _localGroupID;
	private String _remoteGroupID;
	private String _linkType;
	private String _localExit;
	private String _remoteExit;
	private double _throughput;
	private double _latency;
	private double _packetLoss;

	/**
	 * Public and assigned directly by setConnection, so either timestamp may be null when the
	 * entry carries none.
	 */
	public Timestamp sntTimestamp;
	public Timestamp rcvTimestamp;

	public GroupConnection() { }


	@Override
	public Object copy() {
		Object o = null;
		try {
			o = clone();
		} catch (CloneNotSupportedException e) {
			_logger.error("Impossible to create GroupConnection object");
		}
		return o;
	}
	@Override
	protected Object clone() throws CloneNotSupportedException {
		super.clone();
		// Builds the copy field by field instead of using the object from super.clone(). Any field
		// added later must be copied here as well.
		GroupConnection con = new GroupConnection();
		con._localGroupID = _localGroupID;
		con._remoteGroupID = _remoteGroupID;
		con._linkType = _linkType;
		con._localExit = _localExit;
		con._remoteExit = _remoteExit;
		con._throughput = _throughput;
		con._latency = _latency;
		con._packetLoss = _packetLoss;
		if(sntTimestamp != null) con.sntTimestamp = sntTimestamp;
		if(rcvTimestamp != null) con.rcvTimestamp = rcvTimestamp;
		return con;
	}
	
	public void setConnection(GroupConnectionEntry connection) {
		// Metrics already set on this object are not reset here, so values from an earlier
		// measurement remain until replaced by the setters.
		_localGroupID = connection.getLocalGroupUUID();
		_remoteGroupID = connection.getRemoteGroupUUID();
		sntTimestamp = connection.getSntTimestamp();
		rcvTimestamp = connection.getRcvTimestamp();
	}

	public void print() {
		System.out.println("CONNECTION-> " +_localGroupID+":"+_remoteGroupID+" = "+_linkType+"/ Est. bandwidth="+_throughput+"/ Est. _latency="+_latency+"/ Est. packet loss="+_packetLoss);
	}
	
	public void printLog() {
		// Same text as print, but sent through SLF4J so it follows the logging configuration.
		_logger.info("CONNECTION-> " +_localGroupID+":"+_remoteGroupID+" = "+_linkType+"/ Est. bandwidth="+_throughput+"/ Est. _latency="+_latency+"/ Est. packet loss="+_packetLoss);
	}

	public String getLocalGroupID() {
		return _localGroupID;
	}

	public void setLocalGroupID(String localGroupID) {
		this._localGroupID = localGroupID;
	}

	public String getRemoteGroupID() {
		return _remoteGroupID;
	}

	public void setRemoteGroupID(String remoteGroupID) {
		this._remoteGroupID = remoteGroupID;
	}

	public String getLinkType() {
		return _linkType;
	}

	public void setLinkType(String linkType) {
		this._linkType = linkType;
	}

	public String getLocalExit() {
		return _localExit;
	}

	public void setLocalExit(String localExit) {
		this._localExit = localExit;
	}

	public String getRemoteExit() {
		return _remoteExit;
	}

	public void setRemoteExit(String remoteExit) {
		this._remoteExit = remoteExit;
	}

	public double getThroughput() {
		return _throughput;
	}

	public void setThroughput(double throughput) {
		this._throughput = throughput;
	}

	public double getLatency() {
		return _latency;
	}

	public void setLatency(double latency) {
		this._latency = latency;
	}

	public double getPacketLoss() {
		return _packetLoss;
	}

	public void setPacketLoss(double packetLoss) {
		this._packetLoss = packetLoss;
	}

	private static final Logger _logger = LoggerFactory.getLogger(GroupConnection.class);
}
