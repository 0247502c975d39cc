import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * Entry point; the constructor publishes itself in a static field and starts the main screen
 * manager before any lifecycle callback runs.
 */
public class ToyFactoryMidlet extends MIDlet {

	private GameCanvas gameCanvas;
	public MainCanvas publisherSplash;
	public static ToyFactoryMidlet instance;
	Display display;

	public ToyFactoryMidlet() {
		// Set first so code reached from the MainCanvas constructor can already reach this
		// instance.
		ToyFactoryMidlet.instance = this;
		display = Display.getDisplay(this);
		publisherSplash = new MainCanvas(this);
		publisherSplash.start(80, true, display, this);
	}

	public final void showGameCanvas() {
		if (display == null) {
			display = Display.getDisplay(this);
		}
		gameCanvas = new GameCanvas(this);
		display.setCurrent(gameCanvas);
	}

	/** End of the publisher splash: the game canvas takes over. */
	public final void splashFinished() {
		showGameCanvas();
	}

	protected void destroyApp(boolean unconditional)
			throws MIDletStateChangeException {

	}

	protected void pauseApp() {
		// Before showGameCanvas the publisher splash is showing and there is no game canvas yet.
		if (gameCanvas != null) {
			gameCanvas.hideNotify();
		}
	}

	protected void startApp() throws MIDletStateChangeException {
		// Back from a pause by the phone: the canvas that pauseApp hid runs again.
		if (gameCanvas != null) {
			gameCanvas.showNotify();
		}
	}

}
