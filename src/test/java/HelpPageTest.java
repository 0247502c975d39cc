import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class HelpPageTest {

	@Test
	public void helpTurnsOverItsThreeTabsAndBackReturnsToTheWheel() {
		final GameCanvas game = GameDriver.startToMenu();
		final GameScreen menu = game.gameScreen;
		GameDriver.turnTo(game, menu, "highlightIndex", 1);
		GameDriver.pressUntil(game, -5, () -> menu.state == 5);

		// The right key (-4) moves to the next tab.
		GameDriver.pressUntil(game, -4, () -> GameDriver.intField(menu, "tabIndex") == 1);
		GameDriver.press(game, -4);
		GameDriver.press(game, -4); // the last tab is 2
		// Right on the last tab left it at 2, so one left press gives 1.
		GameDriver.press(game, -3);
		GameDriver.waitFor(() -> GameDriver.intField(menu, "tabIndex") == 1);

		// Back, as a frame takes it, then the first frame of the slide-back, still on the page.
		synchronized (game) {
			menu.keyPressed(-7);
			menu.paint(Image.createImage(240, 320).getGraphics());
		}
		GameDriver.waitFor(() -> GameDriver.wheel(game) != null);
		// Back resets the tab to 0.
		assertEquals(0, GameDriver.intField(menu, "tabIndex"));
	}
}
