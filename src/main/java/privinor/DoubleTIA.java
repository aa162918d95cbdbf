/*
 * Supplies the Double minimum and sum that PriviNor's averaging uses. Each method first drops
 * values older than the interval, then scans the remaining ones under the same lock that insert
 * takes.
 */
package privinor;

import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Time Interval Average for Doubles
 */
public class DoubleTIA extends PriviNor<Double> {
    /**
     * Package-private, so code outside privinor gets instances from TIAFactory.newTIA.
     */
    DoubleTIA(long interval) {
        super(interval);
    }

    @Override
    public synchronized Double getMin() {
        expireOldEntries();
        Iterator<TimeValueNode<Double>> queueIter = _valuesSet.iterator();
        // With no live values, Double.MAX_VALUE is returned unchanged.
        double min = Double.MAX_VALUE;
        while(queueIter.hasNext()) {
            TimeValueNode<Double> currNode = queueIter.next();
            if(currNode.getValue() < min) {
                min = currNode.getValue();
            }
        }
        return min;
    }

    @Override
    public synchronized Double getSum(){
        expireOldEntries();
        Iterator<TimeValueNode<Double>> queueIter = _valuesSet.iterator();
        // An empty window sums to 0, which makes getAverage 0.
        double sum = 0;
        while(queueIter.hasNext()) {
            TimeValueNode<Double> currNode = queueIter.next();
            sum += currNode.getValue();
        }
        return sum;
    }


    //---------------------------------- Private Variables and methods -------------------------------------------------------------------------------------

    private static final Logger _logger = LoggerFactory.getLogger(DoubleTIA.class);
}
