/*
 * Record describing one group: its UUID, the UUID of its master, and the subnet and netmask of its
 * members, all strings defaulting to "".
 */
package databroker.measure.pojos;

public class GroupEntry extends DataEntry {

    private String _groupUUID = "";
    private String _groupNetmask = "";
    private String _groupSubnet = "";
    private String _masterUUID = "";

    public String getGroupUUID() {
        return _groupUUID;
    }

    public void setGroupUUID(String _group) {
        this._groupUUID = _group;
    }

    public String getGroupNetmask() {
        return _groupNetmask;
    }

    public void setGroupNetmask(String _groupNetmask) {
        this._groupNetmask = _groupNetmask;
    }

    public String getGroupSubnet() {
        return _groupSubnet;
    }

    public void setGroupSubnet(String _groupSubnet) {
        this._groupSubnet = _groupSubnet;
    }

    public String getMasterUUID() {
        return _masterUUID;
    }

    public void setMasterUUID(String _masterUUID) {
        this._masterUUID = _masterUUID;
    }

    @Override
    public String toString() {
        // Unlike most sibling records, the timestamps are not printed, so this works even when
        // they were never set; a field left unset prints as an empty segment.
        return "Sensor IP: " + this.getSensorIP() + "/ Group ID: " + this._groupUUID + "/ Master ID: " + this._masterUUID
                + "/ Member subnet: " + this._groupSubnet + "/ Member netmask: " + this._groupNetmask;
    }
}
