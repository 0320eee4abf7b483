/**
 * Device-specific flags and pixel layout for a 240-wide screen: HUD boxes, menus and windows as
 * x/y/w/h sets, a few sizes derived from the screen size, and lookup tables of image offsets.
 */
public interface DeviceConstants extends Strings {
	public static final int NUM_LANGUAGES = 5;

	public static final boolean CUSTOM_SOFTKEYS = true;
	public static final boolean PRELOAD = false;
	public static final boolean DISABLE_ANIMATIONS = false;
	public static final boolean DUMP_RESOURCES_ON_LOADSAVE = false;

	public static final int DELAY_LOW = 600;
	public static final int DELAY_MID = 1000;
	public static final int DELAY_HI = 1500;
	public static final int NUM_SPEEDS = 4;

	// full screen layout is 240 x 320

	// common
	public static final int SCREEN_WIDTH = 240;
	/**
	 * SCREEN_HEIGHT is 20 px short of FULLSCREEN_HEIGHT, and the derived field and scroll sizes
	 * below build on the shorter value.
	 */
	public static final int SCREEN_HEIGHT = 300;
	public static final int FULLSCREEN_HEIGHT = 320;

	public static final int SPLASH_W = 143;
	public static final int SPLASH_H = 67;

	public static final int TM = 2;

	public static final int GIFTMAP_IMG_H = 16;
	public static final int GIFT_IMG_W = 16;
	public static final int MAP_IMG_W = 18;

	// text layout
	public static final int SOFTKEY_Y_TWEEK = -2;

	public static final int SAVEVER = 100;

	public static final int FONT_WIDTH = 20; // variable

	public static final int FONT_HEIGHT = 20;

	public static final int POPUP_FONT_WIDTH = 20; // variable

	public static final int POPUP_FONT_HEIGHT = 20;

	public static final int SCALE = 2;

	public static final int FONT_TRACKING = 1;

	// field layout
	public static final int VIEW_W = 8;
	/**
	 * VIEW_W blocks of BLOCK_W fill the screen width exactly (8 × 30 = 240), while VIEW_H rows
	 * take 18 × 14 = 252 px of the 258 px field.
	 */
	public static final int VIEW_H = 18;
	public static final int BLOCK_W = 30;
	public static final int BLOCK_H = 14;

	public static final int FIELD_X = 0;
	public static final int FIELD_Y = 54;

	public static final int FIELD_W = SCREEN_WIDTH;
	/**
	 * Field height is 300 - 42 = 258 px; SCR_H below works out to 300 + 12 = 312.
	 */
	public static final int FIELD_H = SCREEN_HEIGHT - 42;

	public static final int SCR_W = SCREEN_WIDTH;
	public static final int SCR_H = SCREEN_HEIGHT + 12;

	// road condition indicator
	public static final int RCI_X = 0;
	public static final int RCI_Y = 0;
	public static final int RCI_W = 38;
	public static final int RCI_H = 36;

	/**
	 * The inner image box at (1, 10), sized 27 × 15, lies inside the 38 × 36 indicator.
	 */
	public static final int RCI_IMG_X = 1;
	public static final int RCI_IMG_Y = 10;
	public static final int RCI_IMG_W = 27;
	public static final int RCI_IMG_H = 15;

	public static final int IMG_3_W = 32;
	public static final int IMG_3_H = 32;

	/**
	 * The three line x positions are spaced 11 px apart, and each is LINE_W wide.
	 */
	public static final int R_LINE_X = 7;
	public static final int B_LINE_X = 18;
	public static final int Y_LINE_X = 29;
	public static final int LINE_Y_1 = 5;
	public static final int LINE_Y_2 = 25;
	public static final int LINE_W = 4;
	/**
	 * RCI_MIN..RCI_MAX spans 11 values centred on zero.
	 */
	public static final int RCI_MIN = -5;
	public static final int RCI_MAX = 5;

	// date indicator

	public static final int NUM_FONT_W = 9;
	public static final int NUM_FONT_H = 18;

	/**
	 * DATE_X equals RCI_W, so the date box starts right where the indicator ends.
	 */
	public static final int DATE_X = 38;
	public static final int DATE_Y = 0;
	public static final int YEAR_X = 41;
	public static final int MONTH_X = 84;
	public static final int DATE_W = 66;
	public static final int DATE_H = 18;

	// population indicator
	public static final int POPU_X = 104;
	public static final int POPU_Y = 0;
	public static final int POPU_W = 80;
	public static final int POPU_H = 18;

	// balance indicator
	public static final int BALANCE_X = 38;
	/**
	 * BALANCE_Y equals DATE_H, which stacks the balance row under the date and population row;
	 * both rows end at x 184 (38 + 146 and 104 + 80).
	 */
	public static final int BALANCE_Y = 18;
	public static final int BALANCE_W = 146;
	public static final int BALANCE_H = 18;

	// cursor indicator (selected function indicator)
	public static final int CMD_ICN_W = 21;
	public static final int CMD_ICN_H = 21;
	public static final int UPDN_ICN_W = 12;
	public static final int UPDN_ICN_H = 12;

	// message indicator
	public static final int MARQUEE_X = 21;
	/**
	 * The marquee sits at y 36 = 18 + 18, under the two 18 px rows, and spans 21 + 219 = 240 to
	 * the right screen edge.
	 */
	public static final int MARQUEE_Y = 36;
	public static final int MARQUEE_W = 219;
	public static final int MARQUEE_H = 24;
	public static final int MARQUEE_TEXT_X = 24;
	public static final int MARQUEE_TEXT_Y = 36;
	/**
	 * TOP/MID/BOT_ROW repeat the date, balance and marquee boxes, with the widths stretched to the
	 * screen edge: 38 + 202 = 240.
	 */
	public static final int TOP_ROW_X = 38;
	public static final int TOP_ROW_Y = 0;
	public static final int TOP_ROW_W = 202;
	public static final int TOP_ROW_H = 18;
	public static final int MID_ROW_X = 38;
	public static final int MID_ROW_Y = 18;
	public static final int MID_ROW_W = 202;
	public static final int MID_ROW_H = 18;
	public static final int BOT_ROW_X = 21;
	public static final int BOT_ROW_Y = 36;
	public static final int BOT_ROW_W = 219;
	public static final int BOT_ROW_H = 24;

	// Heads-up-display layout
	public static final int HUD_IMG_H = 18;

	/**
	 * DOLLAR_X 43 and POP_X 106 sit 5 and 2 px inside the balance and population boxes.
	 */
	public static final int DOLLAR_X = 43;
	public static final int DOLLAR_Y = 20;
	public static final int DOLLAR_W = 9;

	public static final int POP_X = 106;
	public static final int POP_Y = 2;
	public static final int POP_W = 19;

	public static final int SLASH_X = 77;
	public static final int SLASH_Y = 2;
	public static final int SLASH_W = 7;

	// TITLE menu layout

	public static final int TIT_W = SCREEN_WIDTH;
	public static final int TIT_H = FULLSCREEN_HEIGHT;

	public static final int TIT_WIN_X = 0;
	/**
	 * The window starts at y 100, and its 220 px height reaches the full 320 px screen height.
	 */
	public static final int TIT_WIN_Y = 100;
	public static final int TIT_WIN_W = 240;
	public static final int TIT_WIN_H = 220;

	public static final int TIT_MENU_NUM = 6;

	public static final int MENU_TEXT_X = 12;
	public static final int MENU_TEXT_Y = 129;

	public static final int LOAD_DRAWRECT_X = 50;
	public static final int LOAD_DRAWRECT_Y = 144;
	public static final int LOAD_DRAWRECT_W = 136;
	public static final int LOAD_DRAWRECT_H = 24;

	/**
	 * The fill rect is inset 2 px on each side of the draw rect: 50 + 2 = 52 and 136 - 4 = 132.
	 */
	public static final int LOAD_FILLRECT_X = 52;
	public static final int LOAD_FILLRECT_Y = 146;
	public static final int LOAD_FILLRECT_W = 132;
	public static final int LOAD_FILLRECT_H = 20;

	// request window layout
	public static final int REQ_WIN_H = 150;
	public static final int REQ_WIN_W = 218;
	public static final int REQ_WIN_X = 21;
	public static final int REQ_WIN_Y = 54;

	/**
	 * Message origin is the window origin plus 2 × TM, giving (25, 58).
	 */
	public static final int REQ_MSG_X = REQ_WIN_X + TM * 2;
	public static final int REQ_MSG_Y = REQ_WIN_Y + TM * 2;

	// system message layout
	public static final int SYS_WIN_COLS = 211;

	// image/sound asset number
	public static final int JAR_IMG_NUM = 0;
	public static final int IMG_NUM = 30;
	public static final int SND_NUM = 10;

	// command cursor layout
	public static final int CMD_CSR_X = 60;
	public static final int CMD_CSR_Y = 0;

	public static final int BURN_H_1 = 26;
	public static final int BURN_H_2 = 44;
	public static final int BURN_H_3 = 62;
	public static final int BURN_H_4 = 79;

	// Right Hand pointing finger images layout
	// Center Hand pointing finger images layout
	// Instrument pointing finger images layout
	public static final int IMG_LAND_H = 24;

	/**
	 * Each {y, h} pair's y is the previous y plus its height, so the entries form one vertical
	 * strip that continues across all four rows (row 1 resumes at 185 = 145 + 40); index 0 of
	 * every row is {0, 28} instead.
	 */
	public static final int img_r_yh[][][] = { { { 0, 28 }, { 28, 28 },
			{ 56, 28 }, { 84, 28 }, { 112, 33 }, { 145, 40 } },
			{ { 0, 28 }, { 185, 28 }, { 213, 28 }, { 241, 28 }, { 269, 34 },
					{ 303, 37 } },
			{ { 0, 28 }, { 340, 30 }, { 370, 29 }, { 399, 39 }, { 438, 45 },
					{ 483, 45 } },
			{ { 0, 28 }, { 528, 28 }, { 556, 33 }, { 589, 42 }, { 631, 63 },
					{ 694, 70 } } };
	/**
	 * Same chained layout as img_r_yh: row 1 starts at 202 = 170 + 32, and the last entry ends at
	 * 922 + 74 = 996.
	 */
	public static final int img_c_yh[][][] = { { { 0, 28 }, { 28, 32 },
			{ 60, 33 }, { 93, 34 }, { 127, 43 }, { 170, 32 } },
			{ { 0, 28 }, { 202, 28 }, { 230, 35 }, { 265, 55 }, { 320, 40 },
					{ 360, 40 } },
			{ { 0, 28 }, { 400, 50 }, { 450, 51 }, { 501, 52 }, { 553, 54 },
					{ 607, 61 } },
			{ { 0, 28 }, { 668, 61 }, { 729, 60 }, { 789, 59 }, { 848, 74 },
					{ 922, 74 } } };
	/**
	 * Two rows of five {y, h} pairs, each row opening with {0, 28}; unlike the tables above, these
	 * offsets don't chain by height.
	 */
	public static final int img_i_yh[][][] = { { { 0, 28 }, { 28, 28 },
			{ 90, 39 }, { 174, 35 }, { 254, 51 } }, { { 0, 28 }, { 55, 35 },
			{ 129, 45 }, { 209, 45 }, { 305, 58 } } };

	/**
	 * Each entry is {x, y, h}; the first twelve stack in a column at x 0 with y chaining by height
	 * (0, 33, 87, … 514), later entries use x 60 or 120, and one entry is all zero.
	 */
	public static final int img_inst_xyh[][] = { { 0, 0, 33 },
			{ 0, 33, 54 },
			{ 0, 87, 45 },
			{ 0, 132, 45 },
			{ 0, 177, 48 },
			{ 0, 225, 52 },
			{ 0, 277, 55 },
			{ 0, 332, 55 },
			{ 0, 387, 38 },
			{ 0, 425, 38 },
			{ 0, 463, 51 },
			{ 0, 514, 29 },
			{ 120, 0, 61 },
			{ 0, 143, 70 },
			{ 120, 61, 63 },
			{ 120, 125, 64 },
			{ 60, 81, 48 },
			{ 0, 68, 36 },
			{ 0, 0, 0 },
			{ 0, 0, 33 },
			{ 0, 104, 39 },
			{ 60, 47, 34 },
			{ 60, 0, 47 },
			{ 0, 33, 35 } };

	public static final int ANIME_TIMER_MSEC = 1000;
	public static final int ANIME_FIRE_FRAME = 2;
	public static final int ANIME_ROAD_FRAME = 3;

	// tornado in score mode
	public static final int TORNADO_IMG_W = 30;
	public static final int TORNADO_IMG_H = 70;
	public static final int TORNADO_ANIME = 3;

	// GODZILLA in game
	public static final int IMG_GOD_W = 64;
	public static final int IMG_GOD_H = 52;
	public static final int IMG_GOD_FIRE_W = 110;
	public static final int IMG_GOD_FIRE_H = 70;
	public static final int GODZILLA_MOVE_ANIME = 3;
	public static final int GODZILLA_FIRE_ANIME = 4;
	public static final int GODZILLA_FIRE_DIST = 4;

	// UFO in game
	public static final int IMG_UFO_W = 30;
	public static final int IMG_UFO_H = 64;
	public static final int UFO_MOVE_ANIME = 2;
	public static final int UFO_BEAM_ANIME = 2;

	/**
	 * Every {x, y} lies on the IMG_GOD_W × IMG_GOD_H grid: x is 0 or 64, and y is a multiple of
	 * 52, reaching 156 for a fourth row.
	 */
	public static final int img_god_xy[][] = { { 0, 104 },
			{ 0, 0 },
			{ 0, 156 },
			{ 0, 52 },
			{ 0, 0 },
			{ 0, 0 },
			{ 0, 52 },
			{ 64, 0 },
			{ 64, 52 },
			{ 0, 0 },
			{ 0, 52 },
			{ 64, 52 },
			{ 64, 0 },
			{ 0, 0 } };
}
