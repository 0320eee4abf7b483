import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.cv.sms.sms;

/** Scenarios, freeplay, the running simulation, winning, bankruptcy. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ScenarioTest {
	private static final int U = Game.UP, D = Game.DOWN, F = Game.FIRE;

	@BeforeAll
	static void start() {
		Game.toMenu();
		Game.pd()[12] = 1; // tutorial done, or every mode is redirected to it
	}

	/** The list shows the first five maps, then the map info; play opens on the loaded map, drawn. */
	@Test
	@Order(1)
	void scenarioListInfoAndStart() throws Exception {
		toMenu();
		pick("menu_csr", 1);
		Game.press(F, () -> Game.in(2));
		assertArrayEquals(new int[] { 8, 9, 23, 32, 68 }, (int[]) Game.get("map_list"));
		String[] names = new String[5];
		for (int i = 0; i < 5; i++)
			names[i] = StartupTest.text(0, 3 * i);
		assertArrayEquals(names, (String[]) Game.get("current_str"));
		Game.press(Game.SOFT_L, () -> Game.in(3));
		DataInputStream map = mapFile(8);
		assertEquals(StartupTest.text(0, map.readInt()), Game.get("map_info"));
		Game.press(Game.SOFT_L, () -> Game.state() != 3);
		Game.waitState(7);
		map.skipBytes(7200);
		int[] file = new int[160];
		for (int i = 0; i < 160; i++)
			file[i] = map.readInt();
		assertArrayEquals(new int[] { file[16], file[17] }, new int[] { Game.sd()[16], Game.sd()[17] }, "map size");
		assertEquals(file[1], Game.sp()[7], "starting money");
		assertArrayEquals(Arrays.copyOfRange(file, 18, 22), Arrays.copyOfRange(Game.sd(), 18, 22), "goal");
		int date = Game.sp()[5];
		Game.waitFor("the date to run", () -> Game.sp()[5] > date);
		assertEquals(7, Game.state());
		assertTrue(gameThread().isAlive(), "the game thread runs on");
		BufferedImage s = Game.screen();
		int terrain = 0;
		for (int y = 60; y < 300; y++)
			for (int x = 0; x < 240; x++)
				if ((s.getRGB(x, y) & 0xffffff) == 0x5A8A3A)
					terrain++;
		assertTrue(terrain > 5000, "terrain tiles drawn: " + terrain);
	}

	/** A powered, watered home grows, the date runs, the year's accounts move the money. */
	@Test
	@Order(2)
	void simulationGrowsAPoweredTown() {
		play();
		int date = Game.sp()[5];
		town();
		int money = Game.sp()[7], year = Game.sp()[5] / 360;
		int[] home = ((int[][]) Game.get("map_param"))[2];
		Game.waitFor("the home to grow", 30000, () -> (home[2] & 0xf) > 0);
		assertTrue(home[2] >= 0, "it has power");
		Game.waitFor("the new year", 30000, () -> Game.sp()[5] / 360 != year);
		assertTrue(Game.sp()[5] > date + 300, "the date runs");
		assertNotEquals(money, Game.sp()[7], "taxes and upkeep are booked");
	}

	/** A second home makes 1066 people, map 8's goal (1000 when October begins). */
	@Test
	@Order(3)
	void meetingTheGoalWinsAndUnlocksTheNextMap() throws IOException {
		if (Game.state() != 7 || Game.sp()[6] == 0) { // without the town of the simulation test
			play();
			town();
		}
		int xp = Game.pd()[5], score = sms.GetPlayScoreFromRms();
		build(2, -1, 5, 2);
		Game.waitFor("the won screen", 60000, () -> Game.state() == 12);
		Game.waitState(12);
		assertEquals(100, ((int[]) Game.get("game_param"))[24], "rating");
		assertEquals(xp + 100, Game.pd()[5], "experience");
		assertEquals(Game.sd()[3], Game.pd()[16], "the present is kept");
		String text = ((String[]) Game.get("current_str"))[0].replace("|", "");
		assertTrue(text.contains((StartupTest.text(0, 143) + StartupTest.text(0, 2)).replace("|", "")), text);
		assertTrue(text.contains(" 100" + StartupTest.text(0, 187) + "50"), text);
		assertEquals(1, Game.pd()[10] & 1, "map 8 completed");
		Game.press(Game.SOFT_L, () -> Game.in(2));
		assertEquals(score + 50, sms.GetPlayScoreFromRms(), "points for the first map");
		assertEquals(6, ((int[]) Game.get("map_list")).length);
		assertEquals(StartupTest.text(0, 15), ((String[]) Game.get("current_str"))[5]);
	}

	/** Money run down to zero asks whether to go on; No leaves, Yes plays on. */
	@Test
	@Order(4)
	void bankruptcyAsksWhetherToGoOn() throws IOException {
		for (int answer : new int[] { Game.SOFT_R, Game.SOFT_L }) {
			play();
			Game.sp()[4] = 0;
			Game.sp()[7] = 10;
			build(1, 0, 6, 6); // a $10 road
			Game.waitState(29);
			assertEquals(StartupTest.text(0, 222) + StartupTest.text(0, 223) + "\u7ee7\u7eed?", Game.get("info_msg"));
			Game.press(answer, () -> Game.state() != 29);
		}
		Game.waitState(7);
		Game.nextPass();
		Game.nextPass();
		assertEquals(7, Game.state(), "asked once only");
		assertEquals(0, Game.sp()[7]);
	}

	/** Freeplay takes an unlocked map's terrain, without its buildings, and $30000. */
	@Test
	@Order(5)
	void freeplayStartsOnAnUnlockedMapsTerrain() throws IOException {
		toMenu();
		Game.press(U, () -> csr("menu_csr") == 0);
		Game.press(F, () -> Game.in(3));
		assertEquals(StartupTest.text(0, 238), Game.get("map_info"));
		Game.press(F, () -> Game.state() != 3);
		Game.waitState(7);
		assertEquals(30000, Game.sp()[7]);
		int id = Game.sd()[0];
		assertTrue(Arrays.stream((int[]) Game.get("map_list")).anyMatch(m -> m == id), "unlocked map " + id);
		DataInputStream map = mapFile(id);
		map.skipBytes(4);
		byte[] tiles = new byte[3600];
		map.readFully(tiles);
		map.skipBytes(3600 + 64);
		assertEquals(map.readInt(), Game.sd()[16]);
		byte[][] now = (byte[][]) Game.get("map_data");
		for (int y = 0; y < Game.sd()[17]; y++)
			for (int x = 0; x < Game.sd()[16]; x++) {
				int was = tiles[60 * y + x];
				assertTrue(now[y][x] < 14, "terrain only");
				if (was == 13 || was == 2)
					assertEquals(was, now[y][x], "sea and forest kept at " + x + "," + y);
			}
	}

	/** Disasters: a tornado turns the forest it crosses into rough land. */
	@Test
	@Order(6)
	void tornadoFlattensForest() {
		play();
		Game.sp()[4] = 0;
		Game.nextPass();
		byte[][] map = (byte[][]) Game.get("map_data");
		for (int y = 0; y < 12; y++)
			for (int x = 0; x < 12; x++)
				map[y][x] = 2;
		Game.set("tornadoCheat", true);
		Game.sp()[4] = 3;
		Game.waitFor("a tornado", 10000, () -> Game.sp()[26] != -1);
		Game.sp()[4] = 0;
		Game.nextPass();
		int x0 = Game.sp()[27], y0 = Game.sp()[28]; // where it touched down
		for (int y = y0; y < y0 + 3; y++)
			for (int x = x0; x < x0 + 3; x++)
				assertEquals(1, map[y][x], "rough land at " + x + "," + y);
	}

	private static DataInputStream mapFile(int id) {
		return new DataInputStream(MainCanvas.class.getResourceAsStream(String.format("/map%03d.dat", id)));
	}

	static Thread gameThread() throws Exception {
		Field f = Sim.class.getDeclaredField("thread");
		f.setAccessible(true);
		return (Thread) f.get(null);
	}

	private static int csr(String name) {
		return (Integer) Game.get(name);
	}

	/** Moves a cursor (menu_csr, sys_csr, cmd_csr) down to row. */
	static void pick(String cursor, int row) {
		while (csr(cursor) != row) {
			int was = csr(cursor);
			Game.press(D, () -> csr(cursor) != was);
		}
	}

	/** Gets to the main menu from play (System, Save menu, Main menu, Quit), the won screen or the map list. */
	private static void toMenu() {
		if (Game.state() == 7) {
			Game.press(Game.SOFT_R, () -> Game.in(10));
			pick("sys_csr", 1);
			Game.press(F, () -> Game.in(11));
			pick("menu_csr", 3);
			Game.press(F, () -> ((int[]) Game.get("current_menu"))[2] == 23);
			Game.press(U, () -> csr("menu_csr") == 2);
		}
		if (Game.state() == 12)
			Game.press(Game.SOFT_L, () -> Game.in(2));
		Game.press(Game.state() == 2 ? Game.SOFT_R : F, () -> Game.in(1));
	}

	/** Starts the first map of the scenario list, choosing with the Select soft key. */
	private static void play() {
		toMenu();
		pick("menu_csr", 1);
		Game.press(Game.SOFT_L, () -> Game.in(2));
		while (csr("menu_csr") != 0) {
			int was = csr("menu_csr");
			Game.press(U, () -> csr("menu_csr") != was);
		}
		Game.press(Game.SOFT_L, () -> Game.in(3));
		Game.press(Game.SOFT_L, () -> Game.state() != 3);
		Game.waitState(7);
	}

	/**
	 * At full speed: a coal plant, a fire station, water and a home. The home lies in rows the
	 * simulation reaches before the station's, so it never has power before the station covers the
	 * map (and in its first powered sweep no fire can start), so no fire breaks out.
	 */
	private static void town() {
		Game.sp()[4] = 3;
		build(6, 10, 6, 6);
		build(6, 1, 8, 9);
		build(6, 6, 2, 6);
		// until the first sweep counts them, a scenario's people read 20000, and a home zoned in a
		// city of 10000 may come out a school or a hospital
		Game.waitFor("the first count of people", 20000, () -> Game.sp()[6] < 10000);
		build(2, -1, 2, 2);
	}

	/** Build menu row (and entry of its list, or -1), then the cursor to x,y and Fire. */
	private static void build(int row, int entry, int x, int y) {
		Game.press(Game.SOFT_L, () -> Game.in(8));
		pick("cmd_csr", row);
		if (entry >= 0) {
			Game.press(F, () -> Game.in(9));
			if (entry >= 8)
				Game.press(Game.RIGHT, () -> csr("menu_csr") == 8);
			pick("menu_csr", entry);
		}
		Game.press(F, () -> Game.in(7));
		for (int[] p = Game.sp(); p[2] != x || p[3] != y;) {
			int dx = Integer.signum(x - p[2]), dy = dx != 0 ? 0 : Integer.signum(y - p[3]);
			int tx = p[2] + dx, ty = p[3] + dy;
			Game.press(dx > 0 ? Game.RIGHT : dx < 0 ? Game.LEFT : dy > 0 ? D : U, () -> p[2] == tx && p[3] == ty);
		}
		byte[] line = ((byte[][]) Game.get("map_data"))[y];
		byte was = line[x];
		Game.press(F, () -> line[x] != was);
	}
}
