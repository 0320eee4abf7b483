/*
 * Plays one MIDI resource at a time through one shared Player; failures are caught and their text
 * kept in MainCanvas.EXString.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class Device implements Constants {
	private static Player player;

	public static final void vibrate(int length) {
	}

	public static void play(int id) {
		try {
			// stop() closes and nulls player, so a fresh Player is built from "/<id>.mid" on every
			// call.
			stop();
			if (player == null) {
				player = Manager.createPlayer(MainCanvas.parent.getClass()
						.getResourceAsStream(
								"/" + id + ".mid"),
						"audio/midi");
			}
			player.realize();
			player.prefetch();
			player.start();
		} catch (Exception e) {
			MainCanvas.EXString = e.toString();
		}
	}

	public static final void stop() {
		if (player != null) {
			player.close();
			player = null;
		}
	}
}
