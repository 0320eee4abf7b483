/*
 * Runs a send-then-confirm SMS flow: the show methods build a fresh Form wired to this listener,
 * and commandAction routes each OK or back command by which form raised it. createMsgConn opens a
 * listening MessageConnection on receiveUrl. When a message arrives, notifyIncomingMessage starts
 * a thread whose run receives it, asks the midlet to validate its text and reports success or
 * error through midlet callbacks. The constructor calls init, which sets receiveUrl and the
 * commands that later calls depend on, and backParentDisplayable returns to myDisplayable and
 * drops the forms.
 */
package com.cv.sms;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public class SmsSender implements CommandListener, Runnable,
							javax.wireless.messaging.MessageListener {
	/********************************
	 * 1.得到短信的相关主要参数(tel,content,...)
	 * 2.创建一个线程,然后在线程中发送短信
	 * 3.如果成功则显示成功画面,如果失败显示失败画面.
	 ********************************/
	public SmsApiMIDlet midlet;		//MIDlet唯一一个对象
	public Display disp;			//显示句柄,可以通过它来改变显示的内容
	/**
	 * The screen that backParentDisplayable returns to; it is public and not set in this class, so
	 * the caller must assign it before that call.
	 */
	public Displayable myDisplayable;
	private Form waitForm;
	private Form successForm;
	private Form errorForm;
	
	private Form queryForm;
	public int u1SendTimes = 1;
	public int u2SendTimes = 0;
	
	/**
	 * The single receive connection; close() nulls it, and notifyIncomingMessage uses it to ignore
	 * callbacks from any other connection.
	 */
	private MessageConnection smscn;
	private Command cmdSelect;
	private Command cmdBack;
	
	public String smsMsg;
	/**
	 * init allocates two empty slots here; this class never fills or reads them.
	 */
	public String[] senderUrl;
	public String receiveUrl;
	public String port;

	private Message msg;

	public SmsSender(SmsApiMIDlet midlet){
		this.midlet = midlet;
		this.disp = Display.getDisplay(this.midlet);
		init();
	}

	public void SendMsg(){
		new SendThread(this).start();
	}

	/**
	 * When isClose is true the receive connection is shut first; the parent screen is shown before
	 * releaseRes drops the forms and calls midlet.setMainThread(true).
	 */
	public void backParentDisplayable(boolean isClose){
		if(isClose){
			close();
		}
		disp.setCurrent(myDisplayable);
		releaseRes();
	}
	public void close(){
		if(smscn != null){
			try{
				smscn.close();
			}catch(Exception ex){
				ex.printStackTrace();
			}
			smscn = null;
		}
	}
	/**
	 * All forms share cmdBack, so the displayable identifies the screen; a command from any other
	 * displayable, such as the alert from showAlertQuery, matches no branch and is ignored.
	 */
	public void commandAction(Command cmd, Displayable displayable){
		if(displayable.equals(queryForm)){
			// OK on the query form resends through a new SendThread; any other command cancels
			// through the midlet.
			if(cmd.equals(cmdSelect)){
				new SendThread(this).start();
			}
			else{
				midlet.cancelAndBacktoApp();
			}
			return;
		}
		if(displayable.equals(errorForm)){
			if(cmd.equals(cmdBack)){
				// Back on the error form leads to the retry question rather than leaving the flow.
				showQueryForm("是否重试一次？");
			}
			return;
		}
		if(displayable.equals(waitForm)){
			if(cmd.equals(cmdBack)){
				midlet.callBackCancelWait();
			}
			return;
		}
		if(displayable.equals(successForm)){
			if(cmd.equals(cmdBack)){
				backParentDisplayable(true);
			}
			return;
		}
	}
	/**
	 *	创建一个接收短信的Connection对象,设置这个连接的监听器.
	 *	当接收到对应的该端口信息时进行处理
	 */
	public void createMsgConn(){
		try{
			// Closing an existing connection first keeps a single listener; if open then fails,
			// smscn stays null and the error is only printed.
			if(smscn != null){
				close();
			}
			smscn = (MessageConnection)Connector.open(receiveUrl);
			smscn.setMessageListener(this);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	/**
	 * 初始化各个界面的command
	 */
	private void init(){
		port = ":5000";
		receiveUrl = "sms://" + port;	//用于创建Connection的URL
		senderUrl = new String[2];
		cmdSelect = new Command("确定",Command.OK,1);
		cmdBack = new Command("返回",Command.BACK,1);
	}

	/**
	 * 当链接中有匹配的信息被截获时被触发此方法.
	 */
	public void notifyIncomingMessage(MessageConnection mc){
		if(mc == smscn){
			System.out.println("Get Receive Msg!");
			// The receive runs on a new thread because smscn.receive() blocks, and this keeps the
			// listener callback short.
			new Thread(this).start();
		}
	}
	/**
	 * 释放资源
	 */
	private void releaseRes(){
		midlet.setMainThread(true);
		errorForm = null;
		successForm = null;
		waitForm = null;
		queryForm = null;
		System.gc();
	}
	/**
	 * 接收到短信后的控制,决定是否显示成功画面
	 */
	public void run(){
		try{
			// receive blocks until a message is available; a non-text message gets no callback.
			msg = smscn.receive();
			if(msg != null && msg instanceof TextMessage){
				if(midlet.validateCode(((TextMessage)msg).getPayloadText())){
					//验证通过.
					System.out.println("Right ValidateCode!");
					midlet.callBackSuccessMsg(SmsApiMIDlet.MSG_SUCCESS_RECEIVE);
				}
				else{
					//验证失败.
					System.out.println("Wrong ValidateCode!");
					midlet.callBackErrorMsg(SmsApiMIDlet.MSG_ERROR_VALIDATE);
				}
			}
		}catch(Exception ex){
			// Any failure in receiving or validating is reported to the midlet as a receive error.
			ex.printStackTrace();
			midlet.callBackErrorMsg(SmsApiMIDlet.MSG_ERROR_RECEIVE);
		}
	}
	public void showAlertQuery(String title, String text, int timeOut){
		Alert alert = new Alert(title, text, null, AlertType.INFO);
		// The alert stays up for timeOut milliseconds, then the display moves to waitForm, whose
		// back command asks the midlet to cancel the wait.
		alert.setTimeout(timeOut);
		alert.setCommandListener(this);
		// Each show method replaces its form with a new one rather than reusing it, so the text
		// always comes from the latest call.
		if(waitForm != null){
			waitForm = null;
			System.gc();
		}
		waitForm = new Form("提示");
		waitForm.append("正在接收确认短信");
		waitForm.addCommand(cmdBack);
		waitForm.setCommandListener(this);
		disp.setCurrent(alert, waitForm);
	}
	/**
	 * 显示错误提示画面
	 * @param msg - 错误信息
	 */
	public void showErrorForm(String msg){
		if(errorForm != null){
			errorForm = null;
			System.gc();
		}
		errorForm = new Form("错误");
		errorForm.append(msg);
		errorForm.addCommand(cmdBack);
		errorForm.setCommandListener(this);
		disp.setCurrent(errorForm);
	}
	/**
	 * 显示询问画面,当异常出现时询问是否继续尝试发送
	 * @param msg - 询问信息
	 */
	public void showQueryForm(String msg){
		if(queryForm != null){
			queryForm = null;
			System.gc();
		}
		queryForm = new Form("提示");
		queryForm.append(msg);
		queryForm.addCommand(cmdSelect);
		queryForm.addCommand(cmdBack);
		queryForm.setCommandListener(this);
		disp.setCurrent(queryForm);
	}
	/**
	 * 短信发送成功后显示成功画面
	 * @param successMsg - 成功画面文字
	 */
	public void showSuccessForm(String successMsg){
		if(successForm != null){
			successForm = null;
			System.gc();
		}
		successForm = new Form("提示");
		successForm.append(successMsg);
		successForm.addCommand(cmdBack);
		successForm.setCommandListener(this);
		disp.setCurrent(successForm);
	}

}
