/*
 * Plain record for a connection between a local and a remote group. It holds estimated bandwidth,
 * latency and packet loss as doubles, a link type, and the UUIDs of each side's group and exit.
 * Every field is set and read through its own setter and getter, and nothing is checked or
 * derived.
 */
package databroker.measure.pojos;

public class GroupConnectionEntry extends DataEntry {

    /**
     * The three estimates are primitive doubles, so an unset one reads as 0 rather than null.
     */
    private double _estimatedBw;
    private double _estimatedLatency;
    private double _estimatedPl;
    /**
     * The string fields start as null, unlike the empty-string defaults in GroupEntry.
     */
    private String _linkType;
    private String _localExitUUID;
    private String _localGroupUUID;
    private String _remoteExitUUID;
    private String _remoteGroupUUID;

    public double getEstimatedBw() {
        return _estimatedBw;
    }

    public void setEstimatedBw(double estimatedBw) {
        this._estimatedBw = estimatedBw;
    }

    public double getEstimatedLatency() {
        return _estimatedLatency;
    }

    public void setEstimatedLatency(double estimatedLatency) {
        this._estimatedLatency = estimatedLatency;
    }

    public double getEstimatedPl() {
        return _estimatedPl;
    }

    public void setEstimatedPl(double estimatedPl) {
        this._estimatedPl = estimatedPl;
    }

    public String getLinkType() {
        return _linkType;
    }

    public void setLinkType(String linkType) {
        this._linkType = linkType;
    }

    public String getLocalExitUUID() {
        return _localExitUUID;
    }

    public void setLocalExitUUID(String localExitUUID) {
        this._localExitUUID = localExitUUID;
    }

    public String getLocalGroupUUID() {
        return _localGroupUUID;
    }

    public void setLocalGroupUUID(String localGroupUUID) {
        this._localGroupUUID = localGroupUUID;
    }

    public String getRemoteExitUUID() {
        return _remoteExitUUID;
    }

    public void setRemoteExitUUID(String remoteExitUUID) {
        this._remoteExitUUID = remoteExitUUID;
    }

    public String getRemoteGroupUUID() {
        return _remoteGroupUUID;
    }

    public void setRemoteGroupUUID(String remoteGroupUUID) {
        this._remoteGroupUUID = remoteGroupUUID;
    }

    @Override
    public String toString() {
        // Only the sensor IP, the two group UUIDs and both timestamps are printed. Both timestamps
        // must be set, since calling toString on a null one throws NullPointerException.
        return "Sensor IP: " + this.getSensorIP() + "/ Local group: " + this._localGroupUUID + "/ Remote group: " + this._remoteGroupUUID
                + "/ Sent timestamp: " + this.getSntTimestamp().toString()
                + "/ Received timestamp: " + this.getRcvTimestamp().toString();
    }
}
