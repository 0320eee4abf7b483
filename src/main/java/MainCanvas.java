import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;

/**
 * Final subclass of SimCanvas. As a Runnable it must supply run() and can be handed to a Thread.
 * Constants and DeviceConstants add their fields to this class's scope unqualified.
 */
public final class MainCanvas extends SimCanvas
implements Constants, DeviceConstants, Runnable
{
    static Image keyStar;
    static Image keyPound;

    ////////////////////////////
    // Mouse interface variables
    ////////////////////////////

    static int curX = 0, curY = 0;
    private static int highlight = 0xdede00;
    private static int presstime = 200;
    /**
     * These three timestamps are per-instance. Nearly every other field here is static and so is
     * shared by every MainCanvas and survives a new instance being created.
     */
    long startTime, keyTime, currentTime;

    ////////////////////////////
    //  Mission Flags
    ////////////////////////////
    private static boolean PassWord_money = false;
    private static GraphicFont font_default;

    ////////////////////////////
    //  Misc. Run-time Variables
    ////////////////////////////
    private static String softkeyLeft;
    private static String softkeyRight;
    private static char nickletter;
    private static Command commandL;
    private static Command commandR;

    private static Random rand;
    private static int colorRotation = 0;

    private static int map_index = 0;
    private static int num_maps;
    private static int temp_i = 0;

    private static boolean block_keys;

    /////////////////////////////////
    //  RMS Record Store Identifiers
    /////////////////////////////////
    public static final String rsScratchpad    = "scratchpad";
    public static final String rsPersonalData  = "personal_data";
    public static final String rsScenario      = "scenario";
    /**
     * Used as a record store identifier like the rs-prefixed names around it, so the same rule
     * about renaming applies.
     */
    public static final String isBuy           = "isbuy";
    public static final String rsFreeplay      = "freeplay";

    ///////////////////////////
    //  Main Game State Machine
    ///////////////////////////
    private static int state = 0;
    /**
     * Starts at -1 while state starts at 0, so the two never compare equal before the first
     * assignment to last_state.
     */
    private static int last_state = -1;
    private static int init_state = 0;

    static String EXString = "";

    //////////////////////////
    //  Player Game Vars/Flags
    //////////////////////////
    private static int[] personal_data;
    private static int[] temp_personal_data;
    private static int[] present_name;
    private static int[] temp_present_name;
    private static int[] scenario_data;

    //////////////////////////////
    //  Game Message Render Vars
    //////////////////////////////
    private static String message;
    private static char[] wrapped;
    private static int sc_present_name;

    private static int[] marquee_msg;

    private static int num_completed;
    private static int scenario_offset;

    private static String marq_msg;
    public static boolean back_from_resume = false;
    private static int marq_id = -1;
    private static int marq_len = 0;
    private static int marq_ofs = 0;
    private static int marq_cnt = 0;

    ///////////////////////////////////
    //  Mission & Scenario Loader Vars
    ///////////////////////////////////
    private static int[] scenario_param;
    private static int[] game_param;
    private static byte[][] map_data;
    private static int[][] map_param;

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
    private static int[] map_color;
    private static String[] map_name;
    private static String map_info;
    private static int map_sel;


    ///////////////////////////////
    //  Build Menu Vars & Constants
    ///////////////////////////////
    private static int[] current_menu;
    private static String[] current_str;
    /**
     * Fixed at four slots, so only indexes 0 to 3 are valid. The array is allocated once at class
     * load and reused, not reallocated.
     */
    private static int current_num[] = new int[4];
    private static int current_percent[] = new int[4];

    private static short[] build_count;
    private static short[] build_count_temp;
    /**
     * Stays null until assigned, so any reader must allow for null.
     */
    private static byte[] ele_lack_mark = null;

    /**
     * The -1 starting values are unequal to the 0 that other int fields default to.
     */
    private static int bgm = -1;
    private static int sfx_state = -1;
    private static int bgm_state = -1;

    private static int cmd_sel;
    private static int temp_sel;
    private static int cmd_csr = 0;
    private static int cmd_ofs = 0;
    private static int sys_csr = 0;
    private static int sys_ofs = 0;
    private static int menu_csr;
    private static int menu_ofs;
    private static int help_ofs;

    private static int keycode = -1;
    private static int currkey = 0;
    private static int lastkey = 0;

    private static int string_height;

    private static boolean num_up_down;
    private static boolean pendingRefresh;

    private static String info_msg = "";


    private static int progress = 0;
    private static int progmax = 40;

    ///////////////////
    //  Image Resources
    ///////////////////
    private static Image[] img;
    private static Image map_cache;
    private static Image small_map;
    public static Image loading;

    private static DojaGraphics map_cache__graphics;
    private static DojaGraphics small_map__graphics;

    ///////////////////////////////////////////////
    //  Last request time of each loaded image
    ///////////////////////////////////////////////
    private static long[] imageLastRequested;


    private static String small_map_name;



    private static long anime_timer = 0;
    private static int anime_fire = 0;
    private static int anime_road = 0;
    private static int keyevent = 0;
    private static int astrisk = 0;
    public static int lang_offset = 0;

    private static boolean	paint_keyCode	= true;

    ///////////////////////////////////////////////
    //  Secret Cheat-Codes Input Tracking
    ///////////////////////////////////////////////
    private static boolean zero_pressed = false;
    private static boolean pound_pressed = false;
    private static boolean cheatMode = false;

    private static boolean present_complete = false;

    private static boolean map_complete = false;

    ///////////////////////////////////////////////
    //  Cheat Code Enablers
    ///////////////////////////////////////////////
    private static boolean godzillaCheat = false;
    private static boolean ufoCheat = false;
    private static boolean tornadoCheat = false;

    public static Sim parent;
    public static boolean running;

    public static DojaGraphics buffer;

    /**
     * Fixed at 12 bytes, so valid indexes are 0 to 11. Allocated once when the class loads.
     */
    private static byte[] scratchpad = new byte[12];

    /**
     * Captured when the class is initialised, not when an instance is built. Any later reading is
     * relative to that moment.
     */
    private static long currentTimeMillis = System.currentTimeMillis();
    private static boolean textInMarquee = false;
    private static boolean overwrite_confirmed = false;

    private static boolean sys_sub_sub;
    private static boolean sys_sub_help;
    private static boolean sys_selectable;
    private static String sys_sub_sub_head;

    /**
     * final fixes only the reference; contents still change. Each Vector call is synchronized on
     * its own, but a check followed by a remove is not atomic. Capacity 4 is only the starting
     * size; the Vector grows past it.
     */
    private static final Vector keyevents = new Vector( 4 );
    private static boolean update_softkeys = false;

    private static int game_mode;
    private static int pre_tutorial_mode;
    private static int tutorial_state = 0;
    private static int tut_num = 0;
    private static int build_num = 1;
    private static String tut_msg = null;

    private static long tut_timer = 0;

    private static Image canvas;

    private static String buyInfo = null;
    private static int gataNum = 0;

}
