/*
 * Drives one emulator session from the main menu into play, then tries buying money through '*'
 * and buying the full version through the Save entry, with the billing class's static paid flag
 * switched by reflection. The tests run in order and share the game's state: the unpaid run must
 * leave play (state 7) for the paid run. Unpaid, buying shows text 295, money is unchanged and no
 * record store appears. Paid, money rises by 3000, "isbuy" appears, and saving then writes
 * "freeplay".
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import javax.microedition.rms.RecordStore;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Buying money ('*' in play) and the full version (save) by SMS through the billing stand-in. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class BuyTest {
	@BeforeAll
	static void play() {
		Game.toMenu();
		((int[]) Game.get("personal_data"))[12] = 1;
		Game.keys(Game.FIRE);
		press(Game.SOFT_L, 7);
		((int[]) Game.get("scenario_param"))[4] = 0; // no monthly budget moves the money
	}

	static void press(int key, int state) {
		Game.keys(key);
		Game.waitState(state);
	}

	static int money() {
		// The player's money lives in scenario_param[7].
		return ((int[]) Game.get("scenario_param"))[7];
	}

	static String text(int id) {
		// Wrapped at width 211 so it matches the form the game stores in buyInfo.
		return new String(((GraphicFont) Game.get("font_default")).wrap(MainCanvas.strings[id], 211));
	}

	static List<String> stores() {
		// listRecordStores returns null when no store exists, so an empty array stands in for
		// contains.
		return Arrays.asList(RecordStore.listRecordStores() == null ? new String[0] : RecordStore.listRecordStores());
	}

	/** System menu, Save, Save (the system menu keeps its cursor). */
	static void save(int state) {
		press(Game.SOFT_R, 10);
		// Steps down until sys_csr is 1, since the start row depends on the last visit.
		while ((Integer) Game.get("sys_csr") != 1)
			Game.keys(Game.DOWN);
		press(Game.FIRE, 11);
		press(Game.FIRE, state);
	}

	static void setPaid(boolean paid) throws ReflectiveOperationException {
		// The field is static, so the set below takes a null target.
		Field f = com.cv.sms.SmsFeeApi.class.getDeclaredField("paid");
		f.setAccessible(true);
		f.set(null, paid);
	}

	@Test
	@Order(1)
	void unpaidBuyingEndsInTheLostSendText() {
		int before = money();
		press('*', 35);
		// Unpaid, the Left soft key on the offer ends in state 38.
		press(Game.SOFT_L, 38);
		assertEquals(text(295), Game.get("buyInfo"));
		press(Game.SOFT_L, 7);
		assertEquals(before, money());

		save(36);
		press(Game.SOFT_L, 38);
		assertEquals(text(295), Game.get("buyInfo"));
		press(Game.SOFT_L, 7);
		save(36);
		press(Game.SOFT_R, 38);
		press(Game.SOFT_L, 7);
		assertFalse(stores().contains("isbuy"));
		assertFalse(stores().contains("freeplay"), "the game was not saved");
	}

	@Test
	@Order(2)
	void paidBuyingAddsMoneyAndUnlocksSaving() throws ReflectiveOperationException {
		setPaid(true);
		try {
			int before = money();
			press('*', 35);
			press(Game.SOFT_L, 37);
			assertEquals(before + 3000, money());
			press(Game.SOFT_L, 7);

			save(36);
			press(Game.SOFT_L, 37);
			assertTrue(stores().contains("isbuy"));
			press(Game.SOFT_L, 7);
		} finally {
			// Reset even on failure, so later tests start unpaid.
			setPaid(false);
		}
		// Once bought, the save entry stays in state 11 instead of offering the purchase; Down and
		// Fire then return to play having written "freeplay".
		save(11);
		Game.keys(Game.DOWN);
		press(Game.FIRE, 7);
		assertTrue(stores().contains("freeplay"), "the game was saved");
	}
}
