import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the game in MicroEmulator (Headless, in the test's JVM, with the ordinary class loader)
 * and plays it through its canvases as a player would, one key at a time.
 */
final class GameDriver {

	interface Condition {
		boolean holds();
	}

	/** Records stored before the game canvas starts, as earlier runs of the game left them. */
	interface Setup {
		void store(RecordStorage records);
	}

	static Displayable current() {
		return ToyFactoryMidlet.instance == null ? null : Display.getDisplay(ToyFactoryMidlet.instance).getCurrent();
	}

	/** Whether the MIDlet has ended (notifyDestroyed): the emulator dropped its context. */
	static boolean ended() {
		return MIDletBridge.getMIDletContext(ToyFactoryMidlet.instance) == null;
	}

	/** Starts the MIDlet and answers the publisher splash's sound question with the given key. */
	static GameCanvas start(final int soundKey, final Setup setup) {
		// The 240 x 320 resizable device gives the screen size the tests assume. The system class
		// loader lets them read the game's static fields.
		Headless.main(new String[] { "--usesystemclassloader", "--resizableDevice", "240", "320", "ToyFactoryMidlet" });
		waitFor(() -> current() instanceof MainCanvas);
		if (setup != null) {
			// Built with no canvas. It runs while the publisher splash is up, before the key below
			// lets the game canvas be built and read these records.
			setup.store(new RecordStorage(null));
		}
		waitFor(() -> {
			Displayable d = current();
			if (d instanceof MainCanvas) {
				((MainCanvas) d).keyPressed(soundKey);
			}
			return d instanceof GameCanvas;
		});
		return (GameCanvas) current();
	}

	static GameCanvas startToMenu() {
		return startToMenu(null);
	}

	/** Starts the game, answers both sound prompts with yes and waits for the main-menu wheel. */
	static GameCanvas startToMenu(Setup setup) {
		final GameCanvas game = start(-6, setup);
		pressUntil(game, -5, () -> game.state == 2);
		waitFor(() -> wheel(game) != null);
		return game;
	}

	/** The main-menu GameScreen once it shows its wheel (state 2) and takes keys, else null. */
	static GameScreen wheel(GameCanvas game) {
		GameScreen menu = game.gameScreen;
		// A pending advance or switch means the menu is about to be replaced, so it does not count
		// as ready.
		return menu != null && menu.state == 2 && !game.advance && !game.switchScreen ? menu : null;
	}

	/** From the main menu (tutorial done) to the control wheel, turned to the given item. */
	static GameScreen controlWheel(final GameCanvas game, int item) {
		final GameScreen menu = game.gameScreen;
		pressUntil(game, -5, () -> menu.state == 3);
		turnTo(game, menu, "highlightOrder", item);
		return menu;
	}

	/** Turns a GameScreen wheel with the down key until the named index stands still at target. */
	static void turnTo(GameCanvas game, final GameScreen screen, final String index, final int target) {
		// An index that only passes the target mid-spin does not count.
		pressUntil(game, -2, () -> intField(screen, index) == target && !(Boolean) field(screen, "spinning"));
	}

	/** The state of the premium-SMS dialog (0 buy points, 1 unlock, 2 sending, 3 done, 4 failed). */
	static int smsState() {
		return intField(null, "state");
	}

	static int intField(Object owner, String name) {
		return (Integer) field(owner, name);
	}

	static Object field(Object owner, String name) {
		try {
			// A null owner reads a static field of SmsPurchaseScreen. Fields are looked up by
			// name, so renaming one breaks the tests only at run time.
			Field f = (owner == null ? SmsPurchaseScreen.class : owner.getClass()).getDeclaredField(name);
			f.setAccessible(true);
			return f.get(owner);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** The first record of a record store, as the game stored it. */
	static byte[] stored(GameCanvas game, String name) throws Exception {
		RecordStore store = RecordStore.openRecordStore(name, false);
		try {
			// Reads the first id the enumeration gives.
			return store.getRecord(store.enumerateRecords(null, null, false).nextRecordId());
		} finally {
			store.closeRecordStore();
		}
	}

	static int storedInt(GameCanvas game, String name) throws Exception {
		// Reads the first four bytes as a big-endian int.
		return new DataInputStream(new ByteArrayInputStream(stored(game, name))).readInt();
	}

	/** Presses a key, waits for the game to take it and gives it a few frames to act on it. */
	static void press(final GameCanvas game, int key) {
		game.keyPressed(key);
		// Released too, so the held up and down flags do not stay set.
		game.keyReleased(key);
		// keyCount 0 means the loop has taken the key. 400 ms is about four 85 ms frames.
		waitFor(() -> intField(game, "keyCount") == 0);
		sleep(400);
	}

	/** Presses the key again every few frames until the condition holds. */
	static void pressUntil(GameCanvas game, int key, Condition condition) {
		// 20 s before the test fails.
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
			// Polls every 100 ms.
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
