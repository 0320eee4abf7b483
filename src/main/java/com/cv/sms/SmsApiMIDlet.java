/*
 * Serves as the front end of the SMS payment API. The game sets an ID, URLs, a port and a message,
 * and showQueryForm starts the flow through an SmsSender that this MIDlet creates and owns. The
 * send thread reports outcomes back through callBackErrorMsg and callBackSuccessMsg, which map the
 * status constants to error or success forms. SetGameID must run before any method that touches
 * sender, since it is the only public method here that creates it.
 */
package com.cv.sms;

import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class SmsApiMIDlet extends MIDlet {
	public SmsSender sender;
	public static final int MSG_SUCCESS_SEND=0;
	public static final int MSG_SUCCESS_RECEIVE=1;
	public static final int MSG_ERROR_SEND=2;
	public static final int MSG_ERROR_RECEIVE=3;
	public static final int MSG_ERROR_VALIDATE=4;
	private String gameID; 
	private boolean isMainThread;
	private boolean isRequestReceive=false; //是否需要判断回送短信返回值的判断
	public SmsApiMIDlet() {
		super();
		// Replies are expected by default; this replaces the field initialiser's false.
		isRequestReceive = true;
		isMainThread=true;
	}
	public void SetGameID(String gameid){
		this.gameID=gameid;
		// Each call builds a new SmsSender, discarding URLs, port and message set on the previous
		// one.
		sender = new SmsSender(this);
	}
	public void callBackCancelWait(){
		if(isRequestReceive)
			sender.backParentDisplayable(false);
	}
	/**
	 * Any state other than the three error constants is ignored and shows nothing.
	 */
	public void callBackErrorMsg(int state){
		if(state==MSG_ERROR_SEND)
			sender.showErrorForm("发送失败");
		if(state==MSG_ERROR_RECEIVE)
			sender.showErrorForm("接收失败");
		if(state==MSG_ERROR_VALIDATE)
			sender.showErrorForm("验证码错误");
	}
	public void callBackSuccessMsg(int state){
		if(state==MSG_SUCCESS_SEND)
			sender.showSuccessForm("发送成功");
		if(state==MSG_SUCCESS_RECEIVE)
			sender.showSuccessForm("收到确认信息");
	}
	public void cancelAndBacktoApp(){//针对回送短信失败时，取消并返回游戏主界面
		sender.backParentDisplayable(true);
	}
	/**
	 * sender stays null until SetGameID runs, so shutdown must allow for it.
	 */
	public void destroyApp(boolean unconditional) {
		if(sender!=null)
		sender.close();
	}
	public String getGameID(){
		return gameID;
	}
	public boolean getMainThread(){
		return isMainThread;
	}
	public boolean getReceiveState(){
		return isRequestReceive;
	}
	private void init() {
		//实现GameID获取
		String id = getAppProperty("GameID");
		if (id == null){
			gameID = "";
		}else {
			gameID = id;
		}
		sender = new SmsSender(this);
	}
	public void pauseApp() {
		
	}
	public void setMainThread(boolean state){
		isMainThread=state;
	}
	public void setPort(String port){ //当为接收短信时，设好端口号
		sender.port=port;
		sender.receiveUrl="sms://"+port;
	}
	public void setReceiveState(boolean state){
		isRequestReceive=state;
	}
	/**
	 * Allocates the two-slot URL array on first use; either URL may be null, and the send thread
	 * skips a null slot.
	 */
	public void setURL(String u1,String u2){
		if(sender.senderUrl==null)
			sender.senderUrl=new String[2];
		sender.senderUrl[0]=u1;
		sender.senderUrl[1]=u2;
	}
	public void showQueryForm(String formContent,Displayable displayable,String smsMsg,
			int u1SendTimes,int u2SendTimes){//smsMsg为短信内容，首次调用此函数，即支付函数。
		// isMainThread acts as a one-shot gate: the first call clears it, and later calls are
		// ignored until setMainThread(true) is called.
		if(isMainThread){//当前提示界面没关闭前，先不显示下一个提示界面
			setMainThread(false);
			sender.myDisplayable=displayable;
			sender.smsMsg=smsMsg;
			sender.u1SendTimes=u1SendTimes;
			sender.u2SendTimes=u2SendTimes;
			sender.showQueryForm(formContent);
		}
	}
	public void startApp() {
	}
	public boolean validateCode(String code){
		return true;
	}

}
