/*
 * Record of one connection's statistics: source and destination IP and port, an estimated
 * round-trip time, and queue and buffer sizes split into pending, reliable sequenced, reliable
 * unsequenced and unacknowledged. It also holds packet and byte counters for each direction,
 * discard counters by cause, a retransmit count and a pid string. Every value is stored as given
 * by its setter, with no check or computation between fields.
 */
package databroker.measure.pojos;

public class MocketsEntry extends DataEntry {

    /**
     * Addresses and ports are strings, so a port is neither parsed nor range-checked here.
     */
    private String _srcIP;
    private String _srcPort;
    private String _destIP;
    private String _destPort;
    /**
     * The round-trip estimate is a boxed Double and stays null until set, whereas every int field
     * below starts at 0.
     */
    private Double _estimatedRtt;
    /**
     * Each queue category has a data-size field and a queue-size field, set independently; no
     * relation between the two is enforced.
     */
    private int _pendingDataSize;
    private int _pendingPacketQueueSize;
    private int _reliableSequencedDataSize;
    private int _reliableSequencedPacketQueueSize;
    private int _reliableUnsequencedDataSize;
    private int _reliableUnsequencedPacketQueueSize;
    /**
     * These accessors are named UnacknowledgedDataSize and UnacknowledgedQueueSize, without the
     * word Packet used by the other queue-size accessors.
     */
    private int _unacknowledgedDataSize;
    private int _unacknowledgedQueueSize;
    /**
     * Counters are 32-bit ints, so they top out at 2147483647. A larger long value has to be cast
     * by the caller before the setter is called, and the cast wraps it.
     */
    private int _sentPackets;
    private int _sentBytes;
    private int _receivedPackets;
    private int _receivedBytes;
    /**
     * The three discard counters are kept separately by cause: duplicates, lack of room and
     * skipped reassembly. Nothing here sums them.
     */
    private int _duplicatedDiscardedPackets;
    private int _noRoomDiscardedPackets;
    private int _reassemblySkippedDiscardedPackets;
    private int _retransmits;
    /**
     * Kept as a string, not a number.
     */
    private String _pid;

    public String getDestIP() {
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

    public int getDuplicatedDiscardedPackets() {
        return _duplicatedDiscardedPackets;
    }

    public void setDuplicatedDiscardedPackets(int duplicatedDiscardedPackets) {
        this._duplicatedDiscardedPackets = duplicatedDiscardedPackets;
    }

    /**
     * Returns null if setEstimatedRtt was never called, so unboxing it into a double needs a null
     * check first.
     */
    public Double getEstimatedRtt() {
        return _estimatedRtt;
    }

    public void setEstimatedRtt(Double estimatedRtt) {
        this._estimatedRtt = estimatedRtt;
    }

    public int getNoRoomDiscardedPackets() {
        return _noRoomDiscardedPackets;
    }

    public void setNoRoomDiscardedPackets(int noRoomDiscardedPackets) {
        this._noRoomDiscardedPackets = noRoomDiscardedPackets;
    }

    public int getPendingDataSize() {
        return _pendingDataSize;
    }

    public void setPendingDataSize(int pendingDataSize) {
        this._pendingDataSize = pendingDataSize;
    }

    public int getPendingPacketQueueSize() {
        return _pendingPacketQueueSize;
    }

    public void setPendingPacketQueueSize(int pendingPacketQueueSize) {
        this._pendingPacketQueueSize = pendingPacketQueueSize;
    }

    public String getPid() {
        return _pid;
    }

    public void setPid(String pid) {
        this._pid = pid;
    }

    public int getReassemblySkippedDiscardedPackets() {
        return _reassemblySkippedDiscardedPackets;
    }

    public void setReassemblySkippedDiscardedPackets(int reassemblySkippedDiscardedPackets) {
        this._reassemblySkippedDiscardedPackets = reassemblySkippedDiscardedPackets;
    }

    public int getReceivedBytes() {
        return _receivedBytes;
    }

    public void setReceivedBytes(int receivedBytes) {
        this._receivedBytes = receivedBytes;
    }

    public int getReceivedPackets() {
        return _receivedPackets;
    }

    public void setReceivedPackets(int receivedPackets) {
        this._receivedPackets = receivedPackets;
    }

    public int getReliableSequencedDataSize() {
        return _reliableSequencedDataSize;
    }

    public void setReliableSequencedDataSize(int reliableSequencedDataSize) {
        this._reliableSequencedDataSize = reliableSequencedDataSize;
    }

    public int getReliableSequencedPacketQueueSize() {
        return _reliableSequencedPacketQueueSize;
    }

    public void setReliableSequencedPacketQueueSize(int reliableSequencedPacketQueueSize) {
        this._reliableSequencedPacketQueueSize = reliableSequencedPacketQueueSize;
    }

    public int getReliableUnsequencedDataSize() {
        return _reliableUnsequencedDataSize;
    }

    public void setReliableUnsequencedDataSize(int reliableUnsequencedDataSize) {
        this._reliableUnsequencedDataSize = reliableUnsequencedDataSize;
    }

    public int getReliableUnsequencedPacketQueueSize() {
        return _reliableUnsequencedPacketQueueSize;
    }

    public void setReliableUnsequencedPacketQueueSize(int reliableUnsequencedPacketQueueSize) {
        this._reliableUnsequencedPacketQueueSize = reliableUnsequencedPacketQueueSize;
    }

    public int getRetransmits() {
        return _retransmits;
    }

    public void setRetransmits(int retransmits) {
        this._retransmits = retransmits;
    }

    public int getSentBytes() {
        return _sentBytes;
    }

    public void setSentBytes(int sentBytes) {
        this._sentBytes = sentBytes;
    }

    public int getSentPackets() {
        return _sentPackets;
    }

    public void setSentPackets(int sentPackets) {
        this._sentPackets = sentPackets;
    }

    public String getSrcIP() {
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

    public int getUnacknowledgedDataSize() {
        return _unacknowledgedDataSize;
    }

    public void setUnacknowledgedDataSize(int unacknowledgedDataSize) {
        this._unacknowledgedDataSize = unacknowledgedDataSize;
    }

    public int getUnacknowledgedQueueSize() {
        return _unacknowledgedQueueSize;
    }

    public void setUnacknowledgedQueueSize(int unacknowledgedQueueSize) {
        this._unacknowledgedQueueSize = unacknowledgedQueueSize;
    }

    @Override
    public String toString() {
        // Only the two IPs, the RTT and the two timestamps are printed; ports, sizes, counters and
        // the sensor IP are left out. A null RTT prints as "null", while a null timestamp makes
        // the call throw NullPointerException.
        return "Source IP: " + this.getSrcIP() + "/ Dest IP:" + this.getDestIP()
                + "/ Estimated RTT:" + this.getEstimatedRtt()
                + "/ Sent timestamp: " + this.getSntTimestamp().toString()
                + "/ Received timestamp: " + this.getRcvTimestamp().toString();
    }
}
