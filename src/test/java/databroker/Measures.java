package databroker;

import com.google.protobuf.util.Timestamps;

import databroker.data.MeasureWrapper;

import us.ihmc.proto.sensei.measure.Measure;
import us.ihmc.proto.sensei.measure.Subject;

/**
 * Test helper: builds measures the way a sensor sends them.
 */
public class Measures
{
    /**
     * A measure stamped at the given second, with string pairs given as key, value, key, value...
     */
    public static Measure.Builder measure(Subject subject, long seconds, String... strings)
    {
        Measure.Builder builder = Measure.newBuilder().setSubject(subject).setTimestamp(Timestamps.fromSeconds(seconds));
        for (int i = 0; i < strings.length; i += 2)
            builder.putStrings(strings[i], strings[i + 1]);
        return builder;
    }

    public static MeasureWrapper wrap(Measure.Builder measure)
    {
        return new MeasureWrapper(measure.build(), "measures");
    }
}
