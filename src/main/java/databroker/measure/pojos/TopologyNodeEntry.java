/*
 * Record for one node of a topology, holding its UUID, the topology ID and an addresses string.
 */
package databroker.measure.pojos;

public class TopologyNodeEntry extends DataEntry {

    /**
     * Starts as "" while the two ids start as null, and it is not part of the toString text.
     */
    private String _addresses = "";
    private String _nodeUUID;
    private String _topologyID;

    public String getNodeUUID() {
        return _nodeUUID;
    }

    public void setNodeUUID(String _nodeUUID) {
        this._nodeUUID = _nodeUUID;
    }

    public String getTopologyID() {
        return _topologyID;
    }

    public void setTopologyID(String _topologyID) {
        this._topologyID = _topologyID;
    }

    public String getAddresses() {
        return _addresses;
    }

    public void setAddresses(String addresses) {
        this._addresses = addresses;
    }

    @Override
    public String toString() {
        // Both timestamps must be set, or the call throws NullPointerException.
        return "Sensor IP: " + this.getSensorIP() + "/ Node ID: " + this.getNodeUUID()
                + "/ Topology ID: " + this.getTopologyID()
                + "/ Sent timestamp: " + this.getSntTimestamp().toString()
                + "/ Received timestamp: " + this.getRcvTimestamp().toString();
    }

}
