import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class LanguageTest {
	/** Exit, then No, or Options, offers the languages; choosing one reloads every string. */
	@Test
	void choosingALanguageReloadsTheMenus() throws IOException {
		Game.toMenu();
		Game.keys(Game.SOFT_R);
		assertEquals(16, Game.state());
		Game.keys(Game.SOFT_R);
		assertEquals(30, Game.state());
		Game.keys(Game.DOWN, Game.DOWN, Game.DOWN, Game.FIRE);
		Game.waitState(1);
		assertEquals(4, MainCanvas.lang_offset);
		assertArrayEquals(new String[] { StartupTest.text(4, 235), StartupTest.text(4, 237) },
				Arrays.copyOf((String[]) Game.get("current_str"), 2));
		assertEquals(StartupTest.text(4, 95), Game.get("softkeyLeft"));

		// Options lists Languages as its sixth row; Back returns to Options, a choice reloads the menus
		Game.keys(Game.DOWN, Game.DOWN, Game.FIRE);
		Game.waitState(4);
		assertEquals(StartupTest.text(4, 226), ((String[]) Game.get("current_str"))[5]);
		ScenarioTest.pick("menu_csr", 5);
		Game.keys(Game.FIRE);
		Game.waitState(30);
		Game.keys(Game.SOFT_R);
		Game.waitState(4);
		assertEquals(6, ((String[]) Game.get("current_str")).length);
		ScenarioTest.pick("menu_csr", 5);
		Game.keys(Game.FIRE);
		Game.waitState(30);
		Game.keys(Game.FIRE);
		Game.waitState(1);
		assertEquals(1, MainCanvas.lang_offset);
		assertEquals(StartupTest.text(1, 235), ((String[]) Game.get("current_str"))[0]);
	}
}
