/*
 * Pairs a measure with its topic string; both are set once in the constructor and only read
 * afterwards.
 */
package databroker.data;

import us.ihmc.proto.sensei.measure.Measure;

public class MeasureWrapper {
	
	private Measure _measure;
	private String _topic;
	
	public MeasureWrapper( final Measure measure, final String topic ){
		_measure = measure;
		_topic = topic;
	}
	
	public Measure getMeasure(){
		return _measure;
	}
	
	public String getTopic(){
		return _topic;
	}

}
