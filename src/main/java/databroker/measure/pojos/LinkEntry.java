/*
 * Record for a link between a local and a remote endpoint id, with its type and status and the
 * measured bandwidth, throughput, latency and packet loss. Measured values are boxed Doubles, so a
 * value never set stays null rather than 0. A caller unboxing such a value into a double gets a
 * NullPointerException.
 */
package databroker.measure.pojos;

public class LinkEntry extends DataEntry {

    private Double _bandwidth;
    private Double _throughput;
    private Double _latency;
    /**
     * Link status and type are free strings; no set of allowed values is checked here.
     */
    private String _linkStatus;
    private String _linkType;
    private String _localId;
    private Double _packetLoss;
    private String _remoteId;

    public Double getBandwidth() {
        return _bandwidth;
    }

    public void setBandwidth(Double bandwidth) {
        this._bandwidth = bandwidth;
    }

    public Double getLatency() {
        return _latency;
    }

    public void setLatency(Double latency) {
        this._latency = latency;
    }

    public String getLinkStatus() {
        return _linkStatus;
    }

    public void setLinkStatus(String linkStatus) {
        this._linkStatus = linkStatus;
    }

    public String getLinkType() {
        return _linkType;
    }

    public void setLinkType(String linkType) {
        this._linkType = linkType;
    }

    public String getLocalId() {
        return _localId;
    }

    public void setLocalId(String localId) {
        this._localId = localId;
    }

    public Double getPacketLoss() {
        return _packetLoss;
    }

    public void setPacketLoss(Double packetLoss) {
        this._packetLoss = packetLoss;
    }

    public String getRemoteId() {
        return _remoteId;
    }

    public void setRemoteId(String remoteId) {
        this._remoteId = remoteId;
    }

    public void setThroughput(Double throughput) {
        this._throughput = throughput;
    }

    public Double getThroughput() {
        return this._throughput;
    }

    @Override
    public String toString() {
        // Fields are separated by commas here rather than the slashes used by sibling records. A
        // null measurement prints as "null", but a null timestamp throws NullPointerException, so
        // both timestamps must be set first.
        return "Sensor IP: " + this.getSensorIP() + ", Local id:" + this.getLocalId() + ", Remote id:" + this.getRemoteId()
                + ", Link type:" + this.getLinkType() + ", Link status: " + this.getLinkStatus()
                + ", Bandwidth:" + this.getBandwidth()
                + ", Latency:" + this.getLatency()
                + ", Throughput: " + this.getThroughput()
                + ", Packet loss:" + this.getPacketLoss()
                + ", Sent timestamp: " + this.getSntTimestamp().toString()
                + ", Received timestamp: " + this.getRcvTimestamp().toString();
    }
}
