/* Stand-in for javax.wireless.messaging.Message of the Wireless Messaging API (JSR 120), which no
 * registry serves: only what com.cv.sms uses, a message as a type. */
package javax.wireless.messaging;

public interface Message {
}
