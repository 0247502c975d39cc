import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LevelPlayTest {

	/** From the main menu (tutorial done) through the control wheel to the first target of a set. */
	static GameScreen2 startLevels(final GameCanvas game) {
		final GameScreen menu = game.gameScreen;
		GameDriver.pressUntil(game, -5, () -> menu.state == 3);
		GameDriver.pressUntil(game, -5, () -> game.state == 3);
		GameDriver.waitFor(() -> game.currentScreen != null && game.currentScreen.screenState == 1);
		return game.currentScreen;
	}

	/** Turns the play wheel to the tool, applies it and waits for its effect to end. */
	static void apply(GameCanvas game, final GameScreen2 play, final int tool) {
		// The wheel must stand still on the tool before OK.
		GameDriver.pressUntil(game, -2, () -> play.slotOrder[play.cursor] == tool && !play.scrolling);
		GameDriver.press(game, -5);
		// -1 in all three means no tool effect is running.
		GameDriver.waitFor(() -> GameScreen2.activeTool == -1 && GameScreen2.dryerStep == -1 && GameScreen2.brushStep == -1);
	}

	@Test
	public void followingEachTargetWinsTheFirstSetItsPointsAndTheRewardTools() throws Exception {
		final GameCanvas game = GameDriver.startToMenu(records -> records.saveData("toy4", new byte[] { 1 }));
		final GameScreen2 play = startLevels(game);
		// Targets count down from 5. Each target moves levelIndex on, except the last, which ends
		// with subState 5.
		for (int level = 5; level > 0; level--) {
			final int next = level - 1;
			GameDriver.pressUntil(game, -5, () -> play.subState == 0);
			// Toy 4 comes first; applying each target's own actions in order rebuilds it.
			for (byte tool : play.levelSequences[level - 1]) {
				apply(game, play, tool);
			}
			GameDriver.pressUntil(game, -5, () -> play.levelIndex == next || play.subState == 5);
		}
		// Reward picks left when the set ends. The stored stock must match them.
		final int picks = play.itemsLeft;
		GameDriver.pressUntil(game, -5, () -> game.state == 2);
		byte[] collected = GameDriver.stored(game, "toy1");
		// Byte 0 counts the collected toys, and each collected toy's own index is 1.
		assertEquals(5, collected[0]);
		for (int toy : new int[] { 4, 6, 9, 14, 25 }) {
			assertEquals(1, collected[toy]);
		}
		// The points are stored as an int: 100 for the set.
		assertEquals(100, GameDriver.storedInt(game, "FeeBuyGameNum"));
		int stock = 0;
		for (byte b : GameDriver.stored(game, "toy2")) {
			stock += b;
		}
		assertEquals(picks, stock);
	}
}
