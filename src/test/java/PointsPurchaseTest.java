/*
 * Follows a shop purchase with no points into the SMS dialog and through the emulated SMS
 * connection, first refused and then accepted. GameDriver.smsState reports the dialog's progress,
 * and the test Connection records every message so the counts and contents can be checked. The
 * paid run sends two more messages after the refused one, adds 200 points and stores them in
 * FeeBuyGameNum.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;
import org.microemu.cldc.sms.Connection;

public class PointsPurchaseTest {

	@Test
	public void notEnoughPointsOpensTheSmsDialogWhichFailsUnpaidAndAddsPointsWhenPaid() throws Exception {
		final GameCanvas game = GameDriver.startToMenu();
		game.tutorialMode = false; // as a stored toy4 leaves it: "start" opens the control wheel
		final GameScreen menu = GameDriver.controlWheel(game, 3);
		GameDriver.pressUntil(game, -6, () -> menu.state == 12);

		// The first item costs 57 points and the player has none: the notice, then the dialog.
		GameDriver.pressUntil(game, -6, () -> menu.state == 14);
		GameDriver.pressUntil(game, -6, () -> menu.state == 15);
		GameDriver.press(game, -6);
		// Connection refuses every send by default, so this first message fails, the dialog
		// reaches state 4 and the points stay at 0.
		GameDriver.waitFor(() -> GameDriver.smsState() == 4);
		List<Connection.Sent> sent = Connection.getSentMessages();
		assertEquals(1, sent.size());
		assertEquals("10660001", sent.get(0).number);
		assertEquals("TOY POINTS", sent.get(0).text);
		assertEquals(0, game.points);

		Connection.setAccepting(true);
		GameDriver.press(game, -6); // the prompt again
		// For each of the two messages the test waits for SMS state 0 and confirms with -6, which
		// makes three sends counting the refused one.
		for (int message = 0; message < 2; message++) {
			GameDriver.waitFor(() -> GameDriver.smsState() == 0);
			GameDriver.press(game, -6);
		}
		GameDriver.waitFor(() -> GameDriver.smsState() == 3);
		assertEquals(200, game.points);
		assertEquals(3, Connection.getSentMessages().size());
		assertEquals(200, GameDriver.storedInt(game, "FeeBuyGameNum"));
		assertArrayEquals(new byte[] { 0, 0, 0 }, GameDriver.stored(game, "isHaveBuyGameAndSendsmsNum"));
		// Leaving the dialog returns to the shop in state 12.
		GameDriver.pressUntil(game, -6, () -> menu.state == 12);
	}
}
