/*
 * Holds one Mockets source-to-destination sample: endpoint IPs, estimated round-trip time, and
 * sent and received timestamps, all overwritten together by setLink. Until the first setLink the
 * fields stay at UNKNOWN, zero and null. copy returns a new instance through clone, or logs and
 * returns null if cloning fails.
 */
package databroker.data;

import com.google.protobuf.Timestamp;

import databroker.measure.pojos.MocketsEntry;
import databroker.util.Copyable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Data Object that holds the values of a Mockets entry
 */
public class MocketsLink implements Cloneable, Copyable{
	
	public String srcIp = "UNKNOWN";
	public String dstIp = "UNKNOWN";
	public double rtt = 0;
	public Timestamp sntTimestamp;
	public Timestamp rcvTimestamp;
	
	@Override
	public Object copy(){
		Object o = null;
        try {
          o = this.clone();
        }
        catch (CloneNotSupportedException e) {
          _logger.error("Impossible to create wss copy");
        }
        
        return o;
	}
	
	/**
     * Does a hard copy of this message
     */
    @Override
    protected Object clone() throws CloneNotSupportedException
    {
       super.clone();
       // The new object gets the same field values; protobuf Timestamps are immutable, so the copy
       // and this object can share them without either one changing the other.
       MocketsLink l = new MocketsLink();
       l.srcIp = srcIp;
       l.dstIp = dstIp;
       l.rtt = rtt;
       if(sntTimestamp!=null){ l.sntTimestamp = sntTimestamp; }
       if(rcvTimestamp!=null){ l.rcvTimestamp = rcvTimestamp; }
       return l;
    }
    
    /**
     * mocketsEntry must be non-null; every field is replaced, and each timestamp takes whatever
     * the entry returns.
     */
    public void setLink(final MocketsEntry mocketsEntry ){
    	this.srcIp = mocketsEntry.getSrcIP();
    	this.dstIp = mocketsEntry.getDestIP();
    	this.rtt = mocketsEntry.getEstimatedRtt();
    	this.sntTimestamp = mocketsEntry.getSntTimestamp();
    	this.rcvTimestamp = mocketsEntry.getRcvTimestamp();
    }
    
    public void print(){
    	_logger.error("RTT-> " + srcIp + ":" + dstIp + " = " + rtt);
    }
	
	private static final Logger _logger = LoggerFactory.getLogger(LinkSummary.class);
}
