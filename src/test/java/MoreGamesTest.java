/*
 * Moves the menu highlight to entry 5 and selects it, then waits until GameDriver reports that the
 * game has ended.
 */
import org.junit.Test;

public class MoreGamesTest {

	@Test
	public void moreGamesRequestsTheLinkAndEndsTheGame() {
		final GameCanvas game = GameDriver.startToMenu();
		GameDriver.turnTo(game, game.gameScreen, "highlightIndex", 5);
		GameDriver.press(game, -5);
		GameDriver.waitFor(GameDriver::ended);
	}
}
