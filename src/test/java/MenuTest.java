/*
 * Runs the main menu's options, help, about, more games and exit in one emulator session started
 * once. Order is fixed because each test starts at the main menu (state 1) where the last left it,
 * and the final test ends the MIDlet. Texts are checked against MainCanvas.strings, wrapped at
 * width 211 as the game's pages are. Option changes are checked both in personal_data and in
 * record 1 of the "personal_data" store.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.microemu.MIDletBridge;

/** The main menu's options, help, about, more games and exit. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MenuTest {
	@BeforeAll
	static void start() {
		Game.toMenu();
	}


	static String s(int id) {
		return MainCanvas.strings[id];
	}

	static String row(int i) {
		return ((String[]) Game.get("current_str"))[i];
	}

	static String wrapped(String text) {
		return new String(((GraphicFont) Game.get("font_default")).wrap(text, 211));
	}

	/** personal_data[i] as saved in the "personal_data" record store. */
	static int saved(int i) throws Exception {
		// Opened with false, so a missing store throws instead of being created.
		RecordStore rs = RecordStore.openRecordStore("personal_data", false);
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
		rs.closeRecordStore();
		// Each int takes 4 bytes, so index i starts at byte 4*i; for i = 1 the read starts at byte
		// 4.
		in.skipBytes(4 * i);
		return in.readInt();
	}

	static void key(int k, int state) {
		Game.keys(k);
		Game.waitState(state);
	}

	@Test
	@Order(1)
	void optionsToggleSaveAndReset() throws Exception {
		int[] pd = (int[]) Game.get("personal_data");
		Game.keys(Game.DOWN, Game.DOWN);
		// Two Downs from the first row reach Options, state 4.
		key(Game.FIRE, 4);
		// Fire on row 0 flips pd[1] and already writes the record store, as saved(1) shows.
		Game.keys(Game.FIRE);
		assertEquals(1, pd[1]);
		assertEquals(1, saved(1));
		// An option's row is its label string followed by string 178.
		assertEquals(s(160) + s(178), row(0));
		Game.keys(Game.DOWN, Game.FIRE);
		assertEquals(1, pd[12]);
		assertEquals(s(259) + s(178), row(1));
		Game.keys(Game.DOWN, Game.FIRE);
		assertEquals(1, pd[13], "autosave stays off while the full version is not bought");
		assertEquals(s(234) + s(178), row(2));
		Game.keys(Game.DOWN);
		key(Game.FIRE, 28);
		// Only the part before the first '|' is compared: string 185, then pd[6], then a period.
		assertEquals(s(185) + pd[6] + ".", ((String) Game.get("info_msg")).split("\\|")[0]);
		key(Game.SOFT_R, 4);
		Game.keys(Game.DOWN, Game.DOWN, Game.DOWN, Game.DOWN);
		// The fifth row opens the confirmation in state 27; the Right soft key answers No.
		key(Game.FIRE, 27);
		assertEquals(s(216), Game.get("info_msg"));
		key(Game.SOFT_R, 4);
		assertEquals(1, pd[1], "No keeps the data");
		Game.keys(Game.DOWN, Game.DOWN, Game.DOWN, Game.DOWN);
		key(Game.FIRE, 27);
		// The Left soft key confirms the reset and returns to the main menu with pd[1] and pd[12]
		// zeroed, also in the store.
		key(Game.SOFT_L, 1);
		assertEquals(0, pd[1]);
		assertEquals(0, pd[12]);
		assertEquals(0, saved(1));
	}

	@Test
	@Order(2)
	void helpAboutAndMoreGames() {
		Game.keys(Game.DOWN, Game.DOWN, Game.DOWN);
		key(Game.FIRE, 14);
		// Page i is reached by i Downs from the top, so each return to state 14 starts the list at
		// row 0; for i = 3, three Downs open state 23 showing string 211.
		for (int i = 0; i < 7; i++) {
			for (int d = 0; d < i; d++)
				Game.keys(Game.DOWN);
			key(Game.FIRE, 20 + i);
			assertEquals(wrapped(s(208 + i)), row(0));
			key(Game.SOFT_R, 14);
		}
		key(Game.SOFT_R, 1);
		Game.keys(Game.DOWN, Game.DOWN, Game.DOWN, Game.DOWN);
		// Four Downs from the main menu open state 15, showing string 190.
		key(Game.FIRE, 15);
		assertEquals(wrapped(s(190)), row(0));
		key(Game.SOFT_R, 1);
		Game.keys(Game.UP);
		key(Game.FIRE, 31);
		assertEquals(wrapped(s(254)), row(0));
		key(Game.SOFT_R, 1);
	}

	/** Exit: with no unsent points, the promo page, then the end. */
	@Test
	@Order(3)
	void exitChecksPointsThenShowsThePromoAndEnds() throws Exception {
		key(Game.SOFT_R, 16);
		assertEquals(s(195), Game.get("info_msg"));
		key(Game.SOFT_L, 34);
		assertEquals(wrapped(s(282) + s(284) + s(283) + s(285)), row(0));
		// Deleted first, so the store read at the end can only come from the exit.
		RecordStore.deleteRecordStore("scratchpad");
		Sim sim = (Sim) MIDletBridge.getCurrentMIDlet();
		// No release or drain follows, as the game thread stops; the test waits instead for the
		// current MIDlet to change.
		Game.display().keyPressed(Game.SOFT_R);
		Game.waitFor("the end", () -> MIDletBridge.getCurrentMIDlet() != sim);
		assertFalse(MainCanvas.running, "the game thread stops");
		assertNull(Sim.canvas);
		RecordStore rs = RecordStore.openRecordStore("scratchpad", false);
		// Record 1 must hold exactly the in-memory scratchpad bytes.
		assertArrayEquals((byte[]) Game.get("scratchpad"), rs.getRecord(1), "exit saves the scratchpad");
	}
}
