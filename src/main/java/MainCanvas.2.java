import java.util.Random;
import javax.microedition.rms.RecordStore;

public final class MainCanvas extends SimCanvas implements Constants, DeviceConstants, Runnable {
	private static GraphicFont font_default;
	private static int string_height;
	private static Random rand;
	private static int personal_data[];
	private static int temp_personal_data[];
	private static int present_name[];
	private static int temp_present_name[];
	private static int scenario_data[];
	private static int scenario_param[];
	private static int game_param[];
	private static byte map_data[][];
	private static int map_param[][];
	private static byte police_aura[][];
	private static byte police_aura_temp[][];
	private static byte fire_aura[][];
	private static byte pollu_aura[][];
	private static short popu_aura[][];
	private static byte sea_aura[][];
	public static String price_3 = "";
	public static String price_6 = "";
	private static int current_menu[];
	private static String current_str[];
	private static int bgm_state = -1;

	private static byte ele_lack_mark[];
	private static byte scratchpad[] = new byte[12];
	private static int game_mode;

	class KeyEvent {
		public int key;
		public int type;

		KeyEvent(int key, int type) {
			this.key = key;
			this.type = type;
		}
	}

	public static Sim parent;
	public static long nMaxUsedMemory;
	public static long nCurrentUsedMemory;
	public static long totalMemory;
	public static long timeout;

	MainCanvas(Sim midlet) {
		rand = new Random();
		parent = midlet;
		price_3 = Sim.GetPrice(3);
		price_6 = Sim.GetPrice(6);
		setFullScreenMode(true);
	}

	private static void loadStringIntoArray(int id) {
	}

	private static void loadStrings() {
	}

	private static String[] copyStrings(short ids[])
	{
		String[] ret = new String[ids.length];
		for (int i=0; i<ids.length; i++)
			ret[i] = new String(font_default.wrap(strings[ids[i]], 211));
		return ret;
	}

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
			// The last item runs to the end of the text. An empty text gives one empty item, and
			// "a||b" gives three.
			next = i < n_items - 1 ? text.indexOf('|', pos) : text.length();
			current_menu[i] = -1;
			current_str[i] = text.substring(pos, next);
			pos = next + 1;
		}

		// Each item takes 20 pixels.
		string_height = 20 * n_items;
	}

	private static String getEffect(int kind, int param) {
		String effect = "|";
		int amt = 0;
		switch (kind) {
		case 1:
		case 2:
			// The parameter is clamped to the table's last row.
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

		// Zero counts as positive and gets "+".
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

	private static void PLAY(int SND) {
		// Sound plays only while personal_data[1] is 0.
		if (personal_data[1] == 0)
			Device.play(SND);
	}

	private static void bgm_start() {
		if (personal_data[1] == 0)
			bgm_state = 1;
	}

	public static void bgm_stop() {
		bgm_state = -1;
	}

	public static void loadScratchpad() {
		try {
			// On the first run the store is empty, so the current bytes are written as record 1.
			// Any failure keeps the bytes already in memory.
			RecordStore rs = RecordStore.openRecordStore("scratchpad", true);
			if (rs.getNumRecords() == 0) {
				rs.closeRecordStore();
				saveScratchpad();
				return;
			}
			scratchpad = rs.getRecord(1);
			rs.closeRecordStore();
		} catch (Exception e) {
		}
	}

	public static void saveScratchpad() {
		try {
			RecordStore rs = RecordStore.openRecordStore("scratchpad", true);
			if (rs.getNumRecords() == 0)
				rs.addRecord(scratchpad, 0, scratchpad.length);
			else
				rs.setRecord(1, scratchpad, 0, scratchpad.length);
			rs.closeRecordStore();
		} catch (Exception e) {
		}
	}

	private static int Rand(int x) {
		// The unsigned shift clears the sign bit, so the result lies in 0..x-1; x must be positive
		// or the modulo throws.
		return (rand.nextInt() >>> 1) % x;
	}

	/**
	 * The calendar uses 30-day months and 360-day years; day 395 gives year 1, month 2, day 5.
	 */
	private static int YearOfDays(int d) {
		return d / 360;
	}

	private static int MonthOfDays(long d) {
		return (int) (d / 30 % 12 + 1);
	}

	private static int DayOfDays(int d) {
		return d % 30;
	}

	// offsets for the present slots
	private static int PresentID(int n) {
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
	 * A slot counts as used only when its ID is nonzero.
	 */
	private static int present_num() {
		int i, n = 0;
		for (i = 0; i < 16; i++)
			if (PresentID(i) != 0)
				n++;
		return n;
	}

	private static boolean has_present(int n) {
		int i;
		for (i = 0; i < 16; i++)
			if (PresentID(i) == n)
				return true;
		return false;
	}

	private static boolean map_has_present(int n) {
		int i;
		for (i = 0; i < 16; i++)
			if (PresentMapID(i) == n)
				return true;
		return false;
	}

	private static void copy_pd() {
		System.arraycopy(personal_data, 0, temp_personal_data, 0, personal_data.length);
		System.arraycopy(present_name, 0, temp_present_name, 0, present_name.length);
		temp_personal_data[176] = personal_data[176];
	}

	/**
	 * The slots after n move down by one slot of 10 ints, and their names move down by one entry;
	 * index 176 is reset.
	 */
	private static void temp_drop_present(int n) {
		System.arraycopy(temp_personal_data, 16 + 10 * (n + 1), temp_personal_data, 16
				+ 10 * n, 10 * (16 - n));
		System.arraycopy(temp_present_name, n + 1, temp_present_name, n, 16 - n);
		temp_personal_data[176] = 0;
	}

	private static void save_temp_pd() {
		// 160 ints are the 16 present slots of 10 each, indexes 16..175; index 176 is copied on
		// its own.
		System.arraycopy(temp_personal_data, 16, personal_data, 16,
				160);
		System.arraycopy(temp_present_name, 0, present_name, 0, present_name.length);
		personal_data[176] = temp_personal_data[176];
	}

	private static void init_pd() {
		personal_data[0] = 100;
		personal_data[6] = 1;
		personal_data[7] = 722160;
		personal_data[13] = 1;
	}

	private static void reset_pd() {
		// The first 200 entries are cleared before the defaults are set.
		for (int i = 0; i < 200; i++)
			personal_data[i] = 0;
		init_pd();
	}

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
	 * Codes 0..5 are ==, >=, <=, >, < and !=; any other code is false.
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

	private static int speed_factor(int n) {
		return n == 1 ? 1500 : n == 2 ? 1000 : 600;
	}

	private static int tax_max(int n) {
		return n == 0 ? 14 : 100;
	}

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

	private static boolean IS_SEA_TRAFFIC(int i) {
		return (23 <= i && i <= 25)
				|| (17 <= i && i <= 19)
				|| (29 <= i && i <= 31);
	}

	private static boolean IS_ANIME_ROAD(int i) {
		return (i >= 20 && i <= 22)
				|| (i >= 26 && i <= 28);
	}

	private static boolean IS_USE_ELE(int i) {
		return (i >= 33 && i <= 49)
				|| (i >= 52 && i <= 54);
	}

	private static boolean IS_RCI(int i) {
		return 33 <= i && i <= 35;
	}

	private static boolean IS_OTHER_BUILD(int i) {
		return 36 <= i && i <= 54;
	}

	private static boolean IS_BURN( int i)
	{
		return ( i == 4 || i > 32 );
	}

	private static boolean IS_SEA(int i) {
		return 5 <= i && i <= 13;
	}

	private static int MAP_Y_ADD() {
		// Arrays compare by identity here, so 12 is added only when current_menu is the sys_mapvw
		// array itself.
		return (current_menu.equals(sys_mapvw)) ? 12 : 0;
	}

	/**
	 * Items up to 32 take one cell. Item 49 spans 4 by 4, items 48, 50 and 51 span 3 by 3, and the
	 * rest span 2 by 2.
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

	private static int SetEleStop(int param) {
		return param | (int) 0x80000000;
	}

	private static int ClrEleStop(int param) {
		return param & (int) 0x7fffffff;
	}

	private static boolean IsEleStop(int param) {
		return (param & (int) 0x80000000) != 0;

	}

	private static int SetBurning(int param) {
		return param | (int) 0x20000000;
	}

	private static int SetOldBurn(int param) {
		return param | (int) 0x40000000;
	}

	private static boolean IsBurning(int param) {
		return (param & (int) 0x20000000) != 0;

	}

	private static boolean IsOldBurn(int param) {
		return (param & (int) 0x40000000) != 0;

	}

	/**
	 * Bits 0-3 hold population and bits 4-7 hold price. The present item and traffic use the whole
	 * low byte, bits 0-7.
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

	private static int GetPresentItem(int param) {
		return param & 0xff;
	}

	private static int SetPresentItem(int param, int value) {
		return (param & ~0xff) | (value & 0xff);
	}

	/**
	 * Bits 8-11 hold kind 1, 12-17 param 1, 18-21 kind 2 and 22-27 param 2. Bit 29 marks burning,
	 * bit 30 old burn and bit 31 electricity stop.
	 */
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
	 * Unlike the single setters, nothing is masked here, so each value must already fit its field
	 * or it overwrites the next one.
	 */
	private static int SetPresentAll(int present, int kind1, int prm1, int kind2, int prm2) {
		return present | (kind1 << 8) | (prm1 << 12) | (kind2 << 18) | (prm2 << 22);
	}

	private static int GetTraffic(int param) {
		return GetPresentItem(param);
	}

	private static int SetTraffic(int param, int traffic) {
		return SetPresentItem(param, traffic);
	}

	private static int GetRoundX(int param) {
		return param & 0xff;
	}

	private static int GetRoundY(int param) {
		return (param >>> 8) & 0xff;
	}

	/**
	 * X goes in the low byte and y in the next byte, so both must be 0..255; x = 5, y = 3 gives
	 * 0x0305. X is not masked, so a larger x would spill into y.
	 */
	private static int SetRoundXY(int x, int y) {
		return (y << 8) | x;
	}

	private static void init_scenario() {
		int i, j, x, y, size, param, item;

		for (i = 0; i < 80; i++)
			scenario_param[i] = 0;

		// Both values come from (width + height - 18) / 2, rounded down to a multiple of 6; for a
		// 60 by 60 map that is 102 / 2 = 51, then 48, and index 1 becomes 44.
		scenario_param[0] = scenario_param[1] = (scenario_data[16] + scenario_data[17] - 18) / 2 / 6 * 6;
		scenario_param[1] -= 4;

		scenario_param[2] = scenario_data[16] / 2;
		scenario_param[3] = scenario_data[17] / 2;
		scenario_param[4] = 1;
		scenario_param[5] = game_mode == 0 ? (personal_data[7]) : 722160;
		scenario_param[7] = scenario_data[1];
		scenario_param[8] = scenario_param[9] = 7;
		scenario_param[10] = scenario_param[11] = scenario_param[12] = 100;
		scenario_param[41] = scenario_param[26] = -1;

		personal_data[8] = 0;

		for (y = 0; y < scenario_data[17]; y++) {
			for (x = 0; x < scenario_data[16]; x++) {
				item = map_data[y][x];

				if (item != 32) {

					param = map_param[y][x];
					size = item_size(item);

					// Bit 0x80 in a loaded cell becomes the burning flag that SetBurning sets.
					if ((param & 0x80) != 0)
						map_param[y][x] = (param & ~0x80) | 0x20000000;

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

		// The use-map field of all 16 present slots is cleared.
		for (x = 0; x < 16; x++)
			personal_data[16 + 10 * x + 9] = 0;
	}

	private static void calc_ele_lack() {
		int i;

		// The shortfall is demand minus the two supply values, floored at 0; with 10 users and 7
		// supplied, 3 are marked.
		game_param[3] = Math.max(0, game_param[1] - (game_param[11] + game_param[13]));

		for (i = 0; i < game_param[1]; i++)
			ele_lack_mark[i] = (byte) (i < game_param[3] ? 1 : 0);

		// The marks start in the first slots, and game_param[1] random swaps scatter them.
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

	private static int CrimeIndex(int x, int y) {

		// One crime point counts per 500 population, less the police level, never below 0.
		return Math.max(0, popu_aura[y / 6][x / 6] / 500 - police_aura[y / 6][x / 6]);
	}

	private static int PolluIndex(int x, int y) {

		return pollu_aura[y / 6][x / 6] / 10 - scenario_param[13] / 25
				+ Math.max(0, (scenario_param[6] - game_param[17]) / 10000);
	}

	private static int PriceIndex(int x, int y) {

		// The result is clamped to 0..3.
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
		// Neighbours outside the game_param[28] by game_param[29] grid are skipped. Each level
		// spans 10000 of summed population.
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

	private static void add_police_aura(int x, int y, int a[]) {
		int i, j, n, d, result;

		x /= 6;
		y /= 6;

		// The bounds keep the 7 by 7 window inside a 10 by 10 aura grid. Only cells whose
		// Manhattan distance is below a.length are changed.
		for (i = Math.max(-3, -x); i <= Math.min(3, 10 - x - 1); i++) {
			for (j = Math.max(-3, -y); j <= Math.min(3, 10 - y - 1); j++) {
				if ((n = Math.abs(i) + Math.abs(j)) < a.length) {
					// The table value is scaled by a percentage; a[n] = 20 at 50 gives 10.
					d = (a[n] * scenario_param[10]) / 100;

					result = police_aura_temp[y + j][x + i] + d;

					// The sum is clamped to the byte range so the cast cannot wrap.
					if (result > 127)
						result = 127;
					else if (result < -128)
						result = -128;

					police_aura_temp[y + j][x + i] = (byte) result;
				}
			}
		}
	}
}
