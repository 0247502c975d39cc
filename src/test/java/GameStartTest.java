import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class GameStartTest {

	@Test
	public void startGoesThroughBothSoundPromptsToTheMainMenuWheel() {
		// The system paints the publisher splash more often than it steps: it still ends.
		Thread painter = new Thread(() -> {
			while (!(GameDriver.current() instanceof GameCanvas)) {
				if (GameDriver.current() instanceof MainCanvas) {
					try {
						((MainCanvas) GameDriver.current()).paint(Image.createImage(240, 320).getGraphics());
					} catch (RuntimeException e) {
					}
				}
				GameDriver.sleep(30);
			}
		});
		painter.setDaemon(true);
		// The painter starts from setup, once the publisher splash is up. -7 answers its sound
		// question with no, so sound stays off.
		final GameCanvas game = GameDriver.start(-7, records -> painter.start());
		assertFalse(GameCanvas.soundOn);
		assertEquals(0, GameCanvas.volume);

		// Any key skips the game's splash; the left soft key answers its sound prompt with yes.
		GameDriver.pressUntil(game, 49, () -> game.state == 7);
		GameDriver.pressUntil(game, -6, () -> game.state == 2);
		GameDriver.waitFor(() -> GameDriver.wheel(game) != null);
		// The game's own prompt turns sound on at the default volume of 100.
		assertTrue(GameCanvas.soundOn);
		assertEquals(100, GameCanvas.volume);
		assertEquals(240, GameCanvas.width);
		assertEquals(320, GameCanvas.height);

		final GameScreen menu = GameDriver.wheel(game);
		final int item = menu.highlightIndex;
		// The wheel takes keys once it has slid in; down turns it by one item.
		GameDriver.pressUntil(game, -2, () -> menu.highlightIndex != item);
		// Wraps over the 7 items: from item 6, down gives 0.
		GameDriver.waitFor(() -> menu.highlightIndex == (item + 1) % 7);

		// A character the glyph font does not hold is left blank.
		Image glyphs = Image.createImage(26, 13);
		// Nothing is asserted; the call only has to return without an exception.
		GraphicsUtil.drawGlyphString(Image.createImage(26, 13).getGraphics(), glyphs, 13, 13, "ab", "a", 0, 0);
	}
}
