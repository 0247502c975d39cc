import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FreeBuildTest {

	/** From the control wheel turned to free build to the free-build board. */
	static GameScreen2 enter(final GameCanvas game) {
		GameDriver.pressUntil(game, -5, () -> game.state == 3);
		GameDriver.waitFor(() -> game.currentScreen != null && game.currentScreen.screenState == 2);
		return game.currentScreen;
	}

	/** Opens the free-build pause menu and turns it to its save item (3). */
	static GameScreen pauseAtSave(GameCanvas game, final GameScreen2 build) {
		// Back opens the pause menu. Its wheel takes keys at state 2.
		GameDriver.pressUntil(game, -7, () -> build.subPanel != null && build.subPanel.state == 2);
		GameDriver.turnTo(game, build.subPanel, "highlightIndex", 3);
		return build.subPanel;
	}

	@Test
	public void freeBuildSpendsTheStockRefusesAToolWithNoneLeftAndSavesANewPage() throws Exception {
		final GameCanvas game = GameDriver.startToMenu(records -> {
			records.saveData("toy4", new byte[] { 1 });
			byte[] stock = new byte[18];
			// One each of tool 0, the red paint, and tool 13.
			stock[0] = 1;
			stock[13] = 1;
			records.saveData("toy2", stock);
			// Page 2's flag is left over from a bearded page that was deleted.
			records.saveData("beardFlag", new byte[] { 0, 1, 0, 0, 0, 0, 0, 0, 0, 0 });
		});
		// Without a saved toy the collection item only shows "create a toy first".
		final GameScreen menu = GameDriver.controlWheel(game, 2);
		// OK shows the notice; the next line's OK dismisses it.
		GameDriver.pressUntil(game, -5, () -> (Boolean) GameDriver.field(menu, "waitingConfirm"));
		GameDriver.pressUntil(game, -5, () -> !(Boolean) GameDriver.field(menu, "waitingConfirm"));
		GameDriver.turnTo(game, menu, "highlightOrder", 1);
		final GameScreen2 build = enter(game);
		// Free build offers all 18 tools, one per toolStock entry.
		assertEquals(18, build.itemCount);

		LevelPlayTest.apply(game, build, 0);
		assertEquals(1, build.board.tiles[0].spare);
		// The only red paint is spent.
		assertEquals(0, build.toolCounts[0]);
		// Red paint is used up: the buy prompt instead, and back returns to the board.
		GameDriver.press(game, -5);
		GameDriver.waitFor(() -> build.subState == 5);
		GameDriver.pressUntil(game, -7, () -> build.subState == 0);
		LevelPlayTest.apply(game, build, 13);
		assertTrue(build.board.beardVisible);

		// The pause menu's save item (3) stores the toy as page 1 and the spent stock.
		assertEquals(2, pauseAtSave(game, build).mode);
		GameDriver.pressUntil(game, -5, () -> build.screenState == 3);
		byte[] pages = GameDriver.stored(game, "toy3");
		assertEquals(1, pages[0]);
		assertEquals(1, pages[1]);
		assertEquals(1, GameDriver.stored(game, "beardFlag")[0]);
		// Both tools are spent, so the stored stock is all zero.
		assertArrayEquals(new byte[18], GameDriver.stored(game, "toy2"));

		// A toy saved without a beard on page 2 clears that page's flag.
		GameDriver.pressUntil(game, -7, () -> GameDriver.wheel(game) != null);
		// Item 1 is free build. The new toy goes to page 2, after the saved one.
		GameDriver.controlWheel(game, 1);
		final GameScreen2 second = enter(game);
		assertEquals(2, second.currentPage);
		pauseAtSave(game, second);
		GameDriver.pressUntil(game, -5, () -> second.screenState == 3);
		assertEquals(0, GameDriver.stored(game, "beardFlag")[1]);
	}
}
