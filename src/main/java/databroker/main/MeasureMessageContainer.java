package databroker.main;

import com.google.protobuf.InvalidProtocolBufferException;

import databroker.data.MeasureWrapper;

import io.nats.client.Message;
import io.nats.client.MessageHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import us.ihmc.proto.sensei.measure.Measure;

/**
 * Container class that is used to store the java.nats messages. onMessage is called when a new protobuf measure
 * is received from a specified topic. The "ready messages" are requested from other classes.
 * 
 * The class is part of the producer - consumer model between threads: it contains a concurrentLinkedQueue to
 * store protobuf messages as they arrive and readyMessages which can be consumed from other threads.
 * 
 */
public class MeasureMessageContainer implements MessageHandler {
	private static final Logger _logger = LoggerFactory.getLogger(MeasureMessageContainer.class);
	private Queue<MeasureWrapper> _messages;

	public MeasureMessageContainer() {
		_messages = new ConcurrentLinkedQueue<>();
	}

	@Override
	public void onMessage(Message message) {
		Measure measure;

		try {
			// Payloads that do not parse as a Measure are logged and dropped, never queued.
			measure = Measure.parseFrom(message.getData());
		} catch (InvalidProtocolBufferException e) {
			_logger.error("Measure not in message format");
			e.printStackTrace();
			return;
		}
		// The subject travels with the measure so consumers can tell which topic it came from.
		_messages.add(new MeasureWrapper(measure, message.getSubject()));
	}

	/**
	 * Provides the list of messages and marks them as read
	 * 
	 * @return The list of protobuf message ready to be processed
	 */
	public List<MeasureWrapper> getReadyMessages() {
		List<MeasureWrapper> measures = new ArrayList<MeasureWrapper>();
		int messages;
		// Size is read once, so the loop is bounded while the NATS thread keeps adding.
		messages = _messages.size();
		
		for(int i = 0; i < messages; i++) {
			MeasureWrapper measure = _messages.poll();
			// poll returns null if another thread emptied the queue first.
			if(measure != null) {
				measures.add(measure);
			}
		}
		return measures;
	}

	public void clear(){
		if (_messages != null)
			_messages.clear();
	}
}
