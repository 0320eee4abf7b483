import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import org.junit.jupiter.api.Test;

class StartupTest {
	@Test
	void hostStartsTheGameThroughItsStartUpStages() {
		Sim sim = Game.start();
		Game.waitFor("start-up", () -> (Integer) Game.get("init_state") == 5);
		assertNotNull(Sim.canvas);
		assertEquals(Sim.canvas, Game.display().getCurrent());
		assertNotNull(Game.get("font_default"));
	}
}
