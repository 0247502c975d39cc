import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class CollectionTest {

	/** Turns the collection wheel to the delete item and confirms, waiting for one page less. */
	static void delete(GameCanvas game, final GameScreen2 view) {
		final int pages = view.pageCount;
		// Cursor 3 is the delete item. The wheel must stand still before OK is taken.
		GameDriver.pressUntil(game, -2, () -> view.cursor == 3 && !view.scrolling);
		GameDriver.pressUntil(game, -5, () -> view.subState == 2);
		// Waits on the page count, so the deletion has finished.
		GameDriver.pressUntil(game, -5, () -> view.pageCount == pages - 1);
	}

	@Test
	public void browsingAndDeletingPagesKeepsTheOtherToysTheirBeardsAndTheCoverAndBackPaintsToTheMenu() throws Exception {
		// Ten pages; page p is told by the colours of tiles 0 and 1 (p % 5, p / 5). Page 1 has a
		// beard, page 3 is the cover.
		final GameCanvas game = GameDriver.startToMenu(records -> {
			records.saveData("toy4", new byte[] { 1 });
			byte[] pages = new byte[822];
			pages[0] = 10;
			for (int p = 1; p <= 10; p++) {
				// Byte 0 is the page count. Page p is 82 bytes starting at (p - 1) * 82 + 1.
				pages[(p - 1) * 82 + 1] = (byte) (p % 5);
				pages[(p - 1) * 82 + 2] = (byte) (p / 5);
			}
			// Byte 821, after ten 82-byte pages, holds the cover page.
			pages[821] = 3;
			records.saveData("toy3", pages);
			// Index 0 is page 1.
			records.saveData("beardFlag", new byte[] { 1, 0, 0, 0, 0, 0, 0, 0, 0, 0 });
		});
		GameDriver.controlWheel(game, 2);
		GameDriver.pressUntil(game, -5, () -> game.state == 3);
		GameDriver.waitFor(() -> game.currentScreen != null && game.currentScreen.screenState == 3);
		final GameScreen2 view = game.currentScreen;
		assertTrue(view.board.beardVisible);
		GameDriver.pressUntil(game, -3, () -> view.currentPage == 10);
		// Page 10: 10 / 5 = 2 in tile 1.
		assertEquals(2, view.board.tiles[1].spare);

		// Deleting page 10 keeps page 9.
		delete(game, view);
		byte[] pages = GameDriver.stored(game, "toy3");
		assertEquals(9, pages[0]);
		// Page 9 sits at offset 8 * 82: 9 % 5 = 4 and 9 / 5 = 1.
		assertEquals(4, pages[8 * 82 + 1]);
		assertEquals(1, pages[8 * 82 + 2]);

		// Deleting page 1 moves page 2 down without page 1's beard, and the cover with its page.
		GameDriver.pressUntil(game, -4, () -> view.currentPage == 1);
		delete(game, view);
		// Page 2's tile 0, 2 % 5 = 2, is now page 1.
		assertEquals(2, view.board.tiles[0].spare);
		assertFalse(view.board.beardVisible);
		assertEquals(0, GameDriver.stored(game, "beardFlag")[0]);
		pages = GameDriver.stored(game, "toy3");
		assertEquals(8, pages[0]);
		// The cover was page 3 and is now page 2.
		assertEquals(2, pages[821]);

		// The back-to-menu item: OK, then the game's frames as its loop runs them, each one
		// painted, until the menu takes over.
		GameDriver.pressUntil(game, -2, () -> view.cursor == 2 && !view.scrolling);
		Method step = GameCanvas.class.getDeclaredMethod("step");
		step.setAccessible(true);
		Graphics g = Image.createImage(240, 320).getGraphics();
		// Holding the canvas lock keeps the game's own loop from stepping in between.
		synchronized (game) {
			game.keyPressed(-5);
			game.keyReleased(-5);
			for (int frame = 0; frame < 200 && game.state != 2; frame++) {
				step.invoke(game);
				game.paint(g);
			}
		}
		assertEquals(2, game.state);
		GameDriver.waitFor(() -> GameDriver.wheel(game) != null);
	}
}
