import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.microemu.MIDletBridge;
import org.microemu.RecordStoreManager;
import org.microemu.app.Common;

/** New game and Continue, pause and exit, and the rules they rest on: saving through the record stores, behind the purchase. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SaveTest {
	@BeforeAll
	static void tutorialsOff() {
		Game.toMenu();
		Game.keys(Game.DOWN, Game.DOWN, Game.FIRE);
		Game.waitState(4);
		Game.keys(Game.DOWN, Game.FIRE, Game.SOFT_R);
		Game.waitState(1);
		assertEquals(1, Game.pd()[12]);
	}


	/** Record 1 of a store, or null when the store does not exist. */
	static byte[] record(String name) throws Exception {
		try {
			RecordStore rs = RecordStore.openRecordStore(name, false);
			byte[] b = rs.getRecord(1);
			rs.closeRecordStore();
			return b;
		} catch (RecordStoreNotFoundException e) {
			return null;
		}
	}

	/** The int at index i of the scenario_param block of a saved game. */
	static int savedParam(int i) throws Exception {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(record("freeplay")));
		in.skipBytes(3600 + 3600 * 4 + 160 * 4 + i * 4);
		return in.readInt();
	}

	static boolean slotSet(int ofs) {
		byte[] sp = (byte[]) Game.get("scratchpad");
		return (sp[ofs] | sp[ofs + 1] | sp[ofs + 2] | sp[ofs + 3]) != 0;
	}

	/** Main menu -> Freeplay -> map info -> play, with the simulation stopped. */
	static void playFreeplay() {
		Game.keys(Game.FIRE);
		Game.waitState(3);
		Game.keys(Game.FIRE);
		Game.waitState(7);
		Game.sp()[4] = 0;
		Game.nextPass();
	}

	/** Play -> System menu -> its save entry. */
	static void saveMenu() {
		Game.keys(Game.SOFT_R);
		Game.waitState(10);
		while ((Integer) Game.get("sys_csr") != 1)
			Game.keys(Game.DOWN);
		Game.keys(Game.FIRE);
		Game.waitState(11);
	}

	static void setPaid(boolean paid) throws Exception {
		Field f = Class.forName("com.cv.sms.SmsFeeApi").getDeclaredField("paid");
		f.setAccessible(true);
		f.set(null, paid);
	}

	static Object call(String name) throws Exception {
		Method m = MainCanvas.class.getDeclaredMethod(name);
		m.setAccessible(true);
		return m.invoke(null);
	}

	/** Unbought: save and quit leads to the offer, pausing does not autosave, no Continue. */
	@Test
	@Order(1)
	void withoutThePurchaseNothingIsSaved() throws Exception {
		playFreeplay();
		saveMenu();
		Game.keys(Game.DOWN, Game.FIRE);
		Game.waitState(36);
		Game.keys(Game.SOFT_R, Game.SOFT_L);
		Game.waitState(7);
		pauseApp();
		assertEquals(11, Game.state());
		MIDletBridge.getMIDletAccess().startApp();
		Game.keys(Game.FIRE); // off the pause screen
		Game.waitState(11);
		assertNull(record("freeplay"));
		assertFalse(slotSet(4));
		Game.keys(Game.DOWN, Game.DOWN, Game.DOWN, Game.FIRE, Game.UP, Game.FIRE);
		Game.waitState(1);
		Game.keys(Game.FIRE);
		Game.waitState(3);
		Game.keys(Game.SOFT_R);
		Game.waitState(1);
	}

	/** The player data record gives back every field it holds. */
	@Test
	@Order(2)
	void playerDataLoadsBackAsSaved() throws Exception {
		int[] pd = Game.pd(), names = (int[]) Game.get("present_name");
		int[] keepPd = pd.clone(), keepNames = names.clone();
		for (int i = 1; i < 200; i++)
			pd[i] = i == 9 ? 0 : 1000 + i;
		for (int i = 0; i < 17; i++)
			names[i] = 3 * i + 2;
		Game.set("gataNum", 7);
		call("save_pd");
		int[] saved = pd.clone(), savedNames = names.clone();
		Arrays.fill(pd, 0);
		Arrays.fill(names, 93);
		Game.set("gataNum", 0);
		call("load_pd");
		saved[0] = 0; // written as 0 while saving
		assertArrayEquals(saved, pd);
		assertArrayEquals(savedNames, names);
		assertEquals(7, Game.get("gataNum"));
		System.arraycopy(keepPd, 0, pd, 0, 200);
		System.arraycopy(keepNames, 0, names, 0, 17);
		call("save_pd");
	}

	/** Buying the full version from the save entry; then Save & quit, and Continue restores it. */
	@Test
	@Order(3)
	void boughtSaveIsRestoredByContinue() throws Exception {
		playFreeplay();
		saveMenu();
		Game.keys(Game.FIRE);
		Game.waitState(36);
		setPaid(true);
		try {
			Game.keys(Game.SOFT_L);
			Game.waitState(37);
		} finally {
			setPaid(false);
		}
		assertTrue(Arrays.asList(RecordStore.listRecordStores()).contains("isbuy"));
		Game.keys(Game.SOFT_L);
		Game.waitState(7);
		byte[][] map = (byte[][]) Game.get("map_data");
		int[][] mparam = (int[][]) Game.get("map_param");
		int[] data = (int[]) Game.get("scenario_data"), marq = (int[]) Game.get("marquee_msg");
		byte[][] map0 = Arrays.stream(map).map(byte[]::clone).toArray(byte[][]::new);
		int[][] mparam0 = Arrays.stream(mparam).map(int[]::clone).toArray(int[][]::new);
		int[] data0 = data.clone(), param0 = Game.sp().clone(), marq0 = marq.clone();
		Object present0 = Game.get("sc_present_name"), offset0 = Game.get("scenario_offset");
		saveMenu();
		Game.keys(Game.DOWN, Game.FIRE);
		assertEquals(-2, ((int[]) Game.get("current_menu"))[(Integer) Game.get("menu_csr")], "asks first");
		Game.keys(Game.DOWN, Game.FIRE);
		Game.waitState(1);
		assertEquals(param0[7], savedParam(7));
		assertTrue(slotSet(4));
		for (byte[] row : map)
			Arrays.fill(row, (byte) 2);
		for (int[] row : mparam)
			Arrays.fill(row, 0);
		Arrays.fill(data, 6);
		Arrays.fill(Game.sp(), 6);
		Arrays.fill(marq, 93);
		Game.set("sc_present_name", 94);
		Game.set("scenario_offset", 19);
		Game.keys(Game.FIRE);
		Game.waitState(5);
		assertEquals(172, ((int[]) Game.get("current_menu"))[0]);
		Game.keys(Game.FIRE);
		Game.waitState(7);
		assertArrayEquals(map0, map);
		assertArrayEquals(mparam0, mparam);
		assertArrayEquals(data0, data);
		System.arraycopy(Game.sp(), 23, param0, 23, 3); // R/C/I demand, recomputed from the map on loading
		assertArrayEquals(param0, Game.sp());
		assertArrayEquals(marq0, marq);
		assertEquals(present0, Game.get("sc_present_name"));
		assertEquals(offset0, Game.get("scenario_offset"));
	}

	/** A save that the record store refuses is not recorded as a saved game to continue. */
	@Test
	@Order(4)
	void aRefusedSaveIsNotRecorded() throws Exception {
		Common emulator = (Common) MIDletBridge.getMicroEmulator();
		RecordStoreManager stores = emulator.getRecordStoreManager();
		Arrays.fill((byte[]) Game.get("scratchpad"), 4, 8, (byte) 0);
		emulator.setRecordStoreManager((RecordStoreManager) Proxy.newProxyInstance(RecordStoreManager.class.getClassLoader(),
				new Class<?>[] { RecordStoreManager.class }, (proxy, m, args) -> {
					if (m.getName().equals("openRecordStore") && args[0].equals("freeplay"))
						throw new RecordStoreFullException("full");
					try {
						return m.invoke(stores, args);
					} catch (InvocationTargetException e) {
						throw e.getCause();
					}
				}));
		try {
			saveMenu();
			Game.keys(Game.FIRE, Game.DOWN, Game.FIRE); // save, and yes to overwriting
			Game.waitState(7);
		} finally {
			emulator.setRecordStoreManager(stores);
		}
		assertFalse(slotSet(4));
	}

	/** Pauses the MIDlet as the platform does, then waits until the game thread idles in the pause. */
	static void pauseApp() throws Exception {
		MIDletBridge.getMIDletAccess().pauseApp();
		Thread t = ScenarioTest.gameThread();
		Game.waitFor("the game thread to idle", () -> t.getState() == Thread.State.TIMED_WAITING);
	}

	/** The pause screen: black, with its two red lines of text (shaded or not, as the font draws). */
	static boolean pauseShown() {
		BufferedImage s = Game.screen();
		int red = 0;
		for (int y = 125; y < 185; y++)
			for (int x = 0; x < 240; x++)
				if ((s.getRGB(x, y) & 0xffff) == 0 && (s.getRGB(x, y) & 0xff0000) != 0)
					red++;
		return red > 20 && (s.getRGB(2, 2) & 0xffffff) == 0 && (s.getRGB(237, 317) & 0xffffff) == 0;
	}

	/** A pause in play opens the save menu and autosaves when allowed; resume shows the pause screen until Fire, then the menu. */
	@Test
	@Order(5)
	void pauseAutosavesAndResumeReturns() throws Exception {
		saveMenu();
		Game.keys(Game.DOWN, Game.DOWN, Game.FIRE);
		assertEquals(0, Game.pd()[13], "autosave on once bought");
		Game.keys(Game.SOFT_R, Game.SOFT_R);
		Game.waitState(7);
		Game.sp()[7] = 4321;
		pauseApp();
		assertEquals(11, Game.state());
		assertEquals(4321, savedParam(7));
		MIDletBridge.getMIDletAccess().startApp();
		assertTrue(pauseShown());
		Game.display().keyPressed(Game.SOFT_R); // swallowed while paused
		Game.display().keyReleased(Game.SOFT_R);
		Game.sync();
		assertTrue(pauseShown());
		Game.keys(Game.FIRE);
		Game.waitState(11);
		assertFalse(pauseShown());
		Game.keys(Game.SOFT_R, Game.SOFT_R);
		Game.waitState(7);
	}

	/** Leaving the MIDlet saves the game and writes the scratchpad record store. */
	@Test
	@Order(6)
	void exitSavesTheScratchpad() throws Exception {
		Game.sp()[7] = 5678;
		RecordStore.deleteRecordStore("scratchpad");
		MIDletBridge.getMIDletAccess().destroyApp(true);
		assertFalse(MainCanvas.running);
		assertArrayEquals((byte[]) Game.get("scratchpad"), record("scratchpad"));
		assertTrue(slotSet(4));
		assertEquals(5678, savedParam(7));
	}
}
