/*
 * Builds and switches the score and SMS-send screens. Every form, command and the Display live in
 * static fields, so the static Show methods work only after an SmsScreen has been constructed.
 * ShowScreen reloads the scores through the sms object and shows either the send form or
 * m_Frm_LogLing. commandAction then moves the user from the send form to a confirmation that
 * quotes GetPrice(0), and on to sendsms. ShowExitScreen holds the user on a must-send form when
 * the up score reaches 5000.
 */
package com.cv.sms;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;

public class SmsScreen implements CommandListener{

	public static sms m_Sms                   = null;
	public static final Font FONTSMALL   = Font.getFont( Font.FACE_PROPORTIONAL,Font.STYLE_PLAIN,Font.SIZE_SMALL);
	public static final Font FONTMIDLINK = Font.getFont( Font.FACE_SYSTEM,Font.STYLE_UNDERLINED,Font.SIZE_MEDIUM);
	public static Command m_Cmd_Back,m_Cmd_Ok,m_Cmd_Exit,m_Cmd_Cancel,m_Cmd_BackMainMenu;
	public static Form m_Frm_Send=new Form(""),
	                     m_Frm_LogSend=new Form(""),
	                     m_Frm_LogMustSend=new Form(""),
	                     m_Frm_LogLinkFail=new Form(""),
	                     m_Frm_LogSucess   = new Form(" "),
	                     m_Frm_LogFail     = new Form(" "),
	                     m_Frm_LogLing     = new Form(" ");
	 public static Displayable m_MnuScreen=null;
	 public static Display m_Dis=null;
	 /**
	  * Assigns the shared statics before init, because the static Show methods dereference m_Dis
	  * and m_Sms.
	  */
	 public  SmsScreen(Display dis,sms Sms,Displayable menuScreen)
	 {
		 m_Dis=dis;
		 m_Sms=Sms;
		 SetMenuScreen(menuScreen);
		 init();
	 }
	 public  void SetDis(Display dis)
	 {
		 m_Dis=dis;
	 }
	 public static void SetMenuScreen(Displayable screen)
	 {
		 m_MnuScreen=screen;
	 }
	 /**
	  * Reloads both scores and rebuilds the send form only when the up score is non-zero; at 0 the
	  * form keeps its old contents and the caller uses the returned 0 to pick another screen.
	  */
	 public static int SetScreen()
	 {	
		 m_Sms.GetUpScoreFromRms();
		 m_Sms.GetPlayScoreFromRms();
		 if( m_Sms.m_iUpScore != 0)
		 {
			 m_Frm_Send.deleteAll();
			 m_Frm_Send.append( util.PMT[10]+m_Sms.m_iUpScore+"\n");
			 m_Frm_Send.append( util.PMT[11]);
			 m_Frm_Send.append( util.PMT[25]);
			 m_Frm_Send.append( util.PMT[20]);
		 }
		 return m_Sms.m_iUpScore;
	 }
	 /**
	  * Below 5000, e.g. 4999, returns true without changing the display; at 5000 or more it shows
	  * the must-send form and returns false. The form text is rebuilt on every call either way,
	  * and re-adding the same commands has no effect under MIDP.
	  */
	 public static boolean ShowExitScreen()
	 {
		 m_Sms.GetUpScoreFromRms();
		 m_Sms.GetPlayScoreFromRms();

		 
		 m_Frm_LogMustSend.deleteAll();
		 m_Frm_LogMustSend.append( util.PMT[16]+m_Sms.m_iPlayScore+"\n");
		 m_Frm_LogMustSend.append( util.PMT[21]+m_Sms.m_iUpScore+"\n");
		 if( m_Sms.m_iUpScore >= 5000)
		 {
			 m_Frm_LogMustSend.append(util.PMT[24]);
			 m_Frm_LogMustSend.addCommand(m_Cmd_Exit);
			 m_Frm_LogMustSend.addCommand(m_Cmd_BackMainMenu);
			 m_Dis.setCurrent(m_Frm_LogMustSend);
			 return false;
		 }
		 else
			 return true; 
	 }
	 public static void ShowLogFailScreen()
	 {
		 m_Dis.setCurrent(m_Frm_LogFail);
	 }
	 public static void ShowLogLing()
	 {
		 m_Dis.setCurrent(m_Frm_LogLing);
	 }
	 public static void ShowLogOkScreen()
	 {
		 m_Dis.setCurrent(m_Frm_LogSucess);
	 }
	 public static void ShowScreen()
	 {
		 if(SetScreen() == 0)
		 {
			 ShowLogLing();
		 }
		 else
		 {
			 m_Dis.setCurrent(m_Frm_Send);
		 }
	 }
	/**
	 * Back from the confirmation or link-failure form returns to the send form, and any other Back
	 * goes to the menu. Ok on the confirmation sends, and Ok on any other form moves to the
	 * confirmation.
	 */
	public void commandAction(Command c, Displayable s) 
	{
		System.out.println("command");
		if(c==m_Cmd_Back ){
			if (s==m_Frm_LogSend||s==m_Frm_LogLinkFail) {//显示发送修改界面
				m_Dis.setCurrent(m_Frm_Send);
			}
			else
				m_Dis.setCurrent(m_MnuScreen);
		}else
		if(c==m_Cmd_Ok ){
			if (s == m_Frm_LogSend)//发送信息界面的操作
			{
				// The sending itself happens in sms.sendsms; this listener only routes screens.
				m_Sms.sendsms();
			}
			else
			{
				m_Dis.setCurrent(m_Frm_LogSend);
			}
		}else
	    if(c==m_Cmd_BackMainMenu)
	    {
	    	m_Dis.setCurrent(m_MnuScreen);
	    }
		else
		if(c==m_Cmd_Exit)
		{
			m_Sms.m_Mid.destroyApp(true);
			m_Sms.m_Mid.notifyDestroyed();
		} 
		
	}
	/**
	 * Creates the commands before attaching them, because commandAction compares commands by
	 * identity with these same static objects.
	 */
	public void init(){
		m_Cmd_Back=new Command(util.PMT[2],Command.BACK,0);
		m_Cmd_Ok=new Command(util.PMT[3],Command.OK,0);
		m_Cmd_BackMainMenu=new Command(util.PMT[23],Command.BACK,0);
		m_Cmd_Exit=new Command(util.PMT[8],Command.EXIT, 0);
		m_Frm_LogFail.append(util.PMT[13]);
		m_Frm_LogFail.addCommand(m_Cmd_Back);
		m_Frm_LogFail.setCommandListener(this);
		m_Frm_LogSucess.append(util.PMT[12]);
		m_Frm_LogSucess.addCommand(m_Cmd_Back);
		m_Frm_LogSucess.setCommandListener(this);
		// GetPrice(0) is read once here, so the confirmation text does not follow later price
		// changes.
		m_Frm_LogSend.append(util.PMT[17]+SmsFeeApi.GetPrice(0)+util.PMT[28]);
		m_Frm_LogSend.addCommand(m_Cmd_Ok);
		m_Frm_LogSend.addCommand(m_Cmd_Back);
		m_Frm_LogSend.setCommandListener(this);
		m_Frm_LogMustSend.setCommandListener(this);
		m_Frm_LogLing.append(util.PMT[15]);
		m_Frm_LogLing.addCommand(m_Cmd_Back);
		m_Frm_LogLing.setCommandListener(this);
		m_Frm_LogLinkFail.append(util.PMT[27]);
		m_Frm_LogLinkFail.addCommand(m_Cmd_Back);
		
		 m_Frm_Send.addCommand( m_Cmd_Back);
		 m_Frm_Send.addCommand( m_Cmd_Ok);
		 m_Frm_Send.setCommandListener(this);
	}
}
