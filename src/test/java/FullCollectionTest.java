/*
 * Stores ten saved pages, so free build opens on page 11, and checks that the pause menu's save
 * item refuses it. The lock timer starts, the page count stays 10, the board stays in free build
 * and the full notice is painted. Leaving without saving keeps the ten pages.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class FullCollectionTest {

	@Test
	public void saving11thPageIsRefusedWithTheCollectionFullNoticeAndLeavingKeepsTheTenPages() throws Exception {
		final GameCanvas game = GameDriver.startToMenu(records -> {
			records.saveData("toy4", new byte[] { 1 });
			byte[] pages = new byte[822];
			pages[0] = 10;
			records.saveData("toy3", pages);
		});
		GameDriver.controlWheel(game, 1);
		final GameScreen2 build = FreeBuildTest.enter(game);
		assertEquals(11, build.currentPage);
		final GameScreen pause = FreeBuildTest.pauseAtSave(game, build);
		GameDriver.pressUntil(game, -5, () -> game.lockTimer > 0);
		assertEquals(10, GameDriver.stored(game, "toy3")[0]);
		assertEquals(2, build.screenState);

		// The notice is drawn at (174, 160) over the save item.
		int[] notice = new int[1], shown = new int[1];
		// One pixel at (25, 10) of the notice image must show up on the screen at that same offset
		// from the notice's origin.
		GraphicsUtil.loadImage("colectFull.png").getRGB(notice, 0, 1, 25, 10, 1, 1);
		Image shot = Image.createImage(GameCanvas.width, GameCanvas.height);
		game.paint(shot.getGraphics());
		shot.getRGB(shown, 0, 1, 174 + 25, 160 + 10, 1, 1);
		assertEquals(notice[0], shown[0]);

		// Leaving without saving (item 5) asks first, then goes to the main menu.
		GameDriver.turnTo(game, pause, "highlightIndex", 5);
		GameDriver.pressUntil(game, -5, () -> pause.state == 10);
		GameDriver.pressUntil(game, -5, () -> game.state == 2);
		assertEquals(10, GameDriver.stored(game, "toy3")[0]);
	}
}
