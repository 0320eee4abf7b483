import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

/**
 * Rules of the simulation month and of the marquee triggers, run through sim() itself on map 8 (12x12)
 * while the System menu holds the game thread's own simulation.
 */
class SimRulesTest {
	@BeforeAll
	static void start() {
		Game.toMenu();
		Game.pd()[12] = 1;
		Game.press(Game.DOWN, () -> (Integer) Game.get("menu_csr") == 1);
		Game.press(Game.FIRE, () -> Game.in(2));
		Game.press(Game.FIRE, () -> Game.in(3));
		Game.press(Game.FIRE, () -> Game.state() != 3);
		Game.waitState(7);
		Game.press(Game.SOFT_R, () -> Game.in(10));
		Game.pd()[4] = 1; // no chance fires or disasters, as in the tutorial
	}

	@Nested
	class Month {
		/** There are no power lines: users draw on the city's supply, and a new building starts cut off. */
		@Test
		void powerReachesZonesOnlyFromAPlant() {
			reset();
			build(4, 0, 0);
			build(4, 2, 0);
			build(17, 0, 3); // water tower
			sweeps(2);
			assertEquals(3, gp()[3], "shortage: three users, no supply");
			for (int x : new int[] { 0, 2 })
				assertEquals(0x80000000, param(x, 0), "cut off and empty");
			build(20, 6, 6); // coal plant
			sweeps(2);
			assertEquals(50, gp()[11], "supply");
			assertEquals(0, gp()[3]);
			for (int x : new int[] { 0, 2 })
				assertEquals(1, param(x, 0), "powered and grown");
			assertEquals(2 * 533, Game.sp()[6], "population");
		}

		/** Homes grow while the water supply covers the population and lose people when it does not. */
		@Test
		void homesNeedWaterForTheirPeople() {
			reset();
			build(20, 6, 6);
			build(4, 0, 0);
			sweeps(2);
			assertEquals(1, param(0, 0));
			sweeps(1);
			assertEquals(0, param(0, 0), "no water for 533 people");
			build(17, 0, 3);
			sweeps(2);
			assertEquals(1, param(0, 0), "a water tower serves them");
		}

		/** A burning building burns down to rough land and the fire count goes back to zero. */
		@Test
		void aBurningBuildingBurnsDown() {
			reset();
			build(4, 0, 0);
			call("disaster", 0, 0, 1, 1);
			assertEquals(1, gp()[4], "one fire");
			for (int i = 0; i < 100 && gp()[4] > 0; i++)
				sweeps(1);
			assertEquals(0, gp()[4]);
			byte[][] map = (byte[][]) Game.get("map_data");
			for (int y = 0; y < 2; y++)
				for (int x = 0; x < 2; x++)
					assertEquals(1, map[y][x], "rough land at " + x + "," + y);
		}

		/** The monster comes to a city with ten polluted 6x6 blocks, wherever on the map they lie. */
		@Test
		void theMonsterComesToTenPollutedBlocks() {
			reset();
			byte[][] pollu = (byte[][]) Game.get("pollu_aura");
			Game.pd()[4] = 0;
			try {
				gp()[28] = gp()[29] = 10; // the blocks of a 60x60 map
				Game.sp()[34] = Game.sp()[5] - 361;
				for (int i = 0; i < 200 && Game.sp()[33] == 0; i++) {
					Arrays.fill(pollu[5], (byte) 127);
					Arrays.fill(pollu[9], (byte) 127);
					call("sim", true);
				}
				assertEquals(40, Game.sp()[33], "an appearance of 40 steps");
			} finally {
				Game.pd()[4] = 1;
				Game.sp()[33] = 0;
			}
		}

		/** The year's end taxes each home at last year's rate, pays upkeep, never leaves debt. */
		@Test
		void theYearTaxesHomesLessUpkeep() {
			reset();
			build(4, 0, 0);
			int[][] param = (int[][]) Game.get("map_param");
			param[0][0] = 0x23; // 3 people, price 2
			((short[]) Game.get("build_count"))[40] = 1; // a running fire station: $100 a year
			Game.sp()[8] = 7;
			Game.sp()[9] = 10;
			int k = Math.max(1, Math.min(12, Game.pd()[6] * 10 / Game.sd()[2]));
			for (int money : new int[] { 1000, 10 }) {
				Game.sp()[7] = money;
				int date = Game.sp()[5] / 360 * 360 + 355;
				Game.sp()[5] = date;
				call("sim", true);
				assertEquals(date + 10, Game.sp()[5], "ten days a row on a 12-row map");
				assertEquals(Math.max(0, money + 160 * 5 * 7 * k / 1000 - 100), Game.sp()[7]);
				assertEquals(10, Game.sp()[8], "the new rate applies from now on");
				Game.sp()[8] = 7;
				param[0][0] = 0x23;
			}
		}
	}

	@Nested
	class Triggers {
		/** Each comparator, checked by the monthly trigger scan on money against 500. */
		@Test
		void eachComparatorOfTheMonthlyCheck() throws java.io.IOException {
			reset();
			int[] sd = Game.sd();
			sd[18] = 13; // slot 0, the goal, never due
			sd[22] = 5; // slot 1: May, money, 500
			sd[23] = 0;
			sd[24] = 500;
			sd[26] = 0; // end of the list
			boolean[][] expect = { { true, true, true, false, false, false }, { false, true, false, true, false, true } };
			for (int m = 0; m < 2; m++)
				for (int c = 0; c < 6; c++) {
					sd[25] = c;
					Game.sp()[7] = 500 + m;
					Game.set("marq_id", -1);
					Game.set("marq_msg", null);
					Game.sp()[5] = Game.sp()[5] / 360 * 360 + 115; // May begins with the next row
					call("sim", true);
					assertEquals(expect[m][c], (Integer) Game.get("marq_id") == 1, "money " + (500 + m) + ", comparator " + c);
				}
			assertEquals(StartupTest.text(0, ((int[]) Game.get("marquee_msg"))[1]), Game.get("marq_msg"), "slot 1's news");
			Game.set("marq_msg", null);
		}
	}

	private static int[] gp() {
		return (int[]) Game.get("game_param");
	}

	private static int param(int x, int y) {
		return ((int[][]) Game.get("map_param"))[y][x];
	}

	private static Object call(String name, Object... args) {
		try {
			for (Method m : MainCanvas.class.getDeclaredMethods())
				if (m.getName().equals(name)) {
					m.setAccessible(true);
					return m.invoke(null, args);
				}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		throw new AssertionError("no method " + name);
	}

	/** Empties the map, counts it afresh, turns the goal and news off and gives money. */
	private static void reset() {
		byte[][] map = (byte[][]) Game.get("map_data");
		int[][] param = (int[][]) Game.get("map_param");
		for (int y = 0; y < 12; y++)
			for (int x = 0; x < 12; x++) {
				map[y][x] = 0;
				param[y][x] = 0;
			}
		Game.sd()[18] = 0;
		call("init_load_data");
		int[] sp = Game.sp();
		sp[6] = sp[14] = sp[15] = sp[16] = 0;
		sp[7] = 100000;
	}

	private static void build(int cmd, int x, int y) {
		assertTrue((Boolean) call("cmd_exec", cmd, x, y), "built " + cmd);
	}

	private static void sweeps(int n) {
		for (int i = 0; i < 12 * n; i++)
			call("sim", true);
	}
}
