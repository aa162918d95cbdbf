/*
 * Record tying one member, by UUID and address with its subnet and netmask, to the group UUID it
 * belongs to. Fields start as null and are set one by one, and the toString text reads them back
 * through the getters.
 */
package databroker.measure.pojos;

public class GroupMemberEntry extends DataEntry {

    /**
     * Null by default, so toString prints "null" for any field left unset.
     */
    private String _groupUUID;
    private String _memberUUID;
    private String _memberAddr;
    private String _memberNetmask;
    private String _memberSubnet;

    public String getGroupUUID() {
        return _groupUUID;
    }

    public void setGroupUUID(String _groupUUID) {
        this._groupUUID = _groupUUID;
    }

    public String getMemberUUID() {
        return _memberUUID;
    }

    public void setMemberUUID(String _memberUUID) {
        this._memberUUID = _memberUUID;
    }

    public String getMemberAddr() {
        return _memberAddr;
    }

    public void setMemberAddr(String _memberAddr) {
        this._memberAddr = _memberAddr;
    }

    public String getMemberNetmask() {
        return _memberNetmask;
    }

    public void setMemberNetmask(String _memberNetmask) {
        this._memberNetmask = _memberNetmask;
    }

    public String getMemberSubnet() {
        return _memberSubnet;
    }

    public void setMemberSubnet(String _memberSubnet) {
        this._memberSubnet = _memberSubnet;
    }

    @Override
    public String toString() {
        // Both timestamps are required here: if either is still null, the call to its toString
        // throws NullPointerException.
        return "Sensor IP: " + this.getSensorIP() + "/ Group ID: " + this.getGroupUUID() + "/ Member IP: "
                + this.getMemberAddr() + "/ Member ID: " + this.getMemberUUID()
                + "/ Member subnet: " + this.getMemberSubnet() + "/ Member netmask: " + this.getMemberNetmask()
                + "/ Sent timestamp: " + this.getSntTimestamp().toString()
                + "/ Received timestamp: " + this.getRcvTimestamp().toString();
    }
}
