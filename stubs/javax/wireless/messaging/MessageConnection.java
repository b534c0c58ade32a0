// Stand-in for the JSR-120 (Wireless Messaging API) MessageConnection, which SmsSender names as a
// field type only; no messaging is implemented.
package javax.wireless.messaging;

import javax.microedition.io.Connection;

public interface MessageConnection extends Connection {
}
