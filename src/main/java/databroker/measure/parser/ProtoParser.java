/*
 * Base for subject parsers, whose field helpers fill the protected _currentEntry.
 */
package databroker.measure.parser;

import databroker.data.MeasureWrapper;

public abstract class ProtoParser<T>
{
   protected T _currentEntry;
   
   public abstract T parse(MeasureWrapper wrapper);
   
}
