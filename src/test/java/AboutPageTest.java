/*
 * Opens the page for main-menu item 0 (menu state 6) and checks its scroll cursor against a held
 * down key, a single up and back.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AboutPageTest {

	@Test
	public void aboutScrollsWhileDownIsHeldAndBackReturnsToTheWheel() {
		final GameCanvas game = GameDriver.startToMenu();
		final GameScreen menu = game.gameScreen;
		GameDriver.turnTo(game, menu, "highlightIndex", 0);
		GameDriver.pressUntil(game, -5, () -> menu.state == 6);

		// Held down, the page scrolls a line a frame to its last line (16 lines, 8 rows shown).
		game.keyPressed(-2);
		GameDriver.waitFor(() -> GameDriver.intField(menu, "cursor") == 8);
		// Held for several more frames after reaching 8, the cursor must still read 8 and not run
		// past the last line.
		GameDriver.sleep(300);
		game.keyReleased(-2);
		assertEquals(8, GameDriver.intField(menu, "cursor"));
		GameDriver.press(game, -1);
		GameDriver.waitFor(() -> GameDriver.intField(menu, "cursor") == 7);

		GameDriver.press(game, -7);
		GameDriver.waitFor(() -> GameDriver.wheel(game) != null);
		assertEquals(0, GameDriver.intField(menu, "cursor"));
	}
}
