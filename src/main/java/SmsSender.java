/*
 * Sends one text message on a background thread and reports progress in the public status byte: 1
 * idle or reset, 2 opening, 3 message built, 4 sent, 5 security refusal, 6 I/O failure, 7 other
 * error. Callers poll status; cancel() resets it and stops the send only if it clears thread
 * before run() checks it.
 */
import java.io.IOException;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class SmsSender implements Runnable {
  private Thread thread = null;
  public byte status = 1;
  private String phoneNumber = null;
  private String messageText = null;

  public final void sendSms(String number, String message) {
    setMessage(number, message);
    startThread();
  }

  private void setMessage(String number, String message) {
    phoneNumber = number;
    messageText = message;
    status = 1;
  }

  private void startThread() {
    thread = new Thread(this);
    thread.start();
  }

  public final void cancel() {
    thread = null;
    status = 1;
  }

  private void doSend() {
      System.out.println("开始发送1");
    MessageConnection connection = null;
    try {
       status = 2;
        
      String url = new StringBuffer().append("sms://").append(this.phoneNumber).toString();
      connection = (MessageConnection)Connector.open(url);
      TextMessage msg = (TextMessage)connection.newMessage("text");
      msg.setAddress(url);
      msg.setPayloadText(messageText);
      status = 3;

      connection.send(msg);
	     System.out.println("开始发送");
        status = 4;
    } catch (SecurityException e) {
      System.out.println(e.getMessage());
        status =5;
        System.out.println("用户取消");
    } catch (IOException e) {
      System.out.println("发送失败");
        status =6;
    } catch (Exception e) {
      System.out.println("未知错误");
        status =7;
    }
    finally
	{
		// The connection is closed after success and after every failure.
		closeQuietly(connection);

	}
  }

  public final void run() {
    if(thread == null)
    {
		return;
    }
    doSend();
  }

  private static void closeQuietly(Connection conn) {
    if(conn != null)
		{
			try
			{
				conn.close();
			}
			catch(Exception e)
			{
				;
			}
		}
  }
}
