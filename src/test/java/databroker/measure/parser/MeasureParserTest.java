/*
 * Checks the parser that copies a measure's string, integer and double maps onto the entry object
 * for its subject, matching keys to fields, and the lookup from subjects to generated message
 * classes.
 */
package databroker.measure.parser;

import static databroker.Measures.measure;
import static databroker.Measures.wrap;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import databroker.measure.SubjectToProtoMapping;
import databroker.measure.pojos.HostEntry;
import databroker.measure.pojos.MocketsEntry;
import databroker.measure.pojos.TrafficEntry;

import org.junit.jupiter.api.Test;

import us.ihmc.proto.sensei.measure.Subject;
import us.ihmc.proto.sensei.measure.subjects.network.host.Host;
import us.ihmc.proto.sensei.measure.subjects.traffic.Traffic;

class MeasureParserTest
{
    /**
     * The parser is shared by all tests here, which only call parse on it.
     */
    private static final MeasureParser _parser = new MeasureParser();

    @Test
    void everyMappedKeyLandsInItsField()
    {
        // The returned entry is cast to the entry class the host subject maps to.
        HostEntry host = (HostEntry) _parser.parse(wrap(measure(Subject.host, 10, "sensor_ip", "10.0.0.5", "host_ip", "10.0.0.7",
                "network_ip", "10.0.0.0", "netmask", "255.255.255.0", "type", "host")));
        assertEquals("10.0.0.5", host.getSensorIP());
        assertEquals("10.0.0.7", host.getHostIP());
        assertEquals("10.0.0.0", host.getNetworkIP());
        assertEquals("255.255.255.0", host.getNetmask());
        assertEquals("host", host.getType());
        // The sent timestamp comes from the 10 seconds given to measure.
        assertEquals(10, host.getSntTimestamp().getSeconds());

        // Integers and doubles fill fields too: sent comes from the integer map and dest from the
        // dest_ip string.
        TrafficEntry traffic = (TrafficEntry) _parser.parse(wrap(measure(Subject.traffic, 10, "dest_ip", "10.0.1.9").putIntegers("sent", 100)));
        assertEquals(100, traffic.getSent());
        assertEquals("10.0.1.9", traffic.getDest());

        MocketsEntry mockets = (MocketsEntry) _parser.parse(wrap(measure(Subject.mockets, 10).putDoubles("estimated_rtt", 2.5)));
        assertEquals(2.5, mockets.getEstimatedRtt());

        // A key that matches no field is skipped.
        HostEntry unmapped = (HostEntry) _parser.parse(wrap(measure(Subject.host, 10, "host_ip", "10.0.0.7", "colour", "red")));
        assertEquals("10.0.0.7", unmapped.getHostIP());
    }

    @Test
    void aSubjectWithoutAnEntryGivesNull()
    {
        // cpu has no entry class here, so parse gives null rather than failing.
        assertNull(_parser.parse(wrap(measure(Subject.cpu, 10))));
    }

    @Test
    void subjectsMapToTheirMessageClass()
    {
        assertEquals(Traffic.class, SubjectToProtoMapping.getClassForSubject(Subject.traffic));
        // geolocation has no message class of its own and maps to Host, while os has no mapping at
        // all.
        assertEquals(Host.class, SubjectToProtoMapping.getClassForSubject(Subject.geolocation));
        assertNull(SubjectToProtoMapping.getClassForSubject(Subject.os));
    }
}
