/*
 * Record for one edge of a topology: its UUID, the topology ID it belongs to, the two endpoint IDs
 * it joins, and a status string. The getters come first, then the setters, and each simply reads
 * or stores its field.
 */
package databroker.measure.pojos;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TopologyEdgeEntry extends DataEntry {

    private static final Logger _logger = LoggerFactory.getLogger(TopologyEdgeEntry.class);

    private String _edgeUUID;
    /**
     * The two endpoints are stored in the order given; nothing here treats (a, b) and (b, a) as
     * the same edge.
     */
    private String _endpoint1;
    private String _endpoint2;
    private String _status;
    private String _topologyID;

    public String getEdgeUUID() {
        return _edgeUUID;
    }

    public String getEndpoint1() {
        return _endpoint1;
    }

    public String getEndpoint2() {
        return _endpoint2;
    }

    public String getStatus() {
        return _status;
    }

    public String getTopologyID() {
        return _topologyID;
    }

    public void setEdgeUUID(String _edgeID) {
        this._edgeUUID = _edgeID;
    }

    public void setEndpoint1(String _endpoint1) {
        this._endpoint1 = _endpoint1;
    }

    public void setEndpoint2(String _endpoint2) {
        this._endpoint2 = _endpoint2;
    }

    public void setStatus(String _status) {
        this._status = _status;
    }

    public void setTopologyID(String _topologyID) {
        this._topologyID = _topologyID;
    }

    @Override
    public String toString() {
        // The single status field is printed under the label "Endpoint status". Both timestamps
        // must be set, or the call throws NullPointerException.
        return "Sensor IP: " + this.getSensorIP() + "/ Topology ID: " + this.getTopologyID()
                + "/ Edge ID: " + this.getEdgeUUID() + "/ Endpoint1 ID: " + this.getEndpoint1()
                + "/ Endpoint2 ID: " + this.getEndpoint2() + "/ Endpoint status: " + this.getStatus()
                + "/ Sent timestamp: " + this.getSntTimestamp().toString()
                + "/ Received timestamp: " + this.getRcvTimestamp().toString();

    }

}
