/*
 * Record for one host seen by a sensor: its IP and MAC address, the network IP and netmask of its
 * subnet, and a type string. All fields are plain strings, null until set.
 */
package databroker.measure.pojos;

public class HostEntry extends DataEntry {

    private String _hostIP;
    private String _mac;
    private String _netmask;
    private String _networkIP;
    private String _type;

    public String getHostIP() {
        return _hostIP;
    }

    public void setHostIP(String _hostIP) {
        this._hostIP = _hostIP;
    }

    public String getMac() {
        return _mac;
    }

    public void setMac(String _mac) {
        this._mac = _mac;
    }

    public String getNetmask() {
        return _netmask;
    }

    public void setNetmask(String _netmask) {
        this._netmask = _netmask;
    }

    public String getNetworkIP() {
        return _networkIP;
    }

    public void setNetworkIP(String _networkIP) {
        this._networkIP = _networkIP;
    }

    public String getType() {
        return _type;
    }

    public void setType(String _type) {
        this._type = _type;
    }

    @Override
    public String toString() {
        // The host's network IP appears under the label "Subnet IP" in this text. Both timestamps
        // must be non-null, or the call throws NullPointerException.
        return "Sensor IP: " + this.getSensorIP() + "/ Host IP: " + this.getHostIP() + "/ MAC Address: "
                + this.getMac() + "/ Subnet IP: " + this.getNetworkIP() + "/ Netmask: "
                + this.getNetmask() + "/ Type: " + this._type
                + "/ Sent timestamp: " + this.getSntTimestamp().toString()
                + "/ Received timestamp: " + this.getRcvTimestamp().toString();
    }
}
