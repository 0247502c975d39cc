/*
 * Stores a record in each of the six toy stores and opens the page for main-menu item 2 (menu
 * state 4), turned to order 1. It answers that item's question twice: back must leave every store
 * in place, while OK must delete all six and then rebuild the menu.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ClearRecordsTest {

	private static final String[] STORES = { "toy1", "toy2", "toy3", "toy4", "beardFlag", "FacebeardFlag" };
	private static final int[] SIZES = { 81, 18, 822, 1, 10, 1 };

	@Test
	public void backOnTheQuestionKeepsTheRecordsAndConfirmingDeletesThemAndRestartsTheMenu() throws Exception {
		final GameCanvas game = GameDriver.startToMenu(records -> {
			for (int i = 0; i < STORES.length; i++) {
				// Each record is as long as its store's size, with a first byte of 1, so a store
				// that survives is easy to tell from one that was deleted.
				byte[] data = new byte[SIZES[i]];
				data[0] = 1;
				records.saveData(STORES[i], data);
			}
		});
		final GameScreen menu = game.gameScreen;
		GameDriver.turnTo(game, menu, "highlightIndex", 2);
		GameDriver.pressUntil(game, -5, () -> menu.state == 4);
		GameDriver.turnTo(game, menu, "highlightOrder", 1);
		GameDriver.pressUntil(game, -5, () -> menu.waitingConfirm);
		GameDriver.press(game, -7);
		GameDriver.waitFor(() -> !menu.waitingConfirm);
		for (String store : STORES) {
			assertNotNull(GameDriver.stored(game, store));
		}

		GameDriver.pressUntil(game, -5, () -> menu.waitingConfirm);
		// The confirmation is pressed until subState is 10, and only then are the stores checked
		// as gone.
		GameDriver.pressUntil(game, -5, () -> GameDriver.intField(menu, "subState") == 10);
		for (String store : STORES) {
			assertFalse(store, game.records.hasRecords(store));
		}
		// Any key rebuilds the main menu, with the tutorial pending again.
		GameDriver.press(game, 49);
		GameDriver.waitFor(() -> GameDriver.wheel(game) != null && game.gameScreen != menu);
		assertTrue(game.tutorialMode);
	}
}
