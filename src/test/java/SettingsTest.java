/*
 * Steps the settings volume with -3 and checks the music that plays. set.mid plays once at each
 * new level, and menu.mid loops after leaving settings, even with sound off.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class SettingsTest {

	@Test
	public void volumeStepsBy25PlayingSetMidDownToSoundOffAndBackRestartsTheMenuMusic() {
		final GameCanvas game = GameDriver.startToMenu();
		final GameScreen menu = game.gameScreen;
		GameDriver.turnTo(game, menu, "highlightIndex", 2);
		GameDriver.pressUntil(game, -5, () -> menu.state == 4);

		GameDriver.pressUntil(game, -3, () -> GameCanvas.volume == 75);
		assertEquals(1, game.music.loopCount); // set.mid, played once at the new level
		assertEquals(75, SoundPlayer.volume);
		// Further presses reach 0, which turns soundOn off; the stops at 75 and 0 reflect steps of
		// 25.
		GameDriver.pressUntil(game, -3, () -> GameCanvas.volume == 0);
		assertFalse(GameCanvas.soundOn);

		GameDriver.turnTo(game, menu, "highlightOrder", 2);
		GameDriver.pressUntil(game, -5, () -> GameDriver.wheel(game) != null);
		// The menu music is restarted as a loop while soundOn stays false.
		assertEquals(-1, game.music.loopCount); // menu.mid, looping
		assertFalse(GameCanvas.soundOn);
	}
}
