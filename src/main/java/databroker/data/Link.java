/*
 * Holds one measured link between two endpoints: link type, throughput, latency, packet loss, and
 * sent and received timestamps. setLink merges a LinkEntry into it. It sets the endpoint IDs once,
 * then overwrites the other fields whenever the entry carries a value. copy returns an independent
 * instance with the same values, or null after logging a failure.
 */
package databroker.data;

import com.google.protobuf.Timestamp;

import databroker.measure.pojos.LinkEntry;
import databroker.util.Copyable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Link implements Cloneable, Copyable {
	/**
	 * "UNKNOWN" marks an endpoint ID as not yet set; setLink checks for this exact string.
	 */
	public String localId = "UNKNOWN";
	public String remoteId = "UNKNOWN";
	public String linkType = "UNKNOWN";
	public double throughput = 0.0;
	public double latency = 0.0;
	public double packetLoss = 0.0;

	public Timestamp sntTimestamp;
	public Timestamp rcvTimestamp;
    private static final Logger _logger = LoggerFactory.getLogger(LinkSummary.class);

	public Link() {
	}

	@Override
	public Object copy() {
		Object o = null;
		try {
			o = clone();
		} catch (CloneNotSupportedException e) {
			_logger.error("Impossible to create Link copy");
		}
		return o;
	}
	
	@Override
	protected Object clone() throws CloneNotSupportedException {
		super.clone();
		// Copies each public field onto a new Link. Fields added later must be added here too.
		Link l = new Link();
		l.latency = latency;
		l.linkType = linkType;
		l.throughput = throughput;
		l.packetLoss = packetLoss;
		l.localId = localId;
		l.remoteId = remoteId;
		if(sntTimestamp != null) l.sntTimestamp = sntTimestamp;
		if(rcvTimestamp != null) l.rcvTimestamp = rcvTimestamp;
		return l;
	}

	public void setLink(LinkEntry linkEntry) {
		// An endpoint ID is only filled while it still reads "UNKNOWN", so the first known IDs
		// stay even if later entries differ.
		if(linkEntry.getLocalId() != null && localId.equals("UNKNOWN")) { localId = linkEntry.getLocalId(); }	
		if(linkEntry.getRemoteId() != null && remoteId.equals("UNKNOWN")) { remoteId = linkEntry.getRemoteId(); }	
		if(linkEntry.getLinkType() != null) { linkType = linkEntry.getLinkType(); }	
		// Fields other than the IDs are overwritten whenever the entry has a non-null value, and
		// kept otherwise. The entry's bandwidth is stored as throughput.
		if(linkEntry.getBandwidth() != null) { throughput = linkEntry.getBandwidth(); }
		if(linkEntry.getLatency() != null) { latency = linkEntry.getLatency(); }
		if(linkEntry.getPacketLoss() != null) { packetLoss = linkEntry.getPacketLoss(); }
		if(linkEntry.getSntTimestamp() != null) { sntTimestamp = linkEntry.getSntTimestamp(); }
		if(linkEntry.getRcvTimestamp() != null) { rcvTimestamp = linkEntry.getRcvTimestamp(); }
	}
	
	public void print() {
		_logger.info("LINK-> " +localId+":"+remoteId+" = "+linkType+"/ Est. bandwidth="+throughput+"/ Est. latency="+latency+"/ Est. packet loss="+packetLoss);
	}

}
