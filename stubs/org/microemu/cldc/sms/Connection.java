/* Stand-in for the phone's SMS radio behind Connector.open("sms://..."): MicroEmulator resolves the
 * sms scheme to this class by name. It works in-process: "sms://+number:port" sends, printing each
 * message and handing it to a message centre that queues it by port; "sms://:port" receives the
 * messages sent to that port (receive() blocks until one comes or the connection is closed, and the
 * listener is told of each). A message to a number without a port is only printed. */
package org.microemu.cldc.sms;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;
import org.microemu.cldc.ClosedConnection;

public class Connection implements ClosedConnection, MessageConnection {
	/** The message centre: messages not yet received, by port. Also the lock for all this state. */
	private static final Map<String, LinkedList<Message>> centre = new HashMap<String, LinkedList<Message>>();
	/** The open receiving connection of each port. */
	private static final Map<String, Connection> receivers = new HashMap<String, Connection>();

	private String address; // sending: the URL
	private String port; // receiving: the port
	private MessageListener listener;
	private boolean closed;

	public javax.microedition.io.Connection open(String name) throws IOException {
		String host = name.substring("sms://".length());
		if (!host.startsWith(":")) {
			address = name;
			return this;
		}
		port = host.substring(1);
		synchronized (centre) {
			receivers.put(port, this);
		}
		return this;
	}

	private static LinkedList<Message> queue(String port) {
		LinkedList<Message> q = centre.get(port);
		if (q == null) {
			centre.put(port, q = new LinkedList<Message>());
		}
		return q;
	}

	public Message newMessage(String type) {
		return new Text();
	}

	public void send(Message msg) throws IOException {
		Text copy = new Text();
		copy.setPayloadText(((TextMessage) msg).getPayloadText());
		System.out.println("SMS to " + address + ": " + copy.getPayloadText());
		int colon = address.indexOf(':', "sms://".length());
		if (colon < 0) {
			return;
		}
		String to = address.substring(colon + 1);
		Connection receiver;
		MessageListener l;
		synchronized (centre) {
			queue(to).add(copy);
			centre.notifyAll();
			receiver = receivers.get(to);
			l = receiver == null ? null : receiver.listener;
		}
		if (l != null) {
			l.notifyIncomingMessage(receiver);
		}
	}

	public Message receive() throws IOException {
		synchronized (centre) {
			LinkedList<Message> q = queue(port);
			while (!closed && q.isEmpty()) {
				try {
					centre.wait();
				} catch (InterruptedException e) {
					throw new InterruptedIOException();
				}
			}
			if (closed) {
				throw new InterruptedIOException("connection closed");
			}
			return q.removeFirst();
		}
	}

	/** As in the API, the new listener is told at once of each message already waiting. */
	public void setMessageListener(MessageListener l) throws IOException {
		int waiting;
		synchronized (centre) {
			listener = l;
			waiting = queue(port).size();
		}
		for (int i = 0; l != null && i < waiting; i++) {
			l.notifyIncomingMessage(this);
		}
	}

	public void close() {
		synchronized (centre) {
			if (!closed && port != null) {
				receivers.remove(port);
			}
			closed = true;
			centre.notifyAll();
		}
	}

	private static class Text implements TextMessage {
		private String text;

		public String getPayloadText() {
			return text;
		}

		public void setPayloadText(String data) {
			text = data;
		}
	}
}
