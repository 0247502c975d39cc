import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ShopTest {

	@Test
	public void buyingLowersThePointsAndStoresTheItemUntilThePointsRunShort() throws Exception {
		// 70 points from earlier runs, and the tutorial done: "start" opens the control wheel.
		final GameCanvas game = GameDriver.startToMenu(records -> {
			// 70 - 57 = 13 after the cheat use and 13 - 8 = 5 after the paint, and 5 falls short
			// of item 1's 35.
			records.saveInt("FeeBuyGameNum", 70);
			records.saveData("toy4", new byte[] { 1 });
		});
		final GameScreen menu = GameDriver.controlWheel(game, 3);
		GameDriver.pressUntil(game, -5, () -> menu.state == 12);

		// Item 0 (57 points) is a cheat use; item 2 (8 points) is one red paint, tool 0.
		GameDriver.press(game, -5);
		GameDriver.waitFor(() -> menu.state == 13);
		assertEquals(13, GameDriver.storedInt(game, "FeeBuyGameNum"));
		// The cheat use goes to the first byte, and the extensions stay at 0.
		assertArrayEquals(new byte[] { 1, 0 }, GameDriver.stored(game, "CheatCodeNumDelayTimeNum"));
		// The first -5 leaves the bought notice, and the two -2 steps reach item 2.
		for (int key : new int[] { -5, -2, -2, -5 }) {
			GameDriver.press(game, key);
		}
		GameDriver.waitFor(() -> menu.state == 13 && game.points == 5);
		assertEquals(1, GameDriver.stored(game, "toy2")[0]);
		assertEquals(5, GameDriver.storedInt(game, "FeeBuyGameNum"));

		// 5 points do not cover item 1 (35): the notice, nothing bought; back leaves notice and shop.
		for (int key : new int[] { -5, -1, -5 }) {
			GameDriver.press(game, key);
		}
		GameDriver.waitFor(() -> menu.state == 14);
		assertEquals(5, game.points);
		// Each back steps one level: from the notice (14) to the shop (12), then from the shop to
		// the menu (2).
		GameDriver.press(game, -7);
		GameDriver.waitFor(() -> menu.state == 12);
		GameDriver.press(game, -7);
		GameDriver.waitFor(() -> menu.state == 2);
	}
}
