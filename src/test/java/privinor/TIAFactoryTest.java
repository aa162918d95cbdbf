/*
 * Checks windows built by TIAFactory.newTIA: values stamped too far back by System.nanoTime fall
 * out of size, sum, min and average, an empty window reports its type's MAX_VALUE as minimum, and
 * Float gets no window.
 */
package privinor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class TIAFactoryTest {

    @Test
    void averagesTheValuesInsideTheInterval() {
        PriviNor<Long> tia = TIAFactory.newTIA(2000, Long.class);
        tia.insert(30L, System.nanoTime() - 1000);
        tia.insert(20L);
        // Stamped 3 s back, this value lies outside the 2000 window, so only 30 and 20 count: size
        // 2, sum 50, min 20, average 50 / 2 = 25.0.
        tia.insert(5L, System.nanoTime() - 3_000_000_000L);

        assertEquals(2, tia.size());
        assertEquals(50L, tia.getSum());
        assertEquals(20L, tia.getMin());
        assertEquals(25.0, tia.getAverage());
        tia.clear();
        assertEquals(0, tia.size());
        assertEquals(Long.MAX_VALUE, tia.getMin());

        long time = System.nanoTime();
        // Two values sharing one timestamp are both kept, giving size 2 and sum 4 + 6 = 10.
        tia.insert(4L, time);
        tia.insert(6L, time);
        assertEquals(2, tia.size());
        assertEquals(10L, tia.getSum());
    }

    @Test
    void integerAndDoubleWindowsExpireTheirOldValues() {
        PriviNor<Integer> integers = TIAFactory.newTIA(1000, Integer.class);
        integers.insert(7, System.nanoTime() - 2_000_000_000L);
        integers.insert(3);
        assertEquals(3, integers.getSum());
        assertEquals(3, integers.getMin());
        assertEquals(3.0, integers.getAverage());

        PriviNor<Double> doubles = TIAFactory.newTIA(1000, Double.class);
        doubles.insert(1.5, System.nanoTime() - 2_000_000_000L);
        // The only value is already expired, so sum is 0.0 and min falls back to Double.MAX_VALUE.
        assertEquals(0.0, doubles.getSum());
        assertEquals(Double.MAX_VALUE, doubles.getMin());
        doubles.insert(2.5, System.nanoTime() - 1000);
        doubles.insert(0.5);
        assertEquals(0.5, doubles.getMin());
        assertEquals(3.0, doubles.getAverage());
        assertEquals(Integer.MAX_VALUE, TIAFactory.newTIA(1000, Integer.class).getMin());
    }

    @Test
    void otherNumberTypesGetNoWindow() {
        // Float is not given a window, so newTIA returns null.
        assertNull(TIAFactory.newTIA(1000, Float.class));
    }
}
