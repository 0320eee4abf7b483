/**
 * Declares a flat table of short ids that name text strings. The ids run from 0 to 297 with no
 * gaps or repeats, and NUM_STRINGS gives their count. They come in runs: twenty scenario triples
 * from 0 to 59, marquee entries from 60 to 92, then IDS_ entries from 93 upward, with one more
 * marquee entry placed at 288. The interface has no methods and keeps no state. Each field is
 * implicitly public, static and final, so a class can implement the interface to use the names
 * unqualified, or write Strings.NAME.
 */
public interface Strings
{
	/* Scenario constants */
	public final static short SCENARIO_STRING_8 = 0;
	/**
	 * Each scenario takes three consecutive ids in the fixed order SCENARIO_STRING,
	 * SCENARIO_INFO_STRING, PRESENT_STRING. The k-th scenario listed (counting from 0) therefore
	 * gets 3k, 3k+1 and 3k+2. The number in the name is not that index: for suffix 8, k is 0 and
	 * the ids are 0, 1 and 2.
	 */
	public final static short SCENARIO_INFO_STRING_8 = 1;
	public final static short PRESENT_STRING_8 = 2;
	/**
	 * Second triple, k = 1: 3*1 = 3, then 4 and 5. Stepping from a scenario's name id to its info
	 * or present id by adding 1 or 2 works only while this order is kept.
	 */
	public final static short SCENARIO_STRING_9 = 3;
	public final static short SCENARIO_INFO_STRING_9 = 4;
	public final static short PRESENT_STRING_9 = 5;
	/**
	 * Suffix 23 is the third triple, k = 2, giving 6, 7 and 8. The suffixes rise but skip numbers,
	 * so no arithmetic links a suffix to its ids.
	 */
	public final static short SCENARIO_STRING_23 = 6;
	public final static short SCENARIO_INFO_STRING_23 = 7;
	public final static short PRESENT_STRING_23 = 8;
	public final static short SCENARIO_STRING_32 = 9;
	public final static short SCENARIO_INFO_STRING_32 = 10;
	public final static short PRESENT_STRING_32 = 11;
	public final static short SCENARIO_STRING_68 = 12;
	public final static short SCENARIO_INFO_STRING_68 = 13;
	public final static short PRESENT_STRING_68 = 14;
	public final static short SCENARIO_STRING_79 = 15;
	public final static short SCENARIO_INFO_STRING_79 = 16;
	public final static short PRESENT_STRING_79 = 17;
	public final static short SCENARIO_STRING_87 = 18;
	public final static short SCENARIO_INFO_STRING_87 = 19;
	public final static short PRESENT_STRING_87 = 20;
	public final static short SCENARIO_STRING_117 = 21;
	public final static short SCENARIO_INFO_STRING_117 = 22;
	public final static short PRESENT_STRING_117 = 23;
	public final static short SCENARIO_STRING_129 = 24;
	public final static short SCENARIO_INFO_STRING_129 = 25;
	public final static short PRESENT_STRING_129 = 26;
	public final static short SCENARIO_STRING_135 = 27;
	public final static short SCENARIO_INFO_STRING_135 = 28;
	public final static short PRESENT_STRING_135 = 29;
	public final static short SCENARIO_STRING_136 = 30;
	public final static short SCENARIO_INFO_STRING_136 = 31;
	public final static short PRESENT_STRING_136 = 32;
	/**
	 * Suffix 148 is the twelfth triple, k = 11, so its ids are 33, 34 and 35.
	 */
	public final static short SCENARIO_STRING_148 = 33;
	public final static short SCENARIO_INFO_STRING_148 = 34;
	public final static short PRESENT_STRING_148 = 35;
	public final static short SCENARIO_STRING_170 = 36;
	public final static short SCENARIO_INFO_STRING_170 = 37;
	public final static short PRESENT_STRING_170 = 38;
	public final static short SCENARIO_STRING_172 = 39;
	public final static short SCENARIO_INFO_STRING_172 = 40;
	public final static short PRESENT_STRING_172 = 41;
	public final static short SCENARIO_STRING_205 = 42;
	public final static short SCENARIO_INFO_STRING_205 = 43;
	public final static short PRESENT_STRING_205 = 44;
	public final static short SCENARIO_STRING_220 = 45;
	public final static short SCENARIO_INFO_STRING_220 = 46;
	public final static short PRESENT_STRING_220 = 47;
	public final static short SCENARIO_STRING_221 = 48;
	public final static short SCENARIO_INFO_STRING_221 = 49;
	public final static short PRESENT_STRING_221 = 50;
	public final static short SCENARIO_STRING_257 = 51;
	public final static short SCENARIO_INFO_STRING_257 = 52;
	public final static short PRESENT_STRING_257 = 53;
	public final static short SCENARIO_STRING_293 = 54;
	public final static short SCENARIO_INFO_STRING_293 = 55;
	public final static short PRESENT_STRING_293 = 56;
	/**
	 * The last triple, k = 19, gives 57, 58 and 59. Twenty triples use exactly 60 ids, which is
	 * why the marquee run starts at 60.
	 */
	public final static short SCENARIO_STRING_294 = 57;
	public final static short SCENARIO_INFO_STRING_294 = 58;
	public final static short PRESENT_STRING_294 = 59;
	
	/* Marquee constants */
	public final static short MARQUEE_STRING_0 = 60;
	/**
	 * Marquee entries 0 through 32 follow the scenarios without a gap, so MARQUEE_STRING_n equals
	 * 60 + n in that range. For example, MARQUEE_STRING_5 is 60 + 5 = 65.
	 */
	public final static short MARQUEE_STRING_1 = 61;
	public final static short MARQUEE_STRING_2 = 62;
	public final static short MARQUEE_STRING_3 = 63;
	public final static short MARQUEE_STRING_4 = 64;
	public final static short MARQUEE_STRING_5 = 65;
	public final static short MARQUEE_STRING_6 = 66;
	public final static short MARQUEE_STRING_7 = 67;
	public final static short MARQUEE_STRING_8 = 68;
	public final static short MARQUEE_STRING_9 = 69;
	public final static short MARQUEE_STRING_10 = 70;
	public final static short MARQUEE_STRING_11 = 71;
	public final static short MARQUEE_STRING_12 = 72;
	public final static short MARQUEE_STRING_13 = 73;
	public final static short MARQUEE_STRING_14 = 74;
	public final static short MARQUEE_STRING_15 = 75;
	public final static short MARQUEE_STRING_16 = 76;
	public final static short MARQUEE_STRING_17 = 77;
	public final static short MARQUEE_STRING_18 = 78;
	public final static short MARQUEE_STRING_19 = 79;
	public final static short MARQUEE_STRING_20 = 80;
	public final static short MARQUEE_STRING_21 = 81;
	public final static short MARQUEE_STRING_22 = 82;
	public final static short MARQUEE_STRING_23 = 83;
	public final static short MARQUEE_STRING_24 = 84;
	public final static short MARQUEE_STRING_25 = 85;
	public final static short MARQUEE_STRING_26 = 86;
	public final static short MARQUEE_STRING_27 = 87;
	public final static short MARQUEE_STRING_28 = 88;
	public final static short MARQUEE_STRING_29 = 89;
	public final static short MARQUEE_STRING_30 = 90;
	public final static short MARQUEE_STRING_31 = 91;
	/**
	 * MARQUEE_STRING_32 = 60 + 32 = 92 ends the contiguous marquee run. MARQUEE_STRING_33 does not
	 * follow it but sits at 288, so 60 + n does not hold for n = 33.
	 */
	public final static short MARQUEE_STRING_32 = 92;

	/**
	 * The IDS_ run begins at 93, the first value after the last contiguous marquee id, and gives
	 * one id per name through all the blocks below.
	 */
	public final static short IDS_BLANK = 93;
	public final static short IDS_NEXT = 94;
	public final static short IDS_SELECT = 95;
	public final static short IDS_EXIT = 96;
	public final static short IDS_BUILDINGS = 97;
	public final static short IDS_SYSTEM = 98;
	public final static short IDS_BACK = 99;
	public final static short IDS_RETURN = 100;
	public final static short IDS_DONE = 101;
	public final static short IDS_YES = 102;
	public final static short IDS_NO = 103;
	public final static short IDS_SOIL_PREPARATION = 104;
	public final static short IDS_TRANSPORTATION = 105;
	public final static short IDS_RECREATION = 106;
	public final static short IDS_UTIL = 107;
	public final static short IDS_PRESENTS = 108;
	public final static short IDS_LEVEL_GROUND = 109;
	public final static short IDS_ROUGH_GROUND = 110;
	public final static short IDS_FOREST = 111;
	public final static short IDS_PUBLIC_PARK = 112;
	public final static short IDS_BEACH = 113;
	public final static short IDS_SEA = 114;
	public final static short IDS_RAIL = 115;
	public final static short IDS_ROAD = 116;
	public final static short IDS_HIGHWAY = 117;
	public final static short IDS_BIG_PARK = 118;
	public final static short IDS_STADIUM = 119;
	public final static short IDS_AMUSEMENT_PARK = 120;
	public final static short IDS_POLICE_STATION = 121;
	public final static short IDS_FIRE_STATION = 122;
    public final static short IDS_LG_POLICE_STATION = 123;
	public final static short IDS_LG_FIRE_STATION = 124;
	public final static short IDS_HYBRID = 125;
	public final static short IDS_WATER_PUMP = 126;
	public final static short IDS_WATER_TOWER = 127;
	public final static short IDS_INCINERATOR = 128;
	public final static short IDS_LANDFILL = 129;
	public final static short IDS_SEAPORT = 130;
	public final static short IDS_AIRPORT = 131;
	public final static short IDS_COAL_POWER = 132;
	public final static short IDS_NUCLEAR_POWER = 133;
	public final static short IDS_MORE = 134;
	public final static short IDS_HOSPITAL = 135;
	public final static short IDS_SCHOOL = 136;
	public final static short IDS_PRESENT = 137;
	public final static short IDS_CONTINUE = 138;
	public final static short IDS_NEW_GAME = 139;
	public final static short IDS_HELP = 140;
	public final static short IDS_ABOUT = 141;
	public final static short IDS_CONGRATS = 142;
	public final static short IDS_FOR_YOU = 143;
	public final static short IDS_ASSIGNMENT = 144;
	public final static short IDS_TAX = 145;
	public final static short IDS_STATS = 146;
	public final static short IDS_OPTIONS = 147;
	public final static short IDS_GAME_SPEED = 148;
	public final static short IDS_MAP = 149;
	public final static short IDS_SAVE_N_QUIT = 150;
	public final static short IDS_MAIN_MENU = 151;
	public final static short IDS_SAVING = 152;
	public final static short IDS_WAIT = 153;
	public final static short IDS_RETURN_MAIN_MENU = 154;
	/**
	 * IDS_R, IDS_C and IDS_I take three consecutive ids, 155 to 157, in the same order as IDS_RES,
	 * IDS_COM and IDS_IND further down at 180 to 182.
	 */
	public final static short IDS_R = 155;
	public final static short IDS_C = 156;
	public final static short IDS_I = 157;
	public final static short IDS_OTHER_THINGS = 158;
	public final static short IDS_MAP_GOAL = 159;
	public final static short IDS_SOUND = 160;
	public final static short IDS_VIBRATION = 161;
	public final static short IDS_DELETE_PRESENT = 162;
	public final static short IDS_DELETE = 163;
	/**
	 * The four IDS_SPEED_ ids run one apart from 164 to 167, in the order high, mid, low, stop.
	 */
	public final static short IDS_SPEED_HIGH = 164;
	public final static short IDS_SPEED_MID = 165;
	public final static short IDS_SPEED_LOW = 166;
	public final static short IDS_SPEED_STOP = 167;
	public final static short IDS_RES_ZONE = 168;
	public final static short IDS_COM_ZONE = 169;
	public final static short IDS_IND_ZONE = 170;
	public final static short IDS_POLLUTION_RATE = 171;
	public final static short IDS_CRIME_RATE = 172;
	public final static short IDS_TAX_RATE = 173;
	public final static short IDS_POLICE = 174;
	public final static short IDS_FIRE = 175;
	public final static short IDS_TRAFFIC = 176;
	/**
	 * IDS_ON and IDS_OFF are adjacent, 177 and 178.
	 */
	public final static short IDS_ON = 177;
	public final static short IDS_OFF = 178;
	public final static short IDS_RETURNED = 179;
	public final static short IDS_RES = 180;
	public final static short IDS_COM = 181;
	public final static short IDS_IND = 182;
	public final static short IDS_POLLUTION = 183;
	public final static short IDS_CRIME = 184;
	public final static short IDS_NOW_LEVEL = 185;
	public final static short IDS_SAVE = 186;
	public final static short IDS_EXP_AQUIRED = 187;
	public final static short IDS_LOADING = 188;
	public final static short IDS_BACK_NO_PRESENTS = 189;
	public final static short IDS_ABOUT_TEXT = 190;
	public final static short IDS_VIEW_LEVEL = 191;
	public final static short IDS_NEED = 192;
	public final static short IDS_MORE_EXP = 193;
	public final static short IDS_FOR_NEXT_LEVEL = 194;
	public final static short IDS_EXIT_CONFIRM = 195;
	public final static short IDS_SUBMIT = 196;
	public final static short IDS_NICK = 197;
	public final static short IDS_PLS_WAIT = 198;
	public final static short IDS_FAILED = 199;
	public final static short IDS_RESUBMIT = 200;
	public final static short IDS_STORE = 201;
	public final static short IDS_ERROR = 202;

	/**
	 * This block starts at 203, right after IDS_ERROR at 202. The blank line above only groups the
	 * source and leaves no gap in the numbering.
	 */
	public final static short IDS_CONTROLS = 203;
	public final static short IDS_HUD = 204;
	public final static short IDS_STRATEGY = 205;
	public final static short IDS_BUDGET = 206;
	public final static short IDS_MAP_FEATURE = 207;
	public final static short IDS_CONTROLS_TEXT = 208;
	public final static short IDS_HUD_TEXT = 209;
	public final static short IDS_BUILDINGS_TEXT = 210;
	public final static short IDS_SPEED_TEXT = 211;
	public final static short IDS_STRATEGY_TEXT = 212;
	public final static short IDS_BUDGET_TEXT = 213;
	public final static short IDS_MAP_FEAT_TEXT = 214;
	public final static short IDS_RESET_SAVED = 215;
	public final static short IDS_RESET_CONFIRM = 216;

	/**
	 * Like every blank-line block here, this one continues the count from the previous block,
	 * filling 217 to 225.
	 */
	public final static short IDS_UNDERDEVELOPED_CITY = 217;
	public final static short IDS_NOT_ENOUGH_MONEY = 218;
	public final static short IDS_REQUIRES_LEVEL = 219;
	public final static short IDS_ALREADY_CONSTRUCTED = 220;
	public final static short IDS_NO_PRESENTS = 221;
	public final static short IDS_BANKRUPT = 222;
	public final static short IDS_WOULD_YOU = 223;
	public final static short IDS_ONCE_PER_MAP = 224;
	public final static short IDS_ONE_TIME = 225;

	public final static short IDS_LANGUAGES = 226;
	/**
	 * IDS_LANG_n equals IDS_LANGUAGES + n, that is 226 + n, for n from 1 to 5. For example,
	 * IDS_LANG_3 is 226 + 3 = 229.
	 */
	public final static short IDS_LANG_1 = 227;
	public final static short IDS_LANG_2 = 228;
	public final static short IDS_LANG_3 = 229;
	public final static short IDS_LANG_4 = 230;
	public final static short IDS_LANG_5 = 231;
	
	public final static short IDS_RESETTING = 232;
	public final static short IDS_SCENARIO_UNLOCKED = 233;
	
	public final static short IDS_AUTOSAVE = 234;
	public final static short IDS_FREEPLAY = 235;
	public final static short IDS_SCENARIOS = 236;
	public final static short IDS_SCENARIO = 237;
	public final static short IDS_FREEPLAY_INFO_STRING = 238;
	
	public final static short IDS_FLAMMABILITY = 239;
	public final static short IDS_EFFECT_SCHOOL = 240;
	public final static short IDS_EFFECT_POWER = 241;
	public final static short IDS_EFFECT_WATER = 242;
	public final static short IDS_EFFECT_INCOME = 243;
	public final static short IDS_EFFECT_DISPOSE = 244;
	public final static short IDS_EFFECT_EXPENSE = 245;
	public final static short IDS_EFFECT_NONE = 246;
	public final static short IDS_ELE_SUPPLY = 247;
	public final static short IDS_USAGE = 248;
	public final static short IDS_MEGAWATTS_PER_DAY = 249;
	
	public final static short IDS_SAVING_PROMPT = 250;
	public final static short IDS_SAVING_PROMPT_CONT = 251;
	public final static short IDS_COMPLETE = 252;

	public final static short IDS_MORE_GAMES = 253;
	public final static short IDS_MORE_GAMES_TEXT = 254;
	public final static short IDS_MORE_GAMES_TEXT2 = 255;
	
	public final static short IDS_ELECTRONIC_ARTS = 256;
	public final static short IDS_ALL_RIGHTS = 257;
	
	public final static short IDS_QUIT = 258;

	public final static short IDS_TUTORIAL = 259;
	public final static short IDS_T_WELCOME = 260;
	public final static short IDS_T_INTRO = 261;
	public final static short IDS_T_INTRO2 = 262;
	/**
	 * From here the tutorial ids come in _IN/_OUT pairs, with the _OUT id one higher: 263 and 264,
	 * then 265 and 266, up to 277 and 278. That makes eight pairs, each _IN id odd and its _OUT
	 * partner even.
	 */
	public final static short IDS_T_POW_IN = 263;
	public final static short IDS_T_POW_OUT = 264;
	public final static short IDS_T_TRANS_IN = 265;
	public final static short IDS_T_TRANS_OUT = 266;
	public final static short IDS_T_RES_IN = 267;
	public final static short IDS_T_RES_OUT = 268;
	public final static short IDS_T_IND_IN = 269;
	public final static short IDS_T_IND_OUT = 270;
	public final static short IDS_T_COM_IN = 271;
	public final static short IDS_T_COM_OUT = 272;
	public final static short IDS_T_WTR_IN = 273;
	public final static short IDS_T_WTR_OUT = 274;
	public final static short IDS_T_PD_IN = 275;
	public final static short IDS_T_PD_OUT = 276;
	public final static short IDS_T_FD_IN = 277;
	public final static short IDS_T_FD_OUT = 278;
	/**
	 * IDS_T_CLOSE, at 279, ends the tutorial block that starts with IDS_TUTORIAL at 259, and the
	 * next block starts at 280.
	 */
	public final static short IDS_T_CLOSE = 279;

	public final static short IDS_CENT_CASH = 280;
	public final static short IDS_CENT_CASH_TEXT = 281;
	public final static short IDS_MORE_CONTENT = 282;
	public final static short IDS_WEB_ACCESS = 283;
	public final static short IDS_WAP_ADD = 284;
	public final static short IDS_WEB_ADD = 285;
	public final static short IDS_UPLOAD = 286;
	public final static short IDS_SURE = 287;
	/**
	 * MARQUEE_STRING_33 takes 288, between IDS_SURE at 287 and IDS_AFFIRM at 289. A loop over
	 * marquee ids from 60 upward reaches it only if it treats 33 apart, because 60 + 33 gives 93,
	 * which is IDS_BLANK.
	 */
	public final static short MARQUEE_STRING_33 = 288;

	/**
	 * Numbering resumes at 289 after the stray marquee entry and runs without a gap to 297.
	 */
	public final static short IDS_AFFIRM = 289;
	public final static short IDS_CANCEL = 290;
	public final static short IDS_OFFICAL = 291;
	public final static short IDS_CONT = 292;
	public final static short IDS_BEAN_CENT = 293;
	public final static short IDS_SEND_SUCCEED_1 = 294;
	public final static short IDS_SEND_LOST = 295;
	public final static short IDS_SEND_SUCCEED_2 = 296;
	/**
	 * IDS_SEND_PRICE holds the highest id, 297. The count declared below is one more, 298, so
	 * every id from 0 to 297 is a valid index into a table of that length. A new string should
	 * take 298, and the count should become 299. Changing the value of an existing constant
	 * changes what every user of that name refers to. Because these fields are compile-time
	 * constants, their values are copied into the classes that use them, so those classes must be
	 * recompiled after any renumbering.
	 */
	public final static short IDS_SEND_PRICE = 297;
	
	
	/* Total number of strings HERE */
	public final static short NUM_STRINGS = 298;
}
