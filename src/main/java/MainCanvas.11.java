import com.cv.sms.SmsScreen;
import com.cv.sms.sms;
import java.io.InputStream;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class MainCanvas extends SimCanvas
	implements Constants, DeviceConstants, Runnable
{
	static Image keyStar;
	static Image keyPound;
	private static GraphicFont font_default;
	///////////////////////////////////// status and states /////////////////////////////////////
	private static String softkeyLeft;
	private static String softkeyRight;
	private static boolean block_keys;  // This is set to 'true' on app resume.
        
        public final static String isBuy = "isbuy";

	private static int state = 0;
	private static int init_state = 0;
	private static int[] personal_data;
	public static boolean back_from_resume = false;
	private static int[] scenario_param;

	private static int[] current_menu;
	private static String[] current_str;
	
	private static int cmd_sel, temp_sel;
	private static int cmd_csr = 0, sys_csr = 0, menu_csr;

	///////////////////////////////////// key control /////////////////////////////////////
	private static int keycode = -1;
	private static int currkey = 0;
	private static int lastkey = 0;
	private static int keyevent = 0;
	private static boolean pound_pressed;

	public static Sim parent;
	
	public static boolean running;

	class KeyEvent
	{
		public int key, type;

		KeyEvent(int key, int type)
		{
			this.key = key;
			this.type = type;
		}
	}

	private static final Vector keyevents
		= new Vector(4);

	private static int game_mode;

	private static synchronized void processEvent(int type, int param)
	{
		if (type == 0
		    || type == 1)
			keyevent = keypadState;
	}

	static boolean isOver = false;

	protected final synchronized void hideNotify()
	{
		clear_keys();
		suspend();
	}
	
	protected final synchronized void showNotify()
	{
		clear_keys();
		if (Sim.resume)
			resume();
	}
	
	public static synchronized void suspend()
	{
		clear_keys();
		// State 7 is switched to 11 with its menu opened first, so showNotify returns to that
		// menu.
		if (state == 7)
		{
			state = 11;
			sys_csr = 1;
			exec_menu( 1 );
			menu_csr = 0;
		}
		// Progress is saved only when personal_data[13] is 0, game_mode is not 2 and state is 7 to
		// 11. personal_data must already be loaded.
		if (personal_data[ 13 ] == 0 &&
		    game_mode != 2 &&
		    (state == 7 ||
		     state == 8 ||
		     state == 9 ||
		     state == 10 ||
		     state == 11 ))
		{
			save_temp_pd();
			save();
		}
	}
	
	public static synchronized void resume()
	{
		clear_keys();
		block_keys = true;
		back_from_resume = true;
		if (init_state == 5)
			redraw( 31 );
	}

	public static synchronized void start()
	{
		running = true;
	}
	
	public static synchronized void terminate()
	{
		parent.notifyDestroyed();
	}
	
	public static synchronized void saveOnClamClose()
	{
		if (personal_data[ 13 ] == 0 &&
				game_mode != 2 &&
				(state == 7 ||
				state == 8 ||
						state == 9 ||
				state == 10 ||
				state == 11 ))
			{
				save_temp_pd();
				save();
			}
		
	}

	/**
	 * Called on hide and show so a key held across a suspend does not stay down.
	 */
	public static void clear_keys()
	{
		keyevent = 0;
		keypadState = 0;
		keycode = -1;
		currkey = 0;
		lastkey = 0;
		keyevents.removeAllElements();
	}
	
	//	///////////////////////// softkey process /////////////////////////
	static int keypadState = 0;
	public static final int SOFT_KEY_1 = 0, SOFT_KEY_2 = SOFT_KEY_1 + 1;

	public static final String left = "", right = "";
	
	public static void setSoftLabel(int key, int label)
	{
		if (key == MainCanvas.SOFT_KEY_1)
			softkeyLeft = strings[label] + "";
		else
			if (key == MainCanvas.SOFT_KEY_2)
				softkeyRight = "" + strings[label];
	}

	public final static void pound_adjust()
	{
		// The first press stores cmd_sel and zeroes it. The next press restores the stored value.
		if( (pound_pressed = !pound_pressed) == true )
		{
			temp_sel = cmd_sel;
			cmd_sel = 0;
		}
		else
		{
			cmd_sel = temp_sel;
		}
		
	}

	protected void keyRepeated(int keyCode) {
		if (state == 0 ||
				state == 6)
			{
			try {
				Thread.sleep(30);
			} catch (Exception e) {
			}
			clear_keys();
			return;
		}
	}

	
	protected void pointerReleased(int x, int y)
	{
		// The bottom strip from y=300 to 320 holds the softkeys: x 0 to 50 is left (-6), x 190 to
		// 240 is right (-7).
		if (x>0 && x< 50 && y < 320 && y>300) {
    		keyReleased( -6 );
    	}
		if (x< 240 && x> 190 && y < 320 && y>300) {
    		keyReleased( -7 );
    	}
	}
	protected void pointerPressed(int x, int y)
	{
		if (x>0 && x< 50 && y < 320 && y>300) {
    		keyPressed( -6 );
    	}
		if (x< 240 && x> 190 && y < 320 && y>300) {
    		keyPressed( -7 );
    	}
		switch( state )
		{
		 case 1:
		 case 2:
		 case 4:
		 case 14:
		 {
			 int curMenu = menu_csr;
			 // Rows are 27 pixels high from y=129, so y=170 selects row 1. Tapping the row that is
			 // already selected confirms it through the left softkey.
			 if( (y > 129 ) && (y < 129+current_menu.length*27) )
			 {
				 menu_csr = (y-129)/27;
				 if (curMenu == menu_csr)
					 keyPressed( -6 );
			 }
				if (x>91 && x< 113 && y < 320 && y>300) {
		    		keyPressed( -2 );
		    	}
				if (x>139 && x< 161 && y < 320 && y>300) {
		    		keyPressed( -1 );
		    	}
			 redraw( 31 );
			break;
		 }
		 case 5:
		 {
			 int curSN = menu_csr;
			 // Row height grows as the menu shrinks: 25+(6-n)*10, so 4 items give 45-pixel rows.
			 if( (y > 129 ) && (y < 129+current_menu.length*(25+(6-current_menu.length)*10)) )
			 {
				 menu_csr = (y-129)/(25+(6-current_menu.length)*10);
				 redraw( 31 );
				 if (curSN == menu_csr)
					 keyPressed( -6 );
			 }
			break;
		 }
		 case 7:
		 {
			 // The star button is one keyStar width wide, starting six widths left of the pad. The
			 // pound button is one keyPound width wide, starting four widths left of it.
			 if( x < 240-Img(4).getWidth()-keyStar.getWidth()*6+keyStar.getWidth() &&
			     x > 240-Img(4).getWidth()-keyStar.getWidth()*6 &&
			         y<320 && y>300)
			     keyPressed(42);
			 if( x > 240-Img(4).getWidth()-keyPound.getWidth()*4  &&
			     x < 240-Img(4).getWidth()-keyPound.getWidth()*4  + keyPound.getWidth() &&
			         y<320 && y>300)
				 keyPressed(35);
			 // on-screen direction pad in the lower right corner
			 if( x < 240 &&
				 x > 240-Img(4).getWidth() &&
				 y < 300 &&
				 y > 300-Img(4).getHeight() )
			 {
				 // The right and left thirds are tested before the top and bottom thirds, so a
				 // corner tap counts as right or left. A tap in the middle fires -5.
				 if( x < 240 &&
					 x > 237-Img(4).getWidth()/3 )
				 {
					 if( y < 300 &&
							 y > 300-Img(4).getHeight() )
					    keyPressed(-4);
				     break;
				 }
				 if( x > 240-Img(4).getWidth() &&
					 x < 237-Img(4).getWidth()/3*2 )
				 {
					 if( y < 300 &&
							 y > 300-Img(4).getHeight() )
					 keyPressed(-3);
					 break;
				 }
				 if( y > 300-Img(4).getHeight() &&
					 y < 300-Img(4).getHeight()/3*2 )
				 {
					 if( x < 240 &&
						 x > 240-Img(4).getWidth() )
				        keyPressed(-1);
					 break;
				 }
				 if( y < 300 &&
					 y > 300-Img(4).getHeight()/3 )
				 {
					 if( x < 240 &&
						 x > 240-Img(4).getWidth() )
				       keyPressed(-2);
					 break;
                 }
				 keyPressed(-5);
			 }
			break;
		 }
		 case 8:
		    {
			int curM = cmd_csr;
			// Rows are 21 pixels high from y=59, so y=101 selects row 2. A second tap on the same
			// row fires -5.
			if( 0 < x && x < 0 + Img(20).getWidth()
			   &&
			   59 < y && y < 227 )
			{
				cmd_csr=(y-59)/21;
				redraw( 31 );
				if (curM == cmd_csr)
					keyPressed( -5 );
			}break;
		 }
         case 9:
		 {
		    int curMS = menu_csr;
			if( 0 < x && x < 0 + Img(20).getWidth()
			   &&
			   59 < y && y < 59  + (current_menu.length )*21 )
			{
				// Once the cursor is at 8 or beyond, rows are read as a second page offset by 8.
				// The cursor is capped at 12, and a capped tap is not redrawn or confirmed.
				if( curMS < 8 )
				     menu_csr=(y-59)/21;
				else
				{
					 menu_csr=(y-59)/21+8;
					 if(menu_csr>12)	
					{
						 menu_csr=12;
						 return;
					}
				}
				System.out.println("menu_csr..."+menu_csr);
				redraw( 31 );
				if (curMS == menu_csr)
					keyPressed( -5 );
			}break;
		 }
		 case 10:
		 {
			 int curSys = sys_csr;
			if( 0 < x && x < 0 + Img(20).getWidth()
			   &&
			   59 < y && y < 59  + (current_menu.length+4 )*21 )
			{
				sys_csr=(y-59)/21;
				redraw( 31 );
				if (curSys == sys_csr)
					keyPressed( -5 );
			}break;
		 }
		 case 11:{
			 int curSysub = menu_csr;
				if (x>91 && x< 113 && y < 320 && y>300) {
		    		keyPressed( -2 );
		    	}
				if (x>139 && x< 161 && y < 320 && y>300) {
		    		keyPressed( -1 );
		    	}
			 if( x > 25 && x <  25+current_str.length*20
			   &&
			   y > 63 && y < 63+current_str.length*20 )
			{
				menu_csr=(y-63)/20;
				redraw( 31 );
				if (curSysub == menu_csr)
					keyPressed(-5);
			} break;
		 }
		 case 15:
		 case 20:
		 case 21:
		 case 22:
		 case 24:
		if (x>91 && x< 113 && y < 320 && y>300) {
    		keyPressed( -2 );
    	}
		if (x>139 && x< 161 && y < 320 && y>300) {
    		keyPressed( -1 );
    	}
		 	break;	
		 default:
		 	break;
		 }
	}

	static int key1 = 0;

	protected void keyPressed(int keyCode)
	{
		key1 = keyCode;
		// While isOver is set every key is swallowed. Only -5 clears it, and in state 17 or 18 it
		// also sets timeout 4 seconds ahead.
		if( isOver )
		{
			if( keyCode == -5 ) 
			{
				isOver = false;
				if (state == 17 )
				{
					state = 17;
					timeout = java.lang.System.currentTimeMillis() + 4000L;
				}
				else if (state == 18)
				{
					state = 18;
					timeout = java.lang.System.currentTimeMillis() + 4000L;
				}
			}
			return;
		}
		// States 0 and 6 discard input and flush anything already queued.
		if (state == 0 ||
				state == 6)
			{
			clear_keys();
			return;
		}
		
		int key = translateKey(keyCode);

		if (key == 0)
			return;

		// The queue holds at most 4 events; further presses are dropped until it is drained.
		if (keyevents.size() < 4)
			keyevents.addElement(new KeyEvent(key, 0));
		
		// Apart from queueing, only state 7 reacts to keys here: 23 redraws with 24, and 11
		// toggles the pound selection.
		if (state != 7 )
			return;
		if( key == 23 )
		{
			redraw( 24 );
		}
		else if( key == 11 )
		{
			pound_adjust();
			redraw( 25 );
		}
	}
	
	protected void keyReleased(int keyCode)
	{
		if (state == 0 ||
				state == 6)
			{
			clear_keys();
			return;
		}
		
		
		int key = translateKey(keyCode);

		if (key == 0)
			return;

		if (keyevents.size() < 4)
			keyevents.addElement(new KeyEvent(key, 1));
		
	}

	// Maps device key codes to the game's internal key ids (0 = ignored).
	private int translateKey(int keyCode)
	{
		switch (keyCode)
		{
		       case -7: return 22;
		       case -6: return 21;
		       case 35: return 11;
		       case 42: return 10;
		       case 48: return 23;
		       case 49: return 1;
		       case 50: return 2;
		       case 51: return 3;
		       case 52: return 4;
		       case 53: return 5;
		       case 54: return 6;
		       case 55: return 7;
		       case 56: return 8;
		       case 57: return 9;
		}
		switch (getGameAction(keyCode))
		{
		    case Canvas.UP:    return 17;
		    case Canvas.LEFT:  return 16;
		    case Canvas.RIGHT: return 18;
		    case Canvas.DOWN:  return 19;

		    // FIRE counts only for raw code -5; other keys mapped to FIRE return 0 and are
		    // ignored.
		    case Canvas.FIRE:
				int val = 0;
				if( keyCode == -5 )
					val = 20;
				return val;
			default:
				return 0;
		}
	}

	/**
	 * Reads a big-endian 32-bit int from the 4-byte slot at index offset, so offset counts ints,
	 * not bytes. Bytes 00 00 01 02 give 258.
	 */
	protected static int getInt2(byte[] buf, int offset)
	{
		return  ((buf[ offset*4+0 ] & 0xFF )<<24) |
				((buf[ offset*4+1 ] & 0xFF )<<16) |
				((buf[ offset*4+2 ] & 0xFF )<<8) |
				(buf[ offset*4+3 ] & 0xFF );
	}
	static byte[][] Imagebuffer=new byte[28][ ];
	static int[] ImageSize=new int[28];
	/**
	 * The resource holds 28 records, each a 4-byte big-endian length and then that many bytes. Any
	 * exception returns false and leaves the arrays partly filled.
	 */
	boolean getResBuffer()
	{
		int nImageSize=0;
		byte[] byImageBufferArray=null;
		byte[] byImageSize=new byte[4];
		try
		{
			InputStream is = getClass().getResourceAsStream("/SomeImage.dat");
			for (int i = 0; i < 28; i++)
			{
				// Reads the Package Image's data
			   is.read( byImageSize );
			   nImageSize = getInt2( byImageSize, 0 );
			   byImageBufferArray = new byte[nImageSize];
			   for (int j = 0; j < nImageSize; j++)
			   {
					byImageBufferArray[j]=(byte)is.read();
			   }
			   Imagebuffer[i] = byImageBufferArray;
			   ImageSize[i]= nImageSize;
		    }
			is.close();
	   	    is=null;
			nImageSize=0;
    	    System.gc();
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}
	static sms m_sms=null;
	static SmsScreen m_SmsScreen=null;
	public static String m_CostCode="0004"; 
	public static boolean isUpload = false;
	private static void gotoUpload()
	{
		    	isUpload = true;
		   		// The sms screen is built only once and keeps the displayable that was current at
		   		// that moment.
		   		if (m_sms == null)
		   		{
		   			Display display = Display.getDisplay(parent);
		   			m_sms=new sms(parent);
		   			sms.SetScale( 1 , 1 );
		   			sms.SetCostCode(m_CostCode);
		   			m_SmsScreen =new SmsScreen(display,m_sms,display.getCurrent());
		   		} 
		   		sms.SetPlayScore(sms.GetPlayScoreFromRms());
		   		SmsScreen.ShowScreen();
			
	}
	public static final int YI_YUAN = 3;
	public static final int WU_YUAN = 6;

	private static void setPass(int i)
	{
			// Each unit adds 50 to the stored score, so i=3 adds 150.
			int cent = i*50;
			sms.SetScale( 1 , 1 );
			sms.SetPlayScore(sms.GetPlayScoreFromRms()+cent);
	}
	public static String price_3 = "";
	public static String price_6 = "";
	private static void gotoOfficial()
	{
		isUpload = true;
		String str = strings[ 291 ] + price_6 + strings[ 297 ];
		buyInfo = new String( font_default.wrap(str, 211) ) ;
		state = 36;
	}
	public static void setOfficial()
	{
			sms.SetScale( 1 , 1 );
			sms.SetPlayScore(sms.GetPlayScoreFromRms()+500);
			try {
            	// Opening with create set to true leaves behind the store that isBuy() checks for.
            	RecordStore.openRecordStore(isBuy, true);
			} catch (RecordStoreException e) {
			}
	    buyInfo = new String( font_default.wrap(strings[ 294 ], 211) );
	    state = 37;
	}
	private static void gotoBuyCoin()
	{
		isUpload = true;
		String str = strings[ 292 ] + price_3 + strings[ 297 ];
		buyInfo = new String( font_default.wrap(str, 211) ) ;
		state = 35;
	}

	public static void setCoin()
	{
					sms.SetScale( 1 , 1 );
					sms.SetPlayScore(sms.GetPlayScoreFromRms()+100);
            // Besides 100 score, this adds 3000 to scenario_param[7].
            scenario_param[ 7 ] += 3000;
            buyInfo = new String( font_default.wrap(strings[ 296 ], 211) );
            state = 37;
	}

	/**
	 * A record store named by isBuy exists only after setOfficial created it. Opening without
	 * create throws when it is absent, which is what this check relies on.
	 */
	private static boolean isBuy(  )
	{
		try {
            RecordStore.openRecordStore(isBuy, false);
		} catch (RecordStoreException e) {
			return false;
		}
		return true;
	}

	private void gotoOpening()
	{
		isUpload = false;
		buyInfo = new String( font_default.wrap(strings[ 295 ], 211) );
		state = 38;
	}

	private static String buyInfo = null;
	public static long timeout;
}
