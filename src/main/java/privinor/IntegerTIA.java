/*
 * Supplies the Integer minimum and sum that PriviNor's averaging uses. Each method drops expired
 * values, then scans the rest under the lock shared with insert.
 */
package privinor;

import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Time Interval Average for Integers
 */
public class IntegerTIA extends PriviNor<Integer> {
    /**
     * Package-private, so code outside privinor gets instances from TIAFactory.newTIA.
     */
    IntegerTIA(long interval) {
        super(interval);
    }

    @Override
    public synchronized Integer getMin() {
        expireOldEntries();
        Iterator<TimeValueNode<Integer>> queueIter = _valuesSet.iterator();
        // Integer.MAX_VALUE is returned when the window is empty.
        int min = Integer.MAX_VALUE;
        while(queueIter.hasNext()) {
            TimeValueNode<Integer> currNode = queueIter.next();
            if(currNode.getValue() < min) {
                min = currNode.getValue();
            }
        }
        return min;
    }

    @Override
    public synchronized Integer getSum(){
        expireOldEntries();
        Iterator<TimeValueNode<Integer>> queueIter = _valuesSet.iterator();
        // int addition wraps on overflow, e.g. two values of Integer.MAX_VALUE sum to -2.
        int sum = 0;
        while(queueIter.hasNext()) {
            TimeValueNode<Integer> currNode = queueIter.next();
            sum += currNode.getValue();
        }
        return sum;
    }

    //---------------------------------- Private Variables and methods -------------------------------------------------------------------------------------

    private static final Logger _logger = LoggerFactory.getLogger(IntegerTIA.class);
}
