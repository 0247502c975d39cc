import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The game's full-screen canvas and conductor. `state` picks the running screen: 1 the splash, 7
 * the sound prompt, 2 the main menu, 3 the game, 4 the unlock purchase. A screen asks for another
 * by setting `state` and `advance`, which the next frame takes up, or `screenId` and
 * `switchScreen`, which the same frame takes up before it is painted. The frame loop hands each
 * screen one key a frame, 0 when none was pressed.
 */
public final class GameCanvas extends Canvas implements Runnable {

	/** Free play: seconds since the first start, over all runs, before level play needs the unlock. */
	static final int FREE_PLAY_SECONDS = 600;
	/** Premium SMS numbers and order texts: [0] unlock all levels, [1] buy 200 points. */
	static final String[] SMS_NUMBERS = { "10660000", "10660001" };
	static final String[] SMS_ORDERS = { "TOY UNLOCK", "TOY POINTS" };
	private static final int[] SMS_LIMITS = { 2, 2 };
	/**
	 * Frame length in milliseconds. run() sleeps whatever is left of it, so frames come about 12 a
	 * second.
	 */
	private static final int FRAME_DELAY = 85;

	public static int width;
	public static int height;
	public static Font font;
	public static int fontHeight;
	public static int padding = 2;
	/** Width of a glyph cell of the bitmap fonts, as the screens centre their texts. */
	public static int charWidth = 12;
	public static int lineHeight = 22;
	public static boolean soundOn = false;
	public static int volume = 0;
	/** Volume handed to new players; SoundPlayer.setVolume(volume) follows at once. */
	public static int defaultVolume = 100;
	/** Free play is counted from here: the start, less the seconds used in earlier runs. */
	public static long startTime;
	/** Start of the current frame. */
	public static long lastTime;

	public ToyFactoryMidlet midlet;
	public RecordStorage records;
	public SoundPlayer music;
	public int boardSize;
	public int cellSize;

	public int state;
	public boolean advance;
	public int savedState;
	public boolean switchScreen;
	public int screenId;
	public int screenMode;
	public int menuPage = 2;

	private SplashScreen splash;
	private IntroScreen intro;
	public GameScreen gameScreen;
	public GameScreen2 currentScreen;
	public SmsPurchaseScreen smsScreen;
	public GameScreen spriteSet;

	public int points;
	public int playSeconds;
	public byte hasBoughtGame;
	public int[] sentCounts = new int[2];
	public byte[] savedPileData;

	public byte[] collected = new byte[81];
	public byte[] toolStock = new byte[18];
	public byte[] savedBoards = new byte[822];
	public byte[] unlockFlags = new byte[1];
	public byte[] beardFlags = new byte[10];
	public byte[] faceFlags = new byte[1];
	public byte[] cheatCounts = new byte[2];
	public int[] toolUsed = new int[18];
	public int[] pendingToys;
	public int[] resumeData = new int[8];
	public int savedToyCount;

	public boolean tutorialMode = true;
	public int tutorialIndex;
	public int tutorialStep;
	public int tutorialTimer = 30;
	public boolean tutorialPaused;
	public boolean highlightOn;
	public int highlightTimer;
	public boolean forceToolOn;
	public boolean lookAgainActive;
	public int lookAgainIndex;
	public int lookAgainUnlocked;
	public int lockTimer;

	public String alertText;
	public int messageOffset;
	public ScrollText textBox;

	public int[] stageStates = new int[10];
	public boolean loadingBarFull;
	public int progress;

	public boolean upPressed;
	public boolean downPressed;

	/**
	 * Key queue: the event thread fills it and step() drains one key a frame. A press arriving
	 * while 16 are pending is dropped.
	 */
	private final int[] keys = new int[16];
	private int keyCount;
	private Thread thread;
	private boolean running;
	private boolean paused;

	public GameCanvas(ToyFactoryMidlet midlet) {
		this.midlet = midlet;
		setFullScreenMode(true);
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
		fontHeight = font.getHeight();
		boardSize = GraphicsUtil.loadImage("ball.png").getWidth();
		cellSize = GraphicsUtil.loadImage("eye1.png").getWidth();
		records = new RecordStorage(this);
		// These loads come before startTime below, which reads playSeconds.
		if (records.hasRecords("FeeBuyGameNum")) {
			records.loadRecord("FeeBuyGameNum", 4);
		}
		if (records.hasRecords("toyUsedFreeGameTime")) {
			records.loadRecord("toyUsedFreeGameTime", 6);
		}
		if (records.hasRecords("isHaveBuyGameAndSendsmsNum")) {
			records.loadRecord("isHaveBuyGameAndSendsmsNum", 5);
			// Bytes 0 to 2 of the loaded record are the bought flag, then the two send counts.
			hasBoughtGame = savedPileData[0];
			sentCounts[0] = savedPileData[1];
			sentCounts[1] = savedPileData[2];
		}
		if (records.hasRecords("toy2")) {
			records.loadRecord("toy2", 1);
		}
		if (records.hasRecords("CheatCodeNumDelayTimeNum")) {
			records.loadRecord("CheatCodeNumDelayTimeNum", 10);
		}
		// Backdates the start. With playSeconds 120, 120 s of free play already count as used, so
		// 480 s of the 600 are left.
		startTime = System.currentTimeMillis() - playSeconds * 1000L;
		// The splash is built by enter() in the first frame, not here.
		state = 1;
		advance = true;
	}

	/** The loop starts once the canvas is shown, when its full-screen size is known. */
	protected void showNotify() {
		width = getWidth();
		height = getHeight();
		paused = false;
		// Only the first showing starts the thread. Later showings only clear paused.
		if (thread == null) {
			running = true;
			thread = new Thread(this);
			thread.start();
		}
	}

	/**
	 * The player is let go while hidden. step() plays music only while it is non-null.
	 */
	protected void hideNotify() {
		paused = true;
		if (music != null) {
			music.release();
			music = null;
		}
	}

	public void run() {
		while (running) {
			lastTime = System.currentTimeMillis();
			if (!paused) {
				// step and paint share the canvas lock, so a paint never sees a screen half
				// switched.
				synchronized (this) {
					step();
				}
				repaint();
				// serviceRepaints waits for the paint, so painting counts in the frame's time.
				serviceRepaints();
			}
			// 60 ms spent leaves a 25 ms sleep. A frame of 80 ms or more still sleeps 5 ms, so the
			// loop always yields.
			long wait = FRAME_DELAY - (System.currentTimeMillis() - lastTime);
			try {
				Thread.sleep(wait > 5 ? wait : 5);
			} catch (InterruptedException e) {
			}
		}
	}

	private void step() {
		// A state asked for last frame gets its screen before this frame's key is handed over.
		if (advance) {
			advance = false;
			enter(state);
		}
		int key = 0;
		synchronized (keys) {
			if (keyCount > 0) {
				key = keys[0];
				// Takes the oldest key and shifts the rest down one place.
				System.arraycopy(keys, 1, keys, 0, --keyCount);
			}
		}
		if (music != null) {
			music.play(soundOn);
		}
		switch (state) {
		case 1:
			splash.nextFrame();
			splash.onKey(key);
			break;
		case 7:
			intro.update();
			intro.onKey(key);
			break;
		case 2:
			gameScreen.update();
			gameScreen.keyPressed(key);
			break;
		case 3:
			currentScreen.update();
			currentScreen.handleKey(key);
			checkFreePlay();
			break;
		case 4:
			smsScreen.handleSendResult();
			smsScreen.handleKey(key);
			break;
		}
		// Taken up before the frame is painted: a screen that asks to be left may have let its
		// images go.
		if (switchScreen) {
			switchScreen = false;
			enter(screenId);
		}
	}

	/**
	 * Level play past the free time, while the game is not bought, keeps the round in resumeData
	 * and opens the unlock purchase; a completed purchase returns to state 3, which resumes it.
	 */
	private void checkFreePlay() {
		if (hasBoughtGame != 0 || tutorialMode || currentScreen.screenState != 1
				|| System.currentTimeMillis() - startTime < FREE_PLAY_SECONDS * 1000L) {
			return;
		}
		for (int i = 0; i < 5; i++) {
			// levelItems must hold at least 5 entries.
			resumeData[i] = currentScreen.levelItems[i];
		}
		resumeData[5] = currentScreen.levelIndex;
		resumeData[6] = currentScreen.minutes;
		resumeData[7] = currentScreen.seconds;
		// A look-again replay under way goes on when the round resumes.
		lookAgainUnlocked = 1;
		// Where the flow returns once the purchase is done.
		savedState = 3;
		state = 4;
		advance = true;
	}

	/**
	 * Releases every screen before building the next. At most one screen field is set afterwards,
	 * and paint draws the first one it finds.
	 */
	private void enter(int next) {
		if (splash != null) {
			SplashScreen old = splash;
			splash = null;
			old.release();
		}
		if (intro != null) {
			IntroScreen old = intro;
			intro = null;
			old.release();
		}
		if (gameScreen != null) {
			GameScreen old = gameScreen;
			gameScreen = null;
			old.releaseResources();
		}
		if (currentScreen != null) {
			GameScreen2 old = currentScreen;
			currentScreen = null;
			old.release();
		}
		smsScreen = null;
		// A switch request is done once its screen runs, however the switch was asked for.
		state = screenId = next;
		switch (next) {
		case 1:
			splash = new SplashScreen(this);
			break;
		case 7:
			intro = new IntroScreen(this);
			break;
		case 2:
			gameScreen = new GameScreen(this, 7);
			break;
		case 3:
			currentScreen = new GameScreen2(this);
			break;
		case 4:
			startPurchase(0);
			break;
		}
	}

	/** Opens the premium-SMS dialog: 0 unlocks all levels, 1 buys 200 points. */
	public void startPurchase(int index) {
		smsScreen = new SmsPurchaseScreen(this);
		smsScreen.startPurchase(SMS_NUMBERS, SMS_ORDERS, sentCounts, SMS_LIMITS, 0, index);
	}

	/**
	 * Draws only the first non-null screen, in this order.
	 */
	protected synchronized void paint(Graphics g) {
		if (splash != null) {
			splash.paintFrame(g);
		} else if (intro != null) {
			intro.render(g);
		} else if (gameScreen != null) {
			gameScreen.paint(g);
		} else if (currentScreen != null) {
			currentScreen.render(g);
		} else if (smsScreen != null) {
			smsScreen.paintScreen(g);
		}
	}

	protected void keyPressed(int keyCode) {
		synchronized (keys) {
			// A full queue drops the press, but the held flags below are still updated.
			if (keyCount < keys.length) {
				keys[keyCount++] = keyCode;
			}
		}
		setHeld(keyCode, true);
	}

	protected void keyReleased(int keyCode) {
		setHeld(keyCode, false);
	}

	private void setHeld(int keyCode, boolean held) {
		// Only UP and DOWN are tracked as held. Other actions leave both flags as they are.
		int action = getGameAction(keyCode);
		if (action == UP) {
			upPressed = held;
		} else if (action == DOWN) {
			downPressed = held;
		}
	}

	/** The loading bar: `stageStates` cells (0 empty, 1 moving head, 2 done) and `progress`. */
	public void drawLoadingBar(Graphics g, int barWidth, int y) {
		// Cells are whole pixels. A 200-pixel bar gives 20-pixel cells, starting at x 20 on a
		// 240-wide screen.
		int cell = barWidth / stageStates.length;
		int x = (width - cell * stageStates.length) / 2;
		for (int i = 0; i < stageStates.length; i++) {
			g.setColor(stageStates[i] == 0 ? 0x606060 : stageStates[i] == 1 ? 0xffffff : 0xffcc00);
			// Each cell leaves a 1-pixel gap on either side.
			g.fillRect(x + i * cell + 1, y, cell - 2, 8);
		}
		g.setFont(font);
		g.drawString(progress + "%", width / 2, y + 12, Graphics.TOP | Graphics.HCENTER);
	}

	/** Saves the toy on the free-build board; the free-build pause menu's save item. */
	public void saveToy() {
		if (currentScreen != null) {
			currentScreen.saveToy();
		}
	}

	/** Ends the game. */
	public void exitGame() {
		// The loop ends after its current sleep. hideNotify lets the music go first.
		running = false;
		hideNotify();
		midlet.notifyDestroyed();
	}

	/** Byte length of a resource. */
	public static int resourceSize(String name, ToyFactoryMidlet midlet) {
		// Counts byte by byte. A missing resource or read error returns the count so far, 0 if
		// nothing was read.
		int size = 0;
		try {
			InputStream in = midlet.getClass().getResourceAsStream("/" + name);
			while (in.read() >= 0) {
				size++;
			}
			in.close();
		} catch (Exception e) {
			System.out.println("can not read " + name);
		}
		return size;
	}
}
