/*
 * Keeps a play score and an up score as static state, converts between them with the ratio
 * m_iScaleA:m_iScaleB, and stores both through savedata under "PlayScore" and "UpScore".
 * SetSendSmsStr builds m_sendstr from fixed pieces, m_StrSms22, the cost code and the
 * digit-to-letter form of the up score, so SetStr22 and SetCostCode should run first. sendsms
 * starts run on a new thread, which sends the encoded up score through SmsFeeApi, clears both
 * scores on success and switches SmsScreen to a success or failure screen.
 */
package com.cv.sms;

import javax.microedition.midlet.MIDlet;
import javax.wireless.messaging.MessageConnection;

public class sms implements Runnable
{
	private static final String  g_xitongcode = "968816";
	private static final String  m_Ul = "sms://" + g_xitongcode;
	public static  String m_StrSms22 = "";
	public static  String m_StrCostCode = "";
	/**
	 * Static, yet the constructor assigns it, so the latest instance decides which API every send
	 * uses.
	 */
	public static  SmsFeeApi m_Mid = null;
	public static  int m_iScaleA = 1;
	public static  int m_iScaleB = 1;
	public static  int m_iUpScore;
	public static  int m_iPlayScore;
	public static  boolean m_bIsInit = false;
	public static  MessageConnection con;
	public static  String m_sendstr;
	/**
	 * Written by the worker thread in run; sendsms reads it without waiting.
	 */
	public static  boolean sendsucess = false;
	
	private static final String SMSFIRST = "544,";
	private static final String SMSSECOND = ",1,"; 
	private static final String SMSTHIRD = "UPS"; 
	private volatile Thread thread_main;
	
	private static final String DefaultMIDletMessageAddress = "3300001:7500";
	private static final String MIDletMessageAddressAttribute = new String("Message-Address");//短信发送字符
	private String MessageAddress;
	
	private static final String DefaultMIDletServerPort = "7500";
	private static final String MIDletServerPortAttribute = new String("SMS_Port");//接收短信字符
	private String MessageServerPort;
	
	private static final String DefaultMIDletTextMessage = "Test message";
	private static final String MIDletMessageTextBodyAttribute = new String("Message-Text-Body"); //短信发送内容
	private String TextMessageBody;

	private static final String MIDletBinaryMessageBodyFileAttribute =
	    new String("Binary-Message-Body-File");
	private String BinaryMessageBodyFile;
	
	public static int ChangeToPlayScore(int UpScore)
	{
		// Integer division truncates, and m_iScaleA must be nonzero. Example: with A=3 and B=2, an
		// up score of 10 gives 10*2/3 = 6.
		return UpScore * m_iScaleB / m_iScaleA;
	}
	
	public static int ChangeToUpScore(int PlayScore)
	{
		// The inverse does not restore the original: with A=3 and B=2, a play score of 6 gives
		// 6*3/2 = 9, not 10.
		return PlayScore * m_iScaleA / m_iScaleB;
	}
	
	public static void ClearScore()
	{
		m_iUpScore = 0;
		m_iPlayScore = 0;
		// Rebuilding the send string here makes it encode the new zero score.
		SetSendSmsStr();
		SavePlayScore();
		SaveUpScore();
	}
	
	public static int GetPlayScoreFromRms()
	{
		String StrScore = savedata.readRMS("PlayScore");
		// A missing or empty store starts the score at 0 and saves it; text that is not a number
		// makes parseInt throw, which this method does not catch.
		if (StrScore == null)
		{
			m_iPlayScore = 0;
			SavePlayScore();
		}
		else
		{
			m_iPlayScore = Integer.parseInt(StrScore);
		}
		return m_iPlayScore;
	}

	/**
	 * Maps each decimal digit to a letter and drops every other character, such as a minus sign.
	 * Example: "120" gives "amg".
	 */
	public static String GetThicken(String str)
	{
		char ch;
		StringBuffer sb = new StringBuffer();

		for (int i = 0; i < str.length(); i++)
		{
			ch = str.charAt(i);
			
			switch(ch)
			{
			case '0':
				sb.append("g");	
			break;
			case '1':
				sb.append("a");
			break;
			case '2':
				sb.append("m");
			break;
			case '3':
				sb.append("e");
			break;
			case '4':
				sb.append("p");
			break;
			case '5':
				sb.append("o");
			break;
			case '6':
				sb.append("i");
			break;
			case '7':
				sb.append("n");
			break;
			case '8':
				sb.append("s");
			break;
			case '9':
				sb.append("g");
			break;
			
			default:
			break;
					
			}
		}
		
		return sb.toString();
	}
	public static int GetUpScoreFromRms()
	{
		String StrScore = savedata.readRMS("UpScore");
		if (StrScore == null)
		{
			m_iUpScore = 0;
			SaveUpScore();
		}
		else
		{
			m_iUpScore = Integer.parseInt(StrScore);
		}
		return m_iUpScore;
	}
	public static void SavePlayScore()
	{
		savedata.writeStream(String.valueOf(m_iPlayScore), "PlayScore");
	}
	public static void SaveUpScore()
	{
		savedata.writeStream(String.valueOf(m_iUpScore), "UpScore");
	}
	
	public static void SetCostCode(String code)
	{
		m_StrCostCode = null;
		m_StrCostCode = code;
	}
	
	public static void SetPlayScore(int score)
	{
		m_iPlayScore = score;
		SavePlayScore();
		// The up score is derived from the new play score and capped at 5000. With A=1 and B=2, a
		// play score of 12000 gives 6000, which is stored as 5000.
		m_iUpScore = ChangeToUpScore(score);
		
		if (m_iUpScore > 5000)
		{
			m_iUpScore = 5000;
		}

		SaveUpScore();
		
		SetSendSmsStr();
	}
	public static void SetScale(int scaleA, int scaleB)
	{
		m_iScaleA = scaleA;
		m_iScaleB = scaleB;
	}
	
	public static void SetSendSmsStr()
	{
		m_sendstr = null;
		
		// Example: with Code22 "77", cost code "5" and up score 120, this gives
		// "544,77,1,5UPSamg".
		m_sendstr = SMSFIRST + m_StrSms22 + SMSSECOND + 
			m_StrCostCode + SMSTHIRD + GetThicken(String.valueOf(m_iUpScore));
	}
	
	public static void SetStr22(MIDlet mid)
	{
		m_StrSms22 = null;
		// If the property is not defined, getAppProperty returns null, and string concatenation
		// then puts "null" into the send string.
		m_StrSms22 = mid.getAppProperty("Code22");
	}
	public sms(SmsFeeApi mid)
	{
		this.m_Mid = mid;
	}

	public synchronized void StopThread() {
		if (thread_main != null) {
			thread_main = null;
		}
	}
	
	public void run()
	{
		sendsucess = false;
		try {
			// Sends the encoded up score, not m_sendstr; if this call throws, the scores are kept
			// and the failure screen is shown.
			m_Mid.sendSms("0000", "UPS", GetThicken(String.valueOf(m_iUpScore)), 0);
			sendsucess = true;
			ClearScore();
			SmsScreen.ShowLogOkScreen();
			SmsScreen.SetScreen();
			
		} catch (Exception e) {
			
			e.printStackTrace();
			
			sendsucess = false;
			SmsScreen.ShowLogFailScreen();
		} finally {
			// Runs on success and on failure, so the thread handle is always cleared when the send
			// ends.
			StopThread();
		}
	}
	
	public boolean sendsms()
	{
		thread_main = new Thread(this);
		thread_main.start();
		
		// Read right after start, so the value need not belong to this send; the real result
		// reaches the user through the SmsScreen calls in run.
		return sendsucess;
	}
	
	
}
