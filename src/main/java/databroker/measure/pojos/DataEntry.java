/*
 * Common base for every measurement record here: each carries the IP of the reporting sensor plus
 * a sent and a received protobuf Timestamp.
 */
package databroker.measure.pojos;

import com.google.protobuf.Timestamp;

public abstract class DataEntry {

    private String _sensorIP = "";
    /**
     * Both timestamps stay null until set, and most subclass toString methods call toString on
     * them, so they must be set before printing.
     */
    private Timestamp _sntTimestamp = null;
    private Timestamp _rcvTimestamp = null;

    public Timestamp getRcvTimestamp() {
        return _rcvTimestamp;
    }

    public void setRcvTimestamp(Timestamp _rcvTimestamp) {
        this._rcvTimestamp = _rcvTimestamp;
    }

    public Timestamp getSntTimestamp() {
        return _sntTimestamp;
    }

    public void setSntTimestamp(Timestamp _time) {
        this._sntTimestamp = _time;
    }

    public void setSensorIP(String value) {

        this._sensorIP = value;
    }

    public String getSensorIP() {
        return this._sensorIP;

    }
}
