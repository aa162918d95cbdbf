/*
 * Holds a static lookup from each Subject value to the class whose messages carry that subject's
 * data, filled once by a static initializer when the class loads. Callers go through
 * getClassForSubject, which only reads the map. Several subjects are stored with a null class. A
 * subject never put in the map also yields null, so the return value alone cannot tell those two
 * cases apart.
 */
package databroker.measure;

import databroker.data.Group;
import databroker.data.GroupConnection;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import us.ihmc.proto.sensei.measure.Subject;
import us.ihmc.proto.sensei.measure.subjects.battery.Battery;
import us.ihmc.proto.sensei.measure.subjects.cpu.CPU;
import us.ihmc.proto.sensei.measure.subjects.disservice.DisService;
import us.ihmc.proto.sensei.measure.subjects.group.member.GroupMember;
import us.ihmc.proto.sensei.measure.subjects.healthmessage.HealthMessage;
import us.ihmc.proto.sensei.measure.subjects.linkDescription.LinkDescription;
import us.ihmc.proto.sensei.measure.subjects.memory.Memory;
import us.ihmc.proto.sensei.measure.subjects.mockets.Mockets;
import us.ihmc.proto.sensei.measure.subjects.network.host.Host;
import us.ihmc.proto.sensei.measure.subjects.network.network.Network;
import us.ihmc.proto.sensei.measure.subjects.packet_loss.PacketLoss;
import us.ihmc.proto.sensei.measure.subjects.rtt.RoundTripTime;
import us.ihmc.proto.sensei.measure.subjects.topology.edge.EdgeProto;
import us.ihmc.proto.sensei.measure.subjects.topology.node.NodeProto;
import us.ihmc.proto.sensei.measure.subjects.traffic.Traffic;

/**
 * Mapping between subject names and proto buffers these subjects are stored in
 *
 */
public class SubjectToProtoMapping
{

    /**
     * Returns the proto-buf Class used to represent data for this subject.
     */
    public static Class<?> getClassForSubject(Subject subject) {
        // This is a read-only lookup. Nothing in this class writes the map after the static block,
        // and class initialization finishes that block before any call can read it.
        return _subjectClassMap.get(subject);
    }

    
    /**
     * Keyed by the Subject enum. The field is not final, but nothing in this class reassigns or
     * changes it outside the static block.
     */
    private static Map<Subject, Class<?>> _subjectClassMap = new HashMap<Subject, Class<?>>();
    /**
     * Runs once at class load, so every entry is in place before getClassForSubject can run.
     */
    static
    {
    	_subjectClassMap.put(Subject.host, Host.class);
    	_subjectClassMap.put(Subject.network, Network.class);
    	_subjectClassMap.put(Subject.traffic, Traffic.class);
    	_subjectClassMap.put(Subject.cpu, CPU.class);
    	_subjectClassMap.put(Subject.memory, Memory.class);
    	// A null value is stored on purpose for this subject, so get returns null exactly as for
    	// an unmapped subject, while containsKey would still report the key as present.
    	_subjectClassMap.put(Subject.os, null);
    	_subjectClassMap.put(Subject.network_health, HealthMessage.class);
    	_subjectClassMap.put(Subject.disservice, DisService.class);
    	_subjectClassMap.put(Subject.mockets, Mockets.class);
    	_subjectClassMap.put(Subject.link_description, LinkDescription.class);
    	_subjectClassMap.put(Subject.netviewer_request, null);
    	// Geolocation shares the Host class with the host subject, so a class looked up here does
    	// not by itself identify which subject produced it.
    	_subjectClassMap.put(Subject.geolocation, Host.class);
    	_subjectClassMap.put(Subject.battery, Battery.class);
    	_subjectClassMap.put(Subject.group, Group.class);
    	_subjectClassMap.put(Subject.group_connection, GroupConnection.class);
    	_subjectClassMap.put(Subject.group_member, GroupMember.class);
    	_subjectClassMap.put(Subject.process, Process.class);
    	_subjectClassMap.put(Subject.member_sensor, null);
    	_subjectClassMap.put(Subject.topology_node, NodeProto.class);
    	_subjectClassMap.put(Subject.topology_edge, EdgeProto.class);
    	_subjectClassMap.put(Subject.federation_log, null);
    	_subjectClassMap.put(Subject.netproxy_process, null);
    	_subjectClassMap.put(Subject.netproxy_addr_mapping, null);
    	_subjectClassMap.put(Subject.netproxy_proto_mapping, null);
    	_subjectClassMap.put(Subject.netproxy_link_desc, null);
    	_subjectClassMap.put(Subject.netproxy_link_traffic, null);
    	_subjectClassMap.put(Subject.network_interface, null);
    	_subjectClassMap.put(Subject.rtt, RoundTripTime.class);
    	_subjectClassMap.put(Subject.packet_loss, PacketLoss.class);
    	_subjectClassMap.put(Subject.dspro_log, null);
    	_subjectClassMap.put(Subject.dspro_conf, null);
    	_subjectClassMap.put(Subject.dspro_matches, null);
    	_subjectClassMap.put(Subject.dspro_publications, null);
    	_subjectClassMap.put(Subject.data_tracking, null);
    	
    }

    private static final Logger _logger = LoggerFactory.getLogger(SubjectToProtoMapping.class);

}
