/*
 * Checks the boot sequence by polling the game state and keeping each change, and supplies text(),
 * which the other tests use to read one line of a language file.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class StartupTest {
	static String text(int lang, int id) throws IOException {
		return Files.readAllLines(Paths.get("src/main/resources/lang" + lang + ".txt"), StandardCharsets.UTF_8).get(id);
	}

	/** The publisher splash, the game splash, then the main menu in the default language. */
	@Test
	void startUpShowsBothSplashesThenTheMainMenu() throws IOException {
		Game.start();
		List<Integer> seen = new ArrayList<>();
		int[] splashPixel = { 0 };
		Game.waitFor("the main menu", () -> {
			int s = Game.state();
			// A state is recorded only when it differs from the last one, so many polls in state
			// 17 add a single entry.
			if (seen.isEmpty() || seen.get(seen.size() - 1) != s)
				seen.add(s);
			if (s == 17 && splashPixel[0] != 0xcc0000) // until the game thread has drawn it
				splashPixel[0] = Game.screen().getRGB(120, 160) & 0xffffff;
			return s == 1;
		});
		// Only the first three distinct states are checked.
		assertEquals(List.of(0, 17, 18), seen.subList(0, 3));
		assertEquals(0xcc0000, splashPixel[0], "the publisher splash is drawn in the middle");
		String[] menu = (String[]) Game.get("current_str");
		assertEquals(text(0, 235), menu[0]);
		assertEquals(text(0, 253), menu[menu.length - 1]);
	}
}
