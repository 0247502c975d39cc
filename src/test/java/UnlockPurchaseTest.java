import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.microemu.cldc.sms.Connection;

public class UnlockPurchaseTest {

	/** Starts level play from the control wheel. */
	private static void startLevels(final GameCanvas game) {
		GameDriver.controlWheel(game, 0);
		GameDriver.pressUntil(game, -6, () -> game.state != 2);
	}

	@Test
	public void usedUpFreeTimeStopsLevelPlayUntilTheUnlockIsPaidThenResumesTheRound() throws Exception {
		// The free time was used up in earlier runs, and the tutorial was done.
		final GameCanvas game = GameDriver.startToMenu(records -> {
			// Saving the full FREE_PLAY_SECONDS leaves no free time, so level play stops at once
			// into state 4.
			records.saveInt("toyUsedFreeGameTime", GameCanvas.FREE_PLAY_SECONDS);
			records.saveData("toy4", new byte[] { 1 });
		});

		startLevels(game);
		GameDriver.waitFor(() -> game.state == 4);
		// resumeData holds the stopped round: entries 0 to 4 are the level items and entry 5 is
		// the level index, all checked after the resume.
		assertNotEquals(0, game.resumeData[1]);
		// This copy lets the later comparison use the values from the moment of the stop.
		int[] round = game.resumeData.clone();
		GameDriver.press(game, -6);
		GameDriver.waitFor(() -> GameDriver.smsState() == 4);
		// The unlock goes to 10660000, while points go to 10660001.
		assertEquals("10660000", Connection.getSentMessages().get(0).number);
		assertEquals("TOY UNLOCK", Connection.getSentMessages().get(0).text);

		// Unpaid: back to the main menu, where the control wheel's back key returns to the wheel,
		// and level play stays locked.
		GameDriver.press(game, -6);
		GameDriver.pressUntil(game, -7, () -> game.state == 2);
		GameDriver.waitFor(() -> GameDriver.wheel(game) != null);
		final GameScreen menu = game.gameScreen;
		GameDriver.pressUntil(game, -6, () -> menu.state == 3);
		GameDriver.pressUntil(game, -7, () -> menu.state == 2);
		startLevels(game);
		GameDriver.waitFor(() -> game.state == 4);
		// It is still 0 after a refused send, so nothing was unlocked.
		assertEquals(0, game.hasBoughtGame);

		Connection.setAccepting(true);
		// Once paid, two more confirms send two messages, ending in smsState 3.
		for (int message = 0; message < 2; message++) {
			GameDriver.waitFor(() -> GameDriver.smsState() == 1);
			GameDriver.press(game, -6);
		}
		GameDriver.waitFor(() -> GameDriver.smsState() == 3);
		assertEquals(1, game.hasBoughtGame);
		// The unlock also gives 100 points.
		assertEquals(100, game.points);
		assertArrayEquals(new byte[] { 1, 0, 0 }, GameDriver.stored(game, "isHaveBuyGameAndSendsmsNum"));

		// OK resumes the round that was stopped, and level play goes on.
		GameDriver.pressUntil(game, -6, () -> game.state == 3);
		GameDriver.waitFor(() -> game.currentScreen != null && game.currentScreen.screenState == 1);
		for (int i = 0; i < 5; i++) {
			assertEquals(round[i], game.currentScreen.levelItems[i]);
		}
		assertEquals(round[5], game.currentScreen.levelIndex);
		// After 1 s play still runs in state 3, so the lock did not come back.
		GameDriver.sleep(1000);
		assertEquals(3, game.state);
	}
}
