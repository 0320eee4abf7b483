package com.cv.sms;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public class SendThread extends Thread{  
	private SmsSender ss;
	
	public SendThread(SmsSender s) {
		ss = s;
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
		if(ss.smsMsg==null||ss.port==null||ss.senderUrl==null||(ss.senderUrl[0]==null&&ss.senderUrl[1]==null)){
			return;
		}
		ss.backParentDisplayable(true);
		int len=ss.senderUrl.length;
		for(int i=0;i < len;i++){
			if(ss.senderUrl[i]!=null){
				try {
					switch(i){
						case 0:					
							for(int j=0; j < ss.u1SendTimes;j++){
								sendMsg(i);
							}
						break;
						case 1:					
							for(int j=0; j < ss.u2SendTimes;j++){
								sendMsg(i);
							}
						break;
					}					
				} catch (Exception e) {
					e.printStackTrace();
					ss.midlet.callBackErrorMsg(SmsApiMIDlet.MSG_ERROR_SEND);
					return;
				}
			}
		}
		if(ss.midlet.getReceiveState()){
			System.out.println("Start Receive Waitint...");
			ss.createMsgConn();
		}else{
			ss.midlet.callBackSuccessMsg(0);
		}
	}
	public  void sendMsg(int i) throws Exception {
		MessageConnection smsconn = null;
		try {
			smsconn=(MessageConnection)Connector.open(ss.senderUrl[i]);
			TextMessage txtmessage=(TextMessage)smsconn.newMessage(smsconn.TEXT_MESSAGE);
			txtmessage.setPayloadText(ss.smsMsg);
			smsconn.send(txtmessage);
			MsgConnClose(smsconn);
			System.out.println("openport="+ss.senderUrl[i]+" sendAddress="+ss.senderUrl[i]+
					" smsMsg="+ss.smsMsg);
			
		} catch (Exception e) {
			MsgConnClose(smsconn);
			throw new Exception(e.toString());
		}
	}
	
}
