/* Stand-in for javax.wireless.messaging.TextMessage of the Wireless Messaging API (JSR 120), which
 * no registry serves: only the members com.cv.sms calls. */
package javax.wireless.messaging;

public interface TextMessage extends Message {
	String getPayloadText();

	void setPayloadText(String data);
}
