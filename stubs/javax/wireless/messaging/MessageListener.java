/* Stand-in for javax.wireless.messaging.MessageListener of the Wireless Messaging API (JSR 120),
 * which no registry serves: told when a message arrives on a connection. */
package javax.wireless.messaging;

public interface MessageListener {
	void notifyIncomingMessage(MessageConnection conn);
}
