/*
 * Runs the whole city-building game on one full-screen canvas: a worker thread in run drives a
 * state machine held in the static field state, and every screen is drawn by redraw into an
 * off-screen image that paint copies out. Key presses are translated to internal ids, queued,
 * folded into a held-key bitmask and dispatched per state, while menu choices go through
 * exec_menu, whose integer ids both build menus and perform actions. The city lives in map_data
 * and map_param, the per-map block scenario_data, the saved running values scenario_param and the
 * per-pass sums game_param; sim advances one map row per call and publishes its totals when a pass
 * wraps. Player progress, the saved city and a small scratchpad go to separate record stores. run
 * calls init once per pass until init_state reaches INIT_STATE_DONE, and nothing else may touch
 * the arrays before that.
 */
import com.cv.sms.SmsScreen;
import com.cv.sms.sms;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;
import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class MainCanvas extends SimCanvas
implements Constants, DeviceConstants, Runnable
{
    /**
     * Hint images for the * and # keys. run loads them when splash state 17 times out; redraw
     * draws them on the softkey bar only in state 7, and pointerPressed derives the touch areas
     * for key codes 42 and 35 from their widths.
     */
    static Image keyStar;
    static Image keyPound;

    ////////////////////////////
    // Mouse interface variables
    ////////////////////////////

    static int curX = 0, curY = 0;
    /**
     * Text colour for the highlighted menu row, the tax value being edited and similar marks; each
     * use sets font_default to it and then back to white.
     */
    private static int highlight = 0xdede00;
    private static int presstime = 200;
    /**
     * run sets keyTime to the current time when it takes a press event from the queue and to 0 for
     * a release; currentTime is stamped whenever a key code is dispatched.
     */
    long startTime, keyTime, currentTime;

    ////////////////////////////
    //  Mission Flags
    ////////////////////////////
    private static boolean PassWord_money = false;
    /**
     * Created in the INIT_STATE_FONTS step of init; most text is wrapped to 211 px with it before
     * drawing.
     */
    private static GraphicFont font_default;

    ////////////////////////////
    //  Misc. Run-time Variables
    ////////////////////////////
    private static String softkeyLeft;
    /**
     * softkeyLeft (above) and softkeyRight hold the softkey captions; setSoftLabel fills them from
     * strings and redraw prints them at the two ends of the bar at y 300.
     */
    private static String softkeyRight;
    private static char nickletter;
    private static Command commandL;
    private static Command commandR;

    /**
     * Created once in the constructor; every random choice in the simulation and in map loading
     * goes through Rand.
     */
    private static Random rand;
    private static int colorRotation = 0;

    /**
     * Set by redraw in state 2 to the highlighted row, so exec_menu(171) can put the cursor back
     * on the same map when the list is rebuilt.
     */
    private static int map_index = 0;
    /**
     * Count read from /maplist.bin by map(GET_MAP_LIST); the map-cleared page compares
     * num_completed with it.
     */
    private static int num_maps;
    private static int temp_i = 0;

    /**
     * Set after a map loads and on resume; redraw clears it whenever it draws the play map in
     * states 7 to 11.
     */
    private static boolean block_keys;

    /////////////////////////////////
    //  RMS Record Store Identifiers
    /////////////////////////////////
    public static final String rsScratchpad    = "scratchpad";
    /**
     * Record store names. save_pd, save, load and the scratchpad helpers open stores by literal
     * names equal to these, while isBuy opens the isbuy store by this constant, and only that
     * store's existence matters.
     */
    public static final String rsPersonalData  = "personal_data";
    public static final String rsScenario      = "scenario";
    public static final String isBuy           = "isbuy";
    public static final String rsFreeplay      = "freeplay";

    ///////////////////////////
    //  Main Game State Machine
    ///////////////////////////
    private static int state = 0;
    /**
     * The state that run last prepared softkeys for; a difference triggers clear_keys, new
     * captions and a full redraw. Its start value -1 makes the first pass count as a change and
     * makes state 0 draw a plain white screen instead of the progress bar.
     */
    private static int last_state = -1;
    /**
     * Counts init steps; run calls init once per pass until it reaches INIT_STATE_DONE, and resume
     * redraws only after that.
     */
    private static int init_state = 0;

    /**
     * Holds toString() of the last exception caught while creating images or loading a city.
     */
    static String EXString = "";

    //////////////////////////
    //  Player Game Vars/Flags
    //////////////////////////
    private static int[] personal_data;
    /**
     * personal_data (above) is the 200-int player record written by save_pd. Indices used here: 0
     * is 0 while saving and 100 otherwise, 1 sound (0 on), 2 vibration (0 on), 4 blocks disasters
     * when nonzero, 5 experience, 6 level, 7 start date, 8 map id, 9 language offset, 10
     * completed-map bits, 12 tutorial done, 13 must be 0 for suspend to save, 14 set once all maps
     * are done, 16 to 175 present slots. temp_personal_data is the working copy edited during
     * play.
     */
    private static int[] temp_personal_data;
    /**
     * String ids of the present names, one per slot plus a spare 17th entry; init fills all of
     * them with string 93.
     */
    private static int[] present_name;
    private static int[] temp_present_name;
    /**
     * The 160-int block loaded per map: 0 map id, 1 starting money, 2 used by the rating, growth
     * and tax formulas, 3 to 12 the present template copied into a slot, 12 also the present
     * chance, 13 the divisor of the present-chance formula, 15 the UFO chance, 16 width, 17
     * height, and from 18 the four-int marquee rules.
     */
    private static int[] scenario_data;

    //////////////////////////////
    //  Game Message Render Vars
    //////////////////////////////
    private static String message;
    /**
     * Last output of font_default.wrap, kept so getStringHeight can size the text page that
     * follows.
     */
    private static char[] wrapped;
    /**
     * String id of the present this map can award; save, load and set_marquee carry it.
     */
    private static int sc_present_name;

    /**
     * 33 string ids, one per marquee rule; set_marquee shows strings[marquee_msg[n]] for rule n.
     */
    private static int[] marquee_msg;

    /**
     * Set by map(GET_MAP_LIST) from the bits in personal_data[10]; it decides how many maps are
     * offered.
     */
    private static int num_completed;
    /**
     * Position of the chosen map in the list; it is the bit number set in personal_data[10] when
     * the map is cleared, and save stores it with the city.
     */
    private static int scenario_offset;

    private static String marq_msg;
    /**
     * Set by resume so the next run pass forgets key history from before the interruption.
     */
    public static boolean back_from_resume = false;
    /**
     * marq_id is the last rule queued, so the same rule is not added twice in a row; marq_len is
     * the text width in pixels, marq_ofs the x offset that run lowers by 6 every 150 ms, and
     * marq_cnt how many more times the text scrolls.
     */
    private static int marq_id = -1;
    private static int marq_len = 0;
    private static int marq_ofs = 0;
    private static int marq_cnt = 0;

    ///////////////////////////////////
    //  Mission & Scenario Loader Vars
    ///////////////////////////////////
    private static int[] scenario_param;
    /**
     * scenario_param (above, 80 ints) is the running city state written by save; game_param (30
     * ints) is rebuilt by init_load_data after every load and is never saved. Their layouts are
     * given at init_scenario and sim.
     */
    private static int[] game_param;
    /**
     * Tile id per cell, addressed map_data[y][x]; 60x60 is allocated but only scenario_data[16] by
     * scenario_data[17] is used. Id 32 marks a non-origin cell of a multi-cell building.
     */
    private static byte[][] map_data;
    /**
     * Packed per-cell value: population and price nibbles for zones, power-stop and burning flags,
     * the traffic level for roads, present fields for id 54, or the origin x,y for cells holding
     * 32.
     */
    private static int[][] map_param;

    /**
     * Influence grids with one entry per 6x6 block of map cells, 10x10 to cover 60x60. sim adds
     * into the _temp grids during a pass and copies them over the live grids when the pass ends,
     * so readers always see the last complete pass.
     */
    private static byte[][] police_aura;
    private static byte[][] police_aura_temp;

    private static byte[][] fire_aura;
    private static byte[][] fire_aura_temp;

    private static byte[][] pollu_aura;
    private static byte[][] pollu_aura_temp;

    private static short[][] popu_aura;
    private static short[][] popu_aura_temp;

    private static byte[][] sea_aura;
    private static byte[][] sea_aura_temp;



    ///////////////////////////////
    //  Map Selection Screen Menu Vars
    ///////////////////////////////
    private static int[] map_list;
    /**
     * map_list (above) holds the ids of the offered maps and map_name their names, parallel by
     * index; map_info is the description of the map last asked for.
     */
    private static int[] map_color;
    private static String[] map_name;
    private static String map_info;
    /**
     * Index into map_list of the map picked in state 2 (id - 174); exec_menu(173) loads that
     * entry.
     */
    private static int map_sel;


    ///////////////////////////////
    //  Build Menu Vars & Constants
    ///////////////////////////////
    private static int[] current_menu;
    /**
     * current_menu (above) holds the exec_menu ids of the visible list, with -1 for rows that
     * cannot be selected; current_str holds the matching text. Text pages put their whole wrapped
     * text into current_str[0].
     */
    private static String[] current_str;
    /**
     * Statistics rows filled by exec_menu(2): cell counts and whole-number percentages for four
     * categories.
     */
    private static int current_num[] = new int[4];
    private static int current_percent[] = new int[4];

    /**
     * Cell count per tile id (ids below 60), copied from build_count_temp at the end of each sim
     * pass; powered buildings that are cut off are left out.
     */
    private static short[] build_count;
    private static short[] build_count_temp;
    /**
     * One flag per powered building in scan order; calc_ele_lack sets the flags of the buildings
     * to cut off in the next pass.
     */
    private static byte[] ele_lack_mark = null;

    private static int bgm = -1;
    private static int sfx_state = -1;
    private static int bgm_state = -1;

    /**
     * Command used for placement; values of 40 and up mean present slot cmd_sel - 40.
     */
    private static int cmd_sel;
    /**
     * Holds cmd_sel while pound_adjust has inspect mode on.
     */
    private static int saved_cmd_sel;
    /**
     * Cursor in the eight-entry command column of state 8; cmd_ofs is only ever reset to 0 here.
     */
    private static int cmd_csr = 0;
    private static int cmd_ofs = 0;
    /**
     * Cursor in the system column of state 10; with sys_ofs it indexes sys_menu and its label
     * arrays.
     */
    private static int sys_csr = 0;
    private static int sys_ofs = 0;
    /**
     * Cursor and first visible row for the list in current_menu.
     */
    private static int menu_csr;
    private static int menu_ofs;
    /**
     * Vertical pixel offset of scrolled text, 0 or negative in steps of 20; its lower bound
     * depends on string_height.
     */
    private static int help_ofs;

    /**
     * keycode is the internal key id newly pressed this pass, or -1; currkey and lastkey are the
     * held-key bitmasks of this and the previous pass.
     */
    private static int keycode = -1;
    private static int currkey = 0;
    private static int lastkey = 0;

    /**
     * Pixel height of the current text; down-scrolling stops once help_ofs reaches 120 (140 in
     * state 11) minus this.
     */
    private static int string_height;

    /**
     * True while the tax row under the cursor is being edited; ids 10 to 13 toggle it.
     */
    private static boolean num_up_down;
    /**
     * Set at the end of every redraw; run pushes the buffer with unlock(true) once per pass and
     * clears it.
     */
    private static boolean pendingRefresh;

    /**
     * Message shown instead of the normal window content; load also uses it to show an error for
     * one second.
     */
    private static String info_msg = "";


    /**
     * progress over progmax gives the loading bar width, 132 * progress / progmax px; each loader
     * sets progmax to the number of steps it will count.
     */
    private static int progress = 0;
    private static int progmax = 40;

    ///////////////////
    //  Image Resources
    ///////////////////
    private static Image[] img;
    /**
     * map_cache holds the drawn isometric view (240x258) so plain redraws can copy it; small_map
     * holds the 120x120 overview.
     */
    private static Image map_cache;
    private static Image small_map;
    /**
     * Loading picture, decoded again on every state 0 redraw.
     */
    public static Image loading;

    /**
     * Graphics wrappers for drawing into the two cache images; created in the first init step.
     */
    private static DojaGraphics map_cache__graphics;
    private static DojaGraphics small_map__graphics;

    ///////////////////////////////////////////////
    //  Last request time of each loaded image
    ///////////////////////////////////////////////
    private static long[] imageLastRequested;


    /**
     * Heading shown beside the system menu title while an overview map is open.
     */
    private static String small_map_name;



    /**
     * anime_timer is when the animation last stepped; anime_fire toggles 0 and 1 and anime_road
     * cycles 0 to 2, both choosing sprite frames.
     */
    private static long anime_timer = 0;
    private static int anime_fire = 0;
    private static int anime_road = 0;
    /**
     * Snapshot of keypadState taken in processEvent; run uses it once, through remap_key, when no
     * key is held outside play.
     */
    private static int keyevent = 0;
    private static int astrisk = 0;
    /**
     * Language file number for /lang<n>.txt, kept in personal_data[9].
     */
    public static int lang_offset = 0;
    /**
     * All UI text by id, filled by readStrings from the language file.
     */
    static String[] strings = new String[NUM_STRINGS];

    /**
     * Always true here, so the on-screen direction pad image is drawn in play unless inspect mode
     * is on.
     */
    private static boolean	paint_keyCode	= true;

    ///////////////////////////////////////////////
    //  Secret Cheat-Codes Input Tracking
    ///////////////////////////////////////////////
    private static boolean zero_pressed = false;
    /**
     * zero_pressed (above) makes cursor moves jump six cells; pound_pressed is the inspect mode
     * toggled by '#', in which select shows tile details instead of building.
     */
    private static boolean pound_pressed = false;
    /**
     * When set, the map-cleared path forces both present chances to 100.
     */
    private static boolean cheatMode = false;

    /**
     * Shown as icons under the map list: the highlighted map has a present in a slot, or is
     * already completed.
     */
    private static boolean present_complete = false;

    private static boolean map_complete = false;

    ///////////////////////////////////////////////
    //  Cheat Code Enablers
    ///////////////////////////////////////////////
    private static boolean godzillaCheat = false;
    /**
     * godzillaCheat (above), ufoCheat and tornadoCheat each start their disaster on the next
     * eligible sim step; each is cleared when its disaster starts and all are cleared when play
     * begins in state 6.
     */
    private static boolean ufoCheat = false;
    private static boolean tornadoCheat = false;

    /**
     * The midlet that owns this canvas; used for resources, platform requests, message sending and
     * exit.
     */
    public static Sim parent;
    /**
     * run loops while this is true; start sets it.
     */
    public static boolean running;

    /**
     * Off-screen target of all drawing; unlock(true) on it pushes the frame to the display.
     */
    public static DojaGraphics buffer;

    /**
     * 12-byte scratch record of three big-endian ints at offsets 0, 4 and 8. A successful save_pd
     * sets offset 8 to 100, which init tests, and save writes the map id into the SP_ScID or
     * SP_FpID slot for the current mode.
     */
    private static byte[] scratchpad = new byte[12];

    /**
     * Time read once per run pass; Img, the marquee, animation and the sim timer use it.
     */
    private static long currentTimeMillis = System.currentTimeMillis();
    /**
     * True while the marquee line shows a menu description instead of marq_msg.
     */
    private static boolean textInMarquee = false;
    /**
     * The first save request only asks for confirmation and sets this; the repeated id then saves.
     * Cleared by back and whenever play is redrawn.
     */
    private static boolean overwrite_confirmed = false;

    /**
     * System page modes: a popup opened from the options (sys_sub_sub) or from help
     * (sys_sub_help); sys_selectable false means the page only scrolls; sys_sub_sub_head is the
     * popup heading.
     */
    private static boolean sys_sub_sub;
    private static boolean sys_sub_help;
    private static boolean sys_selectable;
    private static String sys_sub_sub_head;

    /**
     * Key events from the UI thread, at most 4 waiting; run takes one per pass.
     */
    private static final Vector keyevents = new Vector( 4 );
    /**
     * Forces run to redo the softkey captions without a state change.
     */
    private static boolean update_softkeys = false;

    /**
     * MODE_SCENARIO, MODE_FREEPLAY or MODE_TUTORIAL; it picks the save store and several rules.
     */
    private static int game_mode;
    /**
     * Mode to restore when the tutorial ends.
     */
    private static int pre_tutorial_mode;
    /**
     * Tutorial progress: 0 none, 1 intro, 3 step instructions, 4 step done, 5 finished.
     */
    private static int tutorial_state = 0;
    /**
     * Tutorial step, indexing tut_item, tut_num_item and the step texts; 7 is the last.
     */
    private static int tut_num = 0;
    /**
     * Builds done in the current tutorial step; cmd_exec compares it with tut_num_item.
     */
    private static int build_num = 1;
    private static String tut_msg = null;

    /**
     * Start of the 500 ms wait after a tutorial step ends.
     */
    private static long tut_timer = 0;

    /**
     * Image that buffer draws into; paint copies it to the screen.
     */
    private static Image canvas;

    /**
     * Wrapped text of the purchase screens 35 to 38.
     */
    private static String buyInfo = null;
    /**
     * One-based position of the chosen map, set from the map list; save_pd stores it after
     * personal_data and rewards use it.
     */
    private static int gataNum = 0;

	/**
	 * Price texts from Sim.GetPrice, spliced into the purchase messages.
	 */
	public static String price_3 = "";
	public static String price_6 = "";

	/**
	 * Queued key: key is the internal id from translateKey, type 0 for press and 1 for release.
	 */
	class KeyEvent {
		public int key;
		public int type;

		KeyEvent(int key, int type) {
			this.key = key;
			this.type = type;
		}
	}
	/**
	 * Filled by checkMemory and shown by drawMemory.
	 */
	public static long nMaxUsedMemory;
	public static long nCurrentUsedMemory;
	public static long totalMemory;
	public static long timeout;

	/**
	 * Full-screen mode gives the 240x320 area that all drawing assumes.
	 */
	MainCanvas(Sim midlet) {
		rand = new Random();
		parent = midlet;
		price_3 = Sim.GetPrice(3);
		price_6 = Sim.GetPrice(6);
		setFullScreenMode(true);
	}

	/**
	 * Reloads one string id from the current language file.
	 */
	private static void loadStringIntoArray(int id) {
		readStrings(id, id);
	}

	/**
	 * Reloads every string; used at start-up and after a language change.
	 */
	private static void loadStrings() {
		readStrings(0, NUM_STRINGS - 1);
	}

	/**
	 * Line i of /lang<lang_offset>.txt (UTF-8, each line ending in '\n') is string i; lines first
	 * to last go into strings. readUTF, which CLDC has, decodes each line once its byte length is
	 * put before it.
	 */
	private static void readStrings(int first, int last) {
		// The whole file is read on every call, so loading one id still scans from the start.
		try {
			InputStream in = parent.getClass().getResourceAsStream(new StringBuffer().append("/lang").append(lang_offset).append(".txt").toString());
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] b = new byte[1024];
			int n;
			while ((n = in.read(b)) > 0) {
				out.write(b, 0, n);
			}
			in.close();
			b = out.toByteArray();
			int start = 0;
			// id counts newline-ended lines; the scan stops once line last has been stored.
			for (int id = 0, i = 0; id <= last; i++) {
				if (b[i] == '\n') {
					if (id >= first) {
						out.reset();
						// A two-byte big-endian length followed by the bytes is the layout readUTF
						// expects, so one line must stay under 65536 bytes.
						out.write((i - start) >> 8);
						out.write(i - start);
						out.write(b, start, i - start);
						strings[id] = new DataInputStream(new ByteArrayInputStream(out.toByteArray())).readUTF();
					}
					id++;
					start = i + 1;
				}
			}
		}
		catch (IOException e) {}
	}

	/**
	 * Each text is wrapped to 211 px; the result is a new array, so callers can edit entries
	 * without touching strings.
	 */
	private static String[] copyStrings(short ids[])
	{
		String[] ret = new String[ids.length];
		for (int i=0; i<ids.length; i++)
			ret[i] = new String(font_default.wrap(strings[ids[i]], 211));
		return ret;
	}

	/**
	 * Splits on '|' into current_str, with every id set to -1 so nothing is selectable until the
	 * caller sets ids. Example "a|b||c" gives four rows, one of them empty, and string_height 80.
	 */
	private static void setPopupMenuText(String text) {
		int n_items = 1;
		int pos = -1;

		while ((pos = text.indexOf('|', pos + 1)) != -1) {
			n_items++;
		}

		current_menu = new int[n_items];
		current_str = new String[n_items];

		pos = 0;

		int next = -1;
		for (int i = 0; i < n_items; i++) {
			// The last piece runs to the end of the text; the others end at the next '|'.
			next = i < n_items - 1 ? text.indexOf('|', pos) : text.length();
			current_menu[i] = -1;
			current_str[i] = text.substring(pos, next);
			pos = next + 1;
		}

		string_height = 20 * n_items;
	}

	/**
	 * Builds "|", a sign and a label for one present effect. Kinds 1 and 2 use the negated first
	 * PFD_PTS value and kind 4 the first POLLU_PTS value, with param clamped to the table; kinds 3
	 * and 5 to 9 use param itself. A negative amount gives "_", otherwise "+"; an unknown kind
	 * gives just "|+".
	 */
	private static String getEffect(int kind, int param) {
		String effect = "|";
		int amt = 0;
		switch (kind) {
		case 1:
		case 2:
			amt = -PFD_PTS[Math.min(param, PFD_PTS.length - 1)][0];
			break;
		case 3:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
			amt = param;
			break;
		case 4:
			amt = POLLU_PTS[Math.min(param, POLLU_PTS.length - 1)][0];
			break;
		}

		if (amt < 0)
			effect += "_";
		else
			effect += "+";
		switch (kind) {
		case 1:
			effect += strings[184];
			break;
		case 2:
			effect += strings[239];
			break;
		case 3:
			effect += strings[240];
			break;
		case 4:
			effect += strings[183];
			break;
		case 5:
			effect += strings[241];
			break;
		case 6:
			effect += strings[242];
			break;
		case 7:
			effect += strings[243];
			break;
		case 8:
			effect += strings[244];
			break;
		case 9:
			effect += strings[245];
			break;
		}
		return effect;
	}

	/**
	 * Sound effects play only while personal_data[1] is 0.
	 */
	private static void PLAY(int SND) {
		if (personal_data[1] == 0)
			Device.play(SND);
	}

	/**
	 * Only records that music should play; with sound off bgm_state is left as it was.
	 */
	private static void bgm_start() {
		if (personal_data[1] == 0)
			bgm_state = 1;
	}

	public static void bgm_stop() {
		bgm_state = -1;
	}

	/**
	 * Reads record 1 of the scratchpad store into scratchpad; an empty store is first seeded with
	 * the current array. Errors are ignored and leave the array as it was.
	 */
	public static void loadScratchpad() {
		try {
			RecordStore rs = RecordStore.openRecordStore("scratchpad", true);
			if (rs.getNumRecords() == 0) {
				rs.closeRecordStore();
				saveScratchpad();
				return;
			}
			// The stored record replaces the array, so its length is whatever was saved.
			scratchpad = rs.getRecord(1);
			rs.closeRecordStore();
		} catch (Exception e) {
		}
	}

	/**
	 * Adds the record on first use and overwrites record 1 afterwards; failures are ignored.
	 */
	public static void saveScratchpad() {
		try {
			RecordStore rs = RecordStore.openRecordStore("scratchpad", true);
			try {
				if (rs.getNumRecords() == 0)
					rs.addRecord(scratchpad, 0, scratchpad.length);
				else
					rs.setRecord(1, scratchpad, 0, scratchpad.length);
			} finally {
				rs.closeRecordStore();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * >>> 1 clears the sign bit, so the result is 0..x-1; x must be positive. Example Rand(2) is 0
	 * or 1.
	 */
	private static int Rand(int x) {
		return (rand.nextInt() >>> 1) % x;
	}

	/**
	 * Dates are day counts in 360-day years of twelve 30-day months. Example 400 days: year 1,
	 * month 2, day 10.
	 */
	private static int YearOfDays(int d) {
		return d / 360;
	}

	/**
	 * Months are numbered 1 to 12.
	 */
	private static int MonthOfDays(long d) {
		return (int) (d / 30 % 12 + 1);
	}

	private static int DayOfDays(int d) {
		return d % 30;
	}

	// offsets for the present slots
	private static int PresentID(int n) {
		// Slot n spans ten ints from 16 + 10n of the working copy: id, cost, icon, limit, kind1,
		// param1, kind2, param2, source map id, map last used on. Example slot 2 starts at 36, so
		// its cost is at 37.
		return temp_personal_data[16 + 10 * n + 0];
	}

	private static int PresentCost(int n) {
		return temp_personal_data[16 + 10 * n + 1];
	}

	private static int PresentIcon(int n) {
		return temp_personal_data[16 + 10 * n + 2];
	}

	private static int PresentLimit(int n) {
		return temp_personal_data[16 + 10 * n + 3];
	}

	private static int PresentKind1(int n) {
		return temp_personal_data[16 + 10 * n + 4];
	}

	private static int PresentParam1(int n) {
		return temp_personal_data[16 + 10 * n + 5];
	}

	private static int PresentKind2(int n) {
		return temp_personal_data[16 + 10 * n + 6];
	}

	private static int PresentParam2(int n) {
		return temp_personal_data[16 + 10 * n + 7];
	}

	private static int PresentMapID(int n) {
		return temp_personal_data[16 + 10 * n + 8];
	}

	private static int PresentUseMap(int n) {
		return temp_personal_data[16 + 10 * n + 9];
	}

	/**
	 * set_marquee appends slots at index present_num() and temp_drop_present removes by shifting,
	 * so filled slots stay packed from slot 0.
	 */
	private static int present_num() {
		int i, n = 0;
		for (i = 0; i < 16; i++)
			if (PresentID(i) != 0)
				n++;
		return n;
	}

	/**
	 * True when any slot holds present id n.
	 */
	private static boolean has_present(int n) {
		int i;
		for (i = 0; i < 16; i++)
			if (PresentID(i) == n)
				return true;
		return false;
	}

	/**
	 * True when any slot came from map n (field 8).
	 */
	private static boolean map_has_present(int n) {
		int i;
		for (i = 0; i < 16; i++)
			if (PresentMapID(i) == n)
				return true;
		return false;
	}

	/**
	 * Copies the whole record and the names into the working copies before play or a mode choice.
	 */
	private static void copy_pd() {
		System.arraycopy(personal_data, 0, temp_personal_data, 0, personal_data.length);
		System.arraycopy(present_name, 0, temp_present_name, 0, present_name.length);
		temp_personal_data[176] = personal_data[176];
	}

	/**
	 * Shifts later slots and names down one place over slot n; the copy takes the ten ints from
	 * 176 onward into slot 15, and index 176 is then cleared.
	 */
	private static void temp_drop_present(int n) {
		System.arraycopy(temp_personal_data, 16 + 10 * (n + 1), temp_personal_data, 16
				+ 10 * n, 10 * (16 - n));
		System.arraycopy(temp_present_name, n + 1, temp_present_name, n, 16 - n);
		temp_personal_data[176] = 0;
	}

	/**
	 * Only the present slots (16 to 175), the names and index 176 go back to personal_data; other
	 * edits to the working copy are not kept.
	 */
	private static void save_temp_pd() {
		System.arraycopy(temp_personal_data, 16, personal_data, 16,
				160);
		System.arraycopy(temp_present_name, 0, present_name, 0, present_name.length);
		personal_data[176] = temp_personal_data[176];
	}

	/**
	 * Defaults: index 0 at 100, level 1, start day 722160, and index 13 set to 1 so suspend does
	 * not save.
	 */
	private static void init_pd() {
		personal_data[0] = 100;
		personal_data[6] = 1;
		personal_data[7] = 722160;
		personal_data[13] = 1;
	}

	/**
	 * Zeroes all 200 entries, then restores the defaults.
	 */
	private static void reset_pd() {
		for (int i = 0; i < 200; i++)
			personal_data[i] = 0;
		init_pd();
	}

	/**
	 * Marquee rule n is four ints from scenario_data[18 + 4n]: month, what sim measures, target
	 * value and comparison code; 33 rules end at index 149.
	 */
	private static int MarqueeMonth(int n) {
		return scenario_data[18 + 4 * n + 0];
	}

	private static int MarqueeObject(int n) {
		return scenario_data[18 + 4 * n + 1];
	}

	private static int MarqueeValue(int n) {
		return scenario_data[18 + 4 * n + 2];
	}

	private static int MarqueeComp(int n) {
		return scenario_data[18 + 4 * n + 3];
	}

	/**
	 * Codes 0 ==, 1 >=, 2 <=, 3 >, 4 <, 5 !=; any other code never matches.
	 */
	private static boolean compare(int v1, int v2, int comp) {
		if (comp == 0)
			return v1 == v2;
		if (comp == 1)
			return v1 >= v2;
		if (comp == 2)
			return v1 <= v2;
		if (comp == 3)
			return v1 > v2;
		if (comp == 4)
			return v1 < v2;
		if (comp == 5)
			return v1 != v2;
		else
			return false;
	}

	/**
	 * Milliseconds between sim rows for speeds 1 to 3; at speed 0 run never calls sim.
	 */
	private static int speed_factor(int n) {
		return n == 1 ? 1500 : n == 2 ? 1000 : 600;
	}

	/**
	 * Upper limit for tax row n: 14 for row 0 and 100 for the others. Editing in steps of 5 clamps
	 * to it, so 10 + 5 becomes 14.
	 */
	private static int tax_max(int n) {
		return n == 0 ? 14 : 100;
	}

	/**
	 * Traffic tiles come in groups of three (vertical, horizontal, both): transit 14..19, road
	 * 20..25, highway 26..31, each with its land group first and its over-sea group second, as
	 * cmd_to_item and adjust_road show.
	 */
	private static boolean IS_TRANSIT(int i) {
		return 14 <= i && i <= 19;
	}

	private static boolean IS_ROAD(int i) {
		return 20 <= i && i <= 25;
	}

	private static boolean IS_HIGHWAY(int i) {
		return 26 <= i && i <= 31;
	}

	private static boolean IS_ANYROAD(int i) {
		return 20 <= i && i <= 31;
	}

	private static boolean IS_TRAFFIC(int i) {
		return 14 <= i && i <= 31;
	}

	/**
	 * The over-sea groups; remove_traffic turns these back into sea 13.
	 */
	private static boolean IS_SEA_TRAFFIC(int i) {
		return (23 <= i && i <= 25)
				|| (17 <= i && i <= 19)
				|| (29 <= i && i <= 31);
	}

	/**
	 * Land roads and highways, the only tiles with traffic animation.
	 */
	private static boolean IS_ANIME_ROAD(int i) {
		return (i >= 20 && i <= 22)
				|| (i >= 26 && i <= 28);
	}

	/**
	 * Tiles that draw power; each takes a place in the ele_lack_mark order.
	 */
	private static boolean IS_USE_ELE(int i) {
		return (i >= 33 && i <= 49)
				|| (i >= 52 && i <= 54);
	}

	/**
	 * Ids 33, 34 and 35 are the three zone types that grow population.
	 */
	private static boolean IS_RCI(int i) {
		return 33 <= i && i <= 35;
	}

	/**
	 * Buildings other than zones, counted together in the statistics.
	 */
	private static boolean IS_OTHER_BUILD(int i) {
		return 36 <= i && i <= 54;
	}

	/**
	 * Tile 4 and every id above 32 can catch fire; 32 itself is a cover cell and its origin is
	 * checked instead.
	 */
	private static boolean IS_BURN( int i)
	{
		return ( i == 4 || i > 32 );
	}

	/**
	 * Sea tiles, including the coast shapes 5 to 12 chosen by repair_coast.
	 */
	private static boolean IS_SEA(int i) {
		return 5 <= i && i <= 13;
	}

	/**
	 * int[].equals is identity, so this is true only while current_menu is the sys_mapvw array
	 * itself; the list text is then pushed 12 rows of 20 px down, below the overview.
	 */
	private static int MAP_Y_ADD() {
		return (current_menu.equals(sys_mapvw)) ? 12 : 0;
	}

	/**
	 * Footprint side in cells: 1 for ids up to 32, 4 for 49, 3 for 48, 50 and 51, and 2 for the
	 * other buildings.
	 */
	private static int item_size(int item) {
		if (item <= 32)
			return 1;

		if (item == 49)
			return 4;

		if (item == 48 || item == 50 || item == 51)
			return 3;

		return 2;
	}

	/**
	 * Flag helpers on map_param values; each flag constant is tested as its own bit.
	 */
	private static int SetEleStop(int param) {
		return param | ELE_STOP_FLAG;
	}

	private static int ClrEleStop(int param) {
		return param & ~ELE_STOP_FLAG;
	}

	private static boolean IsEleStop(int param) {
		return (param & ELE_STOP_FLAG) != 0;

	}

	private static int SetBurning(int param) {
		return param | BURNING_FLAG;
	}

	private static int SetOldBurn(int param) {
		return param | BURNING_OLD;
	}

	private static boolean IsBurning(int param) {
		return (param & BURNING_FLAG) != 0;

	}

	private static boolean IsOldBurn(int param) {
		return (param & BURNING_OLD) != 0;

	}

	/**
	 * Zone cells keep the population level in bits 0..3 and the price level in bits 4..7. Example
	 * SetPopu(0x37, 5) gives 0x35.
	 */
	private static int GetPopu(int param) {
		return param & 0xf;
	}

	private static int SetPopu(int param, int popu) {
		return (param & ~0xf) | (popu & 0xf);
	}

	private static int GetPrice(int param) {
		return (param & 0xf0) >>> 4;
	}

	private static int SetPrice(int param, int price) {
		return (param & ~0xf0) | ((price & 0xf) << 4);
	}

	/**
	 * Present cells (id 54) keep the drawn item in bits 0..7, kind1 in 8..11, param1 in 12..17,
	 * kind2 in 18..21 and param2 in 22..27.
	 */
	private static int GetPresentItem(int param) {
		return param & 0xff;
	}

	private static int SetPresentItem(int param, int value) {
		return (param & ~0xff) | (value & 0xff);
	}

	private static int GetPresentKind1(int param) {
		return (param >>> 8) & 0xf;
	}

	private static int SetPresentKind1(int param, int value) {
		return (param & ~(0xf << 8)) | ((value & 0xf) << 8);
	}

	private static int GetPresentParam1(int param) {
		return (param >>> 12) & 0x3f;
	}

	private static int SetPresentParam1(int param, int value) {
		return (param & ~(0x3f << 12)) | ((value & 0x3f) << 12);
	}

	private static int GetPresentKind2(int param) {
		return (param >>> 18) & 0xf;
	}

	private static int SetPresentKind2(int param, int value) {
		return (param & ~(0xf << 18)) | ((value & 0xf) << 18);
	}

	private static int GetPresentParam2(int param) {
		return (param >>> 22) & 0x3f;
	}

	private static int SetPresentParam2(int param, int value) {
		return (param & ~(0x3f << 22)) | ((value & 0x3f) << 22);
	}

	/**
	 * Unlike the setters it masks nothing, so a kind above 15 or a param above 63 would run into
	 * the next field.
	 */
	private static int SetPresentAll(int present, int kind1, int prm1, int kind2, int prm2) {
		return present | (kind1 << 8) | (prm1 << 12) | (kind2 << 18) | (prm2 << 22);
	}

	/**
	 * Roads keep their traffic level in the same low byte.
	 */
	private static int GetTraffic(int param) {
		return GetPresentItem(param);
	}

	private static int SetTraffic(int param, int traffic) {
		return SetPresentItem(param, traffic);
	}

	/**
	 * Cover cells store their origin as x in bits 0..7 and y in bits 8..15; SetRoundXY(5, 3) gives
	 * 0x0305.
	 */
	private static int GetRoundX(int param) {
		return param & 0xff;
	}

	private static int GetRoundY(int param) {
		return (param >>> 8) & 0xff;
	}

	private static int SetRoundXY(int x, int y) {
		return (y << 8) | x;
	}

	/**
	 * Sets the start values of scenario_param: 0,1 view origin; 2,3 cursor; 4 speed 0..3 (0
	 * paused); 5 date in days; 6 population; 7 money; 8 tax applied this year; 9 to 12 the tax and
	 * budget rows (10 police, 11 fire, 12 traffic upkeep); 13 education; 14..16 zone populations
	 * with 17..19 their running sums; 23..25 indicator bars from -5 to 5; 26..32 tornado; 33..37
	 * monster; 38..41 UFO; 42 out-of-money shown. It also stamps cover cells on the loaded map.
	 */
	private static void init_scenario() {
		int i, j, x, y, size, param, item;

		for (i = 0; i < 80; i++)
			scenario_param[i] = 0;

		// View origin rounded down to a multiple of 6, the second value 4 less. Example 60x60:
		// (120 - 18) / 2 / 6 * 6 = 48, giving 48 and 44; a 12x12 map gives 0 and -4.
		scenario_param[0] = scenario_param[1] = (scenario_data[16] + scenario_data[17] - 18) / 2 / 6 * 6;
		scenario_param[1] -= 4;

		scenario_param[2] = scenario_data[16] / 2;
		scenario_param[3] = scenario_data[17] / 2;
		scenario_param[4] = 1;
		// Scenario play continues from the stored date; the other modes start at INITIAL_DATE.
		scenario_param[5] = game_mode == MODE_SCENARIO ? (personal_data[7]) : INITIAL_DATE;
		scenario_param[7] = scenario_data[1];
		scenario_param[8] = scenario_param[9] = 7;
		scenario_param[10] = scenario_param[11] = scenario_param[12] = 100;
		// -1 marks the tornado and the UFO as idle.
		scenario_param[41] = scenario_param[26] = -1;

		// Cleared here; set_marquee sets it to the map id when the map is cleared.
		personal_data[8] = 0;

		for (y = 0; y < scenario_data[17]; y++) {
			for (x = 0; x < scenario_data[16]; x++) {
				item = map_data[y][x];

				if (item != 32) {

					param = map_param[y][x];
					size = item_size(item);

					// Map files mark fires with DL_BURNING_FLAG; it is swapped for the runtime
					// BURNING_FLAG.
					if ((param & DL_BURNING_FLAG) != 0)
						map_param[y][x] = (param & ~DL_BURNING_FLAG) | BURNING_FLAG;

					// the other cells of a large building point back to its origin
					if (size > 1) {
						for (i = 0; i < size; i++) {
							for (j = 0; j < size; j++) {
								if (i != 0 || j != 0) {
									map_data[y + i][x + j] = 32;
									map_param[y + i][x + j] = SetRoundXY(x, y);
								}
							}
						}
					}
				}
			}
		}

		// Clears field 9 of every slot in personal_data, not in the working copy.
		for (x = 0; x < 16; x++)
			personal_data[16 + 10 * x + 9] = 0;
	}

	/**
	 * Unpowered count is max(0, consumers - supply). Example 10 consumers with supply 7 marks 3:
	 * the first 3 flags are set, then random swaps scatter them so the cut buildings vary.
	 */
	private static void calc_ele_lack() {
		int i;

		game_param[3] = Math.max(0, game_param[1] - (game_param[11] + game_param[13]));

		for (i = 0; i < game_param[1]; i++)
			ele_lack_mark[i] = (byte) (i < game_param[3] ? 1 : 0);

		if (game_param[3] > 0) {
			for (i = 0; i < game_param[1]; i++) {
				int x = Rand(game_param[1]);
				int y = Rand(game_param[1]);
				byte temp = ele_lack_mark[x];
				ele_lack_mark[x] = ele_lack_mark[y];
				ele_lack_mark[y] = temp;
			}
		}
	}

	private static int FireIndex(int x, int y) {
		return fire_aura[y / 6][x / 6];

	}

	/**
	 * Population over 500 minus police cover, never below 0. Example population 3000 and police 2
	 * give 4.
	 */
	private static int CrimeIndex(int x, int y) {

		return Math.max(0, popu_aura[y / 6][x / 6] / 500 - police_aura[y / 6][x / 6]);
	}

	private static int PolluIndex(int x, int y) {

		return pollu_aura[y / 6][x / 6] / 10 - scenario_param[13] / 25
				+ Math.max(0, (scenario_param[6] - game_param[17]) / 10000);
	}

	private static int PriceIndex(int x, int y) {

		return Math.min(3, Math.max(0, sea_aura[y / 6][x / 6] / 3 - CrimeIndex(x, y) - PolluIndex(x, y)));
	}

	private static int TrafficIndex(int x, int y) {
		int popu;

		x /= 6;
		y /= 6;
		popu = popu_aura[y][x];

		if (x > 0)
			popu += popu_aura[y][x - 1];
		if (y > 0)
			popu += popu_aura[y - 1][x];
		if (x < game_param[28] - 1)
			popu += popu_aura[y][x + 1];
		if (y < game_param[29] - 1)
			popu += popu_aura[y + 1][x];

		if (popu < 10000)
			return 0;
		else if (popu < 20000)
			return 1;
		else if (popu < 30000)
			return 2;
		else
			return 3;
	}

	private static void add_police_aura(int x, int y, int aura[]) {
		int i, j, n, result;

		x /= 6;
		y /= 6;

		// The bounds keep the 7 by 7 window inside a 10 by 10 aura grid. Only cells whose
		// Manhattan distance is below aura.length are changed.
		for (i = Math.max(-3, -x); i <= Math.min(3, 10 - x - 1); i++) {
			for (j = Math.max(-3, -y); j <= Math.min(3, 10 - y - 1); j++) {
				if ((n = Math.abs(i) + Math.abs(j)) < aura.length) {
					// The table value is scaled by a percentage; aura[n] = 20 at 50 gives 10.
					result = police_aura_temp[y + j][x + i] + (aura[n] * scenario_param[10]) / 100;

					if (result > 127)
						result = 127;
					else if (result < -128)
						result = -128;

					police_aura_temp[y + j][x + i] = (byte) result;
				}
			}
		}
	}
	
	
	static byte[][] Imagebuffer = new byte[28][];
	static int[] ImageSize = new int[28];

	private static void add_fire_aura(int x, int y, int[] aura) {
		int n;
		x /= 6;
		y /= 6;
		for (int i = Math.max(-3, -x); i <= Math.min(3, 10 - x - 1); i++) {
			for (int j = Math.max(-3, -y); j <= Math.min(3, 10 - y - 1); j++) {
				if ((n = Math.abs(i) + Math.abs(j)) < aura.length) {
					int result = fire_aura_temp[y + j][x + i] + aura[n] * scenario_param[11] / 100;
					if (result > 127) {
						result = 127;
					}
					else if (result < -128) {
						result = -128;
					}
					fire_aura_temp[y + j][x + i] = (byte)result;
				}
			}
		}
	}

	private static void add_pollu_aura(int x, int y, int[] aura) {
		int n;
		x /= 6;
		y /= 6;
		int i_limit = Math.min(2, 10 - x - 1);
		int j_limit = Math.min(2, 10 - y - 1);
		for (int i = Math.max(-2, -x); i <= i_limit; i++) {
			for (int j = Math.max(-2, -y); j <= j_limit; j++) {
				if ((n = Math.abs(i) + Math.abs(j)) < aura.length) {
					int result = pollu_aura_temp[y + j][x + i] + aura[n];
					if (result > 127) {
						result = 127;
					}
					else if (result < -128) {
						result = -128;
					}
					pollu_aura_temp[y + j][x + i] = (byte)result;
				}
			}
		}
	}

	private static void add_popu_aura(int x, int y, int popu) {
		x /= 6;
		y /= 6;
		int result = popu_aura_temp[y][x] + popu;
		if (result > 32767) {
			result = 32767;
		}
		popu_aura_temp[y][x] = (short)result;
	}

	private static void add_sea_aura(int x, int y, int sea) {
		x /= 6;
		y /= 6;
		int result = sea_aura_temp[y][x] + sea;
		if (result > 127) {
			result = 127;
		}
		sea_aura_temp[y][x] = (byte)result;
	}

	private static void init_load_data() {
		sys_csr = 0;
		cmd_csr = 0;
		saved_cmd_sel = 0;
		cmd_sel = 0;
		marq_msg = null;
		marq_id = -1;
		int x;
		for (x = 0; x < 30; x++) {
		    game_param[x] = 0;
		}
		game_param[28] = scenario_data[16] / 6;
		game_param[29] = scenario_data[17] / 6;
		int y;
		for (y = 9; y >= 0; y--) {
			for (x = 9; x >= 0; x--) {
				police_aura[y][x] = police_aura_temp[y][x] = fire_aura[y][x] = fire_aura_temp[y][x] = pollu_aura[y][x] = pollu_aura_temp[y][x] = sea_aura[y][x] = sea_aura_temp[y][x] = 0;
				popu_aura[y][x] = popu_aura_temp[y][x] = 0;
			}
		}
		for (x = 59; x >= 0; x--) {
			build_count[x] = build_count_temp[x] = 0;
		}
		for (x = 899; x >= 0; x--) {
			ele_lack_mark[x] = 0;
		}
		game_param[4] = 0;
		for (y = 0; y < scenario_data[17]; y++) {
			for (x = 0; x < scenario_data[16]; x++) {
				int item = map_data[y][x];
				int param = map_param[y][x];
				build_count[item]++;
				if (IS_USE_ELE(item)) {
					game_param[1]++;
				}
				if (IsBurning(param)) {
					game_param[4]++;
				}
			}
		}
		calc_ele_lack();
		game_param[0] = 0;
		do {
			sim(false);
		} while (game_param[0] != 0);
		if (game_mode == MODE_SCENARIO) {
			scenario_param[6] = 20000;
		}
	}

	private static int cmd_size(int cmd) {
		if (cmd >= 40) {
			return 2;
		}
		if ((cmd = Constants.cmd_item[cmd]) < 0) {
			return 1;
		}
		return item_size(cmd);
	}

	private static int cmd_edu(int c) {
		return (c == 10) ? 10 : ((c == 3 || c == 14 || c == 13) ? 20 : ((c == 15) ? 50 : 0));
	}

	private static boolean cmd_disabled(int cmd) {
	
		if (game_mode == MODE_TUTORIAL) {
			if (cmd != Constants.tut_item[tut_num] && (cmd < 29 || cmd > 31)) {
				return true;
			}
			return false;
		}
		else {
			if (cmd == 22) {
				return present_num() == 0;
			}
			if (cmd >= 40) {
				cmd -= 40;
				return scenario_param[7] < PresentCost(cmd) || (PresentLimit(cmd) == 1 && scenario_data[0] == PresentUseMap(cmd));
			}
			if (cmd <= 22 && cmd != 0) {
				return scenario_param[7] < Constants.cmd_cost[cmd] || scenario_param[13] < cmd_edu(cmd);
			}
			return false;
		}
	
	}

	private static int img_cmd_icn_x(int cmd) {
		return (cmd / 8 + 1) * 21;
	}

	private static int img_cmd_icn_y(int cmd) {
		return cmd % 8 * 21;
	}

	private static boolean init_cmd_present() {
		int n;
		if ((n = present_num()) == 0) {
			return false;
		}
		int pages = (n <= 8) ? 1 : ((n + 6) / 7);
		current_menu = new int[(pages >= 2) ? (n + pages) : n];
		int j = 0;
		for (int i = 0; i < current_menu.length; i++) {
			if (pages >= 2 && i % 8 == 7) {
				current_menu[i] = (i / 8 == 0) ? 30 : ((i / 8 == pages - 1) ? 29 : 31);
			}
			else if (pages >= 2 && i == current_menu.length - 1) {
				current_menu[i] = 29;
			}
			else {
				current_menu[i] = (j < n) ? (40 + j) : 28;
				j++;
			}
		}
		return true;
	}

	private static void spSaveInt(int ofs, int val) {
		scratchpad[ofs + 0] = (byte) ((val >> 24) & 0xFF);
		scratchpad[ofs + 1] = (byte) ((val >> 16) & 0xFF);
		scratchpad[ofs + 2] = (byte) ((val >> 8) & 0xFF);
		scratchpad[ofs + 3] = (byte) ((val >> 0) & 0xFF);
	}

	private static boolean is_zero(int ofs) {
		return ((
			(scratchpad[ofs + 0] << 24) |
			(scratchpad[ofs + 1] << 16) |
			(scratchpad[ofs + 2] << 8) |
			(scratchpad[ofs + 3] << 0)) == 0);
	}

	private static Image Img(int n) {
		imageLastRequested[n] = currentTimeMillis;
		if (img[n] == null) {
			int[] requestOrder = new int[30];
			for (int i=0; i<30; i++) requestOrder[i] = i;
			// Sort image indices by last request time, oldest first
			for (int j=0; j<29; j++) {
				for (int i=0; i<29; i++) {
					int a = requestOrder[i];
					int b = requestOrder[i+1];
					if (imageLastRequested[a] > imageLastRequested[b]) {
						requestOrder[i] = b;
						requestOrder[i+1] = a;
					}
				}
			}
			// Release the least recently used images until creation succeeds
			int index = 0;
			while (true) {
				System.gc();
				try {
					img[n] = Image.createImage(Imagebuffer[n], 0, ImageSize[n]);
					break;
				} catch (Throwable err) {
					img[requestOrder[index++]] = null;
				}
			}
		}
		return img[n];
	}

	private static boolean open_res() {
		progress = 0;
		progmax = 30;
		return true;
	}

	private static boolean init_res() {
		if (!open_res()) {
			return false;
		}
		return true;
	}

	private static boolean map(int m, int mapid) {
		InputStream in = null;
		DataInputStream data = null;
		boolean result = true;
		try {
			if (m == GET_MAP_LIST) {
				in = parent.getClass().getResourceAsStream("/maplist.bin");
				data = new DataInputStream(in);
				int i = data.readInt();
				int[] list = new int[i];
				String[] name = new String[i];
				num_maps = i;
				num_completed = 0;
				for (int x = 0; x < num_maps; x++) {
					list[x] = data.readInt();
					int name_id = data.readInt();
					loadStringIntoArray(name_id);	
					name[x] = strings[name_id];
					if ((personal_data[10] & 1 << x) != 0) {
						num_completed++;
					}
				}
				i = Math.min(5, num_maps);
				int start = 0;
				int end = num_completed + i;
				if (end > num_maps) {
					end = num_maps;
				}
				map_list = new int[end];
				map_color = new int[end];
				map_name = new String[end];
				System.arraycopy(list, start, map_list, 0, end);
				System.arraycopy(name, start, map_name, 0, end);
			}
			else {
				String id = new StringBuffer().append("000").append(mapid).toString();
				id = new StringBuffer().append("/map").append(id.substring(id.length() - 3, id.length())).toString();
				in = parent.getClass().getResourceAsStream(new StringBuffer().append(id).append(".dat").toString());
				data = new DataInputStream(in);
				int info_index = data.readInt();
				if (m == GET_MAP_INFO) {
					loadStringIntoArray(info_index);
					map_info = strings[info_index];
				}
				else {
					int y;
					for (y = 0; y < 60; y++) {
						data.readFully(map_data[y]);
						if (state == 0) {
							progress++;
							redraw(DRAW_ALL);
							buffer.unlock(true);
						}
					}
					for (y = 0; y < 60; y++) {
						for (int x = 0; x < 60; x++) {
							map_param[y][x] = data.readByte();
						}
						if (state == 0) {
							progress++;
							if (y % 2 == 0) {
								redraw(DRAW_ALL);
								buffer.unlock(true);
							}
						}
					}
					int x;
					for (x = 0; x < 160; x++) {
						scenario_data[x] = data.readInt();
						if (state == 0) {
							progress++;
							if (x % 2 == 0) {
								redraw(DRAW_ALL);
								buffer.unlock(true);
							}
						}
					}
					sc_present_name = data.readInt();
					loadStringIntoArray(sc_present_name);
					for (x = 0; x < 33; x++) {
						marquee_msg[x] = data.readInt();
						loadStringIntoArray(marquee_msg[x]);
						if (state == 0) {
							progress++;
							if (x % 2 == 0) {
								redraw(DRAW_ALL);
								buffer.unlock(true);
							}
						}
					}
					init_scenario();
					init_load_data();
				}
				info_msg = "";
			}
		}
		catch (IOException ioe) {
			result = false;
		}
		try {
			if (data != null) {
				data.close();
			}
			if (in != null) {
				in.close();
			}
		}
		catch (Exception e) {}
		if (m == GET_MAP_LIST && !result) {
			map_list = null;
		}
		return result;
	}

	private static void load_tutorial_map() {
		for (int y = 0; y < 60; y++) {
			for (int x = 0; x < 60; x++) {
				map_param[y][x] = 0;
				map_data[y][x] = 0;
			}
		}
		scenario_data[16] = 12;
		scenario_data[17] = 12;
		scenario_data[2] = 1;
		personal_data[4] = 1;
		scenario_data[1] = 10000;
		marquee_msg[0] = 261;
		tut_num = 0;
		build_num = 1;
		init_scenario();
		init_load_data();
	}

	private static void load_freeplay_map() {
		int i = 0;
		try {
			InputStream in = parent.getClass().getResourceAsStream("/maplist.bin");
			DataInputStream data = new DataInputStream(in);
			i = data.readInt();
			data.close();
			in.close();
		}
		catch (IOException e) {}
		progress = 0;
		// 493 progress steps for a 60x60 map: 60+60+160+33 = 313 in map(GET_MAP_DATA), then 60
		// rows each for copying, converting and repair_coast.
		progmax = 493;
		state = 0;
		redraw(DRAW_ALL);
		buffer.unlock(true);
		map(GET_MAP_LIST, personal_data[6]);	
		map(GET_MAP_DATA, map_list[Rand(i) % map_list.length]);
		int w = scenario_data[16];
		int h = scenario_data[17];
		byte[][] tmp_data = new byte[h][w];
		for (int y = 0; y < h; y++) {
			System.arraycopy(map_data[y], 0, tmp_data[y], 0, w);
			progress++;
			redraw(DRAW_ALL);
			buffer.unlock(true);
		}
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				map_param[y][x] = 0;
				i = tmp_data[y][x];
				if (i == 32 || IS_RCI(i) || IS_OTHER_BUILD(i) || i > 54) {
					i = Rand(2) == 0 ? 0 : 2;
				}
				else if (IS_TRAFFIC(i)) {
					remove_traffic(x, y);
					i = map_data[y][x];
				}
				else if (i == 3 || i == 4 || i == 36) {
					i = 2;
				}
				else if (i == 1) {
					i = 0;
				}
				map_data[y][x] = (byte)i;
			}
			progress++;
			redraw(DRAW_ALL);
			buffer.unlock(true);
		}
		repair_coast(w, h);
		scenario_data[2] = 1;
		personal_data[4] = 0;
		scenario_data[1] = 30000;
		marquee_msg[0] = 93;
		init_scenario();
		init_load_data();
	}

	private static void repair_coast(int w, int h) {
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int i = map_data[y][x];
				int u;
				if (y > 0) {
					u = map_data[y - 1][x];
				}
				else {
					u = -1;
				}
				int d;
				if (y < h - 1) {
					d = map_data[y + 1][x];
				}
				else {
					d = -1;
				}
				int l;
				if (x > 0) {
					l = map_data[y][x - 1];
				}
				else {
					l = -1;
				}
				int r;
				if (x < w - 1) {
					r = map_data[y][x + 1];
				}
				else {
					r = -1;
				}
				if (i == 0 || i == 2) {
					if (!IS_SEA(l) && r == 13 && ((u == 5 && d == 5) || (u == 13 && d == 5) || (u == 13 && d == 12) || (u == 5 && d == 12))) {
						map_data[y][x] = 5;
					}
					if (!IS_SEA(u) && d == 13 && ((l == 7 && !IS_SEA(r)) || (l == 6 && r == 7) || (l == 7 && r == 7) || (l == 7 && r == 8) || (l == 13 && r == 7))) {
						map_data[y][x] = 7;
					}
					if (!IS_SEA(u) && d == 9 && l == 13 && !IS_SEA(r)) {
						map_data[y][x] = 8;
					}
					if (l == 13 && !IS_SEA(r) && ((u == 9 && d == 13) || (u == 9 && d == 9) || (u == 9 && d == 10))) {
						map_data[y][x] = 9;
					}
					if (u == 13 && !IS_SEA(d) && ((l == 12 && r == 13) || (l == 11 && r == 11))) {
						map_data[y][x] = 11;
					}
					if (u == 13 && !IS_SEA(d) && !IS_SEA(l) && r == 11 || u == 5 && !IS_SEA(d) && !IS_SEA(l) && r == 11) {
						map_data[y][x] = 12;
					}
					if ((u == 13 || d == 13 || l == 13 || r == 13) && map_data[y][x] == 0) {
						map_data[y][x] = 2;
					}
				}
			}
			progress++;
			redraw(DRAW_ALL);
			buffer.unlock(true);
		}
	}

	private static boolean save_pd() {
		ByteArrayOutputStream bout = null;
		DataOutputStream dos = null;
		boolean result = true;
		if (personal_data[7] == 0) {
			init_pd();
		}
		personal_data[0] = 0;
		try {
			bout = new ByteArrayOutputStream();
			dos = new DataOutputStream(bout);
			int i;
			for (i = 0; i < 200; i++) {
				dos.writeInt( personal_data[i]);
			}

			dos.writeInt(gataNum);
			for (i = 0; i < 17; i++) {
				dos.writeInt( present_name[i]);
			}
			byte[] b = bout.toByteArray();
			RecordStore store = RecordStore.openRecordStore("personal_data", true);
			try {
				if (store.getNumRecords() > 0) {
					// The single record (id 1) is overwritten in place. A storage error goes to
					// the catch below, so result is false.
					store.setRecord(1, b, 0, b.length);
				}
				else {
					store.addRecord(b, 0, b.length);
				}
			}
			finally {
				store.closeRecordStore();
			}
			dos.close();
			bout.close();
			spSaveInt(8, 100);
		}
		catch (Exception e) {
			try {
				if (dos != null) {
					dos.close();
				}
				if (bout != null) {
					bout.close();
				}
			}
			catch (Exception e2) {}
			result = false;
		}
		personal_data[0] = 100;
		return result;
	}

    static boolean isPaused= false;;
	private static boolean load_pd()
    {
    	ByteArrayInputStream bin = null;
		DataInputStream      dis = null;
		boolean              result = true;

    	try
        {
    		RecordStore store = RecordStore.openRecordStore("personal_data", false);
			byte[]      record = store.getRecord(1);
			store.closeRecordStore();
    		bin = new ByteArrayInputStream(record);
    		dis = new DataInputStream(bin);

    		int i;
    		for (i = 0; i < 200; i ++)
    		{
    			personal_data[i] = dis.readInt();

    			++progress;
    			if ((progress % 2) == 1)
    			{
				    redraw(DRAW_ALL);
					buffer.unlock(true);
    			}
    		}
    		gataNum = dis.readInt();
    		for (i = 0; i < 17; i ++)
    		{
    			present_name[i] = dis.readInt();
    			loadStringIntoArray(present_name[i]);

    			++progress;
    			if ((progress % 2) == 1)
    			{
				    redraw(DRAW_ALL);
					buffer.unlock(true);
    			}
    		}

		} catch (Exception e) {
			result = false;
        }

    	try
		{
    		if (dis != null)
            	dis.close();
        	if (bin != null)
            	bin.close();
		}
    	catch (Exception e) {
        }

		if (personal_data[6] < 1)
			personal_data[6] = 1;
		lang_offset = personal_data[9];


    	return result;
    }

	private static synchronized boolean save()
    {
        DataOutputStream     dos = null;
        ByteArrayOutputStream bout = null;
        boolean              result = true;
        int scid = scenario_data[0];

        try
        {
	        bout = new ByteArrayOutputStream();
	        dos  = new DataOutputStream(bout);

            int x, y;

            for (y = 0; y < 60; y++)
            	dos.write(map_data[y], 0, 60);
            for (y = 0; y < 60; y++)
            	for (x = 0; x < 60; x++)
                	dos.writeInt(map_param[y][x]);
            for (x = 0; x < 160; x ++)
            	dos.writeInt(scenario_data[x]);
            for (x = 0; x < 80; x++)
            	dos.writeInt(scenario_param[x]);
            dos.writeInt(sc_present_name);
            for (x = 0; x < 33; x ++)
            	dos.writeInt(marquee_msg[x]);
        	dos.writeInt(scenario_offset);

        	byte[] b = bout.toByteArray();
            // Game mode 0 uses the "scenario" store and any other mode uses "freeplay"; load()
            // picks the store by the same rule. A storage error goes to the catch below, so the
            // game is not recorded as saved.
            RecordStore store = RecordStore.openRecordStore((game_mode == MODE_SCENARIO) ? "scenario" : "freeplay", true);
        	try
	        {
	            if (store.getNumRecords() > 0)
	            	store.setRecord(1, b, 0, b.length);
	            else
	            	store.addRecord(b, 0, b.length);
	        }
	        finally {
	            store.closeRecordStore();
	        }

            dos.close();
            bout.close();

			spSaveInt((game_mode == MODE_SCENARIO) ? SP_ScID : SP_FpID, scid);

			result = save_pd();
	        MainCanvas.saveScratchpad();
        }
        catch (Exception e) {
        	try
			{
        		if (dos != null)
                	dos.close();
                if (bout != null)
                	bout.close();
			}
        	catch (Exception e2) {
            }
            result = false;
        }

        scenario_data[0] = scid;
        return result;
    }

	private static boolean load()
    {
    	ByteArrayInputStream bin = null;
    	DataInputStream      dis = null;
    	boolean           result = true;

    	progress = 0;
    	progmax = 333;
    	state = 0;
		redraw(DRAW_ALL);
		buffer.unlock(true);

		try
        {
			RecordStore store = RecordStore.openRecordStore((game_mode == MODE_SCENARIO) ? "scenario" : "freeplay", false);
			byte[] record = store.getRecord(1);
			store.closeRecordStore();
    		bin = new ByteArrayInputStream(record);
    		dis = new DataInputStream(bin);

        	int y;
	        for (y = 0; y < 60; y++)
	        	dis.readFully(map_data[y]);

        	int x;
	        for (y = 0; y < 60; y++)
	        {
	        	for (x = 0; x < 60; x++)
	            	map_param[y][x] = dis.readInt();

	            ++progress;
				redraw(DRAW_ALL);
				buffer.unlock(true);
	        }

	        for (x = 0; x < 160; x++)
	        {
	        	scenario_data[x] = dis.readInt();

	            ++progress;
				redraw(DRAW_ALL);
				buffer.unlock(true);
	        }
	        for (x = 0; x < 80; x++)
	        {
	        	scenario_param[x] = dis.readInt();

	            ++progress;
				redraw(DRAW_ALL);
				buffer.unlock(true);
	        }
    		sc_present_name = dis.readInt();
    		loadStringIntoArray(sc_present_name);
            for (x = 0; x < 33; x ++)
            {
            	marquee_msg[x] = dis.readInt();
            	loadStringIntoArray(marquee_msg[x]);

	            ++progress;
				redraw(DRAW_ALL);
				buffer.unlock(true);
            }
        	scenario_offset = dis.readInt();

            init_load_data();

    		info_msg = "";
		}
		catch (Exception e) {
			info_msg = "error|" + e.toString();
			result = false;
			EXString = e.toString();
       }

		try
		{
            if (dis != null)
                dis.close();
            if (bin != null)
                bin.close();
		}
		catch (Exception e) {
		}

        if (info_msg.length() > 0)
        {
		    redraw(DRAW_ALL);
		    try { Thread.sleep(1000); } catch (Exception e) {}
    		info_msg = "";
    		redraw(DRAW_ALL);
        }

        return result;
    }

	private static int csr_ofs(int n)
    {
         switch (n)
    	 {
    	 case 2:
           return 14;
         case 3:
           return 42;
         case 4:
           return 84;
    	 }
         return 0;
    }

	public void paint( Graphics g ){
		if(isPaused){
			g.setColor(0);
			g.fillRect(0, 0, 240, 320);
			g.setColor(0xff0000);
			g.drawString("游戏暂停", 80, 130, Graphics.LEFT | Graphics.TOP);
			g.drawString("请按确认键继续", 60, 160, Graphics.LEFT | Graphics.TOP);
		}else{
			g.setClip(0, 0, 240, 320);
			try{
				g.drawImage(canvas, 0, 0,Graphics.LEFT | Graphics.TOP);
	     	}catch (Exception e) {
	     		e.printStackTrace();
			}
		}
	}

	public static void checkMemory()
    {
        totalMemory = Runtime.getRuntime().totalMemory();
        nCurrentUsedMemory = totalMemory - Runtime.getRuntime().freeMemory();

        if (nMaxUsedMemory < nCurrentUsedMemory)
        {
            nMaxUsedMemory = nCurrentUsedMemory;
        }
        System.gc();
    }
    public static void drawMemory(Graphics g, int sx, int sy)
    {

        g.setColor(0xff0000);
        g.fillRect(sx, sy, 120, 15);
        g.setColor(0x00ff00);
        g.drawString("max:" + nMaxUsedMemory + " ,cur:" + nCurrentUsedMemory, sx + 1, sy, Graphics.LEFT | Graphics.TOP);
        g.drawString("total:" + totalMemory, sx + 1, sy + 15, Graphics.LEFT | Graphics.TOP);
    }

	private static String space_padding(int num, int width)
    {
    	String s = Integer.toString(num);

        if (width <= s.length())
        	return s;

    	s = "          " + s;
        return s.substring(s.length() - width, s.length());
    }
	private static void draw_number(DojaGraphics g, int x, int y, int num)
    {
        Image img_number = Img(3);

        // digits are drawn right to left, starting at x
        do {
            g.drawImage(img_number, x, y, (num % 10) * 9, 0, 9, 18);
            num /= 10;
            x -= 9;
        } while (num > 0);
    }
	private static void update_map() {
        DojaGraphics g = map_cache__graphics;
        g.setColor(0x000000);
        g.fillRect(0, 0, 240, 258);

        final int map_h = scenario_data[17];
        final int map_w = scenario_data[16];
        final int mx0  = ((scenario_param[0] + scenario_param[1]) >> 1) - (map_h >> 1) + 1;
        final int my0  = ((scenario_param[1] - scenario_param[0]) >> 1) + (map_h >> 1) - 1;
        // walk the isometric screen grid and convert each cell back to map coordinates
        for (int y=-2; y < 38; y++) {
            for (int x=((y - 1) % 2) - 6; x < 16; x+=2) {
				int mx = mx0 + ((x -(x<0?1:0))/2) + ((y -(y<0?1:0))/2);
                int my = my0 - ((x -(x<0?1:0))/2) + ((y +(y<0?0:1))/2);
                if (mx < 0 || mx > map_w - 1 || my < 0 || my > map_h - 1)
					continue;

                int item  = map_data[my][mx];
                int param = map_param[my][mx];

                int size   = item_size(item);
				if (item == 32)
				{
                	int rx = GetRoundX(param);
                	int ry = GetRoundY(param);
                    item = map_data[ry][rx];
                    param= map_param[ry][rx];

                    size   = item_size(item);
                    // a large building is drawn only once, from its bottom cell
                    if (!(rx == mx && (ry + size - 1) == my))
						continue;
				}
                else if (size > 1)
					continue;

				int dx = x * 15;
				int dy = (y + size + 1)*7;

				int h;
				if (IsBurning(param))
				{
					switch (size)
					{
                    case 1:
						h = 26;
                        g.drawImage(Img(12), dx, dy - h, (anime_fire % 2) * size * 30, 0, 30 * size, h);
                        break;

                    case 2:
						h = 44;
                        g.drawImage(Img(25), dx, dy - h, (anime_fire % 2) * size * 30, 0, 30 * size, h);
                        break;

                    case 3:
						h = 62;
                        g.drawImage(Img(26), dx, dy - h, (anime_fire % 2) * size * 30, 0, 30 * size, h);
                        break;

                    case 4:
						h = 79;
                        g.drawImage(Img(27), dx, dy - h, (anime_fire % 2) * size * 30, 0, 30 * size, h);
                        break;
					}
				}
                else
                {
                    if (size == 1)
                    {
                     	if (y>=-1 && y<=36 && x >=-1 && x <=16)
                        {
                    		if (item <= 13)
		                        g.drawImage(Img(5), dx, dy - 24, (item % 7) * 30, (item / 7) * 24, 30, 24);
                    		else if (item <= 0x1f)
                    		{
                    			int rx = ((item - 14) / 3) * 30;
                    			int ry = ((item - 14) % 3) * 14;

                    			if (IS_ANIME_ROAD(item))
                    			{
                        			if ((h = GetTraffic(param)) > 0)
                        			{
                        				rx = (((IS_ROAD(item)) ? 0 : 3) + (anime_road % 3)) * 30;
                        				ry += 42 * h;
                        			}
                    			}

	                       		g.drawImage(Img(6), dx, dy - 14, rx, ry, 30, 14);
                    		}
                        }
                    }
                    else
                    {
						int popu = GetPopu(param);
						int price= GetPrice(param);

						if (item == 33)
						{
							h = img_r_yh[price][popu][ 1];
							g.drawImage(Img(7), dx, dy - h, 0, img_r_yh[price][popu][0], size * 30, h);
						}
						else if (item == 34)
						{
							h = img_c_yh[price][popu][ 1];
							g.drawImage(Img(8), dx, dy - h, 0, img_c_yh[price][popu][0], size * 30, h);
						}
						else if (item == 35)
						{
							h = img_i_yh[price][popu][ 1];
							g.drawImage(Img(9), dx, dy - h, 0, img_i_yh[price][popu][0], size * 30, h);
						}
						else
                        {
                            if (item == 54)
								item= GetPresentItem(param);

							h = img_inst_xyh[item - 36][2];
                            g.drawImage(Img((item < 48) ? 10 : 11), dx, dy - h,
                                       	img_inst_xyh[item - 36][0], img_inst_xyh[item - 36][1], size * 30, h);
                        }

						if (IsEleStop(param))
                           	g.drawImage(Img(13), dx + (30 * (size - 1) / 2), dy - 7 * (1 + size));
                    }
                }
            }
        }

        if (scenario_param[26] != -1)
        {
			int x = (scenario_param[31] - scenario_param[32] + map_h - scenario_param[0] - 1) * 15;
			int y = (scenario_param[31] + scenario_param[32] - scenario_param[1]) * 7;
            g.drawImage(Img(14), x, y - 49, scenario_param[26] * 30, 0, 30, 70);
        }
        if (scenario_param[33] > 0)
        {
        	int x = (scenario_param[35] - scenario_param[36] + map_h - scenario_param[0] - 1) * 15;
			int y = (scenario_param[35] + scenario_param[36] - scenario_param[1]) * 7;

			if (scenario_param[37] <= 3)
	            g.drawImage(Img(15), x, y - 31,
               				img_god_xy[scenario_param[37]][0] + (scenario_param[34] % 3) *  64,
                            img_god_xy[scenario_param[37]][1],  64, 52);
			else if (scenario_param[37] <= 5)
	            g.drawImage(Img((scenario_param[37] == 5) ? 17 : 18), x - ((scenario_param[37] == 4) ? 46 : 0), y - 31,
               				img_god_xy[scenario_param[37]][0] + (scenario_param[34] % 4 % 2) * 110,
                            img_god_xy[scenario_param[37]][1] + (scenario_param[34] % 4 / 2) * 70, 110, 70);
			else
	            g.drawImage(Img(16), x, y - 31,
               				img_god_xy[scenario_param[37]][0],
               				img_god_xy[scenario_param[37]][1], 64, 52);
	    }

        if (scenario_param[41] != -1)
        {
			int x = (scenario_param[39] - scenario_param[40] + map_h - scenario_param[0] - 1) * 15;
			int y = (scenario_param[39] + scenario_param[40] - scenario_param[1]) * 7;
            g.drawImage(Img(19), x, y - 57, ((scenario_param[41] == 4) ? 2 + (scenario_param[38] % 2) : 0) * 30, 0, 30, 64);
        }

	}

	private static void draw_small_map(int menu)
    {
        DojaGraphics g = small_map__graphics;
        g.setColor(0x3f3fbf);
        g.fillRect(0, 0, 120, 120);

        g.setOrigin((60 - scenario_data[16]) / 1, (60 - scenario_data[17]) / 1);
		small_map_name = (menu == 83) ? strings[183]
			           : (menu == 84) ? strings[184]
        	               : (menu == 80) ? strings[180]
                                          : (menu == 81) ? strings[181] : strings[182];

        for (int y = 0; y < scenario_data[17]; y++)
        {
            for (int x = 0; x < scenario_data[16]; x++)
            {
            	if (menu == 83)
                {
                    int n;
                	if ((n = PolluIndex(x, y)) < 2)
                        g.setColor(0xbfbfbf);
                    else if (n < 4)
                        g.setColor(0x9fff3f);
                    else if (n < 6)
                        g.setColor(0xbfff3f);
                    else if (n < 8)
                        g.setColor(0xffff5f);
                    else if (n < 10)
                        g.setColor(0xffbf3f);
                    else
                        g.setColor(0xff3f3f);
                }
                else if (menu == 84)
                {
                    int n;
                	if ((n = CrimeIndex(x, y)) < 2)
                        g.setColor(0xbfbfbf);
                    else if (n < 4)
                        g.setColor(0x9fff3f);
                    else if (n < 6)
                        g.setColor(0xbfff3f);
                    else if (n < 8)
                        g.setColor(0xffff5f);
                    else if (n < 10)
                        g.setColor(0xffbf3f);
                    else
                        g.setColor(0xff3f3f);
                }
                else
                {
                    int item  = map_data[y][x];
                    int param = map_param[y][x];
                    if (item == 32)
                    {
                    	int rx = GetRoundX(param);
                    	int ry = GetRoundY(param);
                        item = map_data[ry][rx];
                        param= map_param[ry][rx];
                    }

            		if (menu == 80 && item == 33) {
                        int n;
            			if ((n = GetPopu(param)) < 1)
	                        g.setColor(0x9fff3f);
            			else if (n < 2)
	                        g.setColor(0xbfff3f);
            			else if (n < 3)
	                        g.setColor(0xffff5f);
            			else if (n < 4)
	                        g.setColor(0xffbf3f);
            			else
	                        g.setColor(0xff3f3f);
            		} else if (menu == 81 && item == 34) {
                        int n;
            			if ((n = GetPopu(param)) < 1)
	                        g.setColor(0xbfbfbf);
            			else if (n < 2)
	                        g.setColor(0x9fff3f);
            			else if (n < 3)
	                        g.setColor(0xbfff3f);
            			else if (n < 4)
	                        g.setColor(0xffff5f);
            			else if (n < 5)
	                        g.setColor(0xffbf3f);
            			else
	                        g.setColor(0xff3f3f);
            		} else if (menu == 82 && item == 35) {
                        int n;
            			if ((n = GetPopu(param)) < 1)
	                        g.setColor(0xbfbfbf);
            			else if (n < 2)
	                        g.setColor(0x9fff3f);
            			else if (n < 3)
	                        g.setColor(0xffff5f);
            			else if (n < 4)
	                        g.setColor(0xffbf3f);
            			else
	                        g.setColor(0xff3f3f);
            		}
                    else
                    {
                        if (IS_SEA(item))
                        	g.setColor(0x0049ff);
                        else
                            g.setColor(0xbfbfbf);
            		}
            	}

                g.fillRect(x * 2, y * 2, 2, 2);
            }
        }
        g.setColor(0xffffff);
    }


	private static void	redraw(int draw_area) {

		DojaGraphics g = buffer;

		String popmsg = null;
		GraphicFont font = g.getFont();
		g.setFont(font_default);

		System.out.println("last_state..." + last_state);
		System.out.println("state....." + state);

		switch (state) {
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 12:
		case 14:
		case 15:
		case 16:
		case 20:
		case 21:
		case 22:
		case 23:
		case 24:
		case 25:
		case 26:
		case 27:
		case 28:
		case 29:
		case 30:
		case 31:	
                      
		try {
				Thread.sleep(50);
			} catch (InterruptedException ex) {
			}

			g.setClip(0, 100, 240, 220);
			g.setColor(0x2400AA);
			g.fillRect(0, 100, 240, 220);

			// メッセージをレンダリング

			if (info_msg.length() > 0)
				g.drawString(info_msg, 120, 210, 12);
			else {
				if (state == 6)
				;else {
					if ((state >= 20 && state <= 26) || state == 15 || state == 31
							|| state == 12) {
					    g.setClip(12, 129, 240, 220);					
						g.drawString(current_str[0], 12, 129+help_ofs);					
						g.clearClip();
					} else {
					    if (state == 3){
					    g.drawString(new String(font.wrap(map_info,220)), 120, 210, 12);
					    g.clearClip();				
					}else {
					    
					    int len = current_menu.length;
						int h = 0;
						if (len < 6)
							h = 10 * (6 - len);
						
						g.setClip(0, 129, 240, 220);
						len = Math.min(len, menu_ofs + 6+1);
						for (int i = Math.max(0, menu_ofs-1); i < len; ++i) {
							if (i == menu_csr) {
							    if(state == 2){
							    map_index = menu_csr; // 選択中の街の番号
                                                            present_complete = map_has_present(map_list[menu_csr]);
                                                            map_complete = (personal_data[10] & (1 << menu_csr)) != 0;
							    
							    }	
								font_default.setColor(highlight);
							}
							g.drawString(
								current_str[i],
								120,
								0 + 129 + (i - menu_ofs) * 25 + h,
								4);
							g.setFont(font_default);
							font_default.setColor(0xffffff);
						}
						g.clearClip();
					}
					}
				    }
			}

			    g.setColor(0x181831);
    			g.drawRect(7, 107, 226, 205);
                            g.setColor(0x6D6DAA);
    			g.drawRect(6, 106, 228, 207);
    			g.drawRect(0, 100, 240, 219);
                            g.setColor(0xB6B6AA);
    			g.drawRect(5, 105, 230, 209);
    			g.drawRect(4, 104, 232, 211);
    			g.drawRect(1, 101, 238, 217);


			g.setColor(0xffffff);
			g.drawRect(2, 102, 236, 215);
			g.drawRect(3, 103, 234, 213);
			
			g.drawImage(Img(21), 0, 0); //ウィンドウパーツ描画
			break;

		case 7:
			textInMarquee = false; 			                                 
			overwrite_confirmed=false;
		case 8:
		case 9:
		case 10:
		case 11:
			{
				
				if ((draw_area & 0x30) !=0) {
					if ((draw_area & 0x20) != 0) {
						update_map();
					}
					g.drawImage(map_cache, 0, 60);
				
					if (state ==7) {
					int csr_size = cmd_size(cmd_sel);
					
					// Cursor cell on the isometric map: x and y are diagonal sums of the
					// scenario_param coordinates. The cursor sprite is cut from Img(20) at
					// csr_size * 30 by csr_size * 14 px for a command of that size. For example, size
					// 2 gives a 60x28 px cut, placed at 15 px per x step and 7 px per y step.
					int x = scenario_param[2] - scenario_param[3] - scenario_param[0] + scenario_data[17] - csr_size;
					curX=x;
				        int y = scenario_param[2] + scenario_param[3] - scenario_param[1] + 1;
					curY=0;
					g.drawImage(Img(20), 0 + x * 15, 54 + y * 7 - 0, 0,
								csr_ofs(csr_size), csr_size * 30, csr_size * 14);
								
				if (pound_pressed) {
    				    
				    int item = map_data[scenario_param[3]][scenario_param[2]];
    				int tile_param = map_param[scenario_param[3]][scenario_param[2]];
					if (item == 32) {
					    
                        item = map_data[GetRoundY(tile_param)][GetRoundX(tile_param)];
                        tile_param = map_param[GetRoundY(tile_param)][GetRoundX(tile_param)];
                    }
                    
    				popmsg = strings[item_name[item]];
    								
    				if ((item == 50) || (item == 51) || (item == 46)) {
                        popmsg = popmsg + strings[247] + Integer.toString(game_param[11]) + strings[249];
    				}					
                    if (item >= 54) {
    				    String effect = "";
    					for (int k = 0 ; k < 2 ; k++) {
    						int kind  = k == 0 ? GetPresentKind1(tile_param)   : GetPresentKind2(tile_param);
    						if (kind != 0) {
    							int param = k == 0 ? GetPresentParam1(tile_param) : GetPresentParam2(tile_param);
    							effect = effect + getEffect(kind, param);
    						}
    					}
    					if (effect == "")
                			effect = strings[246];   	
                		popmsg = popmsg + effect;
    				}
    				
    			}
                if (zero_pressed || paint_keyCode) {
    				if(pound_pressed){
    			        y= ((state==7) && ((scenario_param[2] + scenario_param[3] - scenario_param[1])<18))?54:300-Img(4).getHeight();
    			    }
    			    else{
                    	y= 300-Img(4).getHeight();
    			    }
    			    System.out.println("y...."+ y);
                    if (!pound_pressed) {
                    	g.drawImage(Img(4), 240-Img(4).getWidth(), y);
                    }
        			
                }
				
			block_keys = false;
					
				}
			}
				
				if ((draw_area & 1) != 0) {
					g.setColor(0);
					g.fillRect(38, 0, 202, 18);
					g.setColor(0x135F09);
					g.fillRect(38, 18, 202, 18);

					g.setColor(0);
					g.drawRect(0, 0, 38, 35);
					g.setColor(0x737373);
					g.drawRect(1, 1, 36, 33);
					g.setColor(0x949494);
					g.fillRect(2, 2, 35, 34);

					g.drawImage(Img(24), 43, 20, 26, 0, 9, 18);
					g.drawImage(Img(24), 106, 2, 7, 0, 19, 18);
					g.drawImage(Img(24), 77, 2, 0, 0, 7, 18);

					g.setColor(0x646464);
					g.fillRect(40, 0, 1, 18);
					g.drawRect(40, 19, 202, 18);
					g.drawRect(22, 37, 240, 22);
					g.fillRect(0, 38, 21, 1);

					g.setColor(0xD0CFCF);
					g.drawRect(38, 0, 201, 35);
					g.drawRect(38, 0, 201, 17);
					g.fillRect(103, 0, 1, 17);

					g.drawRect(0, 36, 239, 23);
					g.setColor(0xA0A0A0);
					g.drawRect(39, 0, 201, 36);
					g.drawRect(39, 18, 201, 18);
					g.fillRect(104, 1, 1, 16);
					g.drawRect(21, 36, 239, 23);
					g.fillRect(0, 37, 21, 1);

					g.setColor(0xD0CFCF);
					g.fillRect(239, 0, 1, 60);

					g.drawImage(Img(2), 1, 10);

					draw_number(g, 68, 0, YearOfDays (scenario_param[5]) % 10000);				
					draw_number(g, 93, 0, MonthOfDays(scenario_param[5]));				
					draw_number(g, 193, 0, scenario_param[6]);
					draw_number(g, 193, 18, scenario_param[7]);

				    g.setColor(0xff0000);
				    if (scenario_param[23] > 0)
				    	g.fillRect(7, 5 + (5-scenario_param[23]), 4, scenario_param[23]);
				    else if(scenario_param[23] < 0)
                        		g.fillRect(7, 25, 4, -scenario_param[23]);
				    g.setColor(0xff);
				    if (scenario_param[24] > 0)
				    	g.fillRect(18, 5 + (5-scenario_param[24]), 4, scenario_param[24]);
				    else if(scenario_param[24] < 0)
				    	g.fillRect(18, 25, 4, -scenario_param[24]);
				    g.setColor(0xffff00);
				    if (scenario_param[25] > 0)
				    	g.fillRect(29, 5 + (5-scenario_param[25]), 4, scenario_param[25]);
				    else if(scenario_param[25] < 0)
				    	g.fillRect(29, 25, 4, -scenario_param[25]);
		

                    if (pound_pressed) {
                        g.drawImage(Img(0), 0, 38, 105, 84, 21, 21); 
                    } else {
        				int icon = cmd_sel;
        				if (icon >= 40) // present card
        					icon = PresentIcon(icon - 40);
        				if (cmd_disabled(cmd_sel))
        					g.drawImage(Img(1), 0, 38, img_cmd_icn_x(icon), img_cmd_icn_y(icon), 21, 21);
        				else
        					g.drawImage(Img(0), 0, 38, img_cmd_icn_x(icon), img_cmd_icn_y(icon), 21, 21);
                    }            

                   
                    g.setColor(0xffffcc);
                    g.drawRect(0, 38, 21, 20);
                    g.drawRect(1, 39, 19, 18);
				}

				if ((draw_area & 2) != 0) {
				    
				    g.setClip(21, 36, 218, 23);
				    g.setColor(0x58);
				    g.fillRect(21, 36, 218, 23);
				    
                    if (state == 11 && strings[sys_menu_s[sys_csr + sys_ofs]] != null) {
                        if (current_menu.equals(sys_mapvw)) {
                            g.drawString(strings[sys_menu_s[sys_csr + sys_ofs]], 24, 36, 0);
                            g.drawString(small_map_name, 108, 36);
                        } else if (sys_sub_sub || sys_sub_help) {
                            g.drawString(sys_sub_sub_head, 24, 36, 0);
                        } else {
                            if (game_mode == MODE_TUTORIAL) {
                                g.drawString(strings[sys_menu_tut_s[sys_csr + sys_ofs]], 24, 36, 0);                            
                            } else {
                                g.drawString(strings[sys_menu_s[sys_csr + sys_ofs]], 24, 36, 0);     
                            }
                        }
                        textInMarquee = true;
                    } else if (state == 9 && strings[cmd1_msg[cmd_csr + cmd_ofs]] != null) {
                        g.drawString(strings[cmd1_msg[cmd_csr + cmd_ofs]], 24, 36, 0);
                        textInMarquee = true;
                    } else if (!textInMarquee && marq_msg != null) {
    					g.drawString(marq_msg, 21 + marq_ofs, 36);
                    } else {
                        if (state == 7 && tutorial_state == 0) {
                            g.drawString(strings[288], 21 + marq_ofs, 36);
                        }
                        textInMarquee = false;
                    }
                    
                    g.clearClip();
				}

				int j;
				if ((draw_area & 4) != 0) {
					int i;

					switch (state) {
					case 8:
						for (i = 0 ; i < 8 ; i++) {
							if (cmd_menu[i].length == 1) {
								if (cmd_disabled(cmd_menu[i][0])) 
									g.drawImage(Img(1), 0, 59 + 21 * i, 0, 21 * i, 21, 21);
								else if (cmd_menu[i][0] == cmd_sel) {
									g.drawImage(Img(0), 0, 59 + 21 * i, 0, 21 * i, 21, 21);
									g.setColor(0xffffcc);
									g.drawRect(0, 59 + 21 * i, 21, 20);
									g.drawRect(1, 59 + 21 * i + 1, 19, 18);
								}
								else{
									g.drawImage(Img(0), 0, 59 + 21 * i, 0, 21 * i, 21, 21);
								}
									
							} else {
								g.drawImage(Img(0), 0, 59 + 21 * i, 0, 21 * i, 21, 21);
							}
						}
						g.drawImage(Img(20), 0, 59 + cmd_csr * 21, 60, 0, 21, 21);
						popmsg = strings[cmd1_msg[cmd_csr + cmd_ofs]];
						if (cmd_menu[cmd_csr + cmd_ofs].length == 1 && cmd_csr + cmd_ofs != 7)							
        					popmsg = popmsg + "|$" + Integer.toString(cmd_cost[cmd_menu[cmd_csr + cmd_ofs][0]]);

						break;
					case 9:
                        for (i = 0, j = menu_csr / 8 * 8 ; i < 8 ; i++, j++) {
                            if (j >= current_menu.length) {
                                g.drawImage(Img(0), 0, 59 + 21 * i, img_cmd_icn_x(28), img_cmd_icn_y(28), 21, 21);
    						} else {
    						int icon = current_menu[j];
    							if (icon >= 40) // present card
    								icon = 22;
    							if (cmd_disabled(current_menu[j])) {
    								g.drawImage(Img(1), 0, 59 + 21 * i, img_cmd_icn_x(icon), img_cmd_icn_y(icon), 21, 21);
    							}else {
    								g.drawImage(Img(0), 0, 59 + 21 * i, img_cmd_icn_x(icon), img_cmd_icn_y(icon), 21, 21);
    									if (current_menu[j] == cmd_sel) {
    										g.setColor(0xffffcc);
    										g.drawRect(0, 59 + 21 * i, 20, 20);
    										g.drawRect(1, 59 + 21 * i + 1, 18, 18);
    									}
    								}
    						}
                        }
						g.drawImage(Img(20), 0, 59 + menu_csr % 8 * 21, 60, 0, 21, 21);
						if(menu_csr < current_menu.length){
					    i = current_menu[menu_csr + menu_ofs];
						 if (i < 22) {
							popmsg = strings[item_name[cmd_item[i]]] + "|$" + Integer.toString(cmd_cost[i]);
					    } else if (i >= 40) {
    					    j = i - 40;
    					    popmsg = strings[temp_present_name[j]] + "|$" + Integer.toString(PresentCost(j));
    
    					    // 効果
    					    String effect = "";
    					    for (int k = 0 ; k < 2 ; k++) {
    					        int kind  = k == 0 ? PresentKind1(j) : PresentKind2(j);
    					        if (kind != 0) {
    					            int param = k == 0 ? PresentParam1(j) : PresentParam2(j);
    					    effect = effect + getEffect(kind, param);
    						}
    				    }
    				    if (effect == "")
    					    effect = strings[246];
    					popmsg = popmsg + effect;
		
					} else if (i == 29 ||i == 30 ||i == 31)
						{ popmsg = strings[134];} 
					}
  				break;					
                    
                    
					case 11:
                    case 10:
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException ex) {
                        }
                        g.setFont(font_default);
                        g.drawImage(Img(0), 0, 59, 105, 0, 21, 168);
                        g.drawImage(Img(20), 0, 59 + sys_csr * 21, 60, 0, 21, 21);
                        if (state == 10) {
                            if ((sys_csr == 1) && (game_mode == MODE_TUTORIAL)) {
                                popmsg = strings[sys_menu_tut_s[sys_csr + sys_ofs]];
                            } else {
                                popmsg = strings[sys_menu_s[sys_csr + sys_ofs]];
                            }
                        } else {
                            int x, y;
                            if (current_menu.equals (sys_mapvw)) {
                                x = 130;
                                y = 120;
                            } else {
                                x = 218;                                
                                y = Math.min(current_str.length - menu_ofs, 7)*20;
                                if (current_menu.equals (sys_stat)) y += 60;
                            }
                            g.setColor(0x2400AA);
                            g.fillRect(21, 61, x, y + 4 + 100);
                            g.setColor(0x6D6DAA);
                            g.drawRect(22, 60, x-1, y + 5 + 100);
                            g.setColor(0xffffff);
                            g.drawRect(21, 59, x-1, y + 7 + 100);
                            
                            if (current_menu.equals(sys_stat)) {
                                for (i = 0 ; i < 4 ; i++) {
                                    g.drawString(current_str[i], 25, 63 + i * 20);
                                    g.drawString(Integer.toString(current_num[i]), 145, 63 + i * 20);
                                    g.drawString(Integer.toString(current_percent[i]) + "%", 236, 63 + i * 20, 2);
                                }
                                g.drawString(strings[247] + "|  " + Integer.toString(game_param[11]) + strings[249]+strings[248]+Integer.toString(Math.min(100, game_param[1] * 100 / Math.max(1, game_param[11])))+"%", 25, 63+60);
                            } else {
                                g.setClip(21, 61, 218, y + 4 + 100);
                                for (i = Math.max(0, menu_ofs) ; i < current_str.length ; i++) {
                                    g.drawString(current_str[i], 25, 63 + (i - menu_ofs + MAP_Y_ADD()) * 20 + help_ofs);
                                }
                                g.clearClip();
                            }
                            if (sys_selectable) {
                                font_default.setColor(highlight);
                                if (menu_csr >= current_str.length) menu_csr = 0;
                                g.drawString(current_str[menu_csr], 25, 63 + (menu_csr - menu_ofs+MAP_Y_ADD()) * 20);
                                g.setFont(font_default);
                                font_default.setColor(0xffffff);
                            }                            
                            
                            if (current_menu.equals (sys_tax)) {
                                for (i = 0 ; i < 4 ; i++) {
                                    if (i == menu_csr && num_up_down) {
                                        font_default.setColor(highlight);
                                    }
                                    g.drawString(Integer.toString(scenario_param[i + 9]) + "%", 236, 63 + i * 20, 2);
                                    g.setFont(font_default);
                                    font_default.setColor(0xffffff);
                                }
                            } else if (current_menu.equals (sys_mapvw)) {
                                g.drawImage(small_map, 25, 63);
                                g.setColor(0x000000);
                                x = 25 +(60 - scenario_data[16])/1 + scenario_param[2] * 2;
                                y = 63 +(60 - scenario_data[16])/1 + scenario_param[3] * 2;
                                g.fillRect(x - 4, y, 4, 2);
                                g.fillRect(x + 2, y, 4, 2);
                                g.fillRect(x, y - 4, 2, 4);
                                g.fillRect(x, y + 2, 2, 4);
                            }
                            g.setClip(21, 59, x, y + 7 + 10);
                        }
                        g.setFont(font_default);
                        break;
                    default:
                        break;
                    }
				}

				if ((draw_area & 8) != 0) {
					int y = 59;
					if (popmsg != null || (tutorial_state != 0 && state == 7)) {
						if (tutorial_state == 1) {
							tut_msg = new String(font_default.wrap(strings[262], 211 ));
							int h = font_default.getStringHeight(font_default.wrap(strings[262], 211 )) + 50;
							g.setColor(0x2400AA);
							g.fillRect(21, y, 218, h + 60);
							g.setColor(0x6D6DAA);
							g.drawRect(22, y + 1, 217, h - 1 + 60);
							g.setColor(0xffffff);
							g.drawRect(21, y, 217, h - 1 + 60);
						}
						else if (tutorial_state == 3) {							
							tut_msg = new String(font_default.wrap(strings[tut_item_in_s[tut_num]], 211 ));
					        int h = font_default.getStringHeight(font_default.wrap(strings[tut_item_in_s[tut_num]], 211 )) + 50;	
					        g.setColor(0x2400AA);
						    g.fillRect(21, y, 218, h + 60);
						    g.setColor(0x6D6DAA);
						    g.drawRect(22, y + 1, 217, h - 1 + 60);
							g.setColor(0xffffff);
							g.drawRect(21, y, 217, h - 1 + 60);
						} 
	                    else if (tutorial_state == 4) {							
							tut_msg = new String(font_default.wrap(strings[tut_item_out_s[tut_num]], 211 ));
					        int h = font_default.getStringHeight(font_default.wrap(strings[tut_item_out_s[tut_num]], 211 )) + 50;	
					        g.setColor(0x2400AA);
						    g.fillRect(21, y, 218, h + 60);
						    g.setColor(0x6D6DAA);
						    g.drawRect(22, y + 1, 217, h - 1 + 60);
							g.setColor(0xffffff);
							g.drawRect(21, y, 217, h - 1 + 60);
						} 
						else if (tutorial_state == 5) {
							tut_msg = new String(font_default.wrap(strings[279], 211 ));
							int h = font_default.getStringHeight(font_default.wrap(strings[279], 211 )) + 50;
							g.setColor(0x2400AA);
							g.fillRect(21, y, 218, h + 60);
							g.setColor(0x6D6DAA);
							g.drawRect(22, y + 1, 217, h - 1 + 60);
							g.setColor(0xffffff);
							g.drawRect(21, y, 217, h - 1 + 60);
						}
						 else {
                            if (state == 7 && ((scenario_param[2] + scenario_param[3]-scenario_param[1]<18))){
							    y = 59 + 108;}
							g.setColor(0x2400AA);
							g.fillRect(21, y, 218, 150 + 60);
							g.setColor(0x6D6DAA);
							g.drawRect(22, y + 1, 217, 150-1 + 60);
							g.setColor(0xffffff);
							g.drawRect(21, y, 217, 150-1 + 60);
						}	
            
					if (tutorial_state != 0 && state == 7) {
						g.drawString(tut_msg, 25, 58);
					}
					else {
						// '|' があればそこで、無ければ幅で2行に分ける
						int i = popmsg.indexOf('|');
						if (i >= 0)
							j = i + 1;
						else
							j = i = font_default.getLineBreak(popmsg, 0, popmsg.length(), 210);
						g.drawString(popmsg.substring(0, i), 25, 4 + y);
						g.drawString(popmsg.substring(j, popmsg.length()), 25, 24 + y);
					}

                        if (state == 8 || (state == 9 && cmd_csr + cmd_ofs != 7)) {
            				int cmd = cmd_menu[cmd_csr + cmd_ofs][menu_csr + menu_ofs];

                            if (cmd_disabled(cmd)) {
    							if (cmd == 22) {
                        			g.drawString(strings[221], 25, 44 + y);
    							} else if (!((scenario_param[13] >= cmd_edu(cmd))
									&& ((game_mode != MODE_TUTORIAL) || (cmd_menu[cmd_csr + cmd_ofs].length != 1))
									&& ((game_mode != MODE_TUTORIAL) || (state != 9)))) {
    								g.drawString(strings[217], 25, 21 + 83 + y);
    							} else if (scenario_param[7] < cmd_cost[cmd]) {
    								g.drawString(strings[218], 25, 62 + 42 + y);
    							}				
                            }							
                        } else if (state == 9 && cmd_csr + cmd_ofs == 7) {
                            int n = 4;   // present card
    						int cmd = current_menu[menu_csr + menu_ofs];

                            if (!cmd_disabled(cmd)) {
                                if (cmd >= 40) {
            						cmd -= 40;
            						if (PresentLimit(cmd) == 0){
            							g.drawString(strings[225], 25, 24 + 20 * n + y);
                                       	n++;
            						    } else if (PresentLimit(cmd) == 1) {
            							g.drawString(strings[224], 25, 24 + 20 * n + y);
            							n++;
            						    }
                                }
                            } else {
                                if (cmd_disabled(cmd) && cmd >= 40) {
            				        	cmd -= 40;
            							if (PresentLimit(cmd) == 0){
            							g.drawString(strings[225], 25, 24 + 20 * n + y);
                                       	n++;
            						    } else if (PresentLimit(cmd) == 1) {
            							g.drawString(strings[224], 25, 24 + 20 * n + y);
            							n++;
            						    }
            					    if (PresentLimit(cmd) == 1 && scenario_data[0] == PresentUseMap(cmd)) {
            							g.drawString(strings[220], 25, 124 + y);
            					   } else if (scenario_param[7] < PresentCost(cmd)) {
            							g.drawString(strings[218], 25, 124 + y);
    						        } 
                                }
                            }                            
                        } 
					}
				}
                }
				break;
			
			case 13:
				g.setOrigin(0, 0);
				g.setClip(0, 0, 240, 320);
				g.setColor(0);
				g.fillRect(0, 0, 240, 320);
				int line_break = font.getLineBreak(info_msg, 0, info_msg.length(), 240);		
				if (line_break >= info_msg.length())
					g.drawString(info_msg, (240 - font.stringWidth(info_msg)) / 2, (300 - font.getHeight()) / 2);
				else {
					int x = 0;
					int y1 = (300 - font.getHeight() * 2) / 2;
					g.drawString(info_msg.substring(0, line_break), x, y1);
					g.drawString(info_msg.substring(line_break, info_msg.length()), x, y1 + font.getHeight());
				 }
				break;
			
			case 17:
				g.setClip(0, 0, 240, 320);
				g.setColor(0xffffff);
				g.fillRect(0, 0, 240, 320);
				g.drawAnchorImage(Img(28), 120, 160, 3);
				break;
                
			case 18:
				g.setClip(0, 0, 240, 320);
				g.setColor(0xffffff);
				g.fillRect(0, 0, 240, 320);
				g.drawAnchorImage(Img(28), 120, 160, 3);
				break;
                
            case 0:
				g.setColor(0);
				g.setClip(0, 0, 240, 320);
				g.fillRect(0, 0, 240, 320);
						
			    if(last_state != -1){
				    
				    try {
						loading = Image.createImage("/loading.png");
						g.drawImage(loading, 120 - (loading.getWidth() >> 1), 112);
						} 
					catch (Exception e) {}
				    g.setColor(0xcccccc);
				    g.drawRect(50, 144, 136, 24);
				    g.setColor(0xffff00);
				    g.fillRect(52, 146, (132*progress) / progmax, 20);
			        }
				else {
					g.setColor(0xffffff);
					g.fillRect(0, 0, 240, 320);
			    }
				break;
				case 34:
				    g.setClip(0, 100, 240, 220);
			        g.setColor(0x2400AA);
                    g.fillRect(0,100, 240, 220);

			        g.setClip(12, 129, 240, 220);					
					g.drawString(current_str[0], 12, 129+help_ofs);		
                    System.out.println("current_str[0] : " + current_str[0]);	
		    		g.clearClip();
			
			        g.setColor(0x181831);
			        g.drawRect(7, 107, 226, 205);
			        g.setColor(0x6D6DAA);
			        g.drawRect(6, 106, 228, 207);
			        g.drawRect(0, 100, 240, 219);
			        g.setColor(0xB6B6AA);
			        g.drawRect(5, 105, 230, 209);
			        g.drawRect(4, 104, 232, 211);
			        g.drawRect(1, 101, 238, 217);


					g.setColor(0xffffff);
					g.drawRect(2, 102, 236, 215);
					g.drawRect(3, 103, 234, 213);

					g.drawImage(Img(21), 0, 0); //ウィンドウパーツ描画			
			  break;
			case 35: case 36 : case 37: case 38:
					int y = 54;
					int h = 150;

							
					g.setColor(0x2400AA);
					g.fillRect(21, y, 218, h + 60);
					g.setColor(0x6D6DAA);
					g.drawRect(22, y + 1, 217, h - 1 + 60);
					g.setColor(0xffffff);
					g.drawRect(21, y, 217, h - 1 + 60);
					g.drawString(buyInfo, 25, 58); 
					break;
			default:
					break;
			}
			 
		if(state!=17 && state!=18 && state!=0){	
		
		g.setOrigin(0, 0);
		g.setClip(0, 0, 240, 320);
		g.setFont(font_default);
		g.setColor(0xffffff);
		g.drawRect(0, 300, 240, 20);
		g.setColor(0xc6);
        	g.fillRect(0, 300 + 1, 240, 20);
        	int softkey_y = 300;
		g.drawString(softkeyLeft, 2, softkey_y - 1, 0);
		g.drawString(softkeyRight, 240 -2, softkey_y - 1, 2);
		
		if(state==7){
			
			g.drawImage(keyStar, 240-Img(4).getWidth() - keyStar.getWidth() * 6,softkey_y + 1 );
			g.drawImage(keyPound, 240-Img(4).getWidth() - keyPound.getWidth() * 4, softkey_y + 1 );
			}
				
			g.setClip(0, 0, 240, 300);
						
		}	
		if ((state >= 20 && state < 26) || state == 15 || state == 31
				|| state == 12 || state == 34) {
		 
				if (help_ofs > 120 - string_height) {
					g.drawImage(Img(23), 96, 311, 0, 6, 12, 6);
				}

				if (help_ofs < 0) {
					g.drawImage(Img(23), 144, 311, 0, 0, 12, 6);
				}
			}
                else if (state == 2 || state == 4) {
    				if (6 + menu_ofs < current_menu.length)
    					g.drawImage(Img(23), 96, 311, 0, 6, 12, 6);
    				if (menu_ofs > 0)
    					g.drawImage(Img(23), 144, 311, 0, 0, 12, 6);
    
                    if (state == 2) {
                        // プレゼント／マップ達成アイコン
        				if (present_complete)
        					g.drawImage(Img(22), 92, 303, 0, 0, 16, 16);
        				if (map_complete)
        					g.drawImage(Img(22), 132, 303, 16, 0, 18, 16);
                    }
				}
			 else if (state == 11) {  
			 	if (sys_selectable && current_menu.equals (sys_tax)) {	
			 		if (num_up_down) {
                        if (scenario_param[menu_csr + 9] > 0) { 
                            g.drawImage(Img(23), 96, 311, 0, 6, 12, 6); 
                            g.drawImage(Img(23), 106, 305, 12, 0, 6, 12); 
                        }
                        if (scenario_param[menu_csr + 9] < tax_max(menu_csr)) {                            	
                            g.drawImage(Img(23), 144, 311, 0, 0, 12, 6); 
                            g.drawImage(Img(23), 127, 305, 18, 0, 6, 12); 
                        }   
                    }
 				} else if (!sys_selectable) {
                    if (help_ofs > 140 - string_height) {
                        g.drawImage(Img(23), 96, 311, 0, 6, 12, 6);
                    }

                    if (help_ofs < 0) {
                        g.drawImage(Img(23), 144, 311, 0, 0, 12, 6);
                    }				
           		}	
			}
		pendingRefresh = true;
	}

private static void exec_menu(int id) {
 boolean keep_csr = false;
 // if last message was closed, walk a level up
 boolean was_sys_sub_sub = sys_sub_sub;

 sys_sub_sub = false;
 sys_sub_help = false;
 sys_selectable = true;
 help_ofs = 0;
 string_height = 0;
 info_msg = "";

 switch (id) {

 case -2:
  overwrite_confirmed = false;
  if (state == 5 || state == 2 || state == 4 || state == 14 || state == 15 || state == 31 || state == 301) {
   exec_menu(170);
  } else if (state >= 20 && state <= 26 || state == 15 || state == 31) {
   exec_menu(205);
  } else if (state == 3) {
   exec_menu(171);
  } else {
   PLAY(SND_CANCEL);
   if (was_sys_sub_sub)
    exec_menu(3);
   else
    state = 10;
  }
  break;

 case 0:

  // update Monthly Tax menu
  current_menu = sys_tax;

  if (game_mode == MODE_TUTORIAL) {
   current_menu[0] = -1;
   current_menu[1] = -1;
   current_menu[2] = -1;
   current_menu[3] = -1;
   sys_selectable = false;
  } else {
   current_menu[0] = 10;
   current_menu[1] = 11;
   current_menu[2] = 12;
   current_menu[3] = 13;

  }

  current_str = copyStrings(sys_tax_s);
  current_str[0] = Integer.toString(YearOfDays(scenario_param[5]) + 1) + "\u7684" + current_str[0];
  num_up_down = false;
  break;

 case 1:
  // save menu
  current_str = copyStrings(sys_save_s);
  current_str[2] += personal_data[13] == 0 ? strings[177] : strings[178];
  current_menu = new int[sys_save.length];
  System.arraycopy(sys_save, 0, current_menu, 0, sys_save.length);
  if (game_mode == MODE_TUTORIAL) {
   current_menu[0] = 22;
   current_menu[1] = -1;
   current_menu[2] = -1;
   current_menu[3] = -1;
   current_str[0] = strings[151];
   current_str[1] = strings[93];
   current_str[2] = strings[93];
   current_str[3] = strings[93];
  }
  break;

 case 2:

  // update Statistics menu
  {
   int counts[] = {
     0,0,0,0
   };
   int i1 ;
   for (int y = 0; y < scenario_data[17]; y++) {
    for (int x = 0; x < scenario_data[16];x++) {
     i1 = map_data[y][x];

     if (IS_RCI(i1))
      counts[i1 - 33]++;
     else if(IS_OTHER_BUILD(i1)){
        counts[3]++;
     }
    }
   }
   final int total = counts[0] + counts[1] + counts[2] + counts[3];
   for (i1 = 0; i1 < 4; ++i1) {
    Constants.sys_stat_s[i1] = Constants.sys_stat_name[i1];
   }
   current_menu = Constants.sys_stat;
   current_str = copyStrings(Constants.sys_stat_s);
   for (i1 = 0; i1< 4; ++i1) {
    // demand num for each zone
    current_num[i1] = counts[i1];

    // percents:
    current_percent[i1] = (total == 0) ? 0 : counts[i1] *100 / total;
   }
   string_height = (20 * current_menu.length);

  }
  sys_selectable = false;
  break;

 case 3:
  current_menu = sys_opt;
  current_str = copyStrings(sys_opt_s);
  switch (scenario_param[4]) {
  case 0:
   current_str[2] = strings[148] + ": " + strings[167];
   break;
  case 1:
   current_str[2] = strings[148] + ": " + strings[166];
   break;
  case 2:
   current_str[2] = strings[148] + ": " + strings[165];
   break;
  case 3:
   current_str[2] = strings[148] + ": " + strings[164];
   break;
  default:
   break;
  }

  current_str[3] += strings[personal_data[1] == 0 ? 177 : 178];

  if (current_menu[4] == 29) {
   current_str[4] += strings[personal_data[2] == 0 ? 177 : 178];
  }

  break;

 case 4:
  current_menu = Constants.op_help;
  current_str = copyStrings(Constants.op_help_s);
  break;

 case 5:
  current_menu = Constants.sys_map;
  current_str = copyStrings(Constants.sys_map_s);
  break;

 case 10:
 case 11:
 case 12:
 case 13:
  num_up_down = !num_up_down;
  keep_csr = true;
  break;

 case 20:
 case 21:
  if (!isBuy()) {
   gotoOfficial();
  }
  if (!overwrite_confirmed) {
   // ask before overwriting the saved game
   message = strings[250];
   if (game_mode == MODE_SCENARIO) {
    message += strings[237];
   } else if (game_mode == MODE_FREEPLAY) {
    message += strings[235];
   }
   message += strings[251];
   wrapped = font_default.wrap(message, 211);
   message = new String(wrapped);
   message += "||" + strings[103] + "|" + strings[102];
   setPopupMenuText(message);
   current_menu[current_menu.length - 2] = -2;
   current_menu[current_menu.length - 1] = id;
   overwrite_confirmed = true;
   break;
  }
  current_menu = Constants.sys_saving;
  current_str = copyStrings(Constants.sys_saving_s);
  sys_selectable = false;
  redraw(DRAW_ALL);
  buffer.unlock(true);
  save_temp_pd();
  save();
  if (id == 20) {
   state = 7;
  } else {
   exec_menu(170);
  }
  break;

 case 22:
  current_menu = Constants.sys_tit;
  current_str = copyStrings(Constants.sys_tit_s);
  menu_csr = 3;
  menu_ofs = 0;
  keep_csr = true;
  break;

 case 23:
  exec_menu(170);
  break;

 case 25:
  scenario_param[4] = ++scenario_param[4] % 4;
  switch (scenario_param[4]) {
  case 0:
   current_str[menu_csr] = strings[148] + ": " + strings[167];
   break;
  case 1:
   current_str[menu_csr] = strings[148] + ": " + strings[166];
   break;
  case 2:
   current_str[menu_csr] = strings[148] + ": " + strings[165];
   break;
  case 3:
   current_str[menu_csr] = strings[148] + ": " + strings[164];
   break;
  default:
   break;
  }
  keep_csr = true;
  break;

 case 26:
  personal_data[12] = personal_data[12] == 0 ? 1 : 0;
  current_str[menu_csr] = strings[259] + strings[personal_data[12] == 0 ? 177 : 178];
  keep_csr = true;
  save_pd();
  break;

 case 27:
  if (!isBuy()) {
   personal_data[13] = 1;
   current_str[menu_csr] = strings[234] + strings[178];
   keep_csr = true;
   save_pd();
   break;
  }
  personal_data[13] = personal_data[13] == 0 ? 1 : 0;
  current_str[menu_csr] = strings[234] + strings[personal_data[13] == 0 ? 177 : 178];
  keep_csr = true;
  save_pd();
  break;

 case 28: {
  int requiredExp = (25*personal_data[6]*(personal_data[6]+11)) - personal_data[5];
  message = strings[185] + personal_data[6] + ".";
  if (personal_data[6] < 50) {
   message += "|" + strings[192] + requiredExp + strings[193] + " " + strings[194];
  }
  message = new String(font_default.wrap(message, 211));
  sys_sub_sub = true;
  sys_selectable = false;
  sys_sub_sub_head = strings[191];
  setPopupMenuText(message);
  break;
 }

 case 29:
  personal_data[2] = personal_data[2] == 0 ? 1 : 0;
  current_str[menu_csr] = strings[161] + strings[personal_data[2] == 0 ? 177 : 178];
  if (personal_data[2] == 0) {
   Device.vibrate(300);
  }
  keep_csr = true;
  save_pd();
  break;

 case 30:
  personal_data[1] = personal_data[1] == 0 ? 1 : 0;
  current_str[menu_csr] = strings[160] + (personal_data[1] == 0 ? strings[177] : strings[178]);
  if (personal_data[1] == 0) {
   PLAY(SND_OK);
  } else {
   bgm_stop();
  }
  keep_csr = true;
  save_pd();
  break;

 case 31:
  if(game_mode == MODE_TUTORIAL) {
  	message = new String(font_default.wrap(strings[Constants.tut_item_in_s[tut_num]] , 210));
  }else{
  if (map_info == null) {
   if (game_mode == MODE_SCENARIO) {
    map(GET_MAP_LIST, 0);
    map(GET_MAP_INFO, scenario_data[0]);
   } else {
    map_info = strings[238];
   }
  }
  message = new String(font_default.wrap(
    map_info, 210));
   }
  sys_sub_sub = true;
  sys_selectable = false;
  sys_sub_sub_head = strings[159];
  setPopupMenuText(message);
  break;

 case 32:
  {
   sys_sub_sub = true;
   sys_sub_sub_head = strings[162];
   int pnum = present_num();
   current_menu = new int[pnum + 1];
   current_str = new String[pnum + 1];
   for (int i = 0; i < pnum; ++i) {
    current_menu[i] = SYS_ITEMYN0 + i;
    current_str[i] = strings[temp_present_name[i]];
   }
   current_menu[pnum] = -2;
   current_str[pnum] = strings[pnum == 0 ? 189 : 179];
   break;
  }
 case 33:
 case 34:
 case 35:
 case 36:
 case 37:
 case 38:
 case 39:
 case 40:
 case 41:
 case 42:
 case 43:
 case 44:
 case 45:
 case 46:
 case 47:
 case 48:
  {
  final String pname = current_str[menu_csr];
  current_menu = Constants.sys_item;
  current_str = copyStrings(Constants.sys_item_s);
  current_menu[3] = 49 + (id - 33);

  current_str[1] = pname + "?";
  menu_csr = 4;
  menu_ofs = 0;
  keep_csr = true;
  break;

}
 case 49:
 case 50:
 case 51:
 case 52:
 case 53:
 case 54:
 case 55:
 case 56:
 case 57:
 case 58:
 case 59:
 case 60:
 case 61:
 case 62:
 case 63:
 case 64:
  temp_drop_present(id - 49);

  state = 7;
  PLAY(SND_OK);
  break;

 case 80:
 case 81:
 case 82:
 case 83:
 case 84:
  draw_small_map(id);
  current_menu = Constants.sys_mapvw;
  current_str = copyStrings(Constants.sys_mapvw_s);
  sys_selectable = false;
 
  break;

 case 166: {
  // more games
  if (Sim.moreGamesUrl != null) {
   try {
    if (parent.platformRequest(Sim.moreGamesUrl)) {
     terminate();
    }
   } catch (ConnectionNotFoundException e) {
    Sim.moreGamesUrl = null;
   }
  }
  if (Sim.moreGamesUrl == null) {
   wrapped = font_default.wrap(strings[Sim.moreGames == Sim.MOREGAMES_STATIC ? 254 : 255], 211);
   message = new String(wrapped);
   state = 31;
   current_menu = Constants.op_text;
   current_str = new String[] { message };
   string_height = font_default.getStringHeight(wrapped);
  }
  break;
 }

/* option menu */

 case 167:
 case 168: {
  copy_pd();
  game_mode =(id ==  168) ? 0 : 1;
  if ((personal_data[12] != 0 ) && ! is_zero(( game_mode==MODE_SCENARIO) ? SP_ScID : SP_FpID) ) {
   exec_menu(169);
   break;
  }
  exec_menu(171);
  break;
 }
 case 169: {
  // ask newgame/continue
  current_menu = op_new_continue;
  current_str = copyStrings(op_new_continue_s);
  state = 5;
  break;
 }

 case 170: {
  // main menu
  if (Sim.moreGames == Sim.MOREGAMES_DISABLED) {
   // leave out the last entry
   current_menu = new int[Constants.op_menu.length - 1];
   short[] ids = new short[Constants.op_menu_s.length - 1];
   System.arraycopy(Constants.op_menu, 0, current_menu, 0, current_menu.length);
   System.arraycopy(Constants.op_menu_s, 0, ids, 0, ids.length);
   current_str = copyStrings(ids);
  } else {
   current_menu = Constants.op_menu;
   current_str = copyStrings(Constants.op_menu_s);
  }
  for (int i = 0; i < 30; i++) {
   img[i] = null;
  }
  try {
   for (int i = 21; i < 23; i++) {
    img[i] = Image.createImage(Imagebuffer[i], 0, ImageSize[i]);
   }
  } catch (Exception e) {
   EXString = e.toString();
  }
  state = 1;
  break;
 }

 case 171: {
  if (personal_data[12] == 0) {
    // if tutorials not completed, redirect
    pre_tutorial_mode = game_mode;
    game_mode = MODE_TUTORIAL;
   exec_menu(174);
   break;
  }
  info_msg = strings[188];
  setSoftLabel(0, 93);
  setSoftLabel(1, 93);

  redraw(DRAW_ALL);
  buffer.unlock(true);

  // init menus for each game type
  if (game_mode == MODE_SCENARIO) {
    menu_ofs = 0;
    menu_csr = 0;
    keep_csr = true;

    if (map_list == null && !map(GET_MAP_LIST, personal_data[6])) {
      exec_menu(170);
      break;
    }
    menu_csr = map_index;
    menu_ofs = Math.max(0, menu_csr - ((map_index == map_list.length - 1) ? 4 : 3));
    info_msg = "";
    current_menu = new int[map_list.length];
    current_str = new String[map_list.length];
    for (int i = 0; i < map_list.length; ++i) {
      current_menu[i] = OP_MAP_SEL0 + i;
      current_str[i] = map_name[i];
    }
    state = 2;

  } else {
  exec_menu(174);
  }

  break;
  }
  case 172: { // "Continue the Game" selected


   setSoftLabel(0, 93);
   setSoftLabel(1, 93);
   if (load()) {
    state = 6;
    if (game_mode == MODE_SCENARIO) {
     map(GET_MAP_LIST, 0);
     map(GET_MAP_INFO, scenario_data[0]);
    } else {
     map_info = strings[238];
    }
   } else {
    exec_menu(170);
   }
   break;
  }

  case 173: { // start the game
 	 progress = 0;
 	 progmax = 313;
   state = 0;
   redraw(DRAW_ALL);
   buffer.unlock(true);

   if (map(GET_MAP_DATA, map_list[map_sel])) {
    block_keys = true;
    img[21] = null;
    state = 6;
   } else {
    exec_menu(170);
    break;
   }
    break;
  }
  case 174:
  case 175:
  case 176:
  case 177:
  case 178:
  case 179:
  case 180:
  case 181:
  case 182:
  case 183:
  case 184:
  case 185:
  case 186:
  case 187:
  case 188:
  case 189:
  case 190:
  case 191:
  case 192:
  case 193:
  case 194:
  case 195:
  case 196:
  case 197:
  case 198:
  case 199:
  case 200:
  case 201:
  case 202:
  case 203: {
   switch (game_mode) {
   case 0: // singleplayer
    map_sel = id - 174;
    scenario_offset = map_sel;
    if (map(GET_MAP_INFO, map_list[map_sel])) {
     current_menu = op_mapinf;
     state = 3;
    } else {
     exec_menu(170);
    }
    break;
   case 1: // multiplayer
    map_info = strings[238];
    state = 3;
    break;
   case 2: // tutorial
    map_info = new String(strings[261]);
    state = 3;
    break;
   default:
    break;
   }

   break;
  }

 case 204: {
  // options menu; the last entry is left out unless EFIGS or default language 0
  int menuLength;
  if (!Sim.EFIGS) {
   if (Sim.default_language != 0) {
    menuLength = op_options_s.length - 1;
   } else {
    menuLength = op_options_s.length;
   }
  } else {
   menuLength = op_options_s.length;
  }

  int[] tempMenu = new int[menuLength];
  String[] tempStrings = new String[menuLength];
  for (int i = 0; i < menuLength; i++) {
   tempMenu[i] = op_options[i];
   tempStrings[i] = strings[op_options_s[i]];
  }
  current_menu = tempMenu;
  current_str = tempStrings;

  int row = 0;
  // Order of toggles: sound, then vibration if present, then personal_data[12], then
  // personal_data[13]. row tracks the shift that the optional entry causes.
  current_str[row] += strings[personal_data[1] == 0 ? 177 : 178];

  if (current_menu[1] == 29) {
   current_str[++row] += strings[personal_data[2] == 0 ? 177 : 178];

  }

  current_str[++row] += strings[personal_data[12] == 0 ? 177 : 178];
  current_str[++row] += strings[personal_data[13] == 0 ? 177 : 178];

  state = 4;

  break;
 }

 case 205:
  current_menu = Constants.op_help;
  current_str = copyStrings(Constants.op_help_s);
  state = 14;
  break;

 case 206:
  wrapped = font_default.wrap(strings[190], 211);
  message = new String(wrapped);
  current_menu = Constants.op_text;
  current_str = new String[] { message };
  
  string_height = font_default.getStringHeight(wrapped);
  state = 15;
  break;

  case 207: {
   int requiredExp = (25*personal_data[6]*(personal_data[6]+11)) - personal_data[5];

   info_msg = strings[185] + Integer.toString(personal_data[6]) + ".";
   if(personal_data[6] < 50){
     info_msg += "|" + strings[192] + Integer.toString(requiredExp) + strings[193];
     info_msg += "|" + strings[194];
   }
   state = 28;
   break;
  }

  case 208:
  info_msg = strings[216];
  state = 27;
  break;

  case 209:
  wrapped = font_default.wrap(strings[208], 211);
  message = new String(wrapped);
  if (state != 11) {
   state = 20;
   current_menu = op_text;
   current_str = new String[] { message };
   string_height = font_default.getStringHeight(wrapped);
  } else {
   keep_csr = true;
   sys_sub_help = true;
   sys_selectable = false;
   sys_sub_sub_head = strings[203];
   setPopupMenuText(message);
  }
  break;

  case 210:
  wrapped = font_default.wrap(strings[209], 211);
  message = new String(wrapped);
  if (state != 11) {
   state = 21;
   current_menu = op_text;
   current_str = new String[] { message };
   string_height = font_default.getStringHeight(wrapped);
  } else {
   keep_csr = true;
   sys_sub_help = true;
   sys_selectable = false;
   sys_sub_sub_head = strings[204];
   setPopupMenuText(message);
  }
  break;

 case 211:
  wrapped = font_default.wrap(strings[210], 211);
  message = new String(wrapped);
  if (state != 11) {
   state = 22;
   current_menu = op_text;
   current_str = new String[] { message };
   string_height = font_default.getStringHeight(wrapped);
  } else {
   keep_csr = true;
   sys_sub_help = true;
   sys_selectable = false;
   sys_sub_sub_head = strings[97];
   setPopupMenuText(message);
  }
  break;

 case 212:
  wrapped = font_default.wrap(strings[211], 211);
  message = new String(wrapped);
  if (state != 11) {
   state = 23;
   current_menu = op_text;
   current_str = new String[] { message };
   string_height = font_default.getStringHeight(wrapped);
  } else {
   keep_csr = true;
   sys_sub_help = true;
   sys_selectable = false;
   sys_sub_sub_head = strings[148];
   setPopupMenuText(message);
  }
  break;

 case 213:
  wrapped = font_default.wrap(strings[212], 211);
  message = new String(wrapped);
  if (state != 11) {
   state = 24;
   current_menu = op_text;
   current_str = new String[] { message };
   string_height = font_default.getStringHeight(wrapped);
  } else {
   keep_csr = true;
   sys_sub_help = true;
   sys_selectable = false;
   sys_sub_sub_head = strings[205];
   setPopupMenuText(message);
  }
  break;

 case 214:
  wrapped = font_default.wrap(strings[213], 211);
  message = new String(wrapped);
  if (state != 11) {
   state = 25;
   current_menu = op_text;
   current_str = new String[] { message };
   string_height = font_default.getStringHeight(wrapped);
  } else {
   keep_csr = true;
   sys_sub_help = true;
   sys_selectable = false;
   sys_sub_sub_head = strings[206];
   setPopupMenuText(message);
  }
  break;

 case 215:
  wrapped = font_default.wrap(strings[214], 211);
  message = new String(wrapped);
  if (state != 11) {
   state = 26;
   current_menu = op_text;
   current_str = new String[] { message };
   string_height = font_default.getStringHeight(wrapped);
  } else {
   keep_csr = true;
   sys_sub_help = true;
   sys_selectable = false;
   sys_sub_sub_head = strings[149];
   setPopupMenuText(message);
  }
  break;

  case 216: { //Language
  current_menu = op_lang;
  current_str = copyStrings(op_lang_s);
  state = 30;

  break;
 }
 
 case 217: case 218: case 219: case 220: case 221: {
  info_msg = strings[188];
  redraw(DRAW_ALL);
  buffer.unlock(true);
  lang_offset = id - 217 + 1;
  personal_data[9] = lang_offset;
  map_list = null;
  loadStrings();
  save_pd();
  state = 1;
  exec_menu(170);
  break;
  }


  case 222: {
  // map cleared
  current_menu = ed_clr;
   current_str[0] = "";
   
  if(game_param[24] >= 60){
    current_str[0] += "\u83b7\u5f97 " + Integer.toString(game_param[24]) + strings[187] + Integer.toString(50*gataNum) + strings[293];

    if(game_param[25]>0){
      current_str[0] += strings[185] + Integer.toString(game_param[25]) + "."+"|";
      
    }else if(personal_data[6] < 50){
      int requiredExp = (25*personal_data[6]*(personal_data[6]+11)) - personal_data[5];
     current_str[0] += strings[192] + Integer.toString(requiredExp) +strings[193] + " " + strings[194];
      }
   }
   
  if(game_param[26]>=0){
    current_str[0] += strings[143] + strings[temp_present_name[game_param[26]]] + "|";
    if(PresentLimit(game_param[26])==0){
       current_str[0] += strings[225] + "|";
    }else if(PresentLimit(game_param[26])==1){
      current_str[0] += strings[224] + "|";
    }
  }

 if((personal_data[10] & (1 << scenario_offset)) == 0){
	personal_data[10] |= (1 << scenario_offset);
    map(GET_MAP_LIST, personal_data[6]); 

    if(num_completed + 5 <= num_maps)
  	current_str[0]  += strings[233];
 }

   if (num_completed == num_maps && personal_data[14] == 0){
     current_str[0] = strings[252] + current_str[0] ;
     personal_data[14]=1;
   }else{
     current_str[0] = strings[142] + current_str[0] ; 
     current_str[0] += strings[144];
    }

  for (int prs_id = 0; prs_id < 16; prs_id++)
   if (PresentLimit(prs_id) == 1) {
    temp_personal_data[25 + 10 * prs_id] = 0;
   }

  wrapped = font_default.wrap(current_str[0], 211);
  current_str[0] = new String(wrapped);
  string_height = font_default.getStringHeight(wrapped);

  save_temp_pd();
  save_pd();
  break;
  }

 case 223:
  info_msg = strings[222] + strings[223] + "\u7ee7\u7eed" + "?" ;
  state = 29;
  break;

 case 301:
  gotoUpload();
  break;

 default:
  break;
 }
 if (!keep_csr) {
  menu_ofs = 0;
  menu_csr = 0;
 }
 // skip entries that cannot be selected
 while (menu_csr < current_menu.length - 1 && current_menu[menu_csr] == -1 &&
  !current_menu.equals(Constants.sys_saving)
 ) {
  menu_csr++;
 }

 if (!sys_selectable) {
  update_softkeys = true;
 }


 if (last_state == state) {
  redraw(DRAW_ALL);
 }


}
	
	//-----------------------------------------------------------------
	//-----------------------------------------------------------------
	//-----------------------------------------------------------------
	private static void adjust_road(int x,int y){
		byte r;
		boolean v,h;

		if((x<0)||(x>(scenario_data[16]-1))||(y<0)||(y>(scenario_data[17]-1))){
			return;
		}
		r=map_data[y][x];
		if(IS_ANYROAD(r)){
			v=false; if((y>0)&&IS_ANYROAD(map_data[y-1][x])){v=true;}
			if((y<(scenario_data[17]-1))&&IS_ANYROAD(map_data[y+1][x])){v=true;}
			h=false; if((x>0)&&IS_ANYROAD(map_data[y][x-1])){h=true;}
			if((x<(scenario_data[16]-1))&&IS_ANYROAD(map_data[y][x+1])){h=true;}
			if( r<=22 ){
				r= (byte)(  (v&&h)?22:h?21:20);
			}
			else if( r<=25 ){
				r= (byte)(  (v&&h)?25:h?24:23);
			}
			else if( r<=28 ){
				r= (byte)(  (v&&h)?28:h?27:26);
			}
			else{
				r= (byte)(  (v&&h)?31:h?30:29);
			}
		}
		else if(IS_TRANSIT(r)){
			v=false; if((y>0)&&IS_TRANSIT(map_data[y-1][x])){v=true;}
			if((y<(scenario_data[17]-1))&&IS_TRANSIT(map_data[y+1][x])){v=true;}
			h=false; if((x>0)&&IS_TRANSIT(map_data[y][x-1])){h=true;}
			if((x<(scenario_data[16]-1))&&IS_TRANSIT(map_data[y][x+1])){h=true;}
			if( r<=16 ){ r=(byte) ( (v&&h)?16:h?15:14); } else { r=(byte) ( (v&&h)?19:h?18:17); }
		}
		else{
			return;
		}
		map_data[y][x]=r;
	}

	//-----------------------------------------------------------------

	private static byte cmd_to_item(int cmd,int x,int y){

	if(cmd==1){
		if(map_data[y][x]==13){
			return 23;
		}
		return 20;
	}

	if(cmd==2){
		if(map_data[y][x]==13){
			return 17;
		}
		return 14;
	}

	if(cmd==3){
		if(map_data[y][x]==13){
			return 29;
		}
		return 26;
	}

	if(cmd==7){
		return (byte)( 3+Rand(2) );
	}

	if(cmd==4){
		if(scenario_param[6]>=10000){
			x=Rand(16);
			if(x==0){
				return 53;
			}
			if(x==1){
				return 52;
			}
		}
		return 33;
	}

	return cmd_item[cmd];
	}
	//-----------------------------------------------------------------

	private static void remove_traffic(int x,int y){
	int r;

	r=map_data[y][x];
	if(IS_SEA_TRAFFIC(r)){
		map_data[y][x]=13;
	}
	else{
		map_data[y][x]=0;
	}

	map_param[y][x]=0;
	adjust_road(x,y-1);
	adjust_road(x,y+1);
	adjust_road(x-1,y);
	adjust_road(x+1,y);

	}
	//-----------------------------------------------------------------

	private static boolean cmd_exec(int cmd,int x,int y){
	int i,del_size,param,r,prs_id,cost,size;
	int sx,sy;

	size=cmd_size(cmd);
	prs_id=0;

	//--  can't use command ?
	if(cmd_disabled(cmd)){
		return false;
	}

	if(cmd==0){//--destruct

		//-- check landform
		sx=x; sy=y;
		r=map_data[y][x];
		if(r==32){
			x=GetRoundX(map_param[sy][sx]);
			y=GetRoundY(map_param[sy][sx]);
			r=map_data[y][x];
		}
		
		if( (r==0)||(r==13)||IsBurning(map_param[y][x]) ){
			return false;
		}

		del_size=item_size(r);
		if(del_size==1){
			cost=1;
		}
		else{
			cost=del_size*del_size;
		}

		if(scenario_param[7]==0){
			cost=0;
		}

		//--cost check
		if(scenario_param[7]<cost){
			return false;
		}

		if(del_size==1){
			if(IS_TRAFFIC(r)){
				remove_traffic(x,y);
			}
			else{
				map_data[y][x]=0;
			}
			map_param[y][x]=0;
		}
		else{
			PLAY(SND_REMOVE);
			for(i=0;i<del_size;i++){
				for(int k=0;k<del_size;k++){
					map_data[y+i][x+k]=(byte)(   (y+i==sy)&&(x+k==sx)?0:1);
					map_param[y+i][x+k]=0;
				}
			}
		}

	}
	else{ //-- set

		//-- get parameter & present
		if(cmd>=40){
			prs_id=cmd-40;
			cmd=22;
			param=SetPresentAll(cmd_item[PresentIcon(prs_id)]
					, PresentKind1(prs_id), PresentParam1(prs_id)
					, PresentKind2(prs_id), PresentParam2(prs_id));
			cost=PresentCost(prs_id);
		}
		else{
			param=0;
			cost=cmd_cost[cmd];
		}

		//--cost & landform check
		for(i=0;i<size;i++){
			for(int k=0;k<size;k++){
				r=map_data[y+i][x+k];

				if( IS_BURN(r) && IsBurning(map_param[y+i][x+k]) ){
					return false;
				}

				if( (cmd==1)||(cmd==2)||(cmd==3)||(cmd==19) ){
					if(r>13){
						return false;
					}
					if(r==13){
						cost*=2;
					}
				}
				else if( (cmd==7)&&( r==2||r==3||r==4) ){
					return false;
				}
				else if(r>=13){
					return false;
				}

				if(r!=0){
					cost++;
				}
			}
		}

		if(scenario_param[7]<cost){
			return false;
		}

		r=cmd_to_item(cmd,x,y);
		if(IS_USE_ELE(r)){
			param=SetEleStop(param);
		}

		if(size==1){
			map_data[y][x]=(byte)r;
			map_param[y][x]=param;
		}
		else{
			PLAY(SND_CONST);
			for(i=0;i<size;i++){
				for(int k=0;k<size;k++){
					if( (i==0)&&(k==0) ){
						map_data[y][x]=(byte)r;
						map_param[y][x]=param;
					}
					else{
						map_data[y+i][x+k]=32;
						map_param[y+i][x+k]=SetRoundXY(x,y);
					}
				}
			}
		}

		if( (cmd==1)||(cmd==2)||(cmd==3) ){
			adjust_road(x,y-1);
			adjust_road(x,y+1);
			adjust_road(x-1,y);
			adjust_road(x+1,y);
			adjust_road(x,y);
		}
		else if(cmd==22){
			if(PresentLimit(prs_id)==0){
				temp_drop_present(prs_id);
				cmd_sel=0;
			}
			else{
				temp_personal_data[25+10*prs_id]=scenario_data[0];
			}
		}
	}

	scenario_param[7]-=cost;

	if (game_mode == MODE_TUTORIAL)
	{
		if (build_num == tut_num_item[tut_num])
		{
			build_num = 1;
			tutorial_state = 4;
			update_softkeys = true;
			tut_timer = System.currentTimeMillis();
			buffer.unlock(true);
			while (System.currentTimeMillis() < tut_timer + 500)
			{
			}
		} else
			build_num++;
	}
	return true;
	}

	//-----------------------------------------------------------------

	private static int num_traffic(int x,int y){

	if(!IS_TRAFFIC(map_data[y][x])){
		return 0;
	}

	int n;

	n=1;

	if( (y-1>=0)&&IS_TRAFFIC(map_data[y-1][x]) ) {n++;}
	if( (y+1<=scenario_data[17]-1)&&IS_TRAFFIC(map_data[y+1][x]) ) {n++;}
	if( (x-1>=0)&&IS_TRAFFIC(map_data[y][x-1]) ) {n++;}
	if( (x+1<=scenario_data[16]-1)&&IS_TRAFFIC(map_data[y][x+1]) ) {n++;}

	return n;

	}
	//-----------------------------------------------------------------

	private static boolean is_3traffic(int x,int y){

	int n;

	n=num_traffic(x,y);
	if(n>=3){
		return true;
	}

	if(n>=2){
		if(
	 		(  (y-1>=0)&&(num_traffic(x,y-1)>=3))
	 		||((y+1<=scenario_data[17]-1)&&(num_traffic(x,y+1)>=3))
	 		||((x-1>=0)&&(num_traffic(x-1,y)>=3))
	 		||((x+1<=scenario_data[16]-1)&&(num_traffic(x+1,y)>=3))
	 	){
			return true;
		}
	}

	return false;

	}
	//-----------------------------------------------------------------

	private static boolean has_traffic(int x,int y,int size){

	for(int i=0;i<size;i++){
		if( (y-1>=0)&&is_3traffic(x+i,y-1) ){
			return true;
		}
		if( (y+size<=scenario_data[17]-1)&&is_3traffic(x+i,y+size) ){
			return true;
		}
		if( (x-1>=0)&&is_3traffic(x-1,y+i) ){
			return true;
		}
		if( (x+size<=scenario_data[16]-1)&&is_3traffic(x+size,y+i) ){
			return true;
		}
	}

	return false;

	}
	//                ----------------------------------------------------------------

	private static boolean has_sea(int x,int y,int size){

	for(int i=0;i<size;i++){
		if( (y-1>=0)&&IS_SEA(map_data[y-1][x+i]) ){
			return true;
		}
		if( (y+size<=scenario_data[17]-1)&&IS_SEA(map_data[y+size][x+i]) ){
			return true;
		}
		if( (x-1>=0)&& IS_SEA(map_data[y+i][x-1]) ){
			return true;
		}
		if( (x+size<=scenario_data[16]-1)&&IS_SEA(map_data[y+i][x+size]) ){
			return true;
		}
	}

	return false;

	}
	//-----------------------------------------------------------------

	private static boolean is_burning(int x,int y){

	int param;

	if( (x<0)||(y<0)||(x>=scenario_data[16])||(y>=scenario_data[17]) ){
		return false;
	}

	param=map_param[y][x];

	if(IsOldBurn(param)){
		return true;
	}

	if( (map_data[y][x]==32) && IsOldBurn(map_param[GetRoundY(param)][GetRoundX(param)]) ){
		return true;
	}

	return false;

	}
	//-----------------------------------------------------------------

	private static boolean burn_around(int x,int y){

	int size=item_size(map_data[y][x]);

	for(int i=0;i<size;i++){
		if( (y-1>=0)&&is_burning(x+i,y-1) ){
			return true;
		}
		if( (y+size<=scenario_data[17]-1)&&is_burning(x+i,y+size) ){
			return true;
		}
		if( (x-1>=0)&&is_burning(x-1,y+i) ){
			return true;
		}
		if( (x+size<=scenario_data[16]-1)&&is_burning(x+size,y+i) ){
			return true;
		}
	}
	return false;
	}
	//-----------------------------------------------------------------

	private static void burn_down(int x0,int y0){

	int size=item_size(map_data[y0][x0]);

	for(int i=0;i<size;i++){
		for(int j=0;j<size;j++){

	 		if( IS_TRAFFIC(map_data[y0+i][x0+j]) ){
				remove_traffic(x0+j,y0+i);
	 		}
	 		else{
				map_data[y0+i][x0+j]=1;
	 		}
	 		map_param[y0+i][x0+j]=0;

		}
	}

	game_param[4]--;

	}
	//-----------------------------------------------------------------

	private static void disaster(int x0,int y0,int w,int h){

  	int x,y,item,param;

	for(int j=0;j<h;j++){
		for(int i=0;i<w;i++){
			x=x0+i; y=y0+j;
			if( (x<0)||(y<0)||(x>=scenario_data[16])||(y>=scenario_data[17]) ){
				continue;
			}
			item=map_data[y][x];
			param=map_param[y][x];

			if( (item==2)||(item==3) ){
				map_data[y][x]=1;
				map_param[y][x]=0;
				continue;
			}

			if( IS_TRAFFIC(item) ){
				remove_traffic(x,y);
			}
			else{
				if(item==32){
					x=GetRoundX(param);
					y=GetRoundY(param);
					item=map_data[y][x];
		 			param=map_param[y][x];
		 		}
	 			
				if( (!IsBurning(param)) && IS_BURN(item) ){
					map_param[y][x]=SetBurning(map_param[y][x]);
					game_param[4]++;
				}
			}
		}
	}

	}
	//-----------------------------------------------------------------

	private static int GodzillaTurn(int dir){ return 6+dir*2+Rand(2); }
	//-----------------------------------------------------------------

	private static void set_marquee(int n){
	if( n>0 ){
		if(marq_id==n){
			return;
		}
		if(marq_msg==null){
			marq_msg=strings[marquee_msg[n]];
			marq_ofs=219;
			marq_cnt=2;
		}
		else if(marq_msg.length()<100){
			marq_msg=new StringBuffer().append(marq_msg).append(" -- ").append(strings[marquee_msg[n]]).toString();
			marq_cnt=1;
		}
		marq_id=n;
		marq_len=buffer.getFont().stringWidth(marq_msg);
	}
	else{
		int x,y;
		// rating, level and present checks
		game_param[25]=0;
		game_param[24]=Math.min(200,(100*scenario_data[2])/personal_data[6]);
		if(game_param[24]>=60){
			personal_data[5]=Math.min(76249,personal_data[5]+game_param[24]);
			if(personal_data[5]>=25*personal_data[6]*(personal_data[6]+11)){
				game_param[25]=++personal_data[6];
			}
		}
		n=0;
		for(y=game_param[29]-1;y>=0;y--){
			for(x=game_param[28]-1;x>=0;x--){
				if(PolluIndex(x*6,y*6)>=6){
					n++;
				}
			}
		}
		game_param[27]=Math.max(0,Math.min(100,
		  		(scenario_param[6]*((game_param[4]>0)?8:10)*Math.max(1,(10-n)))/scenario_data[13]
		  	));
		if(cheatMode)
		{
			game_param[27] = 100;
			scenario_data[12] = 100;
		}
		if( ((game_param[26]=present_num())<16)
	  		&& (Rand(100)<scenario_data[12])
		 	&& (Rand(100)<game_param[27])
			&& (!has_present(scenario_data[3])) ){
			System.arraycopy(scenario_data,3,temp_personal_data,16+10*game_param[26],10);
			temp_personal_data[24+10*game_param[26]]=scenario_data[0];
			temp_personal_data[25+10*game_param[26]]=0;
			temp_present_name[game_param[26]]=sc_present_name;
		}
		else{
			game_param[26]=-1;
		}

		personal_data[7]=scenario_param[5];
		personal_data[8]=scenario_data[0];

		spSaveInt(0,0);

		map_list=null;		
		if (img[21] == null)
		{
			try
			{
				for (int i = 21; i < 23; i++)
					img[i] = Image.createImage(Imagebuffer[i], 0,
							ImageSize[i]);
			} catch (Exception e)
			{
				EXString = e.toString();
			}
		}
		state = 12;
		exec_menu(222);

	}
	}

	static int keypadState = 0;

	private static void sim(boolean dynamic_sim) {
		int disas_x = -1;
		int disas_y = -1;

		int lastdate = scenario_param[5];
		if (dynamic_sim) {
			scenario_param[5] += (120 / scenario_data[17]);
			if (MonthOfDays(lastdate) != MonthOfDays(scenario_param[5])) {
				// 每月初.
				int jam_blocks = 0;
				int crime_blocks = 0;
				int pollu_blocks = 0;
				for (int y = 0; y < scenario_data[17]; y += 6) {
					for (int x = 0; x < scenario_data[16]; x += 6) {
						if (PolluIndex(x, y) >= 8)
							pollu_blocks++;
						if (CrimeIndex(x, y) >= 8)
							crime_blocks++;
						int traffic;
						if ((traffic = TrafficIndex(x, y)) >= 2) {
							blockScan:
							for (int yy = 0; yy < 6; yy++) {
								for (int xx = 0; xx < 6; xx++) {
									if (IS_ROAD(map_data[y + yy][x + xx])) {
										jam_blocks++;
										break blockScan;
									}
									if(traffic >= 3 && IS_HIGHWAY(map_data[y + yy][x + xx])) {
										jam_blocks++;
										break blockScan;
									}
								}
							}
						}
					}
				}

				// 檢查留言
				if (game_mode != MODE_TUTORIAL) {
					for (int m = game_mode == MODE_SCENARIO ? 0 : 1; m < 33; m++) {
						int month = MarqueeMonth(m);
						if (month == 0)
							break;
						if (month == MonthOfDays(scenario_param[5])) {
							int value;
							switch (MarqueeObject(m)) {
								case 0:
									value = scenario_param[7];
									break;
								case 1:
									value = scenario_param[6];
									break;
								case 2:
									value = game_param[4];
									break;
								case 3:
									value = pollu_blocks;
									break;
								case 4:
									value = crime_blocks;
									break;
								case 6:
									value = scenario_param[13];
									break;
								case 7:
									value = scenario_param[23] + 5;
									break;
								case 8:
									value = scenario_param[24] + 5;
									break;
								case 9:
									value = scenario_param[25] + 5;
									break;
								case 10:
									value = scenario_param[9];
									break;
								case 11:
									value = game_param[11] + game_param[13];
									break;
								case 12:
									value = game_param[3];
									break;
								case 13:
									value = game_param[14] + game_param[16];
									break;
								case 14:
									value = Math.max(0, scenario_param[6] - (game_param[14] + game_param[16]));
									break;
								case 15:
									value = build_count[37];
									break;
								case 16:
									value = build_count[38];
									break;
								case 17:
									value = build_count[36];
									break;
								case 18:
									value = game_param[17] + game_param[19];
									break;
								case 19:
									value = Math.max(0, scenario_param[6] - (game_param[17] + game_param[19]));
									break;
								case 20:
									int tmp_road = game_param[5] + game_param[7] + game_param[9];
									int tmp_build = build_count[33] + build_count[34] + build_count[35];
									value = tmp_road / Math.max(1, tmp_build);
									break;
								default:
									continue;
							}
							if (compare(value, MarqueeValue(m), MarqueeComp(m))) {
								// 検査がヒットしたので…
								set_marquee(m);
								if(state == 12)
									return;
								break;
							}
						}
					}
				}
			}

			if (YearOfDays(lastdate) != YearOfDays(scenario_param[5])) {
				// 每年初

				// 對市民徵收所得稅
				int level_factor = Math.max(1, Math.min(12, personal_data[6] * 10 / scenario_data[2]));
				for (int y = 0; y < scenario_data[17]; y++) {
					for (int x = 0; x < scenario_data[16]; x++) {
						if (IS_RCI(map_data[y][x])) {
							int param = map_param[y][x];
							int popu = GetPopu(param);
							int price = GetPrice(param);
							if (popu > 0)
								scenario_param[7] += 160 * (popu + price) * scenario_param[8] * level_factor / 1000;  // M$ 每年所得稅
						}
					}
				}
				scenario_param[8] = scenario_param[9];

				// 經費基本計算
				scenario_param[7] +=
					game_param[20] - game_param[22]
					- game_param[5] * 201 / 100
					- game_param[9] * 2010 / 100
					- game_param[7] * 402 / 100
					- (100 * build_count[39] + 250 * build_count[41] + 300 * build_count[43]) * scenario_param[10] / 100
					- (100 * build_count[40] + 250 * build_count[42] + 300 * build_count[43]) * scenario_param[11] / 100
					- (scenario_param[14] / 800
					+ scenario_param[15] / 150
					+ scenario_param[16] / 300)
					- (scenario_param[14] / 1000
					+ scenario_param[15] / 600
					+ scenario_param[16] / 200);

				scenario_param[7] = Math.max(0, scenario_param[7]);

				scenario_param[13] += build_count[53];
			}
		}

		// Simulation cycle
		if (game_param[0] == 0) { // 表示才剛開始卷軸
			for (int i = 59; i >= 0; i--)
				build_count_temp[i] = 0;
			game_param[2] = game_param[6] = game_param[8] = game_param[10] = game_param[12] = game_param[15] = game_param[18] = game_param[21] = game_param[23] = scenario_param[17] = scenario_param[18] = scenario_param[19] = 0;
			for (int y = game_param[29] - 1; y >= 0; y--) {
				for (int x = game_param[28] - 1; x >= 0; x--) {
					police_aura_temp[y][x] = fire_aura_temp[y][x] = pollu_aura_temp[y][x] = sea_aura_temp[y][x] = 0;
					popu_aura_temp[y][x] = 0;
				}
			}
		}
		int price = 0;
		for (int x = 0; x < scenario_data[16]; x++) {
			int item = map_data[game_param[0]][x];
			boolean ele_stop = false;
			if (IS_USE_ELE(item)) {
				if (dynamic_sim) {
					if (game_param[2] < game_param[1] && ele_lack_mark[game_param[2]] != 0) { // 停電
						map_param[game_param[0]][x] = SetEleStop(map_param[game_param[0]][x]);
					} else if (game_param[1] == 0 || game_param[11] + game_param[13] <= 0) { // 無電源
					} else { //通電
						map_param[game_param[0]][x] = ClrEleStop(map_param[game_param[0]][x]);
					}
				}
				ele_stop = IsEleStop(map_param[game_param[0]][x]);
				if (!ele_stop) {
					build_count_temp[item]++;
				}
				game_param[2]++;
			} else {
				build_count_temp[item]++;
			}
			if (x % 6 == 0)
				price = PriceIndex(x, game_param[0]);
			int popu, i;
			switch (item) {
				case 2:
				case 3:
				case 4:
					add_pollu_aura(x, game_param[0], POLLU_PTS[1]);
					break;
				case 5:
				case 6:
				case 7:
				case 8:
				case 9:
				case 10:
				case 11:
				case 12:
				case 13:
					add_sea_aura(x, game_param[0], 1);
					break;
				case 20:
				case 21:
				case 22:
				case 23:
				case 24:
				case 25:
				case 26:
				case 27:
				case 28:
				case 29:
				case 30:
				case 31:
					if (IS_ROAD(item)) {
						i = Math.min(2, TrafficIndex(x, game_param[0]));
						add_pollu_aura(x, game_param[0], ROAD_POLLU[i]);
						game_param[6]++;
					} else {
						i = Math.max(0, TrafficIndex(x, game_param[0]) - 1);
						add_pollu_aura(x, game_param[0], HIGHWAY_POLLU[i]);
						game_param[10]++;
						game_param[21] += (i == 1 ? 30 : (i == 2 ? 50 : 0));
					}
					map_param[game_param[0]][x] = SetTraffic(map_param[game_param[0]][x], i);
				case 14:
				case 15:
				case 16:
				case 17:
				case 18:
				case 19:
					if (IS_TRANSIT(item))
						game_param[8]++;
					if (dynamic_sim && scenario_param[12] < 100 && (game_param[5] + game_param[9] + game_param[7]) > 0 && Rand(game_param[5] + game_param[9] + game_param[7]) < 3 * (100 - scenario_param[12]) && !IsBurning(map_param[game_param[0]][x])) {
						if (Rand(10) == 1) {
							remove_traffic(x, game_param[0]);
							item = map_data[game_param[0]][x];
						}
					}
					break;
				case 33:
					popu = GetPopu(map_param[game_param[0]][x]);
					if (dynamic_sim) {
						if (ele_stop || game_param[14] + game_param[16] < scenario_param[6]) {
							popu--;
						} else {
							if (popu == 0) {
								popu++;
							} else if (popu == 1) {
								if (build_count[34] != 0 && build_count[35] != 0 && has_traffic(x, game_param[0], item_size(33)) && Rand(100) < Math.max(0, 14 - scenario_param[8]) * 100 / Math.max(1, 7 + PolluIndex(x, game_param[0]) + CrimeIndex(x, game_param[0]) + (scenario_data[2] - personal_data[6])))
									popu++;
							} else {
								if (build_count[33] == 0 || Rand(100) >= build_count[35] * 2 * 100 / build_count[33] || Rand(100) >= build_count[34] * 2 * 100 / build_count[33] || scenario_param[6] >= 30000 && build_count[37] == 0 || !has_traffic(x, game_param[0], item_size(33))) {
									if (Rand(2) == 0) popu--;
								} else if (Rand(100) < Math.max(0, 14 - scenario_param[8]) * 100 / Math.max(1, 7 + PolluIndex(x, game_param[0]) + CrimeIndex(x, game_param[0]) + (scenario_data[2] - personal_data[6])))
									popu++;
							}
						}
						if (popu < 0) popu = 0;
						if (popu > 5) popu = 5;
						map_param[game_param[0]][x] = SetPopu(map_param[game_param[0]][x], popu);
						map_param[game_param[0]][x] = SetPrice(map_param[game_param[0]][x], price);
						scenario_param[17] += popu_num[popu];
						add_popu_aura(x, game_param[0], popu_num[popu]);
					}
					break;
				case 34:
					popu = GetPopu(map_param[game_param[0]][x]);
					if (dynamic_sim) {
						if (ele_stop || game_param[14] + game_param[16] < scenario_param[6])
							popu--;
						else if (build_count[35] == 0 || (scenario_param[14] - (scenario_param[16] + scenario_param[15])) < 0) {
							if (Rand(2) == 0)
								popu--;
						} else if (popu == 0)
							popu++;
						else if (!has_traffic(x, game_param[0], item_size(34))) {
							if (Rand(2) == 0)
								popu--;
						} else
							popu++;
						if (popu < 0) popu = 0;
						if (popu > 5) popu = 5;
						map_param[game_param[0]][x] = SetPopu(map_param[game_param[0]][x], popu);
						map_param[game_param[0]][x] = SetPrice(map_param[game_param[0]][x], price);
						scenario_param[18] += popu_num[popu];
						add_popu_aura(x, game_param[0], popu_num[popu]);
					}
					break;
				case 35: {
					popu = GetPopu(map_param[game_param[0]][x]);
					if (dynamic_sim) {
						if (ele_stop || game_param[14] + game_param[16] < scenario_param[6])
							popu--;
						else if (build_count[34] == 0 || (scenario_param[14] - (scenario_param[16] + scenario_param[15])) < 0) {
							if (Rand(2) == 0)
								popu--;
						} else if (popu == 0)
							popu++;
						else if (!has_traffic(x, game_param[0], item_size(35))) {
							if (Rand(2) == 0)
								popu--;
						} else
							popu++;
						if (popu < 0) popu = 0;
						if (popu > 4) popu = 4;
						map_param[game_param[0]][x] = SetPopu(map_param[game_param[0]][x], popu);
						map_param[game_param[0]][x] = SetPrice(map_param[game_param[0]][x], Math.min(1, price));
						scenario_param[19] += popu_num[popu];
						add_pollu_aura(x, game_param[0], I_POLLU[Math.min(1, price)][popu]);
						add_popu_aura(x, game_param[0], popu_num[popu]);
					}
					break;
				}
				case 36:
					add_pollu_aura(x, game_param[0], POLLU_PTS[0]);
					add_sea_aura(x, game_param[0], 6);
					break;
				case 37:
					game_param[21] += 100;
					break;
				case 38:
					game_param[21] += 200;
					add_sea_aura(x, game_param[0], 6);
					break;
				case 39:
				case 41:
					if (!ele_stop)
						add_police_aura(x, game_param[0], PFD_PTS[item==39 ? 3 : 5]);
					break;
				case 40:
				case 42:
					if (!ele_stop)
						add_fire_aura(x, game_param[0], PFD_PTS[item==40 ? 3 : 5]);
					break;
				case 43:
					if (!ele_stop) {
						add_police_aura(x, game_param[0], PFD_PTS[4]);
						add_fire_aura(x, game_param[0], PFD_PTS[4]);
					}
					break;
				case 44:
					if(has_sea(x, game_param[0], item_size(44))) {
						game_param[15] += 150000;
						break;
					}
				case 45:
					game_param[15] += 50000;
					break;
				case 46: {
					if(scenario_param[6]>0)
						game_param[12] += 10;
					game_param[18] += 50000;
					add_pollu_aura(x, game_param[0], POLLU_PTS[3]);
					break;
				}
				case 47:
					game_param[18] += 150000;
					add_pollu_aura(x, game_param[0], POLLU_PTS[4]);
					break;
				case 48:
					add_pollu_aura(x, game_param[0], POLLU_PTS[5]);
					break;
				case 49:
					add_pollu_aura(x, game_param[0], POLLU_PTS[6]);
					break;
				case 50:
					game_param[12]+=50;
					add_pollu_aura(x, game_param[0], POLLU_PTS[2]);
					break;
				case 51:
					game_param[12]+=100;
					break;
				case 54:
					add_sea_aura(x, game_param[0], 6);
					for(i=0; i<2; i++){
						int param = map_param[game_param[0]][x];
						int present_kind = i==0 ? GetPresentKind1(param) : GetPresentKind2(param);
						int present_param = i==0 ? GetPresentParam1(param) : GetPresentParam2(param);
						switch(present_kind) {
							case 1:
								add_police_aura(x, game_param[0], PFD_PTS[Math.min(present_param, PFD_PTS.length-1)]);
								break;
							case 2:
								add_fire_aura(x, game_param[0], PFD_PTS[Math.min(present_param, PFD_PTS.length-1)]);
								break;
							case 3:
								build_count[53] += present_param;
								break;
							case 4:
								add_pollu_aura(x, game_param[0], POLLU_PTS[Math.min(present_param, POLLU_PTS.length-1)]);
								break;
							case 5:
								game_param[12] += present_param;
								break;
							case 6:
								game_param[15] += present_param*10000;
								break;
							case 7:
								game_param[21] += present_param*100;
								break;
							case 8:
								game_param[18] += present_param*10000;
								break;
							case 9:
								game_param[23] += present_param*100;
								break;
						}
					}
					break;
			}
			if (dynamic_sim) {
				int rci_count = build_count[33] + build_count[34] + build_count[35];
				if (personal_data[4] == 0 && rci_count > 0 && IS_RCI(item) && game_param[4] == 0 && !ele_stop && (Rand(16 * rci_count) == 0) && FireIndex(x, game_param[0]) < 5) {
					map_param[game_param[0]][x] = SetBurning(map_param[game_param[0]][x]);
					disas_x = x;
					disas_y = game_param[4]++ == 0 ? game_param[0] : -1;
				} else if (game_param[4] != 0 && IS_BURN(item)) {
					if (IsBurning(map_param[game_param[0]][x])) {
						map_param[game_param[0]][x] = SetOldBurn(map_param[game_param[0]][x]);
						if (Rand(100) < (FireIndex(x, game_param[0]) * 3 + 30))
							burn_down(x, game_param[0]);
					} else if (personal_data[4] == 0 && burn_around(x, game_param[0]) && Rand(2) == 0) {
						map_param[game_param[0]][x] = SetBurning(map_param[game_param[0]][x]);
						game_param[4]++;
					}
				}
			}
		}
		if ((dynamic_sim && (game_param[0] % 2) == 0) || // 半卷軸動作2回執行1回
			(tornadoCheat && scenario_param[33] == 0 && scenario_param[41] == -1)) { /* 龍捲風（Tornado） */
			if (scenario_param[26] != -1) {
				int dx = scenario_param[29] - scenario_param[27];
				int dy = scenario_param[30] - scenario_param[28];
				if (Math.abs(dx) > Math.abs(dy)) {
					scenario_param[31] += (dx > 0 ? 1 : -1);
					scenario_param[32] = scenario_param[28] + (dy * (scenario_param[31] - scenario_param[27]) / dx);
					if (scenario_param[31] == scenario_param[29])
						scenario_param[26] = -1;
				} else {
					scenario_param[32] += (dy > 0 ? 1 : -1);
					scenario_param[31] = scenario_param[27] + (dx * (scenario_param[32] - scenario_param[28]) / dy);
					if (scenario_param[32] == scenario_param[30])
						scenario_param[26] = -1;
				}
				if (scenario_param[26] != -1) {
					if (++scenario_param[26] >= 3)
						scenario_param[26] = 0;
					disaster(scenario_param[31], scenario_param[32], 3, 3);
				}
			} else if (personal_data[4] == 0 && MonthOfDays(scenario_param[5]) == 9 && MonthOfDays(lastdate) != MonthOfDays(scenario_param[5]) && Rand(32) == 0 || tornadoCheat) {
				scenario_param[31] = scenario_param[27] = Rand(scenario_data[16] - 3);
				scenario_param[32] = scenario_param[28] = Rand(scenario_data[17] - 3);
				scenario_param[29] = Rand(scenario_data[16] - 3);
				scenario_param[30] = Rand(scenario_data[17] - 3);
				if (scenario_param[27] != scenario_param[29] || scenario_param[28] != scenario_param[30]) {
					if (personal_data[2] == 0)
						Device.vibrate(50);
					scenario_param[26] = 1;
					tornadoCheat = false;
					disas_x = scenario_param[31];
					disas_y = scenario_param[32];
					disaster(scenario_param[31], scenario_param[32], 3, 3);
				}
			} else {
				img[14] = null;
			}
		}

		if ((dynamic_sim && (game_param[0] % 2) == 0) || godzillaCheat) { // 半卷軸動作2回執行1回
			if (scenario_param[26] != -1) { /* 龍捲風活動中 */
			} else if (scenario_param[41] != -1) { /* UFO穿越中 */
			} else if (scenario_param[33] > 0) { /* 哥吉拉（Super Godzilla） */
				if (--scenario_param[33] == 0) {
					scenario_param[34] = scenario_param[5];
				} else {
					boolean turn = false;
					if (scenario_param[37] <= 3 && ++scenario_param[34] >= 10) {
						turn = true;
					}
					switch (scenario_param[37]) {
						case 0:
							if (scenario_param[36] > 0)
								scenario_param[36]--;
							else
								turn = true;
							break;
						case 1:
							if (turn && scenario_param[36] + 4 <= scenario_data[17] - 1) {
								scenario_param[37] = 4;
								scenario_param[34] = 0;
								turn = false;
							} else {
								if (scenario_param[36] < (scenario_data[17] - 2) - 1)
									scenario_param[36]++;
								else
									turn = true;
							}
							break;
						case 2:
							if (scenario_param[35] > 0)
								scenario_param[35]--;
							else
								turn = true;
							break;
						case 3:
							if (turn && scenario_param[35] + 4 <= scenario_data[16] - 1) {
								scenario_param[37] = 5;
								scenario_param[34] = 0;
								turn = false;
							} else {
								if (scenario_param[35] < (scenario_data[16] - 2) - 1)
									scenario_param[35]++;
								else
									turn = true;
							}
							break;
						case 4:
						case 5:
							if (++scenario_param[34] >= 4) {
								scenario_param[37] = scenario_param[37] == 4 ? 1 : 3;
								turn = true;
							} else if (scenario_param[34] == 3) {
								disaster(scenario_param[35] + (scenario_param[37] == 5 ? 4 : 0), scenario_param[36] + (scenario_param[37] == 4 ? 4 : 0), 1, 1);
							}
							break;
						case 6:
						case 8:
							scenario_param[37] = 2;
							break;
						case 7:
						case 9:
							scenario_param[37] = 3;
							break;
						case 10:
						case 12:
							scenario_param[37] = 0;
							break;
						case 11:
						case 13:
							scenario_param[37] = 1;
							break;
					}
					if (turn) {
						scenario_param[37] = GodzillaTurn(scenario_param[37]);
						scenario_param[34] = 0;
					}
					disaster(scenario_param[35], scenario_param[36], 2, 2);
				}
			} else {
				if (personal_data[4] == 0 && Rand(2) == 0 && (scenario_param[5] - scenario_param[34]) > 360 || godzillaCheat) {
					int i = 0;
					if(!godzillaCheat)
						for (int y = game_param[29] - 1; y >= 0; y--) {
							for (int x = game_param[28] - 1; x >= 0; x--) {
								if (PolluIndex(x * 6, y * 6) >= 8) {
									if (++i >= 10) break;
								}
							}
							if (i >= 10)
								break;
						}
					else
						i = 10;
					if (i >= 10) {
						if (personal_data[2] == 0)
							Device.vibrate(50);
						scenario_param[33] = 40;
						scenario_param[34] = 0;
						disas_x = scenario_param[35] = Rand(scenario_data[16] - 2);
						disas_y = scenario_param[36] = Rand(scenario_data[17] - 2);
						scenario_param[37] = Rand(4);
						godzillaCheat = false;
						disaster(scenario_param[35], scenario_param[36], 2, 2);
					}
				} else {
					img[15] = null;
					img[16] = null;
					img[17] = null;
					img[18] = null;
				}
			}
		}
		if ((dynamic_sim && (game_param[0] % 2) == 0) || ufoCheat) {
			if (scenario_param[26] == -1 && scenario_param[33] == 0) {
				if (scenario_param[41] != -1) { /* UFO穿越中 */
					boolean turn = false;
					scenario_param[38]++;
					if (scenario_param[41] != 4) {
						if (scenario_param[38] >= 64)
							scenario_param[41] = -1;
						else if ((scenario_param[38] % 8) == 0) {
							scenario_param[41] = 4;
						}
					}
					if (scenario_param[41] == 0) {
						if (scenario_param[40] > 0)
							scenario_param[40]--;
						else
							turn = true;
					} else if (scenario_param[41] == 1) {
						if (scenario_param[40] < (scenario_data[17] - 1) - 1)
							scenario_param[40]++;
						else
							turn = true;
					} else if (scenario_param[41] == 2) {
						if (scenario_param[39] > 0)
							scenario_param[39]--;
						else
							turn = true;
					} else if (scenario_param[41] == 3) {
						if (scenario_param[39] < (scenario_data[16] - 1) - 1)
							scenario_param[39]++;
						else
							turn = true;
					} else if (scenario_param[41] == 4) {
						if ((scenario_param[38] % 8) == 1) {
							disaster(scenario_param[39], scenario_param[40], 1, 1);
						} else if ((scenario_param[38] % 8) >= 2) {
							scenario_param[38] -= 2;
							turn = true;
						}
					}
					if (turn) {
						scenario_param[41] = Rand(4);
					}
				} else if (personal_data[4] == 0 && MonthOfDays(scenario_param[5]) == 6 && MonthOfDays(lastdate) != MonthOfDays(scenario_param[5]) &&
					(Rand(100) < (scenario_data[15]) / Math.max(1, YearOfDays(scenario_param[5] - personal_data[7]))) || ufoCheat) {
					if (personal_data[2] == 0)
						Device.vibrate(50);
					scenario_param[39] = Rand(scenario_data[16] - 1);
					scenario_param[40] = Rand(scenario_data[17] - 1);
					scenario_param[38] = 0;
					scenario_param[41] = Rand(4);
					disas_x = scenario_param[39];
					disas_y = scenario_param[40];
					ufoCheat = false;
				} else {
					img[19] = null;
				}
			}
		}
		if (++game_param[0] > scenario_data[17] - 1) {
			System.arraycopy(build_count_temp, 0, build_count, 0, 60);
			if (dynamic_sim) {
				scenario_param[14] = scenario_param[17];
				scenario_param[15] = scenario_param[18];
				scenario_param[16] = scenario_param[19];
				scenario_param[6] = scenario_param[14] + scenario_param[15] + scenario_param[16];
			}
			game_param[1] = game_param[2];
			game_param[5] = game_param[6];
			game_param[7] = game_param[8];
			game_param[9] = game_param[10];
			game_param[11] = game_param[12];
			game_param[14] = game_param[15];
			game_param[17] = game_param[18];
			game_param[20] = game_param[21];
			game_param[22] = game_param[23];
			for (int y = game_param[29] - 1; y >= 0; y--) {
				System.arraycopy(police_aura_temp[y], 0, police_aura[y], 0, 10);
				System.arraycopy(fire_aura_temp[y], 0, fire_aura[y], 0, 10);
				System.arraycopy(pollu_aura_temp[y], 0, pollu_aura[y], 0, 10);
				System.arraycopy(popu_aura_temp[y], 0, popu_aura[y], 0, 10);
				System.arraycopy(sea_aura_temp[y], 0, sea_aura[y], 0, 10);
			}
			calc_ele_lack();
			// 失業率推定
			if (build_count[34] + build_count[35] >= build_count[33]) {
				if (scenario_param[23] < 5)
					scenario_param[23]++;
			} else if (scenario_param[23] > -5)
				scenario_param[23]--;

			// 貧富差測定
			if (scenario_param[15] + scenario_param[16] > scenario_param[14]) {
				if (scenario_param[24] > -5)
					scenario_param[24]--;
			} else if (scenario_param[16] >= scenario_param[15]) {
				if (scenario_param[24] < 5)
					scenario_param[24]++;
			}
			if (scenario_param[15] + scenario_param[16] > scenario_param[14]) {
				if (scenario_param[25] > -5)
					scenario_param[25]--;
			} else if (scenario_param[15] >= scenario_param[16]) {
				if (scenario_param[25] < 5)
					scenario_param[25]++;
			}

			game_param[0] = 0;
		}
		if (dynamic_sim) {
			if (disas_x >= 0) {
				scenario_param[2] = disas_x;
				scenario_param[3] = disas_y;
				adjust_ofs();
			}
			long now = currentTimeMillis;
			if (now < anime_timer)
				anime_timer = 0;
			if (now - anime_timer >= 1000) {
				anime_timer = now;
				if (++anime_fire >= 2)
					anime_fire = 0;
				if (++anime_road >= 3)
					anime_road = 0;
				redraw(DRAW_ALL_UPDATE);
			} else {
				if (game_param[0] != 0 && keypadState != 0 && disas_x < 0) {
					if (game_param[0] % 6 == 0)
						redraw(DRAW_INFO | DRAW_POPUP | DRAW_MAP_UPDATE);
				} else {
					redraw(DRAW_ALL_UPDATE);
				}
			}
		}
	}

    private static void adjust_ofs() {
        int csr_size = cmd_size(cmd_sel);
        int x = scenario_param[0];
        int y = scenario_param[1];

        if (scenario_param[2] < 0) scenario_param[2] = 0;
        else if (scenario_param[2] >= scenario_data[16] - csr_size)
            scenario_param[2] = scenario_data[16] - csr_size;
        if (scenario_param[3] < 0) scenario_param[3] = 0;
        else if (scenario_param[3] >= scenario_data[17] - csr_size)
            scenario_param[3] = scenario_data[17] - csr_size;

        int dif;

        // Scroll the view in steps of 6 until the cursor is visible
        if ((dif = (y - (scenario_param[2] + scenario_param[3]))) > 0) {
            scenario_param[1] -= ((dif + 5) / 6) * 6;
        } else if ((dif = ((scenario_param[2] + scenario_param[3] + csr_size * 2) - (y + 36))) > 0) {
            scenario_param[1] += ((dif + 5) / 6) * 6;
        }

        if ((dif = (x
                - (scenario_data[17] + scenario_param[2] - scenario_param[3] - csr_size))) > 0) {
            scenario_param[0] -= ((dif + 5) / 6) * 6;
        } else if ((dif = ((scenario_data[17] + scenario_param[2] - scenario_param[3] + csr_size)
                - (x + 16))) > 0) {
            scenario_param[0] += ((dif + 5) / 6) * 6;
        }

        // An unchanged origin draws the map from its cache; any scroll rebuilds the cache as well.
        if (x == scenario_param[0] && y == scenario_param[1]) redraw(DRAW_POPUP | DRAW_MAP);
        else redraw(DRAW_POPUP | DRAW_MAP_UPDATE);
    }

    // Moves the low key bits to their high equivalents and clears the originals
    private static int remap_key(int key) {
        if ((key & 0x4) != 0) key = key | 0x20000;
        if ((key & 0x10) != 0) key = key | 0x10000;
        if ((key & 0x40) != 0) key = key | 0x40000;
        if ((key & 0x100) != 0) key = key | 0x80000;
        if ((key & 0x20) != 0) key = key | 0x100000;

        key &= ~0x174;
        return key;
    }

    void init() {
        switch (init_state++) {
            case INIT_STATE_BUFFERS: {
                canvas = Image.createImage(240, 320);
                map_cache = Image.createImage(240, 258);
                small_map = Image.createImage(120, 120);
                map_cache__graphics = new DojaGraphics(null, map_cache.getGraphics());
                small_map__graphics = new DojaGraphics(null, small_map.getGraphics());
                break;
            }
            case INIT_STATE_FONTS: {
                font_default = new GraphicFont(1);
                GraphicFont.REGION_WIDTH = 240;

                buffer = new DojaGraphics(this, canvas.getGraphics());
                GraphicFont.graphics = buffer;
                break;
            }
            case INIT_STATE_ARRAYS: {
                personal_data = new int[200];
                temp_personal_data = new int[200];

                scenario_data = new int[160];
                scenario_param = new int[80];
                game_param = new int[30];

                present_name = new int[17];
                temp_present_name = new int[17];

                personal_data[13] = 1;
                for (int i = 0; i < 17; i++) present_name[i] = 93;

                marquee_msg = new int[33];
                for (int i = 0; i < 33; i++) marquee_msg[i] = 93;

                sc_present_name = 93;

                map_data = new byte[60][60];
                map_param = new int[60][60];

                build_count = new short[60];
                build_count_temp = new short[60];

                ele_lack_mark = new byte[900];

                police_aura = new byte[10][10];
                police_aura_temp = new byte[10][10];

                fire_aura = new byte[10][10];
                fire_aura_temp = new byte[10][10];

                pollu_aura = new byte[10][10];
                pollu_aura_temp = new byte[10][10];

                popu_aura = new short[10][10];
                popu_aura_temp = new short[10][10];

                sea_aura = new byte[10][10];
                sea_aura_temp = new byte[10][10];

                imageLastRequested = new long[30];
                break;
            }
            case INIT_STATE_IMAGES: {
                img = new Image[30];
                try {
                    img[28] = Image.createImage("/ea_splash.png");

                } catch (Throwable t) {
                    // splash image is optional
                }
                break;
            }
            case INIT_STATE_FINAL: {
                softkeyLeft = "";
                softkeyRight = "";

                progmax = 216;
                progress = 0;


                load_pd();
                loadScratchpad();


                loadStrings();
                if (is_zero(8)) init_pd();
                if (getResBuffer()) state = 17;

                break;
            }
            default: {
            }
        }
    }

  static sms m_sms = null;
  static SmsScreen m_SmsScreen = null;
  public static String m_CostCode = "0004";
  public static boolean isUpload;

  public void run() {
    long gametimer = 0;
    long keytimer = 0;
    long reptimer = 0;
    long marqtimer = 0;
    boolean select_pressed = false;
    timeout = System.currentTimeMillis() + SPLASH_TIME;
    while (running) {
      // Once isPaused is set the thread stays alive but only sleeps, 800 ms per pass, handling no
      // input and drawing nothing.
      if (isPaused) {
        try {
          Thread.sleep(800);
        } catch (Exception e) {
        }
        continue;
      }
      if (init_state < INIT_STATE_DONE) {
        init();
        continue;
      }
      currentTimeMillis = System.currentTimeMillis();

      if (back_from_resume) {
        currkey = 0;
        lastkey = 0;
        back_from_resume = false;
      }

      if (state == 1 && info_msg.length() > 0) {
        info_msg = "";
        redraw(DRAW_ALL);
      } else if ((state == 17) || (state == 18)) {
        if ((last_state == state) && (currentTimeMillis > timeout)) {
          if (state == 17) {
            try {
              img[21] = Image.createImage(Imagebuffer[21], 0, ImageSize[21]);
              img[28] = Image.createImage("/sim_splash.png");
              if (Sim.ESRB) {
                img[29] = Image.createImage("/E.png");
              }
              keyStar = Image.createImage("/keyStar.png");
              keyPound = Image.createImage("/keyPound.png");
            } catch (Throwable e) {
              EXString = e.toString();
            }
            try {
              Thread.sleep(1000);
            } catch (InterruptedException ex) {
            }
            state = 18;
            timeout = currentTimeMillis + SPLASH_TIME;
          } else {
            img[28] = null;
            if (Sim.ESRB) {
              img[29] = null;
            }
            try {
              Thread.sleep(1200);
            } catch (InterruptedException ex) {
            }
            state = 0;
            exec_menu(170);
          }

          redraw(DRAW_ALL);
          buffer.unlock(true);
        }
      } else if (state == 7 && scenario_param[7] == 0 && scenario_param[42] == 0 && game_mode != MODE_TUTORIAL) {
        scenario_param[42] = 1;
        exec_menu(223);
      }

      if (last_state != state || update_softkeys) {
        clear_keys();
        switch (last_state = state) {
          case 1:
            setSoftLabel(0, 95);
            setSoftLabel(1, 96);
            bgm_stop();
            break;
          case 2:
          case 3:
          case 4:
          case 5:
          case 11:
            if (!sys_selectable) setSoftLabel(0, 93);
            else
            setSoftLabel(0, 95);
            setSoftLabel(1, 99);
            break;
          case 6:
            godzillaCheat = false;
            ufoCheat = false;
            tornadoCheat = false;
            cheatMode = false;
            zero_pressed = false;
            pound_pressed = false;
            gametimer = currentTimeMillis;
            state = 7;
            break;
          case 7:
            if (tutorial_state != 0) {
              setSoftLabel(0, 94);
              setSoftLabel(1, 93);
            } else {
              setSoftLabel(0, 97);
              setSoftLabel(1, 98);
            }
            adjust_ofs();
            break;
          case 8:
            setSoftLabel(0, 100);
            setSoftLabel(1, 98);
            break;
          case 10:
            setSoftLabel(0, 97);
            setSoftLabel(1, 100);
            break;
          case 12:
            setSoftLabel(0, 94);
            setSoftLabel(1, 93);
            bgm_stop();
            break;
          case 13:
            setSoftLabel(0, 93);
            setSoftLabel(1, 96);
            break;
          case 14:
            setSoftLabel(0, 95);
            setSoftLabel(1, 99);
            break;
          case 15:
          case 20:
          case 21:
          case 22:
          case 23:
          case 24:
          case 25:
          case 26:
          case 28:
          case 31:
            setSoftLabel(0, 93);
            setSoftLabel(1, 99);
            break;
          case 16:
          case 27:
          case 29:
            setSoftLabel(0, 102);
            setSoftLabel(1, 103);
            break;
          case 30:
            setSoftLabel(0, 95);
            setSoftLabel(1, (lang_offset == 0) ? 96 : 99);
            break;
          case 32:
            setSoftLabel(0, 286);
            setSoftLabel(1, 99);
            break;
          case 33:
            setSoftLabel(0, 93);
            setSoftLabel(1, 93);
            break;
          case 34:
          case 35:
          case 36:
            setSoftLabel(0, 289);
            setSoftLabel(1, 290);
            break;
          case 37:
          case 38:
            setSoftLabel(0, 287);
            setSoftLabel(1, 93);
            break;
          default:
            break;
        }
        update_softkeys = false;
        redraw(DRAW_ALL_UPDATE);
      }
      // one queued key event is handled per loop pass
      if (!keyevents.isEmpty()) {
        KeyEvent event = (KeyEvent)keyevents.firstElement();
        if (event.type == 0) {
          keypadState |= (1 << event.key);
          keyTime = System.currentTimeMillis();
        } else {
          keypadState &= ~(1 << event.key);
          keyTime = 0;
        }
        processEvent(event.type, event.key);
        keyevents.removeElementAt(0);
      }
      keycode = -1;
      lastkey = currkey;
      currkey = keypadState;
      if (currkey == 0 && keyevent != 0 && state != 7) {
        currkey = remap_key(keyevent);
        keyevent = 0;
      }

      select_pressed = (currkey & 0x100000) != 0;
      if (currkey != 0) {
        long now = currentTimeMillis;
        int new_keys = currkey & (~lastkey);
        if (new_keys != 0) {
          for (int i = 0; i < 32; i++) {
            if ((new_keys & (1 << i)) != 0) {
              keycode = i;
              break;
            }
          }
          reptimer = 0;
        } else {
          // auto-repeat for held direction keys
          if ((currkey & 0xf0000) != 0) {
            if ((now >= reptimer + 2000) ? (now >= keytimer + 500) : (now >= keytimer + 1000)) {
              if ((currkey & 0x20000) != 0) keycode = 17;
              else if ((currkey & 0x80000) != 0) keycode = 19;
              else if ((currkey & 0x10000) != 0) keycode = 16;
              else if ((currkey & 0x40000) != 0) keycode = 18;
              if (reptimer == 0) reptimer = now;
            }
          } else reptimer = 0;
        }
        if (keycode != -1) keytimer = now;
      } else reptimer = 0;
      if (keycode >= 0) {
        currentTime = System.currentTimeMillis();
        int i;
        switch (state) {
          case 1:
            if (keycode == 22) {
              info_msg = strings[195];
              state = 16;
            } else if ((keycode == 21) || (keycode == 20) || (keycode == 5)) {
              exec_menu(current_menu[menu_csr]);
            } else if (keycode == 17) {
              if (menu_csr > 0) menu_csr--;
              else if (menu_csr == 0) menu_csr = current_menu.length - 1;
              redraw(DRAW_ALL);
            } else if (keycode == 19) {
              if (menu_csr < current_menu.length - 1) menu_csr++;
              else if (menu_csr == current_menu.length - 1) menu_csr = 0;
              redraw(DRAW_ALL);
            }
            break;
          case 2:
          case 3:
          case 4:
          case 5:
          case 11:
          case 12:
          case 14:
          case 15:
          case 20:
          case 21:
          case 22:
          case 23:
          case 24:
          case 25:
          case 26:
          case 30:
          case 31:
            if ((keycode == 21) || (state == 12 && keycode == 20) || (keycode == 5)) {
              if (state == 3 && game_mode == MODE_FREEPLAY) {
                load_freeplay_map();
                state = 7;
              } else if (state == 3 && game_mode == MODE_TUTORIAL) {
                load_tutorial_map();
                tutorial_state = 1;
                state = 7;
              } else if (state == 12) {
                setPass(gataNum);
                exec_menu(171);
              } else if (!((state >= 20 && state <= 26) || state == 15 || state == 31 || !sys_selectable)) {
                if (state == 2) gataNum = current_menu[menu_csr] - 174 + 1;
                exec_menu(current_menu[menu_csr]);
              }
            } else if (keycode == 22) {
              if (state == 3 && ((game_mode == MODE_TUTORIAL) || (game_mode == MODE_FREEPLAY))) {
                exec_menu(170);
              } else if (state == 11 && (!current_menu.equals(sys_tax))) {
                if (current_menu.equals(sys_mapvw)) {
                  state = 11;
                  update_softkeys = true;
                  exec_menu(5);
                } else if (sys_sub_sub) {
                  state = 11;
                  update_softkeys = true;
                  exec_menu(3);
                } else if (sys_sub_help) {
                  state = 11;
                  update_softkeys = true;
                  exec_menu(4);
                } else exec_menu(-2);
              } else if (state == 30) {
                if (lang_offset == 0) {
                  info_msg = strings[195];
                  state = 16;
                } else {
                  exec_menu(204);
                }
              } else if (state != 12) exec_menu(-2);
            } else if (keycode == 20) {
              if (state == 3 && game_mode == MODE_FREEPLAY) {
                load_freeplay_map();
                state = 7;
              } else if (state == 3 && game_mode == MODE_TUTORIAL) {
                load_tutorial_map();
                tutorial_state = 1;
                state = 7;
              } else if (!((state >= 20 && state <= 26) || state == 15 || state == 31 || state == 12 || !sys_selectable)) {
                if (state == 2) gataNum = current_menu[menu_csr] - 174 + 1;
                exec_menu(current_menu[menu_csr]);
              }
            } else if (keycode == 16) {
              if ((state == 11) && (current_menu.equals(sys_mapvw))) {
                if (scenario_param[2] > 0) {
                  scenario_param[2]--;
                  adjust_ofs();
                  redraw(DRAW_MENU);
                }
              } else if ((current_menu.equals(sys_tax)) && num_up_down) {
                if (scenario_param[menu_csr + 9] > 0) {
                  scenario_param[menu_csr + 9] -= 5;
                  if (scenario_param[menu_csr + 9] < 0) scenario_param[menu_csr + 9] = 0;
                  redraw(DRAW_MENU);
                }
              }
            } else if (keycode == 18) {
              if ((state == 11) && (current_menu.equals(sys_mapvw))) {
                if (scenario_param[2] < scenario_data[16] - cmd_size(cmd_sel)) {
                  scenario_param[2]++;
                  adjust_ofs();
                  redraw(DRAW_MENU);
                }
              } else if ((current_menu.equals(sys_tax)) && num_up_down) {
                if (scenario_param[menu_csr + 9] < tax_max(menu_csr)) {
                  scenario_param[menu_csr + 9] += 5;
                  if (scenario_param[menu_csr + 9] > tax_max(menu_csr)) scenario_param[menu_csr + 9] = tax_max(menu_csr);
                  redraw(DRAW_MENU);
                }
              }
            } else if (keycode == 17) {
              scroll_up: {
                if ((state == 11) && (current_menu.equals(sys_mapvw))) {
                  if (scenario_param[3] > 0) {
                    scenario_param[3]--;
                    adjust_ofs();
                  }
                } else if ((current_menu.equals(sys_tax)) && num_up_down) {
                  if (scenario_param[menu_csr + 9] < tax_max(menu_csr)) {
                    scenario_param[menu_csr + 9]++;
                  }
                } else if ((state >= 20 && state <= 26) || state == 15 || state == 31 || state == 12) {
                  if (help_ofs < 0) help_ofs += 20;
                } else if (state == 11 && (!sys_selectable)) {
                  if (help_ofs < 0) help_ofs += 20;
                } else {
                  if (menu_csr != 0) {
                    for (i = menu_csr - 1; i >= 0; i--) {
                      if (current_menu[i] != -1) {
                        menu_csr = i;
                        if (menu_ofs > 0 && menu_csr < menu_ofs) {
                          if (state != 2 && state != 14 && state != 4) {
                            menu_ofs -= 7;
                          } else menu_ofs--;
                        }
                        break scroll_up;
                      }
                    }
                    // no selectable entry above: wrap to the last one
                    menu_csr = current_menu.length - 1;
                  } else {
                    menu_csr = current_menu.length - 1;
                    if (state != 2 && state != 14 && state != 4) {
                      if (state == 11 && game_mode == MODE_TUTORIAL) while (current_menu[menu_csr] == -1) menu_csr--;
                      if (menu_ofs == 0) {
                        // This gives the start of the page of 7 that holds the cursor. For example,
                        // a length of 14 puts the cursor at 13 and the offset at 7.
                        menu_ofs = menu_csr / 7 * 7;
                        redraw(DRAW_ALL);
                      } else menu_ofs += 7;
                      if (menu_ofs > menu_csr) menu_ofs = 0;
                    } else {
                      menu_ofs = menu_csr - 5;
                      if (menu_ofs < 0) menu_ofs = 0;
                    }
                  }
                }
              }
              redraw(DRAW_INFO | DRAW_MARQUEE | DRAW_MENU | DRAW_POPUP);
            } else if (keycode == 19) {
              if (state == 11 && (current_menu.equals(sys_mapvw))) {
                if (scenario_param[3] < scenario_data[17] - cmd_size(cmd_sel)) {
                  scenario_param[3]++;
                  adjust_ofs();
                }
              } else if ((current_menu.equals(sys_tax)) && num_up_down) {
                if (scenario_param[menu_csr + 9] > 0) {
                  scenario_param[menu_csr + 9]--;
                }
              } else if ((state >= 20 && state <= 26) || state == 15 || state == 31 || state == 12) {
                if (help_ofs > 120 - string_height) help_ofs -= 20;
              } else if (state == 11 && (!sys_selectable)) {
                if (help_ofs > 140 - string_height) help_ofs -= 20;
              } else {
                if (menu_csr != current_menu.length - 1) {
                  for (i = menu_csr + 1; i < current_menu.length; i++) {
                    if (current_menu[i] != -1) {
                      menu_csr = i;
                      if (state != 2 && state != 14 && state != 4) {
                        if (menu_ofs < current_menu.length - 7 && menu_csr > menu_ofs + 6) {
                          menu_ofs += 7;
                          redraw(DRAW_ALL);
                        }
                      } else {
                        if (menu_ofs < current_menu.length - 6 && menu_csr > menu_ofs + 6 - 2) menu_ofs++;
                      }
                      break;
                    }
                  }
                } else {
                  if (sys_selectable) {
                    menu_csr = 0;
                    menu_ofs = 0;
                    while (current_menu[menu_csr] == -1 && menu_csr < current_menu.length - 1) {
                      menu_csr++;
                    }
                  }
                }
              }
              redraw(DRAW_INFO | DRAW_MARQUEE | DRAW_MENU | DRAW_POPUP);
            }
            break;
          case 7:
            if (tutorial_state == 0) {
              if (keycode == 21) {
                menu_csr = 0;
                menu_ofs = 0;
                state = 8;
                if (pound_pressed) pound_adjust();
              } else if (keycode == 22) {
                state = 10;
                if (pound_pressed) pound_adjust();
              } else if ((keycode == 3) || (keycode == 17)) {
                if (scenario_param[3] > 0) {
                  if (zero_pressed) scenario_param[3] = Math.max(0, scenario_param[3] - 6);
                  else scenario_param[3]--;
                  adjust_ofs();
                  if (select_pressed && cmd_size(cmd_sel) == 1) {
                    cmd_exec(cmd_sel, scenario_param[2], scenario_param[3]);
                    redraw(DRAW_ALL_UPDATE);
                  }
                }
              } else if ((keycode == 7) || (keycode == 19)) {
                if (scenario_param[3] < scenario_data[17] - cmd_size(cmd_sel)) {
                  if (zero_pressed) scenario_param[3] = Math.min(scenario_data[17] - cmd_size(cmd_sel), scenario_param[3] + 6);
                  else scenario_param[3]++;
                  adjust_ofs();
                  if (select_pressed && cmd_size(cmd_sel) == 1) {
                    cmd_exec(cmd_sel, scenario_param[2], scenario_param[3]);
                    redraw(DRAW_ALL_UPDATE);
                  }
                }
              } else if ((keycode == 1) || (keycode == 16)) {
                if (scenario_param[2] > 0) {
                  if (zero_pressed) scenario_param[2] = Math.max(0, scenario_param[2] - 6);
                  else scenario_param[2]--;
                  adjust_ofs();
                  if (select_pressed && cmd_size(cmd_sel) == 1) {
                    cmd_exec(cmd_sel, scenario_param[2], scenario_param[3]);
                    redraw(DRAW_ALL_UPDATE);
                  }
                }
              } else if ((keycode == 9) || (keycode == 18)) {
                if (scenario_param[2] < scenario_data[16] - cmd_size(cmd_sel)) {
                  if (zero_pressed) scenario_param[2] = Math.min(scenario_data[16] - cmd_size(cmd_sel), scenario_param[2] + 6);
                  else scenario_param[2]++;
                  adjust_ofs();
                  if (select_pressed && cmd_size(cmd_sel) == 1) {
                    cmd_exec(cmd_sel, scenario_param[2], scenario_param[3]);
                    redraw(DRAW_ALL_UPDATE);
                  }
                }
              } else if (keycode == 6) {
                if (scenario_param[2] < scenario_data[16] - cmd_size(cmd_sel) && scenario_param[3] > 0) {
                  if (zero_pressed) {
                    scenario_param[2] = Math.min(scenario_data[16] - cmd_size(cmd_sel), scenario_param[2] + 6);
                    scenario_param[3] = Math.max(0, scenario_param[3] - 6);
                  } else {
                    scenario_param[2]++;
                    scenario_param[3]--;
                  }
                  adjust_ofs();
                  if (select_pressed && cmd_size(cmd_sel) == 1) {
                    cmd_exec(cmd_sel, scenario_param[2], scenario_param[3]);
                    redraw(DRAW_ALL_UPDATE);
                  }
                }
              } else if (keycode == 4) {
                if (scenario_param[2] > 0 && scenario_param[3] < scenario_data[17] - cmd_size(cmd_sel)) {
                  if (zero_pressed) {
                    scenario_param[2] = Math.max(0, scenario_param[2] - 6);
                    scenario_param[3] = Math.min(scenario_data[17] - cmd_size(cmd_sel), scenario_param[3] + 6);
                  } else {
                    scenario_param[2]--;
                    scenario_param[3]++;
                  }
                  adjust_ofs();
                  if (select_pressed && cmd_size(cmd_sel) == 1) {
                    cmd_exec(cmd_sel, scenario_param[2], scenario_param[3]);
                    redraw(DRAW_ALL_UPDATE);
                  }
                }
              } else if (keycode == 2) {
                if (scenario_param[2] > 0 && scenario_param[3] > 0 && scenario_param[2] <= scenario_data[16] - cmd_size(cmd_sel)) {
                  if (zero_pressed) {
                    scenario_param[2] = Math.max(0, scenario_param[2] - 6);
                    scenario_param[3] = Math.max(0, scenario_param[3] - 6);
                  } else {
                    scenario_param[2]--;
                    scenario_param[3]--;
                  }
                  adjust_ofs();
                  if (select_pressed && cmd_size(cmd_sel) == 1) {
                    cmd_exec(cmd_sel, scenario_param[2], scenario_param[3]);
                    redraw(DRAW_ALL_UPDATE);
                  }
                }
              } else if (keycode == 8) {
                if (scenario_param[3] < scenario_data[17] - cmd_size(cmd_sel) && scenario_param[2] < scenario_data[16] - cmd_size(cmd_sel)) {
                  if (zero_pressed) {
                    scenario_param[2] = Math.min(scenario_data[16] - cmd_size(cmd_sel), scenario_param[2] + 6);
                    scenario_param[3] = Math.min(scenario_data[17] - cmd_size(cmd_sel), scenario_param[3] + 6);
                  } else {
                    scenario_param[2]++;
                    scenario_param[3]++;
                  }
                  adjust_ofs();
                  if (select_pressed && cmd_size(cmd_sel) == 1) {
                    cmd_exec(cmd_sel, scenario_param[2], scenario_param[3]);
                    redraw(DRAW_ALL_UPDATE);
                  }
                }
              } else if ((keycode == 20) || (keycode == 5)) {
                if (tutorial_state == 3) {
                  tutorial_state = 0;
                } else if (tutorial_state == 4) {
                  tutorial_state = 3;
                  tut_num++;
                } else if (!pound_pressed) {
                  if (cmd_exec(cmd_sel, scenario_param[2], scenario_param[3]))
                    redraw(DRAW_ALL_UPDATE);
                  else PLAY(SND_BUBU);
                }
              } else if (keycode == 10) {
                gotoBuyCoin();
              }
            } else {
              if (keycode == 21) {
                if (tutorial_state == 1) tutorial_state = 3;
                else if (tutorial_state == 3) {
                  tutorial_state = 0;
                  update_softkeys = true;
                } else if (tutorial_state == 4) {
                  if (tut_num == 7) tutorial_state = 5;
                  else {
                    tut_num++;
                    tutorial_state = 3;
                  }
                } else if (tutorial_state == 5) {
                  for (i = 0; i < 30; i++) {
                    img[i] = null;
                  }
                  tutorial_state = 0;
                  personal_data[12] = 1;
                  personal_data[4] = 0;
                  game_mode = pre_tutorial_mode;
                  save_pd();
                  state = 1;
                  if (is_zero((game_mode == MODE_SCENARIO) ? SP_ScID : SP_FpID)) {
                    exec_menu(171);
                  } else {
                    exec_menu(169);
                  }
                }
                if (tutorial_state != 0) {
                  redraw(DRAW_POPUP | DRAW_MAP);
                }
              }
            }
            break;
          case 8:
            if (keycode == 21) {
              state = 7;
            } else if (keycode == 22) {
              state = 10;
            } else if (keycode == 17) {
              if (cmd_csr > 0) cmd_csr--;
              else if (cmd_csr == 0) cmd_csr = 7;
              redraw(DRAW_INFO | DRAW_MARQUEE | DRAW_MENU | DRAW_POPUP);
            } else if (keycode == 19) {
              if (cmd_csr < 7) cmd_csr++;
              else if (cmd_csr == 7) cmd_csr = 0;
              redraw(DRAW_INFO | DRAW_MARQUEE | DRAW_MENU | DRAW_POPUP);
            } else if ((keycode == 20) || (keycode == 5)) {
              if (cmd_menu[cmd_csr + cmd_ofs].length > 1) {
                current_menu = cmd_menu[cmd_csr + cmd_ofs];
                menu_csr = 0;
                state = 9;
              } else {
                if ((cmd_csr + cmd_ofs) != 7) {
                  if (cmd_disabled(cmd_menu[cmd_csr + cmd_ofs][0])) PLAY(SND_BUBU);
                  else {
                    cmd_sel = cmd_menu[cmd_csr + cmd_ofs][0];
                    adjust_ofs();
                    state = 7;
                  }
                } else {
                  if (init_cmd_present()) {
                    menu_csr = 0;
                    menu_ofs = 0;
                    state = 9;
                  } else PLAY(SND_BUBU);
                }
              }
            }
            break;
          case 9:
            if (keycode == 21) {
              menu_csr = 0;
              menu_ofs = 0;
              state = 8;
            } else if (keycode == 22) {
              state = 10;
            } else if (keycode == 17) {
              if ((menu_csr % 8) > 0) menu_csr--;
              else if ((menu_csr % 8) == 0) {
                menu_csr += 7;
                if (menu_csr > current_menu.length - 1) menu_csr = current_menu.length - 1;
              }
              redraw(DRAW_INFO | DRAW_MARQUEE | DRAW_MENU | DRAW_POPUP);
            } else if (keycode == 19) {
              if (((menu_csr % 8) < 7) && (menu_csr < (current_menu.length - 1))) menu_csr++;
              else if ((menu_csr % 8) == 7) menu_csr -= 7;
              else if ((menu_csr) == current_menu.length - 1) menu_csr -= ((menu_csr) % 8);
              redraw(DRAW_INFO | DRAW_MARQUEE | DRAW_MENU | DRAW_POPUP);
            } else if (keycode == 16) {
              if (((menu_csr + menu_ofs) / 8) > 0) {
                menu_csr -= 8;
                redraw(DRAW_INFO | DRAW_MARQUEE | DRAW_MENU | DRAW_POPUP);
              }
            } else if (keycode == 18) {
              if ((menu_csr / 8) < ((current_menu.length - 1) / 8)) {
                menu_csr += 8;
                if (menu_csr > current_menu.length - 1) menu_csr = current_menu.length - 1;
                redraw(DRAW_INFO | DRAW_MARQUEE | DRAW_MENU | DRAW_POPUP);
              }
            } else if ((keycode == 20) || (keycode == 5)) {
              if (menu_csr + menu_ofs < current_menu.length) i = current_menu[menu_csr + menu_ofs];
              else i = 28;

              if (i == 29) {
                if (((menu_csr + menu_ofs) / 8) > 0) {
                  menu_csr -= (8 + (menu_csr - 8));
                  redraw(DRAW_ALL);
                }
              } else if (i == 30 || i == 31) {
                if ((menu_csr / 8) < ((current_menu.length) / 8)) {
                  menu_csr++;
                  redraw(DRAW_INFO | DRAW_MARQUEE | DRAW_MENU | DRAW_POPUP);
                }
              } else {
                if ((i != 28) && (!cmd_disabled(i))) {
                  cmd_sel = i;
                  adjust_ofs();
                  state = 7;
                } else PLAY(SND_BUBU);
              }
            }
            break;
          case 10:
            if (keycode == 21) {
              menu_csr = 0;
              menu_ofs = 0;
              state = 8;
            } else if (keycode == 22) {
              state = 7;
            } else if ((keycode == 20) || (keycode == 5)) {
              PLAY(SND_SYS_WIN);
              state = 11;
              exec_menu(sys_menu[sys_csr + sys_ofs]);
            } else if (keycode == 17) {
              if (sys_csr > 0) sys_csr--;
              else if (sys_csr == 0) sys_csr = sys_menu.length - 1;
              redraw(DRAW_INFO | DRAW_MARQUEE | DRAW_MENU | DRAW_POPUP);
            } else if (keycode == 19) {
              if (sys_csr < sys_menu.length - 1) sys_csr++;
              else if (sys_csr == sys_menu.length - 1) sys_csr = 0;
              redraw(DRAW_INFO | DRAW_MARQUEE | DRAW_MENU | DRAW_POPUP);
            }
            break;
          case 13:
            if (keycode == 22 || keycode == 20 || keycode == 5) {
              terminate();
            }
            break;
          case 16:
            if (keycode == 21) {
              if (m_SmsScreen == null) {
                Display display = Display.getDisplay(parent);
                m_sms = new sms(parent);
                sms.SetCostCode(m_CostCode);
                m_SmsScreen = new SmsScreen(display,m_sms,display.getCurrent());
              }
              if( SmsScreen.ShowExitScreen()){
                wrapped = font_default.wrap(strings[282] + strings[284] + strings[283] + strings[285], 211);
                message = new String(wrapped);
                state = 34;
                current_menu = op_text;
                current_str = new String[] {message };
                string_height = font_default.getStringHeight(wrapped);
              }else{
                isUpload = true;
                state = 1;
              }
            } else if (keycode == 22) {
              if (lang_offset == 0 && Sim.EFIGS && Sim.default_language == 0) {
                exec_menu(216);
              } else {
                exec_menu(170);
              }
            }
            break;
          case 17:
          case 18:
            if (keycode == 20 || keycode == 5) {
              timeout = 0;
            } else clear_keys();
            break;
          case 27:
            if (keycode == 21) {
              info_msg = strings[232];
              setSoftLabel(0, 93);
              setSoftLabel(1, 93);
              redraw(DRAW_ALL);
              buffer.unlock(true);
              reset_pd();
              scratchpad[0] = 0;
              scratchpad[1] = 0;
              scratchpad[2] = 0;
              map_list = null;
              save();
              spSaveInt(0, 0);
              spSaveInt(4, 0);
              saveScratchpad();
              exec_menu(170);
            } else if (keycode == 22) exec_menu(204);
            break;
          case 28:
            if (keycode == 22) exec_menu(204);
            break;
          case 29:
            if (keycode == 21) {
              state = 7;
            } else if (keycode == 22) exec_menu(170);
            break;
          case 32:
            if (keycode == 21 || keycode == 20 || keycode == 5) {
              System.out.println("upLand");
            } else if (keycode == 22) {
              exec_menu(170);
            }
            break;
          case 34:
            if (keycode == 21) {
              try {
                parent.platformRequest("http://wap.games.example");
              } catch (ConnectionNotFoundException ex) {
              }
              terminate();
            } else if (keycode == 22) {
              terminate();
            } else if (keycode == 17) {
              if (help_ofs < 0) help_ofs += 20;
            } else if (keycode == 19) {
              if (help_ofs > 120 - string_height) help_ofs -= 20;
            }
            redraw(DRAW_MARQUEE | DRAW_MAP_UPDATE);
            break;
          case 35:
            if (keycode == 21) {
              try {
                parent.sendSms("0002", 3);
                setCoin();
              } catch (Exception ex) {
                buyInfo = new String(font_default.wrap(strings[295], 211));
                state = 38;
              }
            } else if (keycode == 22) {
              isUpload = false;
              state = 7;
            }
            break;
          case 36:
            if (keycode == 21) {
              try {
                parent.sendSms("0001", 6);
                setOfficial();
              } catch (Exception ex) {
                gotoOpening();
              }
            } else if (keycode == 22) {
              gotoOpening();
            }
            break;
          case 37:
          case 38:
            if (keycode == 21) state = 7;
            break;
          default:
            break;
        }
        clear_keys();
      }
      if (state == 7 && scenario_param[4] != 0) {
        long now = currentTimeMillis;
        if (now < gametimer) gametimer = 0;
        if ((now - gametimer) >= speed_factor(scenario_param[4])) {
          gametimer = now;
          sim(true);
        }
      }
      long now = currentTimeMillis;
      if (now < marqtimer) marqtimer = 0;
      if ((now - marqtimer) >= 150) {
        marqtimer = now;
        if (marq_msg != null) {
          marq_ofs -= 6;
          if (marq_ofs < -marq_len) {
            marq_ofs = 220 - 1;
            if (--marq_cnt <= 0) marq_msg = null;
          }
          redraw(DRAW_MARQUEE);
        } else if (state == 7 && tutorial_state == 0) {
          marq_ofs -= 6;
          if (marq_ofs < -buffer.getFont().stringWidth(strings[288])) {
            marq_ofs = 220 - 1;
            marq_cnt--;
          }
          redraw(DRAW_MARQUEE);
        } else marq_ofs = 0;
      }
      if (pendingRefresh) {
        buffer.unlock(true);
        pendingRefresh = false;
      }
    }
  }

	private static synchronized void processEvent(int type, int param)
	{
		if (type == 0
		    || type == 1)
			keyevent = keypadState;
	}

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
		if (state == 7)
		{
			state = 11;
			sys_csr = 1;
			exec_menu( 1 );
			menu_csr = 0;
		}
		if (personal_data[ 13 ] == 0 &&
		    game_mode != MODE_TUTORIAL &&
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
		if (init_state == INIT_STATE_DONE)
			redraw( DRAW_ALL );
	}

	public static synchronized void start()
	{
		running = true;
	}
	
	public static synchronized void terminate()
	{
		// The platform calls no destroyApp after notifyDestroyed, so its clean-up runs here.
		parent.destroyApp(true);
		parent.notifyDestroyed();
	}
	
	public static synchronized void saveOnClamClose()
	{
		if (personal_data[ 13 ] == 0 &&
				game_mode != MODE_TUTORIAL &&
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

	public static void clear_keys()
	{
		keyevent = 0;
		keypadState = 0;
		keycode = -1;
		currkey = 0;
		lastkey = 0;
		keyevents.removeAllElements();
	}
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
		if( (pound_pressed = !pound_pressed) == true )
		{
			saved_cmd_sel = cmd_sel;
			cmd_sel = 0;
		}
		else
		{
			cmd_sel = saved_cmd_sel;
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
			 int lastMenuCsr = menu_csr;
			 if( (y > 129 ) && (y < 129+current_menu.length*27) )
			 {
				 menu_csr = (y-129)/27;
				 if (lastMenuCsr == menu_csr)
					 keyPressed( -6 );
			 }
				if (x>91 && x< 113 && y < 320 && y>300) {
		    		keyPressed( -2 );
		    	}
				if (x>139 && x< 161 && y < 320 && y>300) {
		    		keyPressed( -1 );
		    	}
			 redraw( DRAW_ALL );
			break;
		 }
		 case 5:
		 {
			 int lastMenuCsr = menu_csr;
			 if( (y > 129 ) && (y < 129+current_menu.length*(25+(6-current_menu.length)*10)) )
			 {
				 menu_csr = (y-129)/(25+(6-current_menu.length)*10);
				 redraw( DRAW_ALL );
				 if (lastMenuCsr == menu_csr)
					 keyPressed( -6 );
			 }
			break;
		 }
		 case 7:
		 {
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
			int lastCmdCsr = cmd_csr;
			if( 0 < x && x < 0 + Img(20).getWidth()
			   &&
			   59 < y && y < 227 )
			{
				cmd_csr=(y-59)/21;
				redraw( DRAW_ALL );
				if (lastCmdCsr == cmd_csr)
					keyPressed( -5 );
			}break;
		 }
         case 9:
		 {
		    int lastMenuCsr = menu_csr;
			if( 0 < x && x < 0 + Img(20).getWidth()
			   &&
			   59 < y && y < 59  + (current_menu.length )*21 )
			{
				if( lastMenuCsr < 8 )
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
				redraw( DRAW_ALL );
				if (lastMenuCsr == menu_csr)
					keyPressed( -5 );
			}break;
		 }
		 case 10:
		 {
			 int lastSysCsr = sys_csr;
			if( 0 < x && x < 0 + Img(20).getWidth()
			   &&
			   59 < y && y < 59  + sys_menu.length*21 )
			{
				sys_csr=(y-59)/21;
				redraw( DRAW_ALL );
				if (lastSysCsr == sys_csr)
					keyPressed( -5 );
			}break;
		 }
		 case 11:{
			 int lastMenuCsr = menu_csr;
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
				redraw( DRAW_ALL );
				if (lastMenuCsr == menu_csr)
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

	static int raw_keycode = 0;

	protected void keyPressed(int keyCode)
	{
		raw_keycode = keyCode;
		// While isPaused is set every key is swallowed. Only -5 clears it, and in state 17 or 18 it
		// also sets timeout 4 seconds ahead.
		if( isPaused )
		{
			if( keyCode == -5 ) 
			{
				isPaused = false;
				if (state == 17 )
				{
					state = 17;
					timeout = java.lang.System.currentTimeMillis() + SPLASH_TIME;
				}
				else if (state == 18)
				{
					state = 18;
					timeout = java.lang.System.currentTimeMillis() + SPLASH_TIME;
				}
			}
			return;
		}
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
			keyevents.addElement(new KeyEvent(key, 0));
		
		if (state != 7 )
			return;
		if( key == 23 )
		{
			redraw( DRAW_POPUP | DRAW_MAP );
		}
		else if( key == 11 )
		{
			pound_adjust();
			redraw( DRAW_INFO | DRAW_POPUP | DRAW_MAP );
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

		    case Canvas.FIRE:
				int val = 0;
				if( keyCode == -5 )
					val = 20;
				return val;
			default:
				return 0;
		}
	}

	protected static int getInt2(byte[] buf, int offset)
	{
		return  ((buf[ offset*4+0 ] & 0xFF )<<24) |
				((buf[ offset*4+1 ] & 0xFF )<<16) |
				((buf[ offset*4+2 ] & 0xFF )<<8) |
				(buf[ offset*4+3 ] & 0xFF );
	}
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
	private static void gotoUpload()
	{
		    	isUpload = true;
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
			int cent = i*50;
			sms.SetScale( 1 , 1 );
			sms.SetPlayScore(sms.GetPlayScoreFromRms()+cent);
	}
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
            scenario_param[ 7 ] += 3000;
            buyInfo = new String( font_default.wrap(strings[ 296 ], 211) );
            state = 37;
	}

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
}
