package privinor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Time Interval Average Factory object. Use to create new concrete instances of Time Interval Averages.
 */
public class TIAFactory {

    /**
     * Creates a new empty Time Interval Average object.
     *
     * You cannot instantiate TIA directly rather use this call the factory to make TIA objects.
     *
     * @param interval the size of the interval to calculate the average during
     * @param clazz the class of objects the TIA will be parameterized for
     * @param <T> the type of objects the TIA is parameterized for
     * @return an empty TIA or null if the type could not be determined
     */
    public static <T extends Number> PriviNor<T> newTIA(long interval, Class<T> clazz) {
        // Raw type so one variable can hold any of the three concrete classes; the return is an
        // unchecked conversion to the caller's T.
        PriviNor tia = null;
        // Matches the exact boxed class. Any other Number type, such as Float, falls through and
        // yields null.
        if (clazz == Long.class) {
            tia = new LongTIA(interval);
        } else if( clazz == Integer.class) {
            tia =  new IntegerTIA(interval);
        } else if(clazz == Double.class ) {
            tia =  new DoubleTIA(interval);
        }

        return tia;
    }

    //---------------------------------- Private Variables and methods -------------------------------------------------------------------------------------

    private static final Logger _logger = LoggerFactory.getLogger(TIAFactory.class);
}
