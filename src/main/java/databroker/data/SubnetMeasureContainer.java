/*
 * Keeps the newest measure per sensor IP for one subnet and one measure subject, and tracks the
 * same two-step timestamp window as Subnet. Only the disservice subject is stored; measures for
 * any other subject are logged and dropped.
 */
package databroker.data;

import com.google.protobuf.Timestamp;

import databroker.util.Copyable;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import us.ihmc.proto.sensei.measure.Measure;
import us.ihmc.proto.sensei.measure.Subject;
import us.ihmc.proto.sensei.measure.subjects.disservice.DisService;

public class SubnetMeasureContainer implements Cloneable, Copyable {

	/**
	 * Sensor IP, read from the measure's sensor_ip string, mapped to the newest measure from that
	 * sensor.
	 */
	private Map<String, Measure> _measures;

	private Subject _subject;
	private String _subnetIp;

	public Timestamp newTimestamp;
	public Timestamp currentTimestamp;

	public SubnetMeasureContainer(String subnetIp, Subject subject) {

		_subnetIp = subnetIp;
		_subject = subject;
		_measures = new HashMap<String, Measure>();

	}

	@Override
	public Object copy() {
		Object o = null;

		try{
			o = this.clone();
		}

		catch(CloneNotSupportedException e){
			_logger.error("Impossible to create wss copy");
		}

		return o;
	}

	/**
	 * The copy holds a new map with the same Measure objects and carries over only the subnet IP,
	 * subject and measures.
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException {

		super.clone();
		SubnetMeasureContainer smc = new SubnetMeasureContainer(_subnetIp, _subject);

		smc._measures = new HashMap<String, Measure>(_measures);

		return smc;
	}

	public void addMeasure(Measure measure) {

		if ( measure == null)
			return;

		if ( measure.getSubject() == null )
			return;

		// Dispatches on the container's subject, not on the measure's.
		switch ( _subject ) {
			case disservice :
				putDisServiceMeasure(measure);
				break;
			default:
				_logger.warn("Measure not found");
				break;
		}

	}

	/**
	 * Same window as in Subnet: the newest time sits in newTimestamp and the prior one in
	 * currentTimestamp, and the window stays fixed for "Unknown".
	 */
	private void updateTimestamp(Timestamp timestamp){

		if(timestamp==null || this._subnetIp==null)
			return;

		if(this.currentTimestamp==null){
			this.currentTimestamp = timestamp;
			this.newTimestamp = timestamp;
			return;
		}else{

			if(!this._subnetIp.equals("Unknown") && (timestamp.getSeconds()>this.newTimestamp.getSeconds())){
				this.currentTimestamp = this.newTimestamp;
				this.newTimestamp = timestamp;
			}

		}

	}

	private void putDisServiceMeasure(Measure measure) {

		Map<String,String> stringMap = measure.getStringsMap();

		if(stringMap == null)
			return;

		String peerIp = stringMap.get(DisService.Str.sensor_ip.name());

		if(peerIp == null)
			return;

		Measure m = _measures.get(peerIp);

		// The first measure from a sensor is stored without moving the window.
		if(m == null){
			_measures.put(peerIp, measure);
		}else{

			Timestamp oldT = m.getTimestamp();
			Timestamp newT = measure.getTimestamp();

			if(newT == null)
				return;

			// Only a strictly greater second count replaces the stored measure: with 100 stored,
			// an incoming 100 is dropped.
			if(oldT.getSeconds()<newT.getSeconds()){
				_measures.replace(peerIp, measure);
				updateTimestamp(newT);

			}

		}

	}

	public Measure getMeasure(String measureId) {

		return _measures.get(measureId);

	}

	/**
	 * Returns the live map, so changes made by callers alter this container.
	 */
	public Map<String,Measure> getMeasures(){

		return _measures;

	}

	private static final Logger _logger = LoggerFactory.getLogger(SubnetMeasureContainer.class);

}
