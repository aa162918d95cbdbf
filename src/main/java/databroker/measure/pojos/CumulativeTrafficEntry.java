/*
 * Extends the traffic record with a reporting period (start and end, both doubles starting at 0)
 * and a Traffic.Int value type. A record is either built empty and filled through the setters, or
 * built as a copy of another one. A copy carries over the inherited addresses, ports, protocol,
 * timestamps and counters together with the three fields added here.
 */
package databroker.measure.pojos;

import com.google.protobuf.Timestamp;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import us.ihmc.proto.sensei.measure.subjects.traffic.Traffic;

public class CumulativeTrafficEntry extends TrafficEntry {

    private static final Logger _logger = LoggerFactory.getLogger(CumulativeTrafficEntry.class);
    private double _startPeriod = 0;
    private double _endPeriod = 0;
    private Traffic.Int _valueType;

    /**
     * Copy constructor. The timestamps are rebuilt through a builder, so the copy gets its own
     * Timestamp instances rather than sharing the source's; a timestamp not yet set stays null.
     */
    public CumulativeTrafficEntry(CumulativeTrafficEntry sc) {

        // Sensor IP and resolution are not set here, so the copy keeps their defaults of "" and 0
        // whatever the source held.
        this.setSrcIP(sc.getSource());
        this.setDestIP(sc.getDest());
        this.setSrcPort(sc.getSrcPort());
        this.setDestPort(sc.getDestPort());
        this.setProtocol(sc.getProtocol());
        if (sc.getRcvTimestamp() != null)
            this.setRcvTimestamp(Timestamp.newBuilder(sc.getRcvTimestamp()).build());
        if (sc.getSntTimestamp() != null)
            this.setSntTimestamp(Timestamp.newBuilder(sc.getSntTimestamp()).build());
        this.setSent(sc.getSent());
        this.setReceived(sc.getReceived());
        this.setObserved(sc.getObserved());
        // The value type reference is assigned as is, so it is shared with the source rather than
        // rebuilt like the timestamps.
        this.setValueType(sc.getValueType());
        this.setStartPeriod(sc.getStartPeriod());
        this.setEndPeriod(sc.getEndPeriod());

    }

    public CumulativeTrafficEntry() {
    }

    public double getStartPeriod() {

        return this._startPeriod;
    }

    public double getEndPeriod() {

        return this._endPeriod;
    }

    public Traffic.Int getValueType() {
        return this._valueType;

    }

    public void setStartPeriod(double value) {

        this._startPeriod = value;
    }

    public void setEndPeriod(double value) {

        this._endPeriod = value;
    }

    public void setValueType(Traffic.Int value) {

        this._valueType = value;
    }

}
