/* Stand-in for javax.wireless.messaging.MessageConnection of the Wireless Messaging API (JSR 120),
 * which no registry serves: only the members com.cv.sms calls. Connector.open("sms://...") gives
 * org.microemu.cldc.sms.Connection, the stand-in for the phone's SMS radio. */
package javax.wireless.messaging;

import java.io.IOException;
import javax.microedition.io.Connection;

public interface MessageConnection extends Connection {
	String TEXT_MESSAGE = "text";

	Message newMessage(String type);

	void send(Message msg) throws IOException;

	Message receive() throws IOException;

	void setMessageListener(MessageListener l) throws IOException;
}
