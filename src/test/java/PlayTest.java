import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.lang.reflect.Method;
import java.util.Arrays;


import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The cursor, query mode, building and the system menu, and the build, key and font rules, on scenario map 068 (30x30: land, coast at x 23, sea beyond). */
class PlayTest {
	static byte[][] map() {
		return (byte[][]) Game.get("map_data");
	}

	/** Taps and releases the screen at (x, y), waiting until the game thread has handled it. */
	static void tap(int x, int y) {
		Game.display().pointerPressed(x, y);
		Game.drain();
		Game.display().pointerReleased(x, y);
		Game.drain();
	}

	/** Picks build-menu row, then (for a list) entry idx, by keys; returns the state reached. */
	static int pick(int row, int idx) {
		Game.keys(Game.SOFT_L);
		for (int n = 0; n < 8 && (Integer) Game.get("cmd_csr") != row; n++)
			Game.keys(Game.DOWN);
		Game.keys(Game.FIRE);
		if (Game.state() == 9) {
			if (idx >= 8)
				Game.keys(Game.RIGHT);
			for (int i = 0; i < idx % 8; i++)
				Game.keys(Game.DOWN);
			Game.keys(Game.FIRE);
		}
		return Game.state();
	}

	static void cursor(int x, int y) {
		for (int n = 0; n < 60 && (Game.sp()[2] != x || Game.sp()[3] != y); n++)
			Game.keys(Game.sp()[2] < x ? Game.RIGHT : Game.sp()[2] > x ? Game.LEFT : Game.sp()[3] < y ? Game.DOWN : Game.UP);
		assertEquals(x + "," + y, Game.sp()[2] + "," + Game.sp()[3]);
	}

	/** Builds with build-menu row/entry at x,y by keys; returns the money spent. */
	static int build(int row, int idx, int x, int y) {
		assertEquals(7, pick(row, idx));
		cursor(x, y);
		int money = Game.sp()[7];
		Game.keys(Game.FIRE);
		return money - Game.sp()[7];
	}

	static boolean exec(int cmd, int x, int y) throws Exception {
		Method m = MainCanvas.class.getDeclaredMethod("cmd_exec", int.class, int.class, int.class);
		m.setAccessible(true);
		return (Boolean) m.invoke(null, cmd, x, y);
	}

	static int rgb(int x, int y) {
		return Game.screen().getRGB(x, y) & 0xffffff;
	}

	@BeforeAll
	static void play() {
		Game.toMenu();
		((int[]) Game.get("personal_data"))[12] = 1; // tutorial done
		Game.keys(Game.DOWN, Game.FIRE); // Scenario
		Game.waitState(2);
		Game.keys(Game.DOWN, Game.DOWN, Game.DOWN, Game.DOWN, Game.FIRE);
		Game.waitState(3);
		Game.keys(Game.FIRE);
		Game.waitState(7);
		Game.sp()[4] = 0; // simulation paused: money and tiles change only by the player
		assertEquals(68, ((int[]) Game.get("scenario_data"))[0]);
	}

	/** Arrows and 2468 move the cursor, the view scrolls after it, and the touch pad, * # and soft keys work. */
	@Test
	void cursorMovesAndTheMapScrollsByKeysAndTouch() {
		assertEquals(7, pick(0, 0)); // bulldozer: a one-cell cursor
		cursor(10, 10);
		Game.keys(Game.RIGHT, Game.DOWN);
		assertEquals("11,11", Game.sp()[2] + "," + Game.sp()[3]);
		Game.keys('2');
		assertEquals("10,10", Game.sp()[2] + "," + Game.sp()[3]);
		Game.keys('6', '6', '4', '8');
		assertEquals("12,10", Game.sp()[2] + "," + Game.sp()[3]);
		int ofsY = Game.sp()[1];
		cursor(0, 0);
		Game.keys(Game.LEFT, Game.UP);
		assertEquals("0,0", Game.sp()[2] + "," + Game.sp()[3]);
		assertTrue(Game.sp()[1] < ofsY, "the view scrolled up");
		int ofsX = Game.sp()[0];
		cursor(29, 0);
		assertTrue(Game.sp()[0] > ofsX, "the view scrolled right");
		tap(212, 284); // pad left
		tap(220, 295); // pad down
		assertEquals("28,1", Game.sp()[2] + "," + Game.sp()[3]);
		tap(220, 272); // pad up
		tap(234, 284); // pad right
		assertEquals("29,0", Game.sp()[2] + "," + Game.sp()[3]);
		tap(152, 310); // #
		assertTrue((Boolean) Game.get("pound_pressed"));
		tap(152, 310);
		assertFalse((Boolean) Game.get("pound_pressed"));
		tap(120, 310); // *
		assertEquals(35, Game.state());
		Game.keys(Game.SOFT_R);
		assertEquals(7, Game.state());
		tap(20, 310);
		assertEquals(8, Game.state());
		Game.keys(Game.SOFT_L);
		tap(220, 310);
		assertEquals(10, Game.state());
		Game.keys(Game.SOFT_R);
		assertEquals(7, Game.state());
	}

	static BufferedImage popupText() {
		Game.waitFor("the popup", () -> rgb(236, 62) == 0x2400AA || rgb(236, 170) == 0x2400AA);
		int y = rgb(236, 62) == 0x2400AA ? 59 : 167;
		return Game.screen().getSubimage(25, y + 4, 200, 40);
	}

	static boolean same(BufferedImage a, BufferedImage b) {
		for (int y = 0; y < a.getHeight(); y++)
			for (int x = 0; x < a.getWidth(); x++)
				if (a.getRGB(x, y) != b.getRGB(x, y))
					return false;
		return true;
	}

	/**
	 * # shows the name of the tile under the cursor and builds nothing; # again gives the tool
	 * back. A highway, as its name is longer than land's, also where no font draws Chinese.
	 */
	@Test
	void queryModeShowsTheTileUnderTheCursor() {
		Game.sp()[13] = 20; // education enough for the highway
		assertEquals(20, build(1, 2, 5, 10));
		Game.keys(Game.RIGHT);
		Game.keys('#');
		assertTrue((Boolean) Game.get("pound_pressed"));
		BufferedImage land = popupText();
		Game.keys(Game.RIGHT);
		BufferedImage land2 = popupText();
		Game.keys(Game.LEFT, Game.LEFT);
		BufferedImage highway = popupText();
		assertTrue(same(land, land2), "two land tiles read the same");
		assertFalse(same(land, highway), "a highway reads otherwise");
		int money = Game.sp()[7];
		Game.keys(Game.FIRE);
		assertEquals(money, Game.sp()[7]);
		assertEquals(26, map()[10][5]);
		Game.keys('#');
		assertFalse((Boolean) Game.get("pound_pressed"));
		assertEquals(3, Game.get("cmd_sel"));
	}

	/** Each kind of build through the build menu and cursor, with its tile and price. */
	@Test
	void buildMenuBuildsEveryKind() {
		byte[][] m = map();
		Game.sp()[7] = 15000;
		Game.sp()[13] = 50; // education enough for the highway
		// a present held: id 1, $100, monument icon (26), one use
		int[] tpd = (int[]) Game.get("temp_personal_data");
		Arrays.fill(tpd, 16, 26, 0);
		tpd[16] = 1;
		tpd[17] = 100;
		tpd[18] = 26;
		((int[]) Game.get("temp_present_name"))[0] = 2;
		assertEquals(10, build(1, 0, 21, 12)); // road
		int money = Game.sp()[7];
		Game.keys(Game.RIGHT, Game.FIRE, Game.RIGHT, Game.FIRE, Game.RIGHT, Game.FIRE); // land, coast, sea
		assertEquals(10 + 11 + 21, money - Game.sp()[7]);
		assertArrayEquals(new byte[] { 21, 21, 21, 24 }, Arrays.copyOfRange(m[12], 21, 25));
		assertEquals(20, build(1, 1, 21, 14)); // rail
		assertEquals(14, m[14][21]);
		assertEquals(20, build(1, 2, 20, 12)); // highway, joined to the road
		assertEquals(27, m[12][20]);
		assertEquals(100, build(2, 0, 16, 16));
		assertTrue(m[16][16] == 33 || m[16][16] == 52 || m[16][16] == 53, "R zone (or its hospital/school)");
		assertEquals(100, build(3, 0, 18, 16));
		assertEquals(100, build(4, 0, 20, 16));
		assertArrayEquals(new byte[] { 34, 32, 35, 32 }, Arrays.copyOfRange(m[16], 18, 22));
		assertEquals(10, build(5, 0, 16, 19)); // park
		assertTrue(m[19][16] == 3 || m[19][16] == 4);
		assertEquals(500, build(6, 0, 18, 19));
		assertEquals(500, build(6, 1, 20, 19));
		assertEquals(3000, build(6, 5, 16, 21));
		assertEquals(3000, build(6, 8, 18, 21));
		assertEquals(3000, build(6, 10, 20, 21));
		assertArrayEquals(new byte[] { 39, 32, 40, 32 }, Arrays.copyOfRange(m[19], 18, 22));
		assertArrayEquals(new byte[] { 44, 32, 46, 32, 50, 32, 32 }, Arrays.copyOfRange(m[21], 16, 23));
		assertEquals(100, build(7, 0, 16, 25)); // the present
		assertEquals(54, m[25][16]);
		assertEquals(58, ((int[][]) Game.get("map_param"))[25][16] & 0xff);
		assertEquals(0, tpd[16], "a one-use present is used up");
		assertEquals(1, build(0, 0, 16, 19)); // bulldoze the park
		assertEquals(0, m[19][16]);
	}

	/** Taxes, statistics, options, help and small maps (saving: BuyTest, SaveTest). */
	@Test
	void systemMenuWorksAndSavingAsksForThePurchase() throws Exception {
		cursor(10, 10);
		Game.keys(Game.SOFT_R);
		assertEquals(10, Game.state());
		sys(0); // taxes
		assertSame(Constants.sys_tax, Game.get("current_menu"));
		Game.keys(Game.FIRE, Game.UP, Game.RIGHT, Game.RIGHT, Game.FIRE);
		assertEquals(14, Game.sp()[9], "7 + 1 + 5, then held at the maximum 14");
		Game.keys(Game.SOFT_R);
		sys(2); // statistics
		int[] n = new int[4];
		for (int y = 0; y < 30; y++)
			for (int x = 0; x < 30; x++) {
				int t = map()[y][x];
				if (t >= 33 && t <= 54)
					n[t <= 35 ? t - 33 : 3]++;
			}
		assertArrayEquals(n, Arrays.copyOf((int[]) Game.get("current_num"), 4));
		Game.keys(Game.SOFT_R);
		sys(3); // options
		Game.keys(Game.DOWN, Game.DOWN, Game.FIRE);
		assertEquals(1, Game.sp()[4], "speed");
		Game.keys(Game.FIRE, Game.FIRE, Game.FIRE);
		assertEquals(0, Game.sp()[4]);
		int sound = ((int[]) Game.get("personal_data"))[1];
		Game.keys(Game.DOWN, Game.FIRE);
		assertEquals(1 - sound, ((int[]) Game.get("personal_data"))[1]);
		Game.keys(Game.FIRE, Game.UP, Game.UP, Game.UP, Game.FIRE); // goal
		assertEquals(Game.get("map_info"), String.join("", (String[]) Game.get("current_str")));
		Game.keys(Game.SOFT_R);
		assertSame(SimCanvas.sys_opt, Game.get("current_menu"));
		Game.keys(Game.SOFT_R);
		sys(4); // help
		Game.keys(Game.FIRE);
		assertEquals(MainCanvas.strings[208].replace("|", ""), String.join("", (String[]) Game.get("current_str")));
		Game.keys(Game.SOFT_R);
		assertSame(Constants.op_help, Game.get("current_menu"));
		Game.keys(Game.SOFT_R);
		sys(5); // small maps
		Game.keys(Game.FIRE);
		assertSame(Constants.sys_mapvw, Game.get("current_menu"));
		Game.waitFor("the small map", () -> rgb(55 + 2 * 2, 93 + 2 * 27) == 0xbfbfbf && rgb(55 + 2 * 27, 93 + 2 * 27) == 0x0049ff);
		int x = Game.sp()[2];
		Game.keys(Game.RIGHT);
		assertEquals(x + 1, Game.sp()[2]);
		Game.keys(Game.SOFT_R, Game.SOFT_R);
	}

	static void sys(int row) {
		assertEquals(10, Game.state());
		for (int n = 0; n < 6 && (Integer) Game.get("sys_csr") != row; n++)
			Game.keys(Game.DOWN);
		Game.keys(Game.FIRE);
		assertEquals(11, Game.state());
	}

	/** Build rules: the price is taken, short money or the wrong ground refuses, sea doubles a road's price. */
	@Test
	void buildRulesPriceAndGround() throws Exception {
		int[] sp = Game.sp();
		byte[][] m = map();
		sp[7] = 10000;
		sp[13] = 0;
		assertTrue(exec(4, 0, 0));
		assertEquals(9900, sp[7]);
		assertArrayEquals(new byte[] { 32, 32 }, new byte[] { m[0][1], m[1][1] });
		m[1][3] = 2; // a forest cell adds 1
		assertTrue(exec(5, 2, 0));
		assertEquals(9900 - 101, sp[7]);
		sp[7] = 100;
		m[0][5] = 1;
		assertFalse(exec(6, 4, 0), "100 is short of 100 + 1 for rough ground");
		sp[7] = 99;
		assertFalse(exec(6, 6, 0), "99 is short of 100");
		assertEquals(0, m[0][6]);
		sp[7] = 10000;
		assertFalse(exec(4, 25, 0), "no zone on the sea");
		m[3][0] = 2;
		assertFalse(exec(7, 0, 3), "no park on a forest");
		assertTrue(exec(1, 25, 3));
		assertEquals(10000 - 21, sp[7], "a bridge costs double, plus 1");
		assertEquals(23, m[3][25]);
		assertTrue(exec(2, 27, 3));
		assertEquals(17, m[3][27]);
		assertFalse(exec(3, 29, 3), "the highway needs education 20");
		sp[13] = 20;
		assertTrue(exec(3, 29, 3));
		assertEquals(29, m[3][29]);
		assertFalse(exec(1, 25, 3), "no road on a road");
		assertEquals(10000 - 21 - 41 - 41, sp[7]);
		int[] tpd = (int[]) Game.get("temp_personal_data");
		Arrays.fill(tpd, 16, 26, 0);
		tpd[16] = 2; // a present usable once per map
		tpd[17] = 50;
		tpd[18] = 26;
		tpd[19] = 1;
		assertTrue(exec(40, 8, 0));
		assertEquals(68, tpd[25], "marked used on this map");
		assertFalse(exec(40, 10, 0), "not twice on one map");
		tpd[16] = 0;
		sp[7] = 15000;
	}

	/** Build rules: roads join by neighbours (rails apart), bulldozing refits them and clears whole buildings. */
	@Test
	void roadsJoinAndBulldozingRefits() throws Exception {
		int[] sp = Game.sp();
		byte[][] m = map();
		sp[7] = 10000;
		sp[13] = 20;
		assertTrue(exec(1, 0, 8) && exec(1, 1, 8) && exec(1, 0, 9) && exec(2, 2, 8));
		assertArrayEquals(new byte[] { 22, 21, 14, 20 }, new byte[] { m[8][0], m[8][1], m[8][2], m[9][0] });
		assertTrue(exec(3, 1, 9)); // a highway joins roads
		assertArrayEquals(new byte[] { 28, 22 }, new byte[] { m[9][1], m[9][0] });
		int money = sp[7];
		assertTrue(exec(0, 0, 8));
		assertEquals(money - 1, sp[7]);
		assertArrayEquals(new byte[] { 0, 20, 21, 14 }, new byte[] { m[8][0], m[8][1], m[9][0], m[8][2] });
		assertFalse(exec(0, 0, 8), "bare land cannot be bulldozed");
		assertTrue(exec(5, 4, 8));
		money = sp[7];
		assertTrue(exec(0, 5, 9)); // a part cell clears the whole zone
		assertEquals(money - 4, sp[7]);
		assertArrayEquals(new byte[] { 1, 1, 1, 0 }, new byte[] { m[8][4], m[8][5], m[9][4], m[9][5] });
		sp[7] = 15000;
	}

	/** Keys: translateKey for each class of code; touch: the rows of the build, list and system menus. */
	@Test
	void keysMapAndMenuRowsAnswerTouch() throws Exception {
		Method t = MainCanvas.class.getDeclaredMethod("translateKey", int.class);
		t.setAccessible(true);
		int[][] codes = { { -6, 21 }, { -7, 22 }, { '#', 11 }, { '*', 10 }, { '0', 23 }, { '1', 1 }, { '5', 5 },
				{ '9', 9 }, { -1, 17 }, { -2, 19 }, { -3, 16 }, { -4, 18 }, { -5, 20 }, { 'x', 0 } };
		for (int[] c : codes)
			assertEquals(c[1], t.invoke(Sim.canvas, c[0]), "key code " + c[0]);
		Game.keys(Game.SOFT_L);
		assertEquals(8, Game.state());
		assertEquals(MainCanvas.strings[100] + MainCanvas.strings[98], Game.get("softkeyLeft") + "" + Game.get("softkeyRight"));
		tap(10, 59 + 21 * 2 + 10); // row 2: R zone
		assertEquals(2, Game.get("cmd_csr"));
		tap(10, 59 + 21 * 2 + 10);
		assertEquals(7, Game.state());
		assertEquals(4, Game.get("cmd_sel"));
		Game.keys(Game.SOFT_L);
		tap(10, 59 + 21 + 10);
		tap(10, 59 + 21 + 10); // row 1: the road list
		assertEquals(9, Game.state());
		tap(10, 59 + 21 + 10);
		tap(10, 59 + 21 + 10); // its entry 1: rail
		assertEquals(7, Game.state());
		assertEquals(2, Game.get("cmd_sel"));
		Game.keys(Game.SOFT_L);
		tap(10, 59 + 21 * 6 + 10);
		tap(10, 59 + 21 * 6 + 10); // row 6: the 13 public buildings
		Game.keys(Game.SOFT_R);
		assertEquals(10, Game.state());
		tap(10, 59 + 21 * 2 + 10);
		assertEquals(2, Game.get("sys_csr"));
		Game.display().pointerPressed(10, 59 + 21 * 7 + 10); // below the six rows
		Game.sync(); // fails if the tap killed the event thread, as a row past the menu did
		assertEquals(2, Game.get("sys_csr"));
		Game.display().pointerReleased(10, 59 + 21 * 7 + 10);
		Game.drain();
		tap(10, 59 + 21 * 2 + 10);
		assertEquals(11, Game.state());
		assertSame(Constants.sys_stat, Game.get("current_menu"));
		Game.keys(Game.SOFT_R, Game.SOFT_R);
		assertEquals(7, Game.state());
	}

	/** GraphicFont: wrap breaks where a line is full, keeps a '|' already there as one break; getStringHeight. */
	@Test
	void fontWrapsAndMeasures() {
		GraphicFont f = new GraphicFont(1);
		String s = "abcdefghij".repeat(12);
		String[] lines = new String(f.wrap(s, 60)).split("\\|");
		assertEquals(s, String.join("", lines));
		for (int i = 0; i < lines.length - 1; i++) {
			assertTrue(f.getLineWidth(lines[i]) <= 60, lines[i]);
			assertTrue(f.getLineWidth(lines[i] + lines[i + 1].charAt(0)) > 60, lines[i]);
		}
		assertEquals("ab|cd", new String(f.wrap("ab|cd", 200)));
		char[] w = f.wrap("x|".repeat(48) + "x", 200);
		assertEquals("x|".repeat(48) + "x", new String(w));
		int h = f.getHeight();
		assertEquals(h, f.getStringHeight("abc".toCharArray()));
		assertEquals(49 * h + 48, f.getStringHeight(w));
	}
}
