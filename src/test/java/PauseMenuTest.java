/*
 * Walks the pause menu that opens during a level round: help, volume, shop, continue and leaving.
 * Each entry is reached by setting highlightIndex through GameDriver.turnTo and chosen with -5,
 * while -7 backs out to the pause menu's state 2. The shop purchase starts from 10 saved points
 * and is checked against the stored FeeBuyGameNum and toy2 records.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PauseMenuTest {

	@Test
	public void pauseInPlayShowsHelpSetsVolumeShopsContinuesAndLeavesOnlyAfterConfirming() throws Exception {
		final GameCanvas game = GameDriver.startToMenu(records -> {
			records.saveData("toy4", new byte[] { 1 });
			records.saveInt("FeeBuyGameNum", 10);
		});
		final GameScreen2 play = LevelPlayTest.startLevels(game);
		GameDriver.pressUntil(game, -5, () -> play.subState == 0);
		GameDriver.pressUntil(game, -7, () -> play.subPanel != null && play.subPanel.state == 2);
		final GameScreen pause = play.subPanel;
		assertEquals(1, pause.mode);
		GameDriver.turnTo(game, pause, "highlightIndex", 0);
		GameDriver.pressUntil(game, -5, () -> pause.state == 5);
		GameDriver.pressUntil(game, -7, () -> pause.state == 2);
		GameDriver.turnTo(game, pause, "highlightIndex", 1);
		// A single -3 press on the volume entry lowers the shared GameCanvas.volume to 75.
		GameDriver.press(game, -3);
		assertEquals(75, GameCanvas.volume);

		// The shop sells as the menu shop does: item 2 is one red paint for 8 points.
		GameDriver.turnTo(game, pause, "highlightIndex", 3);
		GameDriver.pressUntil(game, -5, () -> pause.state == 12);
		GameDriver.pressUntil(game, -2, () -> GameDriver.intField(pause, "cursor") == 2);
		GameDriver.press(game, -5);
		GameDriver.waitFor(() -> pause.state == 13);
		// 10 points less 8 for the paint leaves 2, and the first byte of toy2 counts the one red
		// paint.
		assertEquals(2, GameDriver.storedInt(game, "FeeBuyGameNum"));
		assertEquals(1, GameDriver.stored(game, "toy2")[0]);
		GameDriver.pressUntil(game, -7, () -> pause.state == 2);
		GameDriver.turnTo(game, pause, "highlightIndex", 2);
		// Entry 2 continues the round: it is back in sub-state 0 and subPanel is cleared.
		GameDriver.pressUntil(game, -5, () -> play.subState == 0 && play.subPanel == null);

		// "Back to main menu" asks first: no stays in the pause menu, yes leaves.
		GameDriver.pressUntil(game, -7, () -> play.subPanel != null && play.subPanel.state == 2);
		final GameScreen again = play.subPanel;
		GameDriver.turnTo(game, again, "highlightIndex", 4);
		// Entry 4 opens the confirmation in state 10; -7 answers no and stays in the pause menu,
		// while -5 answers yes and ends in game state 2.
		GameDriver.pressUntil(game, -5, () -> again.state == 10);
		GameDriver.pressUntil(game, -7, () -> again.state == 2);
		GameDriver.pressUntil(game, -5, () -> again.state == 10);
		GameDriver.pressUntil(game, -5, () -> game.state == 2);
	}
}
