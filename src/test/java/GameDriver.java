import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.app.Headless;

/**
 * Starts the game in MicroEmulator (Headless, in the test's JVM, with the ordinary class loader)
 * and plays it through its canvases as a player would, one key at a time.
 */
final class GameDriver {

	interface Condition {
		boolean holds();
	}

	static Displayable current() {
		return ToyFactoryMidlet.instance == null ? null : Display.getDisplay(ToyFactoryMidlet.instance).getCurrent();
	}

	/** Starts the MIDlet and answers the publisher splash's sound question with the given key. */
	static GameCanvas start(final int soundKey) {
		Headless.main(new String[] { "--usesystemclassloader", "--resizableDevice", "240", "320", "ToyFactoryMidlet" });
		waitFor(new Condition() {
			public boolean holds() {
				Displayable d = current();
				if (d instanceof MainCanvas) {
					((MainCanvas) d).keyPressed(soundKey);
				}
				return d instanceof GameCanvas;
			}
		});
		return (GameCanvas) current();
	}

	/** Starts the game, answers both sound prompts with yes and waits for the main-menu wheel. */
	static GameCanvas startToMenu() {
		final GameCanvas game = start(-6);
		pressUntil(game, -5, new Condition() {
			public boolean holds() {
				return game.state == 2;
			}
		});
		waitFor(new Condition() {
			public boolean holds() {
				return wheel(game) != null;
			}
		});
		return game;
	}

	/** The main-menu GameScreen once it shows its wheel (state 2) and takes keys, else null. */
	static GameScreen wheel(GameCanvas game) {
		GameScreen menu = game.gameScreen;
		return menu != null && menu.state == 2 && !game.advance && !game.returnToMenu ? menu : null;
	}

	/** Presses a key and gives the game a few frames to take it. */
	static void press(GameCanvas game, int key) {
		game.keyPressed(key);
		game.keyReleased(key);
		sleep(400);
	}

	/** Presses the key again every few frames until the condition holds. */
	static void pressUntil(GameCanvas game, int key, Condition condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.holds()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("the game did not get there");
			}
			press(game, key);
		}
	}

	static void waitFor(Condition condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.holds()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("the game did not get there");
			}
			sleep(100);
		}
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}
}
