/*
 * Sends the pending text message on a background thread using the settings held in an SmsSender,
 * then reports back through that sender's MIDlet. run sends to each configured address the
 * requested number of times. It stops at the first failure with a send-error callback. On success
 * it either opens a receive connection or reports a send success.
 */
package com.cv.sms;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public class SendThread extends Thread{  
	private SmsSender sender;
	
	public SendThread(SmsSender s) {
		sender = s;
	}
	public void MsgConnClose(MessageConnection smsconn){
		try {
			if (smsconn != null) {
				smsconn.close();
				smsconn = null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	public void run(){
		// Nothing is sent and no callback fires when the message, port or URL array is missing, or
		// when both URLs are null.
		if(sender.smsMsg==null||sender.port==null||sender.senderUrl==null||(sender.senderUrl[0]==null&&sender.senderUrl[1]==null)){
			return;
		}
		sender.backParentDisplayable(true);
		int len=sender.senderUrl.length;
		// Only indexes 0 and 1 are handled, e.g. u1SendTimes=2 and u2SendTimes=1 send three
		// messages in total; a count of 0 skips that URL.
		for(int i=0;i < len;i++){
			if(sender.senderUrl[i]!=null){
				try {
					switch(i){
						case 0:					
							for(int j=0; j < sender.u1SendTimes;j++){
								sendMsg(i);
							}
						break;
						case 1:					
							for(int j=0; j < sender.u2SendTimes;j++){
								sendMsg(i);
							}
						break;
					}					
				} catch (Exception e) {
					// One failed send aborts all remaining sends for both URLs; messages already
					// sent stay sent.
					e.printStackTrace();
					sender.midlet.callBackErrorMsg(SmsApiMIDlet.MSG_ERROR_SEND);
					return;
				}
			}
		}
		// With receive checking on, createMsgConn runs instead of the send-success callback.
		if(sender.midlet.getReceiveState()){
			System.out.println("Start Receive Waitint...");
			sender.createMsgConn();
		}else{
			sender.midlet.callBackSuccessMsg(SmsApiMIDlet.MSG_SUCCESS_SEND);
		}
	}
	/**
	 * Opens a fresh connection per message and closes it on both the success and failure paths; a
	 * failure is rethrown as a plain Exception carrying only the original text.
	 */
	public  void sendMsg(int i) throws Exception {
		MessageConnection smsconn = null;
		try {
			smsconn=(MessageConnection)Connector.open(sender.senderUrl[i]);
			TextMessage txtmessage=(TextMessage)smsconn.newMessage(smsconn.TEXT_MESSAGE);
			txtmessage.setPayloadText(sender.smsMsg);
			smsconn.send(txtmessage);
			MsgConnClose(smsconn);
			System.out.println("openport="+sender.senderUrl[i]+" sendAddress="+sender.senderUrl[i]+
					" smsMsg="+sender.smsMsg);
			
		} catch (Exception e) {
			MsgConnClose(smsconn);
			throw new Exception(e.toString());
		}
	}
	
}
