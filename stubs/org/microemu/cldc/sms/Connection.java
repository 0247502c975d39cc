/*
 * Stand-in for the phone's premium-SMS billing, answers unpaid.
 *
 * MicroEmulator's ConnectorImpl opens "sms://..." by loading org.microemu.cldc.<scheme>.Connection
 * (Class.forName from its own class loader, i.e. the ordinary classpath) and calling
 * openConnection. Every message the game asks to send is recorded; send then fails with an
 * IOException, the way a refused send fails on a phone. Only a test's own call to
 * setAccepting(true) makes send return normally. No game code touches this class.
 */
package org.microemu.cldc.sms;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

public class Connection implements ConnectionImplementation {

  /** One message the game asked to send: the number (without "sms://") and the text. */
  public static final class Sent {
    public final String number;
    public final String text;

    Sent(String number, String text) {
      this.number = number;
      this.text = text;
    }
  }

  private static final List<Sent> SENT = new ArrayList<Sent>();
  private static volatile boolean accepting = false;

  /** Tests only: true makes send succeed (paid); false (the default) refuses every send. */
  public static void setAccepting(boolean accept) {
    accepting = accept;
  }

  /** Every message asked to be sent, oldest first (a copy). */
  public static List<Sent> getSentMessages() {
    synchronized (SENT) {
      return new ArrayList<Sent>(SENT);
    }
  }

  public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts)
      throws IOException {
    return new SmsConnection(numberOf(name));
  }

  /** "sms://10086" or "sms://10086:5000" gives "10086". */
  static String numberOf(String url) {
    String s = url;
    if (s.startsWith("sms://")) {
      s = s.substring("sms://".length());
    }
    int colon = s.indexOf(':');
    return colon >= 0 ? s.substring(0, colon) : s;
  }

  static final class SmsConnection implements MessageConnection {
    private final String number;

    SmsConnection(String number) {
      this.number = number;
    }

    /**
     * This ignores type and always makes a text message, where JSR 120 gives a BinaryMessage for
     * "binary".
     */
    public Message newMessage(String type) {
      SmsTextMessage msg = new SmsTextMessage();
      msg.address = "sms://" + number;
      return msg;
    }

    public void send(Message msg) throws IOException {
      SmsTextMessage m = (SmsTextMessage) msg;
      synchronized (SENT) {
        SENT.add(new Sent(numberOf(m.address), m.payload));
      }
      if (!accepting) {
        throw new IOException("SMS refused: premium message not paid");
      }
    }

    /**
     * Here send still works after close, whereas JSR 120 throws IOException on a closed
     * connection.
     */
    public void close() {
    }
  }

  static final class SmsTextMessage implements TextMessage {
    String address;
    String payload;

    public void setAddress(String addr) {
      address = addr;
    }

    public void setPayloadText(String data) {
      payload = data;
    }
  }
}
