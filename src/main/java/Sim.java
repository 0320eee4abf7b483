/*
 * Application lifecycle: the constructor builds the MainCanvas and reads JAD properties for the
 * more-games mode, language and rating flags, while the lifecycle methods start the canvas thread
 * once, suspend or resume it, and save state on pause and exit.
 */
import com.cv.sms.SmsFeeApi;

import javax.microedition.lcdui.Display;

public final class Sim extends SmsFeeApi {
	public static MainCanvas canvas;
	public static Display display;

	private static Thread thread;
	public static boolean EFIGS, ESRB;
	public static int moreGames;
	public static String moreGamesUrl;
	public static boolean resume;
	public static int MOREGAMES_DISABLED = 0;
	public static int MOREGAMES_WAP = 1;
	public static int MOREGAMES_STATIC = 2;
	public static int MOREGAMES_STATIC_WITH_URL = 3;

	public static int default_language;

	public Sim() {
		setReceiveState(false);
		GetVERSION();
		canvas = new MainCanvas(this);
		display = Display.getDisplay(this);

		moreGames = MOREGAMES_DISABLED;
		// Matching ignores case; a missing or unknown value leaves moreGames disabled.
		String moreGamesImpl = getAppProperty("MoreGames_Impl");
		if (moreGamesImpl != null) {
			moreGamesImpl = moreGamesImpl.toLowerCase();
			if (moreGamesImpl.equals("static")) {
				moreGames = MOREGAMES_STATIC;
			} else if (moreGamesImpl.equals("static_with_url")) {
				moreGames = MOREGAMES_STATIC_WITH_URL;
			} else if (moreGamesImpl.equals("wap")) {
				moreGames = MOREGAMES_WAP;
				// The URL is read only in WAP mode.
				moreGamesUrl = getAppProperty("MoreGames_WAP_URI");
			}
		}

		String s = getAppProperty("EFIGS");

		if (s != null) {
			s = s.trim();
			s = s.toLowerCase();

			// The codes map to languages 1–5, matching NUM_LANGUAGES; "1" instead sets EFIGS and
			// leaves default_language unchanged.
			if (s.equals("en")) {

				default_language = 1;
			} else if (s.equals("fr")) {

				default_language = 2;
			} else if (s.equals("it")) {

				default_language = 3;
			} else if (s.equals("gr")) {

				default_language = 4;
			} else if (s.equals("sp")) {

				default_language = 5;
			} else if (s.equals("1")) // E,F,I,G,S
			{
				EFIGS = true;
			}

		}

		s = getAppProperty("ESRB");

		if (s != null) {
			// A non-numeric ESRB value makes parseInt throw out of the constructor.
			if (Integer.parseInt(s) == 1) // show ESRB
			{
				ESRB = true;
			}

		}

		s = getAppProperty("Default-Language");
		// This is read after EFIGS, so a recognised Default-Language code overrides the language
		// set there.
		if (s != null) {
			s = s.trim();
			s = s.toLowerCase();

			if (s.equals("en")) {

				default_language = 1;
			} else if (s.equals("fr")) {

				default_language = 2;
			} else if (s.equals("it")) {

				default_language = 3;
			} else if (s.equals("gr")) {

				default_language = 4;
			} else if (s.equals("sp")) {

				default_language = 5;
			}
		}
	}

	public void startApp() {
		// resume is static and set on the first call, so later calls, such as after pauseApp,
		// resume the canvas instead of starting a second thread.
		if (resume) {
			canvas.resume();
		} else {
			resume = true;
			canvas.start();
			display.setCurrent(canvas);
			thread = new Thread(canvas);
			thread.start();
		}
	}

	public void pauseApp() {
		canvas.suspend();
		canvas.saveScratchpad();
		MainCanvas.isPaused = true;
		canvas.repaint();
	}

	public void destroyApp(boolean unconditional) {
		canvas.running = false;

		// The saves run after running is cleared and before canvas is dropped, since both calls go
		// through the canvas.
		canvas.saveOnClamClose();
		canvas.saveScratchpad();
		canvas = null;
	}

}
