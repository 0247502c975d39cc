import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TutorialTest {

	@Test
	public void firstStartPlaysTheTipsToTheTutorialToyAndStoresToy4() throws Exception {
		final GameCanvas game = GameDriver.startToMenu();
		GameDriver.pressUntil(game, -5, () -> game.state == 3);
		GameDriver.waitFor(() -> game.currentScreen != null && game.currentScreen.screenState == 1);
		final GameScreen2 play = game.currentScreen;
		// The toy before levelIndex must be toy 25, the tutorial toy.
		assertEquals(25, play.levelItems[play.levelIndex - 1]);
		GameDriver.pressUntil(game, -5, () -> play.subState == 0);
		GameDriver.waitFor(() -> game.tutorialStep == 2);

		// A tool the tip does not ask for (tool 1 while it asks for red paint, tool 0) does nothing.
		GameDriver.pressUntil(game, -2, () -> play.cursor == 1 && !play.scrolling);
		GameDriver.press(game, -5);
		assertEquals(0, game.tutorialIndex);
		// Tile 0 keeps spare 0, so the wrong tool left the board untouched.
		assertEquals(0, play.board.tiles[0].spare);
		GameDriver.pressUntil(game, -1, () -> play.cursor == 0 && !play.scrolling);

		// Each tip, in tutorialTools order, must be done before the next one starts.
		for (int i = 0; i < GraphicsUtil.tutorialTools.length; i++) {
			final int tip = i;
			GameDriver.pressUntil(game, -5, () -> game.tutorialIndex > tip);
		}
		// Once every tip is followed, all 38 tiles must match the target in spare, altFlag and
		// count.
		for (int i = 0; i < 38; i++) {
			HudIcon made = play.board.tiles[i], target = play.solutionBoard.tiles[i];
			assertArrayEquals(new int[] { target.spare, target.altFlag, target.count }, new int[] { made.spare, made.altFlag, made.count });
		}
		GameDriver.waitFor(() -> play.subState == 5);
		// toy4 = {1} marks the tutorial as done for later starts.
		assertArrayEquals(new byte[] { 1 }, GameDriver.stored(game, "toy4"));

		// Six reward picks lead back to the menu, whose "start" now opens the control wheel.
		GameDriver.pressUntil(game, -5, () -> GameDriver.wheel(game) != null);
		final GameScreen menu = game.gameScreen;
		GameDriver.pressUntil(game, -5, () -> menu.state == 3);
	}
}
