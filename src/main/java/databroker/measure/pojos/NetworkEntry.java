/*
 * Record for one network seen by a sensor, given by its network IP, netmask and a type string,
 * each null until set.
 */
package databroker.measure.pojos;

public class NetworkEntry extends DataEntry {

    private String _netmask;
    private String _networkIP;
    private String _type;

    public String getNetmask() {
        return _netmask;
    }

    public void setNetmask(String netmask) {
        this._netmask = netmask;
    }

    public String getNetworkIP() {
        return _networkIP;
    }

    public void setNetworkIP(String networkIP) {
        this._networkIP = networkIP;
    }

    public String getType() {
        return _type;
    }

    public void setType(String type) {
        this._type = type;
    }

    @Override
    public String toString() {
        // Labels here use lower-case "ip" with no space after the colon. Both timestamps must be
        // set, or the call throws NullPointerException.
        return "Sensor ip:" + this.getSensorIP() + "/ Network ip:" + this.getNetworkIP() + "/ Netmask:" + this.getNetmask()
                + "/ Type:" + this.getType()
                + "/ Sent timestamp: " + this.getSntTimestamp().toString()
                + "/ Received timestamp: " + this.getRcvTimestamp().toString();

    }
}
