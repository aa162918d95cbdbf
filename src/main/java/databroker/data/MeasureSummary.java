/*
 * Groups incoming measures by the subnet of the host that sensed them, then by subject name, and
 * hands each measure to a SubnetMeasureContainer created on first use. The subnet comes from the
 * measure's sensor_ip string, resolved through a TopologySummary. Measures whose sensor host the
 * topology cannot place are dropped. copy builds a new summary whose map is copied by
 * CollectionUtil.getMapCopyInMap, or logs and returns null if cloning fails.
 */
package databroker.data;

import databroker.util.CollectionUtil;
import databroker.util.Copyable;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import us.ihmc.proto.sensei.measure.Measure;
import us.ihmc.proto.sensei.measure.Subject;
import us.ihmc.proto.sensei.measure.subjects.network.host.Host;

public class MeasureSummary implements Cloneable, Copyable{
	
	// < subnet ip, < subject name, measure container > >
	private Map<String, Map<String, SubnetMeasureContainer>> _measureContainers = new HashMap<String, Map<String, SubnetMeasureContainer>>();
	
	@Override
	public Object copy(){
		Object o = null;
        try {
          o = this.clone();
        }
        catch (CloneNotSupportedException e) {
          _logger.error("Impossible to create wss copy");
        }
        
        return o;
	}
	
	@Override
	protected Object clone() throws CloneNotSupportedException {
		super.clone();
		MeasureSummary ms = new MeasureSummary();
		ms._measureContainers = CollectionUtil.getMapCopyInMap(this._measureContainers);
		return ms;
	}
	
	public void addMeasure( final Measure measure, final TopologySummary topology ){
		if(measure == null){ return; }
		final Map<String,String> stringMap = measure.getStringsMap();
		if(stringMap == null){ return; }
		// Measures without the sensor IP string are ignored; topology must be non-null because it
		// is dereferenced next.
		String sensor = stringMap.get(Host.Str.sensor_ip.name());
		if(sensor == null){ return; }
		
		String subnetIp = topology.getHostSubnetIp(sensor);
		if(subnetIp == null){ return; }
		Map<String,SubnetMeasureContainer> subnetInfo = _measureContainers.computeIfAbsent(subnetIp,k -> new HashMap<String,SubnetMeasureContainer>());
		// The subject's enum name is the key, which matches the lookup in getMeasures.
		SubnetMeasureContainer smc = subnetInfo.get(measure.getSubject().name());
		if(smc == null){ smc = new SubnetMeasureContainer(subnetIp, measure.getSubject()); subnetInfo.put(measure.getSubject().name(), smc); }
		smc.addMeasure(measure);
	}
	
	public SubnetMeasureContainer getMeasures(final String subnetIp, final Subject subject){
		if(subnetIp == null || subject == null){ return null; }
		Map<String, SubnetMeasureContainer> map = _measureContainers.get(subnetIp);
		if(map == null){ return null; }
		return map.get(subject.name());
	}
	
	private static final Logger _logger = LoggerFactory.getLogger(MeasureSummary.class);
}
