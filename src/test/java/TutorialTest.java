/*
 * Plays the tutorial through key presses: a fresh player choosing Freeplay is sent to the tutorial
 * on a 12x12 map, and each of eight steps picks the taught item, places it on listed cells and
 * checks the cost and the tile. tutorial_state goes 1, 3, 0, then 4 after each step and 3, 0
 * before the next, ending at 5, after which completion is checked in memory and in the record
 * store.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

import org.junit.jupiter.api.Test;

class TutorialTest {
	static int tut() {
		return (Integer) Game.get("tutorial_state");
	}

	/** A fresh start goes to the 12x12 tutorial; building the eight taught items completes it. */
	@Test
	void freshStartWalksTheTutorialToTheEnd() throws Exception {
		Game.toMenu();
		assertEquals(0, ((int[]) Game.get("personal_data"))[12]);
		Game.keys(Game.FIRE); // Freeplay
		Game.waitState(3);
		// The tutorial runs in mode 2; at the end the mode returns to 1, the Freeplay that was
		// chosen.
		assertEquals(2, Game.get("game_mode"));
		Game.keys(Game.FIRE);
		Game.waitState(7);
		Game.sp()[4] = 0; // simulation paused: money changes only by building
		int[] sd = (int[]) Game.get("scenario_data");
		assertEquals(12, sd[16]);
		assertEquals(12, sd[17]);
		assertEquals(1, tut());
		Game.keys(Game.SOFT_L);
		assertEquals(3, tut());
		String[] strings = MainCanvas.strings;
		assertEquals(strings[263], ((String) Game.get("tut_msg")).replace("|", ""));
		Game.keys(Game.SOFT_L);
		assertEquals(0, tut());
		// only the taught item can be chosen
		assertEquals(8, PlayTest.pick(2, 0));
		Game.keys(Game.SOFT_L);
		byte[][] map = (byte[][]) Game.get("map_data");
		// row, entry, item, count, cost, then the cursor cells
		int[][] steps = { { 6, 10, 50, 1, 3000, 0, 0 }, { 6, 6, 45, 1, 1500, 4, 0 },
				{ 1, 0, 21, 8, 10, 0, 4, 1, 4, 2, 4, 3, 4, 4, 4, 5, 4, 6, 4, 7, 4 },
				{ 2, 0, 33, 4, 100, 0, 5, 2, 5, 4, 5, 6, 5 }, { 4, 0, 35, 2, 100, 0, 7, 2, 7 },
				{ 3, 0, 34, 2, 100, 4, 7, 6, 7 }, { 6, 0, 39, 1, 500, 0, 9 }, { 6, 1, 40, 1, 500, 2, 9 } };
		for (int n = 0; n < steps.length; n++) {
			int[] s = steps[n];
			// Each taught pick yields 7, where an untaught pick yields 8.
			assertEquals(7, PlayTest.pick(s[0], s[1]));
			for (int k = 0; k < s[3]; k++) {
				// Cells are x,y pairs from index 5: step 2 lays eight roads from 0,4 to 7,4 at $10
				// each.
				int x = s[5 + 2 * k], y = s[6 + 2 * k];
				PlayTest.cursor(x, y);
				int money = Game.sp()[7];
				Game.keys(Game.FIRE);
				assertEquals(s[4], money - Game.sp()[7], "cost of step " + n);
			}
			for (int k = 0; k < s[3]; k++)
				assertEquals(s[2], map[s[6 + 2 * k]][s[5 + 2 * k]], "tile of step " + n);
			assertEquals(4, tut(), "step " + n + " done");
			assertEquals(strings[Constants.tut_item_out_s[n]], ((String) Game.get("tut_msg")).replace("|", ""));
			Game.keys(Game.SOFT_L);
			if (n < 7) {
				assertEquals(3, tut());
				assertEquals(strings[Constants.tut_item_in_s[n + 1]], ((String) Game.get("tut_msg")).replace("|", ""));
				Game.keys(Game.SOFT_L);
				assertEquals(0, tut());
			}
		}
		assertEquals(5, tut());
		Game.keys(Game.SOFT_L);
		Game.waitState(3);
		assertEquals(1, Game.get("game_mode"), "back to the chosen Freeplay");
		assertEquals(1, ((int[]) Game.get("personal_data"))[12]);
		RecordStore rs = RecordStore.openRecordStore("personal_data", false);
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
		// Skips twelve ints to reach the thirteenth, the completion flag held as
		// personal_data[12].
		in.skipBytes(12 * 4);
		assertEquals(1, in.readInt(), "completion saved");
		rs.closeRecordStore();
		// The plant placed with the cursor at 0,0 also holds item 32 at x 1, y 0 and at x 2, y 2.
		assertTrue(map[0][1] == 32 && map[2][2] == 32, "the power plant covers 3x3");
	}
}
