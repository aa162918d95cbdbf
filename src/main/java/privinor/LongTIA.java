/*
 * Supplies the Long minimum and sum that PriviNor's averaging uses. Each method drops expired
 * values, then scans the rest under the lock shared with insert.
 */
package privinor;

import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Time Interval Average for Longs
 */
public class LongTIA extends PriviNor<Long> {
    /**
     * Package-private, so code outside privinor gets instances from TIAFactory.newTIA.
     */
    LongTIA(long interval) {
        super(interval);
    }

    @Override
    public synchronized Long getMin() {
        expireOldEntries();
        Iterator<TimeValueNode<Long>> queueIter = _valuesSet.iterator();
        // Long.MAX_VALUE is returned when the window is empty.
        long min = Long.MAX_VALUE;
        while(queueIter.hasNext()) {
            TimeValueNode<Long> currNode = queueIter.next();
            if(currNode.getValue() < min) {
                min = currNode.getValue();
            }
        }
        return min;
    }

    @Override
    public synchronized Long getSum(){
        expireOldEntries();
        Iterator<TimeValueNode<Long>> queueIter = _valuesSet.iterator();
        // An empty window sums to 0; long addition wraps if the values overflow.
        long sum = 0;
        while(queueIter.hasNext()) {
            TimeValueNode<Long> currNode = queueIter.next();
            sum += currNode.getValue();
        }
        return sum;
    }

    //---------------------------------- Private Variables and methods -------------------------------------------------------------------------------------

    private static final Logger _logger = LoggerFactory.getLogger(LongTIA.class);
}
