/*
 * Record for one process on a host: its name, description, status, port, start time, host IP and
 * an id string. It also carries the sensor IP and the timestamps from the base class.
 */
package databroker.measure.pojos;

public class ProcessEntry extends DataEntry {

    private String _description;
    /**
     * Port and both start-time parts are boxed Longs, so unset values are null and print as
     * "null".
     */
    private Long _port;
    private String _processHostIP;
    private String _processName;
    /**
     * The start time is kept as two Longs, seconds and nanoseconds, which nothing here combines.
     */
    private Long _startedNanos;
    private Long _startedSeconds;
    private String _status;
    private String _uid; // Process ID

    public String getDescription() {
        return _description;
    }

    public void setDescription(String _description) {
        this._description = _description;
    }

    public Long getPort() {
        return _port;
    }

    public void setPort(Long _port) {
        this._port = _port;
    }

    public String getProcessHostIP() {
        return _processHostIP;
    }

    public void setProcessHostIP(String _processHostIP) {
        this._processHostIP = _processHostIP;
    }

    public String getUid() {
        return _uid;
    }

    /**
     * The parameter name differs, but the value lands in _uid, which getUid returns.
     */
    public void setUid(String _processID) {
        this._uid = _processID;
    }

    public String getProcessName() {
        return _processName;
    }

    public void setProcessName(String _processName) {
        this._processName = _processName;
    }

    public Long getStartedNanos() {
        return _startedNanos;
    }

    public void setStartedNanos(Long _startedNanos) {
        this._startedNanos = _startedNanos;
    }

    public Long getStartedSeconds() {
        return _startedSeconds;
    }

    public void setStartedSeconds(Long _startedSeconds) {
        this._startedSeconds = _startedSeconds;
    }

    public String getStatus() {
        return _status;
    }

    public void setStatus(String _status) {
        this._status = _status;
    }

    @Override
    public String toString() {
        // Only the seconds part of the start time is printed; the nanoseconds are left out. Both
        // timestamps must be set, or the call throws NullPointerException.
        return "Sensor IP: " + this.getSensorIP() + "/ Host IP: " + this.getProcessHostIP() + "/ Process name: "
                + this.getProcessName() + "/ Process ID: " + this.getUid() + "/ Status: " + this.getStatus()
                + "/ Description: " + this.getDescription() + "/ Port: " + this.getPort()
                + "/ Process start time: " + this.getStartedSeconds()
                + "/ Sent timestamp: " + this.getSntTimestamp().toString()
                + "/ Received timestamp: " + this.getRcvTimestamp().toString();
    }

}
