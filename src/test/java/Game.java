import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEMutableImage;

/** Starts Sim in headless MicroEmulator, as the host starts it, and drives it by keys. */
final class Game {
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_L = -6, SOFT_R = -7;

	static Sim start() {
		Headless.main(new String[] { "--appclassloader", "system", "--propertiesjad", "Sim.jad",
				"--resizableDevice", "240", "320", "Sim" });
		waitFor("the MIDlet", () -> MIDletBridge.getCurrentMIDlet() instanceof Sim);
		return (Sim) MIDletBridge.getCurrentMIDlet();
	}

	/** Starts the game and waits for the main menu (state 1). */
	static Sim toMenu() {
		Sim sim = start();
		waitState(1);
		return sim;
	}

	static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	/** Presses and releases each key, letting the game thread take each one. */
	static void keys(int... codes) {
		for (int k : codes) {
			display().keyPressed(k);
			drain();
			display().keyReleased(k);
			drain();
		}
	}

	/** Waits until the game thread has taken and handled every key event sent so far. */
	static void drain() {
		sync();
		waitFor("the key to be handled", () -> ((java.util.Vector<?>) get("keyevents")).isEmpty() && MainCanvas.keypadState == 0
				&& (Integer) get("keycode") == -1 && get("last_state").equals(get("state")));
		nextPass();
		sync();
	}

	/** Waits until the game thread begins a new pass, so the pass under way has ended and pushed its frame. */
	static void nextPass() {
		long t = System.currentTimeMillis();
		waitFor("the game thread's next pass", () -> (Long) get("currentTimeMillis") > t);
	}

	static void sync() {
		CountDownLatch l = new CountDownLatch(1);
		display().getDisplay().callSerially(l::countDown);
		try {
			if (!l.await(5, TimeUnit.SECONDS))
				throw new AssertionError("the event thread is stuck");
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		display().serviceRepaints();
	}

	static void pause(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/** Presses k until ok holds, a few times at most. */
	static void press(int k, BooleanSupplier ok) {
		for (int i = 0; i < 5 && !ok.getAsBoolean(); i++) {
			keys(k);
			long end = System.currentTimeMillis() + 1500;
			while (!ok.getAsBoolean() && System.currentTimeMillis() < end)
				pause(20);
		}
		if (!ok.getAsBoolean())
			throw new AssertionError("key " + k + " not taken in state " + state());
	}

	/** In state s, with its soft keys set. */
	static boolean in(int s) {
		return state() == s && (Integer) get("last_state") == s;
	}

	static int[] pd() {
		return (int[]) get("personal_data");
	}

	static int[] sp() {
		return (int[]) get("scenario_param");
	}

	static int[] sd() {
		return (int[]) get("scenario_data");
	}

	static int state() {
		return (Integer) get("state");
	}

	/** Waits until the game thread is in state s and has set its soft keys for it. */
	static void waitState(int s) {
		waitFor("state " + s, () -> state() == s && (Integer) get("last_state") == s);
		sync();
	}

	static void waitFor(String what, BooleanSupplier ok) {
		waitFor(what, 20000, ok);
	}

	static void waitFor(String what, long ms, BooleanSupplier ok) {
		long end = System.currentTimeMillis() + ms;
		while (!ok.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what);
			pause(50);
		}
	}

	static Object get(String name) {
		try {
			return field(name).get(null);
		} catch (IllegalAccessException e) {
			throw new AssertionError(e);
		}
	}

	static void set(String name, Object value) {
		try {
			field(name).set(null, value);
		} catch (IllegalAccessException e) {
			throw new AssertionError(e);
		}
	}

	private static Field field(String name) {
		try {
			Field f = MainCanvas.class.getDeclaredField(name);
			f.setAccessible(true);
			return f;
		} catch (NoSuchFieldException e) {
			throw new AssertionError(e);
		}
	}

	static BufferedImage screen() {
		sync();
		BufferedImage img = (BufferedImage) ((J2SEMutableImage) DeviceFactory.getDevice().getDeviceDisplay()
				.getDisplayImage()).getImage();
		BufferedImage copy = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_RGB);
		copy.getGraphics().drawImage(img, 0, 0, null);
		return copy;
	}
}
