/*
 * Stand-in for the Wireless Messaging API (JSR 120), holding only the members the game calls.
 * No registry serves JSR 120; this lets the game compile and run under MicroEmulator.
 */
package javax.wireless.messaging;

import java.io.IOException;

public interface MessageConnection extends javax.microedition.io.Connection {
  Message newMessage(String type);

  void send(Message msg) throws IOException;
}
