/*
 * Drives one level round through the keys that open the target view and the guide replay, then
 * lets the clock run out twice. The stored record CheatCodeNumDelayTimeNum holds two counters,
 * cheat guides first and time extensions second. The test checks that each counter drops by one
 * when it is spent, and that the round ends in a loss that returns the game to state 2.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LookAgainAndClockTest {

	@Test
	public void zeroShowsTheTargetHashReplaysItAndTimeOutSpendsAnExtensionThenLosesTheRound() throws Exception {
		final GameCanvas game = GameDriver.startToMenu(records -> {
			records.saveData("toy4", new byte[] { 1 });
			records.saveData("CheatCodeNumDelayTimeNum", new byte[] { 1, 1 });
		});
		final GameScreen2 play = LevelPlayTest.startLevels(game);
		// The first press puts the round in sub-state 0; 48, the character code of '0', opens
		// sub-state 1, and the next press returns to sub-state 0.
		GameDriver.pressUntil(game, -5, () -> play.subState == 0);
		GameDriver.pressUntil(game, 48, () -> play.subState == 1);
		GameDriver.pressUntil(game, -5, () -> play.subState == 0);

		// '#' spends a cheat guide: the target's tools (toy 4: 7 first) replay with the clock stopped.
		GameDriver.press(game, 35);
		assertTrue(game.lookAgainActive);
		assertArrayEquals(new byte[] { 0, 1 }, GameDriver.stored(game, "CheatCodeNumDelayTimeNum"));
		assertEquals(7, play.slotOrder[play.cursor]);
		int seconds = play.seconds;
		// With strapFlag at 1 the replay is running, and 1.5 seconds later the seconds counter
		// still has its old value.
		GameDriver.press(game, -6);
		assertEquals(1, play.board.strapFlag);
		GameDriver.sleep(1500);
		assertEquals(seconds, play.seconds);
		GameDriver.pressUntil(game, -7, () -> !game.lookAgainActive);
		assertEquals(0, play.board.strapFlag);

		// At 0:00 an extension item gives 2 minutes; without one, the buy prompt, then the loss.
		play.minutes = 0;
		play.seconds = 1;
		GameDriver.waitFor(() -> play.subState == 6);
		GameDriver.press(game, -5);
		assertEquals(2, play.minutes);
		assertArrayEquals(new byte[] { 0, 0 }, GameDriver.stored(game, "CheatCodeNumDelayTimeNum"));
		// The second timeout finds no extension left, so the same key leads to sub-state 7, then
		// to sub-state 4 and back to game state 2.
		play.seconds = 1;
		play.minutes = 0;
		GameDriver.waitFor(() -> play.subState == 6);
		GameDriver.press(game, -5);
		GameDriver.waitFor(() -> play.subState == 7);
		GameDriver.pressUntil(game, -7, () -> play.subState == 4);
		GameDriver.pressUntil(game, -7, () -> game.state == 2);
	}
}
