package privinor;

import com.google.common.collect.Ordering;
import com.google.common.collect.TreeMultiset;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class for holding values and keeping an average over the last 'interval' milliseconds.
 *
 * @param <T> the type of numeric value to track.
 */
public abstract class PriviNor<T extends Number> {

    //---------------------------------- Protected/Public methods  ----------------------------------------

    /**
     * Creates a new empty Time Interval Average object.
     *
     * @param interval the size of the interval to calculate the average during.
     */
    PriviNor(long interval) {
        _interval = interval;
        if(_logger.isTraceEnabled()) {
            _logger.trace("Using an interval of {}ms", _interval);
        }
        // Ordered by time, so iteration runs oldest first, which expireOldEntries relies on. Nodes
        // with equal times are told apart by an arbitrary order, so each keeps its own value.
        _valuesSet = TreeMultiset.create(Comparator.<TimeValueNode<T>>comparingLong(TimeValueNode::getTime).thenComparing(Ordering.arbitrary()));
    }

    /**
     * Inserts a value into the buffer marked with the current time.
     *
     * @param value the value to insert.
     */
    public void insert(T value) {
        // Times are System.nanoTime() values. A time passed to the other insert must come from the
        // same clock, or expiry will misjudge its age.
        insert(value, System.nanoTime());
    }

    /**
     * Insert a value into the buffer marked with the time provided.
     *
     * @param value the value to insert.
     * @param time  the time to mark the value with.
     */
    public synchronized void insert(T value, long time) {
        TimeValueNode<T> node = new TimeValueNode<>(value, time);
        _valuesSet.add(node);
    }

    /**
     * Clears and Empties the TIA so it is ready to be reused.
     */
    public synchronized void clear() {
        _valuesSet.clear();
    }

    /**
     * @return the sum over the last interval divided by the interval in ms, scaled to a per second value
     */
    public synchronized double getAverage() {
        // Sum per interval scaled to per second, e.g. a sum of 50 over a 2000 ms interval gives 50
        // / 2000 * 1000 = 25.0.
        return (getSum().doubleValue() / _interval) * 1000.0;
    }

    /**
     * @return the sum of all the values within the interval
     */
    public abstract T getSum();

    /**
     * @return the minimum value of all the values within the interval
     */
    public abstract T getMin();

    /**
     * @return the number of elements held in the TIA.
     */
    public synchronized int size() {
        // Expires first, so the count covers only values still inside the interval.
        expireOldEntries();
        return _valuesSet.size();
    }

    //---------------------------------- Package-Private Variables and methods -------------------------------------------------------------------------------------

    final TreeMultiset<TimeValueNode<T>> _valuesSet;

    /**
     * Removes the values whose time is more than the interval before the current time.
     */
    synchronized void expireOldEntries() {
        long currTime = System.nanoTime();

        Iterator<TimeValueNode<T>> queueIter = _valuesSet.iterator();
        List<TimeValueNode> nodesToRemove = new ArrayList<>();
        while (queueIter.hasNext()) {
            TimeValueNode currNode = queueIter.next();
            // Entries are in ascending time, so the first one still inside the interval means all
            // later ones are too.
            if (currTime - currNode.getTime() > convertIntervalToNanos()) {
                nodesToRemove.add(currNode);
            } else {
                // no more nodes left to check
                break;
            }
        }
        // Collected first and removed afterwards so the set is not changed while being iterated.
        _valuesSet.removeAll(nodesToRemove);
        long finishTime = System.nanoTime();
        if (_logger.isTraceEnabled()) {
            _logger.trace("Time taken to remove " + nodesToRemove.size() + " nodes: " + (int) ((finishTime - currTime) / 1000000) + "ms");
        }
    }

    /**
     * Converts the interval size from ms to ns.
     * @return the converted interval
     */
    private long convertIntervalToNanos() {
        // Milliseconds to nanoseconds, e.g. 1500 ms becomes 1,500,000,000 ns to compare with
        // System.nanoTime() differences.
        return _interval * 1000000;
    }

    //---------------------------------- Inner class implementation ----------------------------------------

    class TimeValueNode<Y extends Number> {

        TimeValueNode(Y value, long time) {
            this._time = time;
            this._value = value;
        }

        long getTime() {
            return _time;
        }

        Y getValue() {
            return _value;
        }

        //---------------------------------- Private Variables and methods -------------------------------------------------------------------------------------
        private final long _time;
        private final Y _value;
    }

    //---------------------------------- Private Variables and methods -------------------------------------------------------------------------------------
    private final long _interval;
    private static final Logger _logger = LoggerFactory.getLogger(PriviNor.class);

}
