/*
 * Traffic record for one flow from a source IP and port to a destination IP and port over a
 * protocol. It holds sent, received and observed counts and a resolution, all longs starting at 0.
 * CumulativeTrafficEntry extends it, and its copy constructor relies on these accessors.
 */
package databroker.measure.pojos;

public class TrafficEntry extends DataEntry {

    private String _srcIP;
    private String _srcPort;
    private String _destIP;
    private String _destPort;
    private String _protocol;

    private long _sent = 0;
    private long _received = 0;
    private long _observed = 0;
    private long _resolution = 0;


    public TrafficEntry(){

    }


    public String getDest() {
        return _destIP;
    }

    public void setDestIP(String destIP) {
        this._destIP = destIP;
    }

    public String getDestPort() {
        return _destPort;
    }

    public void setDestPort(String destPort) {
        this._destPort = destPort;
    }

    public long getObserved() {
        return _observed;
    }

    public void setObserved(long observed) {
        this._observed = observed;
    }

    /**
     * Picks who saw the traffic: the source when anything was sent, else the destination when
     * anything was received, else the sensor. For example, sent=3 with received=5 gives the source
     * IP, and sent=0 with received=5 gives the destination IP.
     */
    public String getObserver() {

        if (this._sent !=0)
            return getSource();

        if (this._received !=0)
            return getDest();
        else
            return this.getSensorIP();
    }

    public String getProtocol() {
        return _protocol;
    }

    public void setProtocol(String protocol) {
        this._protocol = protocol;
    }

    public long getReceived() {
        return _received;

    }

    public void setReceived(long received) {
        this._received = received;
    }


    public long getResolution(){
        return _resolution;
    }

    public void setResolution(long resolution){

        this._resolution = resolution;

    }

    public long getSent() {
        return _sent;
    }

    public void setSent(long sent) {
        this._sent = sent;
    }

    public String getSource() {
        return _srcIP;
    }

    public void setSrcIP(String srcIP) {
        this._srcIP = srcIP;
    }

    public String getSrcPort() {
        return _srcPort;
    }

    public void setSrcPort(String srcPort) {
        this._srcPort = srcPort;
    }
}
