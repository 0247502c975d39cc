/*
 * Opens the main-menu exit item (menu state 11). Back on the first question returns to the wheel
 * at item 6, while two OKs store the seconds played in toyUsedFreeGameTime and end the MIDlet.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ExitTest {

	@Test
	public void exitAsksTwiceThenStoresTheFreePlayTimeAndEndsTheGame() throws Exception {
		final GameCanvas game = GameDriver.startToMenu();
		final GameScreen menu = game.gameScreen;
		GameDriver.turnTo(game, menu, "highlightIndex", 4);
		GameDriver.pressUntil(game, -5, () -> menu.state == 11);
		GameDriver.press(game, -7); // back on the first question: the wheel, on item 6
		GameDriver.waitFor(() -> GameDriver.wheel(game) != null);
		assertEquals(6, menu.highlightIndex);

		GameDriver.pressUntil(game, -5, () -> menu.state == 11);
		GameDriver.press(game, -5);
		GameDriver.waitFor(() -> GameDriver.intField(menu, "confirmStep") == 1);
		// This is read between the two questions, so the whole seconds that the game stores may
		// differ from it by at most 1.
		long played = (System.currentTimeMillis() - GameCanvas.startTime) / 1000;
		GameDriver.press(game, -5);
		GameDriver.waitFor(GameDriver::ended);
		assertEquals(played, GameDriver.storedInt(game, "toyUsedFreeGameTime"), 1);
	}
}
