/*
 * Pauses the MIDlet through MicroEmulator's MIDletAccess, once during startup and once in a round.
 * It checks that the music is dropped and that the round clock holds until startApp is called.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

public class PhonePauseTest {

	@Test
	public void aPauseByThePhoneStopsTheLoopAndTheMusicUntilTheGameIsResumed() throws Exception {
		final GameCanvas game = GameDriver.startToMenu(records -> {
			records.saveData("toy4", new byte[] { 1 });
			// A pause while the publisher splash shows, before there is a game canvas.
			MIDletBridge.getMIDletAccess(ToyFactoryMidlet.instance).pauseApp();
		});
		final GameScreen2 play = LevelPlayTest.startLevels(game);
		GameDriver.pressUntil(game, -5, () -> play.subState == 0);
		MIDletAccess phone = MIDletBridge.getMIDletAccess(ToyFactoryMidlet.instance);
		phone.pauseApp();
		assertNull(game.music);
		int seconds = play.seconds;
		// The 2.5-second waits are longer than two seconds of play, so an unchanged count shows
		// the loop has stopped, and a changed one after startApp shows it running again.
		GameDriver.sleep(2500);
		assertEquals(seconds, play.seconds);
		phone.startApp();
		GameDriver.sleep(2500);
		assertNotEquals(seconds, play.seconds);
	}
}
