import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class MainCanvas extends SimCanvas implements Constants, DeviceConstants, Runnable{
	
	private static int num_maps;
	private static int state = 0;
	private static int[] personal_data;
	private static int[] present_name;
	private static int[] scenario_data;
	private static int sc_present_name;
	private static int[] marquee_msg;
	private static int num_completed;
	private static String marq_msg;
	private static int marq_id = -1;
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
	private static int[] map_list;
	private static int[] map_color;
	private static String[] map_name;
	private static String map_info;
	private static int[] current_menu;
	private static short[] build_count;
	private static short[] build_count_temp;
	private static byte[] ele_lack_mark;
	private static int cmd_sel;
	private static int temp_sel;
	private static int cmd_csr = 0;
	private static int sys_csr = 0;
	private static String info_msg = "";

	private static int progress = 0;
	private static int progmax = 40;

	private static Image[] img;
	private static long[] imageLastRequested;
	public static  Sim parent;
	public static  DojaGraphics buffer;

	private static byte[] scratchpad = new byte[12];
	private static long currentTimeMillis = System.currentTimeMillis();
	private static int game_mode;
	private static int tut_num = 0;
	private static int build_num = 1;
	private static int gataNum = 0;
	
	
	static byte[][] Imagebuffer = new byte[28][];
	static int[] ImageSize = new int[28];

	private static void add_fire_aura(int x, int y, int[] aura) {
		int n;
		x /= 6;
		y /= 6;
		// Coordinates are in 60-tile units and the aura grid is 10x10 (60/6). These bounds clip
		// the diamond of Manhattan radius 3 to the grid.
		for (int i = Math.max(-3, -x); i <= Math.min(3, 10 - x - 1); i++) {
			for (int j = Math.max(-3, -y); j <= Math.min(3, 10 - y - 1); j++) {
				if ((n = Math.abs(i) + Math.abs(j)) < aura.length) {
					// The contribution is scaled by scenario_param[11] percent, then clamped to
					// the byte range. For example, 100 + 50*80/100 = 140, stored as 127.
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
		// Same clipping as the fire aura, but radius 2 and unscaled.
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
		// Only the upper short bound is clamped here.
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
		temp_sel = 0;
		cmd_sel = 0;
		marq_msg = null;
		marq_id = -1;
		int x;
		for (x = 0; x < 30; x++) {
		    game_param[x] = 0;
		}
		// Aura-grid size from the map size, e.g. 60/6 = 10.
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
		// Electricity shortage is computed from the freshly counted buildings before the first sim
		// pass.
		calc_ele_lack();
		game_param[0] = 0;
		// Repeats sim until it brings game_param[0] back to 0, so the loaded map starts at a step
		// boundary.
		do {
			sim(false);
		} while (game_param[0] != 0);
		if (game_mode == 0) {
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
	
		if (game_mode == 2) {
			// In game mode 2 only the command at tut_item[tut_num] and the page commands 29–31 are
			// enabled.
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
		// Icons sit on a 21-pixel grid, 8 per column, starting one column in. For example, cmd 10
		// gives (42, 42).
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
		// Up to 8 presents fit on one page. Beyond that each page holds 7 plus a navigation slot
		// at index 7 of every 8. For example, n=10 gives 2 pages and 12 slots: presents 40..46,
		// then 30, then 47..49, then 29.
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
				// Present commands are encoded as 40+index, which is what cmd_size and
				// cmd_disabled test for. Slots past n get 28.
				current_menu[i] = (j < n) ? (40 + j) : 28;
				j++;
			}
		}
		return true;
	}

	private static void spSaveInt(int ofs, int val) {
		// Big-endian, the same order DataOutputStream uses.
		scratchpad[ofs + 0] = (byte) ((val >> 24) & 0xFF);
		scratchpad[ofs + 1] = (byte) ((val >> 16) & 0xFF);
		scratchpad[ofs + 2] = (byte) ((val >> 8) & 0xFF);
		scratchpad[ofs + 3] = (byte) ((val >> 0) & 0xFF);
	}

	private static boolean is_zero(int ofs) {
		// True only when all four bytes are zero. Sign extension of a negative byte still leaves
		// the OR nonzero.
		return ((
			(scratchpad[ofs + 0] << 24) |
			(scratchpad[ofs + 1] << 16) |
			(scratchpad[ofs + 2] << 8) |
			(scratchpad[ofs + 3] << 0)) == 0);
	}

	private static Image Img(int n) {
		imageLastRequested[n] = currentTimeMillis;
		// Caches decoded images and evicts the least recently requested ones when creation fails.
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
			if (m == 1) {
				in = parent.getClass().getResourceAsStream("/maplist.bin");
				data = new DataInputStream(in);
				int i = data.readInt();
				int[] list = new int[i];
				String[] name = new String[i];
				num_maps = i;
				num_completed = 0;
				for (int x = 0; x < num_maps; x++) {
					list[x] = data.readInt();
					int temp_name = data.readInt();
					loadStringIntoArray(temp_name);	
					name[x] = strings[temp_name];
					// Bit x of personal_data[10] marks map x as completed.
					if ((personal_data[10] & 1 << x) != 0) {
						num_completed++;
					}
				}
				i = Math.min(5, num_maps);
				int start = 0;
				// Lists every completed map plus up to 5 more, capped at num_maps. For example, 2
				// completed of 10 gives 7 entries.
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
				// Zero-pads the id to three digits: 7 becomes "0007", then "/map007.dat".
				String id = new StringBuffer().append("000").append(mapid).toString();
				id = new StringBuffer().append("/map").append(id.substring(id.length() - 3, id.length())).toString();
				in = parent.getClass().getResourceAsStream(new StringBuffer().append(id).append(".dat").toString());
				data = new DataInputStream(in);
				// File layout: info string index, 60 rows of tile bytes, 60x60 param bytes, 160
				// scenario ints, present name, then 33 marquee ints.
				int info_index = data.readInt();
				if (m == 2) {
					loadStringIntoArray(info_index);
					map_info = strings[info_index];
				}
				else {
					int y;
					for (y = 0; y < 60; y++) {
						data.readFully(map_data[y]);
						// Progress is only drawn while state is 0, as during load_freeplay_map.
						if (state == 0) {
							progress++;
							redraw(31);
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
								redraw(31);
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
								redraw(31);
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
								redraw(31);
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
		// A failed list load leaves map_list null rather than partially filled.
		if (m == 1 && !result) {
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
		// The tutorial plays on a 12x12 corner of the cleared 60x60 map.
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
		// 493 progress steps for a 60x60 map: 60+60+160+33 = 313 in map(3), then 60 rows each for
		// copying, converting and repair_coast.
		progmax = 493;
		state = 0;
		redraw(31);
		buffer.unlock(true);
		map(1, personal_data[6]);	
		map(3, map_list[Rand(i) % map_list.length]);
		int w = scenario_data[16];
		int h = scenario_data[17];
		// Tiles are classified from this snapshot, so cells already rewritten in map_data
		// (including by remove_traffic) don't change decisions for later cells.
		byte[][] tmp_data = new byte[h][w];
		for (int y = 0; y < h; y++) {
			System.arraycopy(map_data[y], 0, tmp_data[y], 0, w);
			progress++;
			redraw(31);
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
					// remove_traffic writes the replacement tile into map_data, so it is read back
					// from there rather than from the snapshot.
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
			redraw(31);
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
					// Off-map neighbours get -1, which never equals a tile code.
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
				// Later rules overwrite earlier ones for the same cell. The last rule only turns a
				// still-0 tile beside 13 into 2.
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
			redraw(31);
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
		// personal_data[0] stays 0 while writing and becomes 100 afterwards, including on failure.
		personal_data[0] = 0;
		try {
			bout = new ByteArrayOutputStream();
			dos = new DataOutputStream(bout);
			int i;
			// The record is 200 ints, gataNum, then 17 present names: 218 ints, or 872 bytes.
			for (i = 0; i < 200; i++) {
				dos.writeInt( personal_data[i]);
			}

			dos.writeInt(gataNum);
			for (i = 0; i < 17; i++) {
				dos.writeInt( present_name[i]);
			}
			try {
				byte[] b = bout.toByteArray();
				RecordStore store = RecordStore.openRecordStore("personal_data", true);
				if (store.getNumRecords() > 0) {
					// The single record (id 1) is overwritten in place. Storage errors are
					// swallowed, so result stays true.
					store.setRecord(1, b, 0, b.length);
				}
				else {
					store.addRecord(b, 0, b.length);
				}
				store.closeRecordStore();
			}
			catch (Exception e) {}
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

}
