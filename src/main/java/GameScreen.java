/*
 * Runs the menu front end as a frame-driven state machine: the canvas calls update once per frame,
 * keyPressed on input and paint to draw, and all three switch on `state`. State 0 spreads resource
 * loading over 13 frames through loadStage while it advances the canvas's loading bar, then moves
 * to `game.menuPage`. States 2 to 6 are rotating wheel menus and text pages, and states 10 to 15
 * are dialogs, the ending screen, the shop and the purchase screens. Key handlers mostly request a
 * page by setting `game.menuPage` and `slidingOut`; update animates the slide and calls
 * changeState when it completes. The hub position, swing distance and spin counters are written by
 * update and keyPressed and read by the draw methods, and drawWheel itself ends each spin.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Holds its canvas in `game` and both reads and writes shared fields there, such as menuPage,
 * screenId, screenMode, switchScreen, toolStock, points and music, so a change to one of those
 * here also changes what the rest of the program sees.
 */
public final class GameScreen {
    private GameCanvas game;
    /**
     * Five menu backgrounds. Slot 0 reuses the bg.png image the constructor loads, and slots 1 to
     * 4 are built from the bg.png and bg.li bytes in load step 0. update advances backgroundIndex
     * through them once every 131 updates.
     */
    private Image[] backgrounds = new Image[5];
    /**
     * Index into backgrounds, read by paint and drawGameScene; update wraps it modulo 5, so after
     * 4 it goes back to 0.
     */
    public int backgroundIndex = 0;
    private Image title;
    private Image titleShade;
    /**
     * The title is drawn at (titleX, titleY) and its shade at (titleX, 0), so the shade starts 20
     * pixels above the title.
     */
    private int titleX = 60;
    private int titleY = 20;
    /**
     * Strip of three equal-width star cells; every draw divides its width by 3 and selects a cell
     * by its x offset within the strip.
     */
    private Image starImage;
    /**
     * Frame order for the animated star cells in `drawStars`. `drawStars` indexes this with
     * `starFrame`, so `starFrame` must stay below its length.
     */
    private static final int[] starFrameOrder = {0, 2, 1};
    /**
     * Position in starFrameOrder; update moves it on at each call that sees an odd tick and wraps
     * it at 3.
     */
    private int starFrame = 0;
    /**
     * Numeric suffixes of the bundled default panda files. Load step 8 picks one at random when no
     * "toy3" record exists and opens "/panda" plus the suffix plus ".dat", e.g. 72 gives
     * "/panda72.dat".
     */
    private static final int[] pandaFileIds = {55, 72, 80, 31, 37};
    /**
     * Built in load step 11 as a pandaSize square holding the assembled panda with its fill colour
     * keyed out; drawPandaFace shows it at rest and on spin frame 3.
     */
    private Image pandaComposite;
    /**
     * Scaled copies of pandaComposite made in load step 12: pandaLarge at 9/8 and pandaSmall at
     * 8/9, so a 164-pixel side becomes 184 and 145 after integer division.
     */
    private Image pandaLarge;
    private Image pandaSmall;
    /**
     * Side in pixels of the square pandaComposite canvas; drawPandaParts draws the board into it
     * at x 0.
     */
    private int pandaSize = 164;
    /**
     * Centre of the wheel hub. Wheel entries sit 100 pixels from it, and it slides along a
     * 45-degree diagonal: slide-in adds swingStep to x and subtracts it from y, slide-out does the
     * reverse.
     */
    private int pandaX;
    private int pandaY;
    /**
     * The face images are drawn centred on the hub plus this offset, 23 pixels right and 7 up.
     */
    private int faceOffsetX = 23;
    private int faceOffsetY = -7;
    /**
     * Large backdrop drawn with its bottom-left corner at the hub plus (menuOffsetX, menuOffsetY);
     * its size also fixes the hub's rest position.
     */
    private Image menuBig;
    /**
     * Five hub images; drawPandaFace picks one by an index taken modulo 5.
     */
    private Image[] circleImages = new Image[5];
    /**
     * Arc in degrees over which wheel entries are spread. drawWheel switches it to 140 for wheel
     * types 1 and 2 and sets it back to 155 before leaving, so type 0 always sees 155.
     */
    private static int arcAngle = 155;
    /**
     * `spinning`, `slidingIn` and `slidingOut` each block all key input in `keyPressed` while they
     * are set. Both movement flags start true, so the first slide-in runs before any key is
     * accepted.
     */
    private boolean spinning = false;
    private boolean slidingIn = true;
    private boolean slidingOut = true;
    /**
     * Set true by the spin keys that increment the index in keyPressed. drawWheel then adds the
     * spin angle and settles one index lower; when false it subtracts the angle and settles one
     * index higher.
     */
    private boolean spinClockwise = false;
    /**
     * Static flag that picks the bottom-bar layout on the help page; several menu actions clear
     * it.
     */
    public static boolean dialogOpen = false;
    /**
     * Frames since the current spin began. update increments it while spinning, and drawWheel ends
     * the spin on the first draw that sees 4 or more.
     */
    private int spinFrames = 0;
    /**
     * Selection index when the spin began. drawWheel holds the visible selection at this value
     * while the spin animates and derives the final index from it.
     */
    private int spinStartIndex = 0;
    /**
     * menuBig is placed 52 pixels left of and 85 pixels below the hub.
     */
    private int menuOffsetX = -52;
    private int menuOffsetY = 85;
    /**
     * Slide speed and progress. swingStep is a quarter of maxSwing; swingDistance runs from 0 at
     * rest to maxSwing fully off screen and also shifts the header bands on the help, about and
     * shop screens. With a 120-pixel selectBg a slide takes four frames: 120, 90, 60, 30, 0.
     */
    private int swingStep = 0;
    private int swingDistance = 0;
    private int maxSwing = 0;
    /**
     * Wheel label strips chosen by mode in load step 2, a plain and a highlighted variant; they
     * have 7 rows in modes 0 and 2 and 6 rows in mode 1.
     */
    private Image mainMenu;
    private Image mainMenuSel;
    /**
     * Band drawn behind the wheels and page headers; its width becomes maxSwing and so sets how
     * far every slide travels.
     */
    private Image selectBg;
    /**
     * Seven-row icon strip for wheel entries; headImageAlt is assigned the same image in load step
     * 2.
     */
    private Image headImage;
    private Image headImageAlt;
    /**
     * Nine (x, y) pairs passed with the spawn point to each new GameSprite; keyPressed picks them
     * at random without repeats inside one burst.
     */
    private static final int[][] directionOffsets = {{-1, -2}, {0, -2}, {1, -2}, {1, -1}, {2, -1}, {1, 0}, {2, 1}, {1, 1}, {1, 2}};
    /**
     * Four star and circle images loaded in load step 7 and exposed publicly.
     */
    public Image[] starImages = new Image[4];
    /**
     * Fixed pool of sprite slots where null marks a free slot. keyPressed fills free slots, and
     * update moves live ones in states 2 to 4 and frees those flagged offscreen.
     */
    private GameSprite[] sprites = new GameSprite[20];
    /**
     * Number of entries laid out on the main wheel; with arcAngle 155 entry i starts from 31 * i -
     * 90 degrees before drawWheel's spacing term.
     */
    private int arcItemCount = 5;
    /**
     * Constructor argument that sizes slots; slots.length is the wheel modulus in mode 0.
     */
    private int categoryCount;
    /**
     * Only the length of this array is read, as the modulus for selectedIndex and highlightIndex.
     */
    private int[] slots;
    /**
     * selectedIndex is the entry at the top of the main wheel and highlightIndex the one two
     * positions further on, which is drawn highlighted and decides what select does.
     */
    private int selectedIndex;
    public int highlightIndex;
    /**
     * Game-set wheel labels, a plain and a highlighted three-row strip, loaded the first time that
     * wheel is opened from the main wheel.
     */
    private Image gameSetBg;
    private Image gameSetSel;
    /**
     * Nine-slice frame for message dialogs and the shop panel.
     */
    private Image frame;
    /**
     * Volume bar and arrow images, loaded the first time a volume entry is shown.
     */
    private Image soundImage;
    private Image arrowImage;
    /**
     * Label rows and entry count used by drawWheel types 1 and 2; drawWheel resets both on each
     * call, to 3 and 3 or to 4 and 3.
     */
    private int visibleRows = 3;
    private int visibleCols = 3;
    /**
     * Three-entry ring for the secondary wheels. Only its length is read, as the modulus;
     * drawWheel type 2 adds one to it.
     */
    private int[] order = new int[visibleRows];
    /**
     * selectedOrder is the first entry drawn on a secondary wheel and highlightOrder the one after
     * it.
     */
    private int selectedOrder;
    private int highlightOrder;
    /**
     * Control wheel labels with four rows, loaded on the first draw of that wheel; drawShop also
     * uses controlSel.
     */
    private Image controlImage;
    private Image controlSel;
    /**
     * Percentage box, label and 12-cell digit strip for the completion display, loaded when entry
     * 0 of the control wheel is first highlighted at rest.
     */
    private Image percentBg;
    private Image completeRate;
    public Image numberImage;
    public Image soundButton;
    /**
     * Raw resource bytes. Load steps 0, 5 and 6 fill them, steps 0 and 10 drop them, and
     * loadPandaPieces reads the panda ones in between.
     */
    public byte[] bgLevelData;
    public byte[] pandaLevelData;
    public byte[] bgPngData;
    public byte[] ballData;
    public byte[] pileData;
    public byte[] grossData;
    public byte[] earData;
    public byte[] earGrossData;
    public byte[] eye2Data;
    public byte[] eye1Data;
    /**
     * Caches for body-piece images keyed by altFlag * 5 + spare, so one image is built per
     * distinct piece. A serves tiles 0 to 15 and B tiles 16 to 31; load step 12 empties both.
     */
    public Image[] pieceImagesA = new Image[10];
    public Image[] pieceImagesB = new Image[10];
    /**
     * Board the panda is assembled on during loading; step 11 sets it to null once the composite
     * image exists, so nothing after loading may use it.
     */
    public TileBoard panda;
    /**
     * Set while a confirmation message replaces a wheel; keys then only dismiss or confirm it.
     */
    public boolean waitingConfirm = false;
    /**
     * Vertical offset added to every board and accessory draw inside pandaComposite.
     */
    public int pandaOffsetY = 30;
    /**
     * Incremented by update in states 1 to 6; its parity drives the star animation.
     */
    public int tick = 0;
    /**
     * Counts updates towards the next background change. Spins set it to 130, so the following
     * update changes the background at once.
     */
    private int frameCounter = 0;
    /**
     * Collected share from 0 to 100, computed in load step 8 and shown on the control wheel;
     * clearing records sets it back to 0.
     */
    public int completionPercent;
    /**
     * Next load step, 0 to 12; reaching 13 ends loading.
     */
    private int loadStep;
    /**
     * Screen state read by update, keyPressed and paint: 0 loading, 2 main wheel, 3 control wheel,
     * 4 game-set wheel, 5 help, 6 about, 10 and 11 dialogs, 12 shop, 13 and 14 purchase results,
     * 15 purchase handled by smsScreen.
     */
    public int state;
    /**
     * Default panda action codes from a bundled file; the 50 slots are prefilled with -1, so a
     * shorter file leaves -1 in the rest.
     */
    private byte[] pandaData;
    private Random random;
    /**
     * Step of the game-set wheel's record-clearing dialog: 5 while asking, 10 once the records are
     * gone.
     */
    private int subState;
    /**
     * Scroll position shared by several screens: the first visible row on the help and about
     * pages, and the selected item from 0 to 18 in the shop.
     */
    private int cursor;
    /**
     * itemCount and visibleItems bound the scroll cursor. paint recomputes them for states 5 and
     * 6, and drawShop sets 18 and 1.
     */
    private int itemCount = 0;
    private Image background;
    private Image buttonBg;
    private Image buttonWord;
    public Image scrollBg;
    public Image scroll;
    public Image dialogBg;
    private int visibleItems;
    /**
     * Glyph font for help or about text, loaded when those pages open and dropped when help is
     * left.
     */
    BitmapFont mainText;
    /**
     * Glyph font for dialog messages; drawMessageDialog draws no text while it is null.
     */
    BitmapFont messageText;
    /**
     * Menu variant: it picks the title in load step 1, the label strips in step 2, and what each
     * wheel entry does.
     */
    public int mode;
    /**
     * Overlay for main wheel entry 3 in mode 2, shown while the canvas lockTimer is positive.
     */
    private Image collectFull;
    /**
     * Accessory images drawn over the board by drawPandaParts.
     */
    public Image hat;
    public Image glass;
    public Image belt;
    public Image strap;
    /**
     * Help tab images, loaded by loadHelpImages when help opens and dropped by unloadHelpImages on
     * leaving it.
     */
    public Image helpWordSel;
    public Image helpWordUnsel;
    public Image helpBgSel;
    public Image helpBgUnsel;
    public Image helpBgSelR;
    public Image helpBgUnselR;
    public Image helpBgSelL;
    public Image helpBgUnselL;
    /**
     * Selected help tab, 0 to 2.
     */
    private int tabIndex = 0;
    public Image helpArrow;
    /**
     * When set, paint draws the background and loading bar over the finished frame and clears the
     * flag; update sets it on each slide-out frame in states 3 to 6.
     */
    public boolean redrawAll = false;
    /**
     * Shop images, loaded by loadShopImages on entering the shop and dropped by unloadShopImages
     * when its back key is used.
     */
    public Image existingAmount;
    public Image bottomBar;
    public Image timeNum;
    public Image shopWordBg;
    public Image pointIcon;
    public Image shopWord;
    public Image shopMessageBg;
    /**
     * Pixel offset of the scrolling shop description; drawShopItems decrements it on every shop
     * paint.
     */
    public int scrollOffset = 0;
    /**
     * Text of the current help or about page, as loaded by loadPageText.
     */
    String pageText;
    /**
     * Exit sequence step in state 11: 0 shows the exit question and 1 the ending image.
     */
    private int confirmStep = 0;
    /**
     * Loaded on the first draw of the ending screen.
     */
    Image endingImage;

    /**
     * Needs game.stageStates to hold at least one cell, since cell 0 is written without a length
     * check.
     */
    public GameScreen(GameCanvas game, int categoryCount) {
        this.game = game;
        System.out.println("1" + this.backgroundIndex);
        this.loadStep = 0;
        this.state = 0;
        this.random = new Random();
        this.categoryCount = categoryCount;
        // Only the length of slots matters; for 7 categories it is filled with 0 to 6, otherwise
        // it stays all zeros.
        this.slots = new int[this.categoryCount];
        if (this.categoryCount == 7) {
            this.slots = new int[]{0, 1, 2, 3, 4, 5, 6};
        }
        // Entry 1 starts at the top of the main wheel and entry 3, two positions on, is
        // highlighted.
        this.selectedIndex = 1;
        this.highlightIndex = 3;
        if (this.categoryCount == 4 || this.categoryCount == 5) {
            this.selectedIndex = 1;
            this.highlightIndex = 3;
        }
        // Control wheel start: selectedOrder 3 makes highlightOrder 0 on that wheel's four-entry
        // ring.
        this.selectedOrder = 3;
        this.highlightOrder = 0;
        // Loaded here rather than in loadStage because state 0 paints it from the first frame.
        this.background = GraphicsUtil.loadImage("bg.png");
        // Resets the loading bar to its start layout, cell 0 active and all others empty, which is
        // the layout update's filling branch expects.
        this.game.stageStates[0] = 1;
        this.game.loadingBarFull = false;
        for (int i = 1; i < this.game.stageStates.length; ++i) {
            this.game.stageStates[i] = 0;
        }
    }

    /**
     * Called once per frame. Runs the current state's animation first, then sprite movement in
     * states 2 to 4 and the star and background timers in every state.
     */
    public final void update() {
        switch (this.state) {
            case 0: {
                // Loading: advance the progress bar and load one batch of resources per frame.
                if (this.loadStep < 13) {
                    // Moves the loading bar one cell per frame. Before it is full, the first empty
                    // cell (0) becomes active (1) and the one behind it filled (2); at the last
                    // cell, cell 0 becomes active and loadingBarFull is set. After that the single
                    // active cell walks through the filled ones. With four cells: [1,0,0,0],
                    // [2,1,0,0], [2,2,1,0], [1,2,2,2], then [2,1,2,2], [2,2,1,2], [1,2,2,2].
                    for (int i = 1; i < this.game.stageStates.length; ++i) {
                        if (!this.game.loadingBarFull) {
                            if (this.game.stageStates[i] != 0) continue;
                            this.game.stageStates[i] = 1;
                            this.game.stageStates[i - 1] = 2;
                            if (i == this.game.stageStates.length - 1) {
                                this.game.stageStates[0] = 1;
                                this.game.stageStates[i] = 2;
                                this.game.loadingBarFull = true;
                            }
                            break;
                        }
                        if (this.game.stageStates[i] != 2) continue;
                        this.game.stageStates[i] = 1;
                        this.game.stageStates[i - 1] = 2;
                        if (i == this.game.stageStates.length - 1) {
                            this.game.stageStates[0] = 1;
                            this.game.stageStates[i] = 2;
                        }
                        break;
                    }
                    // Progress runs 0 to 100 over steps 0 to 12, e.g. step 6 gives 50 and step 12
                    // gives 100.
                    this.game.progress = this.loadStep * 100 / 12;
                    // loadStage reads loadStep before it is incremented, so steps 0 to 12 each run
                    // exactly once, one per frame.
                    this.loadStage();
                    ++this.loadStep;
                    break;
                }
                // After the thirteenth step, show the page the canvas asks for and start menu.mid
                // with a -1 count unless a player already exists.
                this.changeState(this.game.menuPage);
                if (this.game.music == null) {
                    this.game.music = new SoundPlayer("/menu.mid", "audio/midi", -1, GameCanvas.volume);
                    this.game.music.play(GameCanvas.soundOn);
                }
                break;
            }
            case 1: {
                // State 1 only advances the tick.
                ++this.tick;
                break;
            }
            case 2: {
                ++this.tick;
                if (this.spinning) {
                    ++this.spinFrames;
                }
                // Slide-in steps the hub along the diagonal towards rest. Once swingDistance
                // reaches 0 or less the hub snaps to its rest position, so a maxSwing that is not
                // a multiple of 4 cannot leave it off target: 122 gives a step of 30 and a fifth
                // step to -28, which is clamped.
                if (this.slidingIn) {
                    this.pandaX += this.swingStep;
                    this.pandaY -= this.swingStep;
                    this.swingDistance -= this.swingStep;
                    if (this.swingDistance <= 0) {
                        this.swingDistance = 0;
                        this.pandaX = (this.menuBig.getWidth() >> 1) - 25;
                        this.pandaY = GameCanvas.height - (this.menuBig.getHeight() >> 1) + 10;
                        this.slidingIn = false;
                    }
                }
                // Unlike states 3 to 6, slide-out runs to and parks at `selectBg` width rather
                // than `maxSwing`; stage 2 sets both to the same value.
                if (this.slidingOut) {
                    this.pandaX -= this.swingStep;
                    this.pandaY += this.swingStep;
                    this.swingDistance += this.swingStep;
                    if (this.swingDistance >= this.selectBg.getWidth()) {
                        this.pandaX = (this.menuBig.getWidth() >> 1) - 25 - this.selectBg.getWidth();
                        this.pandaY = GameCanvas.height - (this.menuBig.getHeight() >> 1) + 10 + this.selectBg.getWidth();
                        this.swingDistance = this.selectBg.getWidth();
                        // The end of a slide-out is where a requested page opens: changeState
                        // switches to menuPage and slidingIn starts the new page's entry. In state
                        // 2 the first frame runs both branches, which cancel out, so this end is
                        // reached at once.
                        this.changeState(this.game.menuPage);
                        this.slidingOut = false;
                        this.slidingIn = true;
                    }
                }
                break;
            }
            case 3:
            case 4:
            case 5:
            case 6: {
                ++this.tick;
                if (this.spinning) {
                    ++this.spinFrames;
                }
                if (this.slidingIn) {
                    this.pandaX += this.swingStep;
                    this.pandaY -= this.swingStep;
                    this.swingDistance -= this.swingStep;
                    if (this.swingDistance <= 0) {
                        this.swingDistance = 0;
                        this.pandaX = (this.menuBig.getWidth() >> 1) - 25;
                        this.pandaY = GameCanvas.height - (this.menuBig.getHeight() >> 1) + 10;
                        this.slidingIn = false;
                    }
                }
                // Slide-out in states 3 to 6 ends at maxSwing. There the records dialog opens if
                // one was asked for, and with mode 0 and screenId 3 the canvas is told to switch
                // screens and music is released instead of a state change.
                if (this.slidingOut) {
                    // Set on every slide-out frame, so paint covers each of those frames with the
                    // background and loading bar.
                    this.redrawAll = true;
                    this.pandaX -= this.swingStep;
                    this.pandaY += this.swingStep;
                    this.swingDistance += this.swingStep;
                    if (this.swingDistance >= this.maxSwing) {
                        this.pandaX = (this.menuBig.getWidth() >> 1) - 25 - this.maxSwing;
                        this.pandaY = GameCanvas.height - (this.menuBig.getHeight() >> 1) + 10 + this.maxSwing;
                        this.swingDistance = this.maxSwing;
                        if (this.game.menuPage == 4 && this.subState == 5) {
                            this.waitingConfirm = true;
                        }
                        if (this.mode == 0) {
                            if (this.game.screenId == 3) {
                                this.game.switchScreen = true;
                                if (this.game.music != null) {
                                    this.game.music.release();
                                }
                                this.game.music = null;
                            } else {
                                this.changeState(this.game.menuPage);
                            }
                        } else {
                            this.changeState(this.game.menuPage);
                        }
                        this.slidingOut = false;
                        this.slidingIn = true;
                    }
                }
                break;
            }
            case 12: {
                // The control wheel's shop entry sets slidingOut while entering this state;
                // clearing it here stops keyPressed from ignoring every shop key.
                this.slidingOut = false;
                break;
            }
            case 15: {
                // Polls the purchase screen for its result while one exists.
                if (this.game.smsScreen == null) break;
                this.game.smsScreen.handleSendResult();
                break;
            }
            default:
                break;
        }
        // Sprites only move in the three wheel states; an offscreen sprite frees its slot on the
        // next update instead of being moved.
        if (this.state == 2 || this.state == 3 || this.state == 4) {
            for (int i = 0; i < this.sprites.length; ++i) {
                if (this.sprites[i] == null) continue;
                if (this.sprites[i].offscreen) {
                    this.sprites[i] = null;
                    continue;
                }
                this.sprites[i].move();
            }
        }
        // With tick counting every frame the stars change every second frame; in states that do
        // not count ticks the parity stays fixed.
        if (this.tick % 2 == 1) {
            ++this.starFrame;
            this.starFrame %= starFrameOrder.length;
        }
        ++this.frameCounter;
        // Background cycles once frameCounter passes 130, i.e. every 131 updates, or on the next
        // update after a spin.
        if (this.frameCounter > 130) {
            ++this.backgroundIndex;
            this.backgroundIndex %= this.backgrounds.length;
            this.frameCounter = 0;
        }
    }

    /**
     * Handles one key code for the current state. Codes are paired with keypad digits: -1 with '2'
     * (50), -2 with '8' (56), -3 with '4' (52), -4 with '6' (54), and -5 and -6 with '5' (53) for
     * select; -7 and -11 act as back.
     */
    public final void keyPressed(int key) {
        if (this.spinning || this.slidingIn || this.slidingOut) {
            return;
        }
        // The help and about pages also scroll from the canvas's held-key flags; the cursor stays
        // within 0 to itemCount - visibleItems, e.g. 9 rows with 6 visible allow 0 to 3.
        if (this.state == 5 || this.state == 6) {
            if (this.game.upPressed && this.cursor > 0) {
                --this.cursor;
            }
            if (this.game.downPressed && this.cursor < this.itemCount - this.visibleItems) {
                ++this.cursor;
            }
        }
        // On the three wheels each press of -1, -2, '2' or '8' also fires a burst of sprites from
        // (53, 234), before the wheel handles the key.
        if (this.state > 1 && this.state < 5) {
            switch (key) {
                case -2:
                case -1:
                case 50:
                case 56: {
                    // Spawn up to three sprites with distinct directions.
                    int spawned = 0;
                    int[] usedDirections = new int[3];
                    for (int i = 0; i < this.sprites.length; ++i) {
                        if (this.sprites[i] != null) continue;
                        // The direction is rerolled until it differs from every one already used
                        // in this burst; setting j back to 0 restarts the check against all of
                        // them, so the burst's directions are distinct.
                        int direction = Math.abs(this.random.nextInt()) % directionOffsets.length;
                        int j = 0;
                        while (j < spawned) {
                            if (usedDirections[j] == direction) {
                                direction = Math.abs(this.random.nextInt()) % directionOffsets.length;
                                j = 0;
                                continue;
                            }
                            ++j;
                        }
                        usedDirections[spawned] = direction;
                        // Sprite kind 0 to 3, passed to GameSprite with the chosen pair.
                        int kind = Math.abs(this.random.nextInt()) % 4;
                        this.sprites[i] = new GameSprite(this.game, 53, 234, directionOffsets[direction][0], directionOffsets[direction][1], kind);
                        ++spawned;
                        // At most three sprites per press, fewer if the pool runs out of free
                        // slots first.
                        if (i == this.sprites.length - 1 || spawned == 3) break;
                    }
                    // Every live sprite, old or new, gets boostFrames of 5 on each burst.
                    for (int i = 0; i < this.sprites.length; ++i) {
                        if (this.sprites[i] == null) continue;
                        this.sprites[i].boostFrames = 5;
                    }
                    break;
                }
                default:
                    break;
            }
        }
        switch (this.state) {
            // Main wheel. Select acts on highlightIndex and mode; most choices set game.menuPage
            // and slidingOut, and the page opens when update finishes the slide-out.
            case 2: {
                switch (key) {
                    case -6:
                    case -5:
                    case 53: {
                        switch (this.highlightIndex) {
                            case 0: {
                                // Entry 0 opens the about page (menuPage 6) with its own font in
                                // mode 0, and the help page (menuPage 5) in other modes.
                                if (this.mode == 0) {
                                    this.mainText = null;
                                    this.mainText = new BitmapFont();
                                    this.mainText.load("/about.tbl", "/game_about.png", 16, 9);
                                    this.slidingOut = true;
                                    this.game.menuPage = 6;
                                    this.loadPageText(6);
                                    return;
                                }
                                this.mainText = null;
                                this.mainText = new BitmapFont();
                                this.mainText.load("/game_help.tbl", "/game_help.png", 16, 10);
                                this.slidingOut = true;
                                this.game.menuPage = 5;
                                dialogOpen = false;
                                this.loadPageText(5);
                                this.loadHelpImages();
                                return;
                            }
                            case 1: {
                                // Entry 1 opens help in mode 0; in every mode pending toys are
                                // then written back.
                                if (this.mode == 0) {
                                    this.mainText = null;
                                    this.mainText = new BitmapFont();
                                    this.mainText.load("/game_help.tbl", "/game_help.png", 16, 10);
                                    this.game.menuPage = 5;
                                    this.slidingOut = true;
                                    this.loadPageText(5);
                                    this.loadHelpImages();
                                }
                                if (this.game.pendingToys != null) {
                                    this.saveToys();
                                }
                                return;
                            }
                            case 2: {
                                // Entry 2 in mode 0 opens the game-set wheel (menuPage 4) with
                                // entry 0 highlighted, since (2 + 1) % 3 is 0; its label strips
                                // load once and the music stops.
                                if (this.mode == 0) {
                                    this.order = new int[]{0, 1, 2};
                                    this.selectedOrder = 2;
                                    this.highlightOrder = 0;
                                    this.game.menuPage = 4;
                                    this.slidingOut = true;
                                    if (this.gameSetBg == null) {
                                        this.gameSetBg = GraphicsUtil.loadImage("gameset.png");
                                        this.gameSetSel = GraphicsUtil.loadImage("gamesetsel.png");
                                    }
                                    this.messageText = null;
                                    this.messageText = new BitmapFont();
                                    this.messageText.load("/menuword.tbl", "/menuword.png", 16, 2);
                                    try {
                                        if (this.game.music != null) {
                                            this.game.music.release();
                                        }
                                        this.game.music = null;
                                    }
                                    catch (Exception e) {
                                        System.out.println("" + e);
                                    }
                                    return;
                                }
                                // Writes `subState` on the `GameScreen2` instance held by the
                                // canvas, not on this one.
                                this.game.currentScreen.subState = 0;
                                return;
                            }
                            case 3: {
                                // Mode 1 goes straight to the shop without a slide.
                                if (this.mode == 1) {
                                    System.out.println("]]");
                                    this.state = 12;
                                    this.loadShopImages();
                                    return;
                                }
                                if (this.mode == 2) {
                                    if (this.game.pendingToys != null) {
                                        this.saveToys();
                                    } else {
                                        System.out.println("222");
                                        // Without pending toys, `toolUsed` is subtracted from the
                                        // 18 toy counts before they are stored. `toolUsed` is then
                                        // cleared below in both paths.
                                        for (int i = 0; i < 18; ++i) {
                                            this.game.toolStock[i] -= this.game.toolUsed[i];
                                        }
                                        this.game.records.saveData("toy2", this.game.toolStock);
                                    }
                                    // saveToy on the canvas runs in both paths, after "toy2" is
                                    // stored.
                                    this.game.saveToy();
                                    for (int i = 0; i < 18; ++i) {
                                        this.game.toolUsed[i] = 0;
                                    }
                                    return;
                                }
                                // With nothing collected and the tutorial pending, start the game
                                // directly instead of opening the mode wheel.
                                if (0 == this.completionPercent && this.game.tutorialMode) {
                                    this.redrawAll = true;
                                    this.game.switchScreen = true;
                                    this.slidingOut = true;
                                    this.game.screenId = 3;
                                    this.game.screenMode = 1;
                                    return;
                                }
                                // Otherwise open the control wheel (menuPage 3) with entry 0
                                // highlighted, because drawWheel type 2 wraps selectedOrder 3 + 1
                                // by 4 to 0.
                                this.order = new int[]{0, 1, 2};
                                this.selectedOrder = 3;
                                this.highlightOrder = 0;
                                this.slidingOut = true;
                                this.game.menuPage = 3;
                                return;
                            }
                            case 4: {
                                // Entry 4: mode 1 opens the state 10 dialog, mode 2 opens the shop
                                // and drops pending toys, mode 0 saves pending toys and opens the
                                // exit dialog in state 11.
                                if (this.mode == 1) {
                                    this.state = 10;
                                    this.messageText = null;
                                    this.messageText = new BitmapFont();
                                    this.messageText.load("/menuword.tbl", "/menuword.png", 16, 2);
                                    return;
                                }
                                if (this.mode == 2) {
                                    this.state = 12;
                                    this.loadShopImages();
                                    this.game.pendingToys = null;
                                    return;
                                }
                                if (this.game.pendingToys != null) {
                                    this.saveToys();
                                }
                                this.state = 11;
                                this.messageText = null;
                                this.messageText = new BitmapFont();
                                this.messageText.load("/menuword.tbl", "/menuword.png", 16, 2);
                                return;
                            }
                            case 5: {
                                // Entry 5 does nothing in mode 1. Mode 2 stores the toy counts,
                                // clears toolUsed and opens the state 10 dialog; mode 0 opens a
                                // fixed web address through platformRequest and exits the game.
                                if (this.mode == 1) {
                                    return;
                                }
                                if (this.mode == 2) {
                                    this.game.records.saveData("toy2", this.game.toolStock);
                                    for (int i = 0; i < 18; ++i) {
                                        this.game.toolUsed[i] = 0;
                                    }
                                    this.state = 10;
                                    this.messageText = null;
                                    this.messageText = new BitmapFont();
                                    this.messageText.load("/menuword.tbl", "/menuword.png", 16, 2);
                                    return;
                                }
                                dialogOpen = false;
                                this.slidingOut = true;
                                String url = "http://portal.example/gcomm1/portal/spchannel.do?url=http://wap.example/wap/s.do?j=3channel";
                                try {
                                    this.game.midlet.platformRequest(url);
                                }
                                catch (ConnectionNotFoundException e) {
                                    e.printStackTrace();
                                }
                                this.game.exitGame();
                                return;
                            }
                            case 6: {
                                // Entry 6 saves pending toys and opens the exit dialog.
                                if (this.game.pendingToys != null) {
                                    this.saveToys();
                                }
                                this.state = 11;
                                this.messageText = null;
                                this.messageText = new BitmapFont();
                                this.messageText.load("/menuword.tbl", "/menuword.png", 16, 2);
                                return;
                            }
                            default:
                                return;
                        }
                    }
                    case -4:
                    case 54: {
                        // Volume up only applies to entry 1 outside mode 0. It turns sound on,
                        // steps volume by 25 up to 100 and replays set.mid with a count of 1 at
                        // the new volume, e.g. 75 becomes 100; at 100 it stops early.
                        if (this.mode == 0 || this.highlightIndex != 1) break;
                        GameCanvas.soundOn = true;
                        if (GameCanvas.volume == 100) {
                            return;
                        }
                        GameCanvas.volume += 25;
                        if (GameCanvas.volume > 100) {
                            GameCanvas.volume = 100;
                        }
                        try {
                            if (this.game.music != null) {
                                this.game.music.release();
                            }
                            this.game.music = null;
                            this.game.music = new SoundPlayer("/set.mid", "audio/midi", 1, GameCanvas.volume);
                            this.game.music.play(GameCanvas.soundOn);
                        }
                        catch (Exception e) {
                            System.out.println("" + e);
                            return;
                        }
                        break;
                    }
                    case -3:
                    case 52: {
                        if (this.mode == 0 || this.highlightIndex != 1) break;
                        // Volume down steps by 25 while at least 25 remains and replays set.mid.
                        // Falling below 25 mutes and pins volume at 0, so 25 becomes 0 with
                        // soundOn off, and a press at 0 only mutes.
                        if (GameCanvas.volume >= 25) {
                            GameCanvas.volume -= 25;
                            if (GameCanvas.volume <= 0) {
                                GameCanvas.volume = 0;
                            }
                            try {
                                if (this.game.music != null) {
                                    this.game.music.release();
                                }
                                this.game.music = null;
                                this.game.music = new SoundPlayer("/set.mid", "audio/midi", 1, GameCanvas.volume);
                                this.game.music.play(GameCanvas.soundOn);
                            }
                            catch (Exception e) {
                                new StringBuffer().append(":").append(e);
                                System.out.println("" + e);
                            }
                        }
                        if (GameCanvas.volume >= 25) break;
                        GameCanvas.soundOn = false;
                        GameCanvas.volume = 0;
                        return;
                    }
                    case -2:
                    case 56: {
                        // Starts a four-frame spin. The index written here is interim: drawWheel
                        // shows spinStartIndex during the animation and then settles on
                        // spinStartIndex + 1 for this direction.
                        this.spinning = true;
                        this.spinFrames = 0;
                        this.spinStartIndex = this.selectedIndex;
                        this.spinClockwise = false;
                        this.frameCounter = 130;
                        --this.selectedIndex;
                        this.selectedIndex %= this.slots.length;
                        this.highlightIndex = (this.selectedIndex + 2) % this.slots.length;
                        // Outside mode 0 with volume at least 25 the spin may also swap the music,
                        // as below; otherwise the key ends here.
                        if (this.mode == 0 || GameCanvas.volume < 25) break;
                        try {
                            // The game track is started only when the current player reports
                            // position 0; the old player is released first.
                            if (this.game.music != null && this.game.music.getPosition() == 0L) {
                                this.game.music.release();
                                this.game.music = new SoundPlayer("/game.mid", "audio/midi", -1, GameCanvas.volume);
                                this.game.music.play(GameCanvas.soundOn);
                            }
                            return;
                        }
                        catch (Exception e) {
                            System.out.println("" + e);
                            return;
                        }
                    }
                    case -1:
                    case 50: {
                        // Same spin the other way; drawWheel settles on spinStartIndex - 1 wrapped
                        // through slots.length, e.g. 0 becomes 6 with 7 slots.
                        this.spinning = true;
                        this.spinFrames = 0;
                        this.spinStartIndex = this.selectedIndex;
                        this.spinClockwise = true;
                        this.frameCounter = 130;
                        ++this.selectedIndex;
                        this.selectedIndex = (this.selectedIndex + this.slots.length) % this.slots.length;
                        this.highlightIndex = (this.selectedIndex + 2) % this.slots.length;
                        if (this.mode == 0 || GameCanvas.volume < 25) break;
                        try {
                            if (this.game.music != null && this.game.music.getPosition() == 0L) {
                                this.game.music.release();
                                this.game.music = new SoundPlayer("/game.mid", "audio/midi", -1, GameCanvas.volume);
                                this.game.music.play(GameCanvas.soundOn);
                            }
                            return;
                        }
                        catch (Exception e) {
                            System.out.println("" + e);
                            return;
                        }
                    }
                    default:
                        return;
                }
                return;
            }
            // Control wheel. Until a message is shown, back returns to the main wheel, select
            // chooses how the game screen starts, and the four direction keys spin.
            case 3: {
                if (!this.waitingConfirm) {
                    switch (key) {
                        case -11:
                        case -7: {
                            this.game.menuPage = 2;
                            this.slidingOut = true;
                            return;
                        }
                        case -6:
                        case -5:
                        case 53: {
                            // highlightOrder 0 and 1 pick screenMode 1 and 2 directly; entry 2
                            // needs a saved "toy3" record and otherwise shows paint's message 4;
                            // entry 3 opens the shop. slidingOut is set in every case, and the
                            // shop's update clears it again.
                            switch (this.highlightOrder) {
                                case 0: {
                                    // screenId 3 makes the slide-out end, in mode 0, switch the
                                    // canvas screen instead of changing state.
                                    this.game.screenId = 3;
                                    this.game.screenMode = 1;
                                    break;
                                }
                                case 1: {
                                    this.game.screenId = 3;
                                    this.game.screenMode = 2;
                                    this.game.menuPage = 3;
                                    break;
                                }
                                case 2: {
                                    if (this.game.records.hasRecords("toy3")) {
                                        this.game.screenId = 3;
                                        this.game.screenMode = 3;
                                        break;
                                    }
                                    this.waitingConfirm = true;
                                    this.messageText = null;
                                    this.messageText = new BitmapFont();
                                    this.messageText.load("/menuword.tbl", "/menuword.png", 16, 2);
                                    break;
                                }
                                case 3: {
                                    this.state = 12;
                                    this.loadShopImages();
                                    break;
                                }
                                default:
                                    break;
                            }
                            this.slidingOut = true;
                            return;
                        }
                        case -4:
                        case -2:
                        case 54:
                        case 56: {
                            // Spins here wrap by order.length, but drawWheel type 2, which this
                            // state paints, settles both indices modulo order.length + 1, so four
                            // entries cycle and entry 3 can be highlighted.
                            this.spinning = true;
                            this.spinFrames = 0;
                            this.spinStartIndex = this.selectedOrder;
                            this.spinClockwise = false;
                            this.frameCounter = 130;
                            --this.selectedOrder;
                            this.selectedOrder = (this.selectedOrder + this.order.length) % this.order.length;
                            this.highlightOrder = (this.selectedOrder + 1) % this.order.length;
                            return;
                        }
                        case -3:
                        case -1:
                        case 50:
                        case 52: {
                            this.spinning = true;
                            this.spinFrames = 0;
                            this.spinStartIndex = this.selectedOrder;
                            this.spinClockwise = true;
                            this.frameCounter = 130;
                            ++this.selectedOrder;
                            this.selectedOrder = (this.selectedOrder + this.order.length) % this.order.length;
                            this.highlightOrder = (this.selectedOrder + 1) % this.order.length;
                            return;
                        }
                        default:
                            return;
                    }
                }
                // While the message is up, any nonzero key dismisses it; code 0 is ignored.
                if (0 == key) break;
                this.waitingConfirm = false;
                return;
            }
            // Game-set wheel: entry 0 controls volume, entry 1 clears saved records after a
            // confirmation, entry 2 returns to the main wheel. The back keys do nothing here.
            case 4: {
                if (!this.waitingConfirm) {
                    switch (key) {
                        case -11:
                        case -7: {
                            return;
                        }
                        case -6:
                        case -5:
                        case 53: {
                            switch (this.highlightOrder) {
                                case 1: {
                                    // Asks for confirmation; paint shows message 2 while subState
                                    // is 5.
                                    this.subState = 5;
                                    this.waitingConfirm = true;
                                    this.messageText = null;
                                    this.messageText = new BitmapFont();
                                    this.messageText.load("/menuword.tbl", "/menuword.png", 16, 2);
                                    return;
                                }
                                case 2: {
                                    // Leaving turns sound back on when volume is above 0 and
                                    // restarts looping menu music, which opening this wheel from
                                    // the main wheel had stopped.
                                    this.slidingOut = true;
                                    dialogOpen = false;
                                    if (GameCanvas.volume > 0) {
                                        GameCanvas.soundOn = true;
                                    }
                                    this.game.menuPage = 2;
                                    try {
                                        if (this.game.music != null) {
                                            this.game.music.release();
                                        }
                                        this.game.music = null;
                                        this.game.music = new SoundPlayer("/menu.mid", "audio/midi", -1, GameCanvas.volume);
                                        this.game.music.play(GameCanvas.soundOn);
                                    }
                                    catch (Exception e) {
                                        System.out.println("" + e);
                                    }
                                    this.messageText = null;
                                    return;
                                }
                                default:
                                    return;
                            }
                        }
                        case -4:
                        case 54: {
                            // Volume works as on the main wheel, but on entry 0 and in every mode.
                            if (this.highlightOrder != 0) break;
                            if (GameCanvas.volume == 100) {
                                return;
                            }
                            GameCanvas.soundOn = true;
                            GameCanvas.volume += 25;
                            if (GameCanvas.volume > 100) {
                                GameCanvas.volume = 100;
                            }
                            try {
                                if (this.game.music != null) {
                                    this.game.music.release();
                                }
                                this.game.music = null;
                                this.game.music = new SoundPlayer("/set.mid", "audio/midi", 1, GameCanvas.volume);
                                this.game.music.play(GameCanvas.soundOn);
                            }
                            catch (Exception e) {
                                System.out.println("" + e);
                                return;
                            }
                            break;
                        }
                        case -3:
                        case 52: {
                            if (this.highlightOrder != 0) break;
                            if (GameCanvas.volume >= 25) {
                                GameCanvas.volume -= 25;
                                if (GameCanvas.volume <= 0) {
                                    GameCanvas.volume = 0;
                                }
                                try {
                                    if (this.game.music != null) {
                                        this.game.music.release();
                                    }
                                    this.game.music = null;
                                    this.game.music = new SoundPlayer("/set.mid", "audio/midi", 1, GameCanvas.volume);
                                    this.game.music.play(GameCanvas.soundOn);
                                }
                                catch (Exception e) {
                                    System.out.println("" + e);
                                }
                            }
                            if (GameCanvas.volume >= 25) break;
                            GameCanvas.soundOn = false;
                            GameCanvas.volume = 0;
                            return;
                        }
                        case -2:
                        case 56: {
                            // Spins wrap by order.length, matching drawWheel type 1, so three
                            // entries cycle.
                            this.spinning = true;
                            this.spinFrames = 0;
                            this.spinStartIndex = this.selectedOrder;
                            this.spinClockwise = false;
                            this.frameCounter = 130;
                            --this.selectedOrder;
                            this.selectedOrder = (this.selectedOrder + this.order.length) % this.order.length;
                            this.highlightOrder = (this.selectedOrder + 1) % this.order.length;
                            return;
                        }
                        case -1:
                        case 50: {
                            this.spinning = true;
                            this.spinFrames = 0;
                            this.spinStartIndex = this.selectedOrder;
                            this.spinClockwise = true;
                            this.frameCounter = 130;
                            ++this.selectedOrder;
                            this.selectedOrder = (this.selectedOrder + this.order.length) % this.order.length;
                            this.highlightOrder = (this.selectedOrder + 1) % this.order.length;
                            return;
                        }
                        default:
                            return;
                    }
                    return;
                }
                // After records are cleared, any nonzero key replaces the progress with empty
                // arrays of 81, 18 and 822 bytes and asks the canvas to switch to screen 2 with
                // menuPage 2.
                if (this.subState == 10) {
                    if (0 == key) break;
                    this.waitingConfirm = false;
                    this.subState = 0;
                    this.completionPercent = 0;
                    this.game.collected = null;
                    this.game.toolStock = null;
                    this.game.savedBoards = null;
                    this.game.collected = new byte[81];
                    this.game.toolStock = new byte[18];
                    this.game.savedBoards = new byte[822];
                    this.game.switchScreen = true;
                    this.game.screenId = 2;
                    this.game.menuPage = 2;
                    return;
                }
                switch (key) {
                    case -11:
                    case -7: {
                        // Back cancels the clear and returns to the wheel.
                        this.waitingConfirm = false;
                        this.subState = 0;
                        return;
                    }
                    case -6:
                    case -5:
                    case 53: {
                        switch (this.subState) {
                            case 5: {
                                // Confirmed: delete each of the six record stores that exists,
                                // reset the tutorial fields to their start values, and move to
                                // subState 10 so paint shows message 3.
                                if (this.game.records.hasRecords("toy1")) {
                                    this.game.records.deleteStore("toy1");
                                }
                                if (this.game.records.hasRecords("toy2")) {
                                    this.game.records.deleteStore("toy2");
                                }
                                if (this.game.records.hasRecords("toy3")) {
                                    this.game.records.deleteStore("toy3");
                                }
                                if (this.game.records.hasRecords("toy4")) {
                                    this.game.records.deleteStore("toy4");
                                }
                                if (this.game.records.hasRecords("FacebeardFlag")) {
                                    this.game.records.deleteStore("FacebeardFlag");
                                }
                                if (this.game.records.hasRecords("beardFlag")) {
                                    this.game.records.deleteStore("beardFlag");
                                }
                                this.game.tutorialMode = true;
                                this.game.tutorialIndex = 0;
                                this.game.tutorialStep = 0;
                                this.game.tutorialTimer = 30;
                                this.subState = 10;
                                return;
                            }
                            default:
                                return;
                        }
                    }
                    default:
                        return;
                }
            }
            case 5: {
                switch (key) {
                    case -11:
                    case -7: {
                        // Back resets the tab, returns to the main wheel, and releases the help
                        // font and tab images.
                        this.tabIndex = 0;
                        if (this.mode == 0) {
                            this.game.menuPage = 2;
                            this.slidingOut = true;
                        } else {
                            this.slidingOut = true;
                            this.game.menuPage = 2;
                        }
                        dialogOpen = false;
                        this.mainText = null;
                        this.unloadHelpImages();
                        return;
                    }
                    case -6:
                    case -5: {
                        return;
                    }
                    case -4:
                    case 54: {
                        // Tabs run 0 to 2; a press past either end does nothing.
                        if (this.tabIndex >= 2) break;
                        ++this.tabIndex;
                        return;
                    }
                    case -3:
                    case 52: {
                        if (this.tabIndex <= 0) break;
                        --this.tabIndex;
                        return;
                    }
                    case -2:
                    case 56: {
                        // Rows move one at a time within 0 to itemCount - visibleItems; at a bound
                        // the key does nothing.
                        if (this.cursor >= this.itemCount - this.visibleItems) break;
                        ++this.cursor;
                        return;
                    }
                    case -1:
                    case 50: {
                        if (this.cursor <= 0) break;
                        --this.cursor;
                        return;
                    }
                    default:
                        return;
                }
                return;
            }
            case 6: {
                switch (key) {
                    case -11:
                    case -7:
                    case -6:
                    case -5:
                    case 53: {
                        // About page: back or select returns to the main wheel with the cursor
                        // reset to the top.
                        this.cursor = 0;
                        this.game.menuPage = 2;
                        this.slidingOut = true;
                        return;
                    }
                    case -2:
                    case 56: {
                        if (this.cursor >= this.itemCount - this.visibleItems) break;
                        ++this.cursor;
                        return;
                    }
                    case -1:
                    case 50: {
                        if (this.cursor <= 0) break;
                        --this.cursor;
                        return;
                    }
                    default:
                        return;
                }
                return;
            }
            // State 10 dialog: back returns to the main wheel; confirm asks the canvas to switch
            // to screen 2 in screenMode 2 and stops the music.
            case 10: {
                switch (key) {
                    case -11:
                    case -7: {
                        this.messageText = null;
                        this.state = 2;
                        return;
                    }
                    case -6:
                    case -5: {
                        this.game.switchScreen = true;
                        this.game.screenId = 2;
                        this.game.screenMode = 2;
                        try {
                            if (this.game.music != null) {
                                this.game.music.release();
                            }
                            this.game.music = null;
                        }
                        catch (Exception e) {
                            System.out.println("" + e);
                        }
                        return;
                    }
                    default:
                        return;
                }
            }
            // Exit sequence. Back on the question returns to the main wheel with highlightIndex 6,
            // and the first confirm shows the ending image; from the image, back exits and confirm
            // opens the fixed web address and then exits.
            case 11: {
                switch (key) {
                    case -11:
                    case -7: {
                        this.messageText = null;
                        if (this.confirmStep == 0) {
                            this.state = 2;
                            this.highlightIndex = 6;
                            return;
                        }
                        if (this.confirmStep != 1) break;
                        if (this.game.hasBoughtGame == 0) {
                            // `playSeconds` is measured from `GameCanvas.startTime` and stored
                            // only when the game has not been bought.
                            this.game.playSeconds = (int) (System.currentTimeMillis() - GameCanvas.startTime) / 1000;
                            this.game.records.saveInt("toyUsedFreeGameTime", this.game.playSeconds);
                        }
                        this.game.exitGame();
                        return;
                    }
                    case -6:
                    case -5: {
                        if (this.confirmStep == 0) {
                            this.confirmStep = 1;
                            return;
                        }
                        if (this.confirmStep != 1) break;
                        try {
                            ToyFactoryMidlet.instance.platformRequest("http://portal.example/gcomm1/portal/spchannel.do?url=http://wap.example/wap/s.do?j=3channel");
                        }
                        catch (ConnectionNotFoundException e) {
                            e.printStackTrace();
                        }
                        if (this.game.hasBoughtGame == 0) {
                            // Same record as the back path, e.g. 95,300 ms since startTime stores
                            // 95 seconds.
                            this.game.playSeconds = (int) (System.currentTimeMillis() - GameCanvas.startTime) / 1000;
                            this.game.records.saveInt("toyUsedFreeGameTime", this.game.playSeconds);
                        }
                        this.game.exitGame();
                        return;
                    }
                    default:
                        return;
                }
                return;
            }
            case 12: {
                switch (key) {
                    case -11:
                    case -7: {
                        this.cursor = 0;
                        this.state = 2;
                        this.unloadShopImages();
                        return;
                    }
                    case -6:
                    case -5:
                    case 53: {
                        System.out.println("" + this.cursor);
                        // `shopPrices` is indexed by the shop cursor 0..18 and gives each
                        // item's price. The purchase goes through only when the points cover it.
                        if (this.game.points >= GraphicsUtil.shopPrices[this.cursor]) {
                            // Items 0 and 1 raise cheatCounts and save them at once; items 2 to 5
                            // go to toolStock[0] to [3]; items 6 to 18 go to toolStock[cursor -
                            // 1], three at a time for 11, 12, 13 and 15, four for 17 and one
                            // otherwise. E.g. cursor 12 adds 3 to toolStock[11].
                            if (this.cursor < 2) {
                                this.game.cheatCounts[this.cursor]++;
                                this.game.records.saveData("CheatCodeNumDelayTimeNum", this.game.cheatCounts);
                            } else if (this.cursor >= 2 && this.cursor < 6) {
                                this.game.toolStock[this.cursor - 2]++;
                            } else if (this.cursor >= 6 && this.cursor < 19) {
                                if (this.cursor != 11 && this.cursor != 12 && this.cursor != 13 && this.cursor != 15) {
                                    if (this.cursor == 17) {
                                        this.game.toolStock[this.cursor - 1] += 4;
                                    } else {
                                        this.game.toolStock[this.cursor - 1]++;
                                    }
                                } else {
                                    this.game.toolStock[this.cursor - 1] += 3;
                                }
                            }
                            System.out.println("pp\u8fd9\u91cc\uff1a" + this.cursor);
                            // Points are deducted only after the stock change, then points and toy
                            // counts are both saved.
                            this.game.points -= GraphicsUtil.shopPrices[this.cursor];
                            this.game.records.saveInt("FeeBuyGameNum", this.game.points);
                            this.game.records.saveData("toy2", this.game.toolStock);
                            this.game.alertText = "\u9053\u5177\u8d2d\u4e70\u6210\u529f\uff01";
                            this.game.messageOffset = 0;
                            try {
                                // Mirrors toolStock into pendingToys; the empty catch means a null
                                // pendingToys simply skips the copy.
                                for (int i = 0; i < 18; ++i) {
                                    this.game.pendingToys[i] = this.game.toolStock[i];
                                }
                            }
                            catch (Exception e) {
                            }
                            this.state = 13;
                            return;
                        }
                        this.game.alertText = "\u5269\u4f59\u70b9\u6570\u4e0d\u8db3\uff0c\u9053\u5177\u8d2d\u4e70\u5931\u8d25\uff01\u6bcf\u5236\u4f5c5\u4e2a\u73a9\u5177\uff0c\u5373\u53ef\u83b7\u5f97100\u70b9\u6570\u5956\u52b1\u3002\u8d76\u5feb\u53bb\u8d5a\u5427\uff01";
                        this.game.messageOffset = 30;
                        // State 14 shows the not-enough-points text shifted 30 pixels; its confirm
                        // key starts a purchase.
                        this.state = 14;
                        return;
                    }
                    case -2:
                    case 56: {
                        // The description scroll resets only when the cursor can actually move, so
                        // at either end the text keeps scrolling.
                        if (this.cursor != 18) {
                            this.scrollOffset = 0;
                        }
                        System.out.println("8" + this.cursor);
                        if (this.cursor >= 18) break;
                        ++this.cursor;
                        return;
                    }
                    case -1:
                    case 50: {
                        if (this.cursor != 0) {
                            this.scrollOffset = 0;
                        }
                        if (this.cursor <= 0) break;
                        --this.cursor;
                        return;
                    }
                    default:
                        return;
                }
                return;
            }
            case 13: {
                switch (key) {
                    case -11:
                    case -7:
                    case -6:
                    case -5:
                    case 53: {
                        // Any back or select key returns from the success screen to the shop.
                        this.state = 12;
                        break;
                    }
                    default:
                        break;
                }
                return;
            }
            case 14: {
                switch (key) {
                    case -11:
                    case -7: {
                        this.state = 12;
                        break;
                    }
                    case -6:
                    case -5:
                    case 53: {
                        // Confirm starts a purchase through the canvas and hands keys and drawing
                        // to smsScreen in state 15.
                        this.game.startPurchase(1);
                        this.state = 15;
                        break;
                    }
                    default:
                        break;
                }
                return;
            }
            case 15: {
                // smsScreen receives keys only while it exists.
                if (this.game.smsScreen == null) break;
                this.game.smsScreen.handleKey(key);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Draws the current state; the redrawAll overlay at the end is applied after whichever state
     * drew.
     */
    public final void paint(Graphics graphics) {
        switch (this.state) {
            case 0: {
                // Loading screen: background strip and the canvas's loading bar at (180, 260).
                GraphicsUtil.drawTiledRow(graphics, this.background, GameCanvas.width);
                this.game.drawLoadingBar(graphics, 180, 260);
                break;
            }
            case 2: {
                // Drawing order matters: background, sprites, stars, menuBig, face, title, then
                // the wheel on top. drawPandaFace runs before drawWheel, so it sees the last spin
                // frame before drawWheel ends the spin.
                GraphicsUtil.drawTiledRow(graphics, this.backgrounds[this.backgroundIndex], GameCanvas.width);
                for (int i = 0; i < this.sprites.length; ++i) {
                    if (this.sprites[i] == null) continue;
                    this.sprites[i].draw(graphics);
                }
                this.drawStars(graphics);
                graphics.drawImage(this.menuBig, this.pandaX + this.menuOffsetX, this.pandaY + this.menuOffsetY, Graphics.BOTTOM | Graphics.LEFT);
                this.drawPandaFace(graphics, this.highlightIndex, 1);
                this.drawTitle(graphics);
                this.drawWheel(graphics, 0);
                break;
            }
            case 3: {
                // A pending message replaces the whole wheel; message 4 is drawn without buttons.
                if (this.waitingConfirm) {
                    this.drawMessageDialog(graphics, 4, true);
                    break;
                }
                this.drawGameScene(graphics);
                this.drawWheel(graphics, 2);
                break;
            }
            case 4: {
                if (this.waitingConfirm) {
                    // subState 5 shows message 2 and subState 10 message 3, both with buttons; any
                    // other subState draws nothing this frame.
                    if (5 == this.subState) {
                        this.drawMessageDialog(graphics, 2, false);
                        break;
                    }
                    if (10 == this.subState) {
                        this.drawMessageDialog(graphics, 3, false);
                    }
                    break;
                }
                this.drawGameScene(graphics);
                this.drawWheel(graphics, 1);
                break;
            }
            case 5: {
                // Builds the help font and images on demand while the page slides out after the
                // back key released them.
                if (this.mainText == null) {
                    this.mainText = new BitmapFont();
                    this.mainText.load("/game_help.tbl", "/game_help.png", 16, 10);
                    this.loadPageText(5);
                    this.loadHelpImages();
                }
                GraphicsUtil.drawTiledRow(graphics, this.background, GameCanvas.width);
                // The four decorative stars use fixed cells 1, 2, 1 and 0 at fixed fractions of
                // the screen, the same layout as the other pages and dialogs.
                int starWidth = this.starImage.getWidth() / 3;
                int starHeight = this.starImage.getHeight();
                graphics.drawRegion(this.starImage, 1 * starWidth, 0, starWidth, starHeight, 0, GameCanvas.width >> 3, GameCanvas.height >> 5, 0);
                graphics.drawRegion(this.starImage, 2 * starWidth, 0, starWidth, starHeight, 0, GameCanvas.width * 5 / 6, GameCanvas.height >> 1, 0);
                graphics.drawRegion(this.starImage, 1 * starWidth, 0, starWidth, starHeight, 0, GameCanvas.width * 3 / 4, (GameCanvas.height >> 1) + 40, 0);
                graphics.drawRegion(this.starImage, 0 * starWidth, 0, starWidth, starHeight, 0, GameCanvas.width * 7 / 8, (GameCanvas.height >> 1) + 80, 0);
                // Rows that fit between the header and footer bands. Each row is `lineHeight + 2`
                // tall.
                this.visibleItems = (GameCanvas.height - (this.selectBg.getHeight() + 10) * 2) / (GameCanvas.lineHeight + 2);
                // The header band and its icons move right by swingDistance, so they leave the
                // screen as the page slides out.
                graphics.drawImage(this.selectBg, GameCanvas.width - this.selectBg.getWidth() + this.swingDistance, 5, 0);
                GraphicsUtil.drawClippedImage(graphics, this.headImage, 0, 3 * this.headImage.getHeight() / 7, this.headImage.getWidth(), this.headImage.getHeight() / 7, GameCanvas.width - this.headImage.getWidth() - this.mainMenuSel.getWidth() + this.swingDistance, (this.selectBg.getHeight() - this.headImage.getHeight() / 7) / 2 + 5, GameCanvas.width, GameCanvas.height);
                // The page label row depends on mode because the strip has 7 rows in modes 0 and 2
                // and 6 in mode 1: mode 0 takes row 1, the others row 0.
                if (this.mode == 0) {
                    GraphicsUtil.drawClippedImage(graphics, this.mainMenuSel, 0, this.mainMenuSel.getHeight() / 7, this.mainMenuSel.getWidth(), this.mainMenuSel.getHeight() / 7, GameCanvas.width - this.mainMenuSel.getWidth() + this.swingDistance, (this.selectBg.getHeight() - this.mainMenuSel.getHeight() / 7) / 2 + 5, GameCanvas.width, GameCanvas.height);
                } else if (this.mode == 1) {
                    GraphicsUtil.drawClippedImage(graphics, this.mainMenuSel, 0, 0, this.mainMenuSel.getWidth(), this.mainMenuSel.getHeight() / 6, GameCanvas.width - this.mainMenuSel.getWidth() + this.swingDistance, (this.selectBg.getHeight() - this.mainMenuSel.getHeight() / 6) / 2 + 5, GameCanvas.width, GameCanvas.height);
                } else {
                    GraphicsUtil.drawClippedImage(graphics, this.mainMenuSel, 0, 0, this.mainMenuSel.getWidth(), this.mainMenuSel.getHeight() / 7, GameCanvas.width - this.mainMenuSel.getWidth() + this.swingDistance, (this.selectBg.getHeight() - this.mainMenuSel.getHeight() / 5) / 2 + 5 + 5, GameCanvas.width, GameCanvas.height);
                }
                GraphicsUtil.drawNineSlice(graphics, this.dialogBg, 15, this.selectBg.getHeight() + 5 + this.helpBgSel.getHeight(), GameCanvas.width - 30, GameCanvas.height - (this.selectBg.getHeight() + 10) * 2 - 5, GameCanvas.width, GameCanvas.height);
                String[] lines = BitmapFont.wrapText(this.pageText, '|', GameCanvas.width - 40 - this.scroll.getWidth(), this.mainText);
                // itemCount is fixed per tab, 8 for tab 0 and 9 otherwise, instead of counted from
                // the text; it bounds the cursor in keyPressed.
                if (this.tabIndex == 0) {
                    this.itemCount = 8;
                } else {
                    this.itemCount = 9;
                }
                if (this.itemCount > this.visibleItems) {
                    GraphicsUtil.drawNineSlice(graphics, this.scrollBg, GameCanvas.width - 10 - this.scroll.getWidth() + (this.scroll.getWidth() - this.scrollBg.getWidth()) / 2 - 5, this.selectBg.getHeight() + 45, this.scrollBg.getWidth(), GameCanvas.height - (this.selectBg.getHeight() + 10) * 2 - 35, GameCanvas.width, GameCanvas.height);
                    int trackHeight = GameCanvas.height - (this.selectBg.getHeight() + 10) * 2 - 35;
                    // Thumb travel per cursor step is the track less twice the thumb image height,
                    // divided by the scrollable rows; the remainder lengthens the thumb so its
                    // last position reaches the track end. E.g. track 170, thumb image 20 and 3
                    // scrollable rows give a step of 43 and a thumb 41 tall.
                    int stepHeight = (trackHeight - this.scroll.getHeight() * 2) / (this.itemCount - this.visibleItems);
                    if ((trackHeight - this.scroll.getHeight() * 2) % (this.itemCount - this.visibleItems) != 0) {
                        GraphicsUtil.drawNineSlice(graphics, this.scroll, GameCanvas.width - 10 - this.scroll.getWidth() - 5, 84 + this.cursor * stepHeight, this.scroll.getWidth(), this.scroll.getHeight() * 2 + (trackHeight - this.scroll.getHeight() * 2) % (this.itemCount - this.visibleItems), GameCanvas.width, GameCanvas.height);
                    } else {
                        GraphicsUtil.drawNineSlice(graphics, this.scroll, GameCanvas.width - 10 - this.scroll.getWidth() - 5, 84 + this.cursor * stepHeight, this.scroll.getWidth(), this.scroll.getHeight() * 2, GameCanvas.width, GameCanvas.height);
                    }
                    GraphicsUtil.drawClippedImage(graphics, this.helpArrow, 0, 0, this.helpArrow.getWidth(), this.helpArrow.getHeight() / 2, 208, 73, GameCanvas.width, GameCanvas.height);
                    GraphicsUtil.drawClippedImage(graphics, this.helpArrow, 0, this.helpArrow.getHeight() / 2, this.helpArrow.getWidth(), this.helpArrow.getHeight() / 2, 208, 275, GameCanvas.width, GameCanvas.height);
                }
                // Text is clipped to the panel. Rows are 22 pixels apart from y 80, move up 22 per
                // cursor step, and start 10 pixels further left when the scrollbar is shown.
                graphics.setColor(0);
                graphics.setClip(10, 50, GameCanvas.width - 20 - this.scroll.getWidth(), GameCanvas.height - (this.selectBg.getHeight() + 10) * 2 - 5);
                if (this.tabIndex == 0) {
                    for (int i = 0; i < 8; ++i) {
                        if (this.itemCount > this.visibleItems) {
                            this.mainText.drawText(graphics, lines[i], 23, i * 22 + 80 - this.cursor * 22, 0);
                        } else {
                            this.mainText.drawText(graphics, lines[i], 33, i * 22 + 80 - this.cursor * 22, 0);
                        }
                    }
                } else if (this.tabIndex == 1) {
                    for (int i = 8; i < 17; ++i) {
                        if (this.itemCount > this.visibleItems) {
                            this.mainText.drawText(graphics, lines[i], 23, (i - 8) * 22 + 80 - this.cursor * 22, 0);
                        } else {
                            this.mainText.drawText(graphics, lines[i], 33, (i - 8) * 22 + 80 - this.cursor * 22, 0);
                        }
                    }
                } else if (this.tabIndex == 2) {
                    for (int i = 17; i < lines.length; ++i) {
                        if (this.itemCount > this.visibleItems) {
                            this.mainText.drawText(graphics, lines[i], 23, (i - 17) * 22 + 80 - this.cursor * 22, 0);
                        } else {
                            this.mainText.drawText(graphics, lines[i], 33, (i - 17) * 22 + 80 - this.cursor * 22, 0);
                        }
                    }
                }
                // The bottom bar variant depends on dialogOpen and, when it is set, on mode.
                if (dialogOpen) {
                    if (this.mode != 0) {
                        GraphicsUtil.drawBottomBar(graphics, this.buttonBg, this.buttonWord, -1, 1, 7, GameCanvas.width, GameCanvas.height);
                    } else {
                        GraphicsUtil.drawBottomBar(graphics, this.buttonBg, this.buttonWord, 0, 3, 7, GameCanvas.width, GameCanvas.height);
                    }
                } else {
                    GraphicsUtil.drawBottomBar(graphics, this.buttonBg, this.buttonWord, -1, 3, 7, GameCanvas.width, GameCanvas.height);
                }
                this.drawHelpButtons(graphics, this.tabIndex);
                break;
            }
            case 6: {
                GraphicsUtil.drawTiledRow(graphics, this.background, GameCanvas.width);
                int starWidth = this.starImage.getWidth() / 3;
                int starHeight = this.starImage.getHeight();
                graphics.drawRegion(this.starImage, 1 * starWidth, 0, starWidth, starHeight, 0, GameCanvas.width >> 3, GameCanvas.height >> 5, 0);
                graphics.drawRegion(this.starImage, 2 * starWidth, 0, starWidth, starHeight, 0, GameCanvas.width * 5 / 6, GameCanvas.height >> 1, 0);
                graphics.drawRegion(this.starImage, 1 * starWidth, 0, starWidth, starHeight, 0, GameCanvas.width * 3 / 4, (GameCanvas.height >> 1) + 40, 0);
                graphics.drawRegion(this.starImage, 0 * starWidth, 0, starWidth, starHeight, 0, GameCanvas.width * 7 / 8, (GameCanvas.height >> 1) + 80, 0);
                this.visibleItems = (GameCanvas.height - (this.selectBg.getHeight() + 10) * 2) / (GameCanvas.lineHeight + 2);
                graphics.drawImage(this.selectBg, GameCanvas.width - this.selectBg.getWidth() + this.swingDistance, 5, 0);
                GraphicsUtil.drawClippedImage(graphics, this.headImage, 0, 3 * this.headImage.getHeight() / 7, this.headImage.getWidth(), this.headImage.getHeight() / 7, GameCanvas.width - this.headImage.getWidth() - this.mainMenuSel.getWidth() + this.swingDistance, (this.selectBg.getHeight() - this.headImage.getHeight() / 7) / 2 + 5, GameCanvas.width, GameCanvas.height);
                GraphicsUtil.drawClippedImage(graphics, this.mainMenuSel, 0, 0, this.mainMenuSel.getWidth(), this.mainMenuSel.getHeight() / 7, GameCanvas.width - this.mainMenuSel.getWidth() + this.swingDistance, (this.selectBg.getHeight() - this.mainMenuSel.getHeight() / 7) / 2 + 5, GameCanvas.width, GameCanvas.height);
                GraphicsUtil.drawNineSlice(graphics, this.dialogBg, 10, this.selectBg.getHeight() + 10, GameCanvas.width - 20, GameCanvas.height - (this.selectBg.getHeight() + 10) * 2, GameCanvas.width, GameCanvas.height);
                // About text is wrapped to width + 40; mainText is passed only to wrapText, and
                // each line is drawn with drawString in the Graphics font.
                String[] wrappedLines = BitmapFont.wrapText(this.pageText, '|', GameCanvas.width + 40, this.mainText);
                // Here itemCount is the real wrapped line count, unlike on the help page.
                this.itemCount = wrappedLines.length;
                graphics.setClip(10, 50, GameCanvas.width - 20, GameCanvas.height - (this.selectBg.getHeight() + 10) * 2 - 5);
                for (int lineIndex = 0; lineIndex < wrappedLines.length; ++lineIndex) {
                    graphics.setColor(0);
                    // Each line is centred on the screen.
                    graphics.drawString(wrappedLines[lineIndex], GameCanvas.width / 2, lineIndex * (this.mainText.cellHeight + 5) + 70 - this.cursor * 22, Graphics.TOP | Graphics.HCENTER);
                }
                if (this.itemCount > this.visibleItems) {
                    // Same scrollbar as the help page, drawn 20 pixels higher.
                    GraphicsUtil.drawNineSlice(graphics, this.scrollBg, GameCanvas.width - 10 - this.scroll.getWidth() + (this.scroll.getWidth() - this.scrollBg.getWidth()) / 2 - 5, this.selectBg.getHeight() + 45 - 20, this.scrollBg.getWidth(), GameCanvas.height - (this.selectBg.getHeight() + 10) * 2 - 35, GameCanvas.width, GameCanvas.height);
                    int trackHeight = GameCanvas.height - (this.selectBg.getHeight() + 10) * 2 - 35;
                    int stepHeight = (trackHeight - this.scroll.getHeight() * 2) / (this.itemCount - this.visibleItems);
                    if ((trackHeight - this.scroll.getHeight() * 2) % (this.itemCount - this.visibleItems) != 0) {
                        GraphicsUtil.drawNineSlice(graphics, this.scroll, GameCanvas.width - 10 - this.scroll.getWidth() - 5, 84 + this.cursor * stepHeight - 20, this.scroll.getWidth(), this.scroll.getHeight() * 2 + (trackHeight - this.scroll.getHeight() * 2) % (this.itemCount - this.visibleItems), GameCanvas.width, GameCanvas.height);
                    } else {
                        GraphicsUtil.drawNineSlice(graphics, this.scroll, GameCanvas.width - 10 - this.scroll.getWidth() - 5, 84 + this.cursor * stepHeight - 20, this.scroll.getWidth(), this.scroll.getHeight() * 2, GameCanvas.width, GameCanvas.height);
                    }
                    GraphicsUtil.drawClippedImage(graphics, this.helpArrow, 0, 0, this.helpArrow.getWidth(), this.helpArrow.getHeight() / 2, 208, 53, GameCanvas.width, GameCanvas.height);
                    GraphicsUtil.drawClippedImage(graphics, this.helpArrow, 0, this.helpArrow.getHeight() / 2, this.helpArrow.getWidth(), this.helpArrow.getHeight() / 2, 208, 255, GameCanvas.width, GameCanvas.height);
                }
                GraphicsUtil.drawBottomBar(graphics, this.buttonBg, this.buttonWord, 0, 3, 7, GameCanvas.width, GameCanvas.height);
                break;
            }
            case 10: {
                this.drawMessageDialog(graphics, 0, false);
                break;
            }
            case 11: {
                this.drawEnding(graphics);
                break;
            }
            case 12: {
                this.drawShop(graphics);
                break;
            }
            case 13: {
                GraphicsUtil.drawTiledRow(graphics, this.background, GameCanvas.width);
                graphics.setColor(0);
                graphics.setFont(GameCanvas.font);
                this.game.textBox = null;
                // A new ScrollText is built on every frame from alertText; messageOffset moves it
                // left, so the success text starts at x 60 and the failure text at 30.
                this.game.textBox = new ScrollText(this.game.alertText, GameCanvas.width - 50, GameCanvas.height, 5, true);
                this.game.textBox.drawText(graphics, 60 - this.game.messageOffset, GameCanvas.height / 2, 0);
                GraphicsUtil.drawBottomBar(graphics, this.buttonBg, this.buttonWord, 0, 3, 7, GameCanvas.width, GameCanvas.height);
                break;
            }
            case 14: {
                GraphicsUtil.drawTiledRow(graphics, this.background, GameCanvas.width);
                graphics.setColor(0);
                graphics.setFont(GameCanvas.font);
                this.game.textBox = null;
                this.game.textBox = new ScrollText(this.game.alertText, GameCanvas.width - 50, GameCanvas.height, 5, true);
                this.game.textBox.drawText(graphics, 60 - this.game.messageOffset, GameCanvas.height / 2, 0);
                GraphicsUtil.drawBottomBar(graphics, this.buttonBg, this.buttonWord, 0, 3, 7, GameCanvas.width, GameCanvas.height);
                break;
            }
            case 15: {
                graphics.setFont(GameCanvas.font);
                if (this.game.smsScreen == null) break;
                this.game.smsScreen.paintScreen(graphics);
                break;
            }
            default:
                break;
        }
        // Overlay requested by update during slide-outs in states 3 to 6: the background strip and
        // loading bar cover the frame once per request.
        if (this.redrawAll) {
            if (this.background != null) {
                GraphicsUtil.drawTiledRow(graphics, this.background, GameCanvas.width);
            }
            this.game.drawLoadingBar(graphics, 180, 260);
            this.redrawAll = false;
        }
    }

    /**
     * Draws the hub circle and face. At rest the circle follows circleIndex and the composite face
     * is shown. During a spin the circle stays on spinStartIndex for spinFrames 0 to 3, the face
     * is pandaLarge for 0 to 2 and pandaComposite on 3, and pandaSmall appears without a circle at
     * 4, the frame before drawWheel ends the spin. The index is circleIndex % 5 times multiplier;
     * both callers pass 1.
     */
    private void drawPandaFace(Graphics graphics, int circleIndex, int multiplier) {
        if (this.spinning) {
            if (this.spinFrames < 4) {
                graphics.drawImage(this.circleImages[this.spinStartIndex % this.circleImages.length * multiplier], this.pandaX, this.pandaY, Graphics.HCENTER | Graphics.VCENTER);
            }
            if (this.spinFrames < 3) {
                graphics.drawImage(this.pandaLarge, this.pandaX + this.faceOffsetX, this.pandaY + this.faceOffsetY, Graphics.HCENTER | Graphics.VCENTER);
                return;
            }
            if (this.spinFrames < 4) {
                graphics.drawImage(this.pandaComposite, this.pandaX + this.faceOffsetX, this.pandaY + this.faceOffsetY, Graphics.HCENTER | Graphics.VCENTER);
                return;
            }
            graphics.drawImage(this.pandaSmall, this.pandaX + this.faceOffsetX, this.pandaY + this.faceOffsetY, Graphics.HCENTER | Graphics.VCENTER);
            return;
        }
        graphics.drawImage(this.circleImages[circleIndex % this.circleImages.length * multiplier], this.pandaX, this.pandaY, Graphics.HCENTER | Graphics.VCENTER);
        graphics.drawImage(this.pandaComposite, this.pandaX + this.faceOffsetX, this.pandaY + this.faceOffsetY, Graphics.HCENTER | Graphics.VCENTER);
    }

    /**
     * Backdrop for the secondary wheels: like the main wheel's, but with fixed star cells and the
     * face keyed by highlightOrder; the caller draws the wheel afterwards.
     */
    private void drawGameScene(Graphics graphics) {
        GraphicsUtil.drawTiledRow(graphics, this.backgrounds[this.backgroundIndex], GameCanvas.width);
        for (int i = 0; i < this.sprites.length; ++i) {
            if (this.sprites[i] != null) {
                this.sprites[i].draw(graphics);
            }
        }
        int starWidth = this.starImage.getWidth() / 3;
        int starHeight = this.starImage.getHeight();
        graphics.drawRegion(this.starImage, 1 * starWidth, 0, starWidth, starHeight, 0, GameCanvas.width >> 3, GameCanvas.height >> 5, 0);
        graphics.drawRegion(this.starImage, 2 * starWidth, 0, starWidth, starHeight, 0, GameCanvas.width * 5 / 6, GameCanvas.height >> 1, 0);
        graphics.drawRegion(this.starImage, 1 * starWidth, 0, starWidth, starHeight, 0, GameCanvas.width * 3 / 4, (GameCanvas.height >> 1) + 40, 0);
        graphics.drawRegion(this.starImage, 0 * starWidth, 0, starWidth, starHeight, 0, GameCanvas.width * 7 / 8, (GameCanvas.height >> 1) + 80, 0);
        graphics.drawImage(this.menuBig, this.pandaX + this.menuOffsetX, this.pandaY + this.menuOffsetY, Graphics.BOTTOM | Graphics.LEFT);
        this.drawPandaFace(graphics, this.highlightOrder, 1);
        this.drawTitle(graphics);
    }

    /**
     * Two animated stars play starFrameOrder in opposite cell order: the left one shows cells 2,
     * 0, 1 while the right one shows 0, 2, 1.
     */
    private void drawStars(Graphics graphics) {
        int starWidth = this.starImage.getWidth() / 3;
        int starHeight = this.starImage.getHeight();
        graphics.drawRegion(this.starImage, (2 - starFrameOrder[this.starFrame]) * starWidth, 0, starWidth, starHeight, 0, GameCanvas.width / 9, GameCanvas.height / 4, 0);
        graphics.drawRegion(this.starImage, starFrameOrder[this.starFrame] * starWidth, 0, starWidth, starHeight, 0, GameCanvas.width * 5 / 6, GameCanvas.height * 2 / 5, Graphics.HCENTER | Graphics.VCENTER);
    }

    /**
     * Draws completionPercent right-aligned from the 12-cell numberImage: cell 10 goes in the
     * rightmost slot and digits fill the slots to its left, while the completeRate label moves
     * left as the number grows (x 165, 155, 145 for one, two, three digits). E.g. 47 puts 7 in
     * slot 2 and 4 in slot 3 counted from the right margin.
     */
    private void drawCompletionPercent(Graphics graphics, int rightMargin, int y) {
        GraphicsUtil.drawClippedImage(graphics, this.numberImage, 10 * this.numberImage.getWidth() / 12, 0, this.numberImage.getWidth() / 12, this.numberImage.getHeight(), GameCanvas.width - rightMargin - this.numberImage.getWidth() / 12, y, GameCanvas.width, GameCanvas.height);
        if (this.completionPercent < 10) {
            graphics.drawImage(this.completeRate, 165, y + 2, Graphics.TOP | Graphics.LEFT);
            GraphicsUtil.drawClippedImage(graphics, this.numberImage, this.completionPercent * this.numberImage.getWidth() / 12, 0, this.numberImage.getWidth() / 12, this.numberImage.getHeight(), GameCanvas.width - rightMargin - 2 * this.numberImage.getWidth() / 12, y, GameCanvas.width, GameCanvas.height);
            return;
        }
        if (100 == this.completionPercent) {
            graphics.drawImage(this.completeRate, 145, y + 2, Graphics.TOP | Graphics.LEFT);
            GraphicsUtil.drawClippedImage(graphics, this.numberImage, 0 * this.numberImage.getWidth() / 12, 0, this.numberImage.getWidth() / 12, this.numberImage.getHeight(), GameCanvas.width - rightMargin - 2 * this.numberImage.getWidth() / 12, y, GameCanvas.width, GameCanvas.height);
            GraphicsUtil.drawClippedImage(graphics, this.numberImage, 0 * this.numberImage.getWidth() / 12, 0, this.numberImage.getWidth() / 12, this.numberImage.getHeight(), GameCanvas.width - rightMargin - 3 * this.numberImage.getWidth() / 12, y, GameCanvas.width, GameCanvas.height);
            GraphicsUtil.drawClippedImage(graphics, this.numberImage, 1 * this.numberImage.getWidth() / 12, 0, this.numberImage.getWidth() / 12, this.numberImage.getHeight(), GameCanvas.width - rightMargin - 4 * this.numberImage.getWidth() / 12, y, GameCanvas.width, GameCanvas.height);
            return;
        }
        graphics.drawImage(this.completeRate, 155, y + 2, Graphics.TOP | Graphics.LEFT);
        GraphicsUtil.drawClippedImage(graphics, this.numberImage, this.completionPercent % 10 * this.numberImage.getWidth() / 12, 0, this.numberImage.getWidth() / 12, this.numberImage.getHeight(), GameCanvas.width - rightMargin - 2 * this.numberImage.getWidth() / 12, y, GameCanvas.width, GameCanvas.height);
        GraphicsUtil.drawClippedImage(graphics, this.numberImage, this.completionPercent / 10 * this.numberImage.getWidth() / 12, 0, this.numberImage.getWidth() / 12, this.numberImage.getHeight(), GameCanvas.width - rightMargin - 3 * this.numberImage.getWidth() / 12, y, GameCanvas.width, GameCanvas.height);
    }

    private void drawTitle(Graphics graphics) {
        graphics.drawImage(this.titleShade, this.titleX, 0, 0);
        graphics.drawImage(this.title, this.titleX, this.titleY, 0);
    }

    /**
     * Lays out and draws one wheel around the hub, and also finishes spins: while spinFrames is
     * below 4 it rotates every entry by the spin angle and holds the selection at spinStartIndex,
     * and on the first call after that it clears spinning and moves the selection one step. Type 0
     * is the main wheel, 1 the game-set wheel and 2 the control wheel; each entry is a head icon
     * plus a label 14 pixels to its right.
     */
    private void drawWheel(Graphics graphics, int menuType) {
        int headWidth = this.headImage.getWidth();
        int headHeight = this.headImage.getHeight() / 7;
        switch (menuType) {
            case 0: {
                int labelWidth = this.mainMenu.getWidth();
                // The label strips have 7 rows in modes 0 and 2 and 6 in mode 1.
                int labelHeight = this.mode == 0 ? this.mainMenu.getHeight() / 7 : (this.mode == 1 ? this.mainMenu.getHeight() / 6 : this.mainMenu.getHeight() / 7);
                int selLabelWidth = this.mainMenuSel.getWidth();
                int selLabelHeight = this.mode == 0 ? this.mainMenuSel.getHeight() / 7 : (this.mode == 1 ? this.mainMenuSel.getHeight() / 6 : this.mainMenuSel.getHeight() / 7);
                // The backing band slides with swingDistance along with the hub.
                graphics.drawImage(this.selectBg, 125 + this.swingDistance, 198, Graphics.LEFT | Graphics.VCENTER);
                for (int i = 0; i < this.arcItemCount; ++i) {
                    // Integer degrees, then radians: i * 155 / 5 is 31i, minus 90 so entry 0
                    // points straight up, and entries after the first also gain 2 * (5 - i)
                    // degrees. Entries land at -90, -51, -22, 7 and 36 degrees.
                    double angle = Math.PI * (i * arcAngle / this.arcItemCount - 90) / 180.0;
                    if (i > 0) {
                        angle += Math.PI * (this.arcItemCount - i) * 2.0 / 180.0;
                    }
                    if (this.spinning) {
                        if (this.spinFrames < 4) {
                            if (this.spinClockwise) {
                                // 0.13962634015954636 is 8 degrees in radians, so the wheel turns
                                // by up to 24 degrees over spin frames 0 to 3.
                                angle += this.spinFrames * 0.13962634015954636;
                            } else {
                                angle -= this.spinFrames * 0.13962634015954636;
                            }
                            // During the animation the labels keep their pre-spin order, replacing
                            // the interim index keyPressed wrote.
                            this.selectedIndex = (this.spinStartIndex + this.slots.length) % this.slots.length;
                            this.highlightIndex = (this.selectedIndex + 2) % this.slots.length;
                        } else {
                            // This runs for the first entry only; later entries in the same call
                            // see spinning false and draw unrotated in the new order.
                            this.spinning = false;
                            this.spinFrames = 0;
                            if (!this.spinClockwise) {
                                this.selectedIndex = (this.spinStartIndex + this.slots.length + 1) % this.slots.length;
                                this.highlightIndex = (this.selectedIndex + 2) % this.slots.length;
                            } else {
                                this.selectedIndex = (this.spinStartIndex + this.slots.length - 1) % this.slots.length;
                                this.highlightIndex = (this.selectedIndex + 2) % this.slots.length;
                            }
                        }
                    }
                    // Radius 100 around the hub; screen y grows downward, so negative angles place
                    // entries above the hub.
                    int x = this.pandaX + (int) (100.0 * Math.cos(angle));
                    int y = this.pandaY + (int) (100.0 * Math.sin(angle));
                    int item;
                    // Entry number is the selection plus the position, wrapped by slots.length in
                    // mode 0, by 5 in mode 1 and by 6 in mode 2. With selectedIndex 1 and 7 slots,
                    // positions 0 to 4 show entries 1 to 5 and position 2 holds entry 3, the
                    // highlighted one.
                    if (this.mode == 0) {
                        item = (this.selectedIndex + i) % this.slots.length;
                    } else if (this.mode == 1) {
                        item = (this.selectedIndex + i) % 5;
                    } else {
                        item = (this.selectedIndex + i) % 6;
                    }
                    if (item == this.highlightIndex) {
                        // Some entries skip strip rows by mode: head row item + 1 for entry 5
                        // outside mode 0, and label row 5 for entry 4 in mode 1, row 6 for entry 5
                        // in mode 2 and row 6 for entry 4 in mode 0.
                        if (item == 5 && this.mode != 0) {
                            graphics.drawRegion(this.headImage, 0, (item + 1) * headHeight, headWidth, headHeight, 0, x, y, Graphics.HCENTER | Graphics.VCENTER);
                        } else {
                            graphics.drawRegion(this.headImage, 0, item * headHeight, headWidth, headHeight, 0, x, y, Graphics.HCENTER | Graphics.VCENTER);
                        }
                        if (item == 4 && this.mode == 1) {
                            graphics.drawRegion(this.mainMenuSel, 0, (item + 1) * selLabelHeight, selLabelWidth, selLabelHeight, 0, x + 14, y, Graphics.LEFT | Graphics.VCENTER);
                        } else if (item == 5 && this.mode == 2) {
                            graphics.drawRegion(this.mainMenuSel, 0, (item + 1) * selLabelHeight, selLabelWidth, selLabelHeight, 0, x + 14, y, Graphics.LEFT | Graphics.VCENTER);
                        } else if (item == 4 && this.mode == 0) {
                            graphics.drawRegion(this.mainMenuSel, 0, (item + 2) * selLabelHeight, selLabelWidth, selLabelHeight, 0, x + 14, y, Graphics.LEFT | Graphics.VCENTER);
                        } else {
                            graphics.drawRegion(this.mainMenuSel, 0, item * selLabelHeight, selLabelWidth, selLabelHeight, 0, x + 14, y, Graphics.LEFT | Graphics.VCENTER);
                        }
                        // With entry 1 highlighted outside mode 0, a volume bar is drawn at the
                        // entry's height: the top half of sound.png as the track and its bottom
                        // half cropped to the volume percentage, e.g. 60 of 80 pixels at volume
                        // 75, with arrow halves either side. The images load on first use.
                        if (this.highlightIndex == 1 && this.mode != 0) {
                            if (this.soundImage == null) {
                                this.soundImage = GraphicsUtil.loadImage("sound.png");
                                this.arrowImage = GraphicsUtil.loadImage("arrow.png");
                            }
                            graphics.drawRegion(this.soundImage, 0, 0, this.soundImage.getWidth(), this.soundImage.getHeight() >> 1, 0, GameCanvas.width - this.soundImage.getWidth() * 3 / 2, y, Graphics.LEFT | Graphics.VCENTER);
                            graphics.drawRegion(this.soundImage, 0, this.soundImage.getHeight() >> 1, this.soundImage.getWidth() * GameCanvas.volume / 100, this.soundImage.getHeight() >> 1, 0, GameCanvas.width - this.soundImage.getWidth() * 3 / 2, y, Graphics.LEFT | Graphics.VCENTER);
                            graphics.drawRegion(this.arrowImage, 0, 0, this.arrowImage.getWidth() >> 1, this.arrowImage.getHeight(), 0, GameCanvas.width - this.soundImage.getWidth() * 3 / 2 - 1, y, Graphics.RIGHT | Graphics.VCENTER);
                            graphics.drawRegion(this.arrowImage, this.arrowImage.getWidth() >> 1, 0, this.arrowImage.getWidth() >> 1, this.arrowImage.getHeight(), 0, GameCanvas.width - this.soundImage.getWidth() / 2 + 1, y, Graphics.LEFT | Graphics.VCENTER);
                        }
                    } else {
                        if (item == 5 && this.mode != 0) {
                            graphics.drawRegion(this.headImageAlt, 0, (item + 1) * headHeight, headWidth, headHeight, 0, x, y, Graphics.HCENTER | Graphics.VCENTER);
                        } else {
                            graphics.drawRegion(this.headImageAlt, 0, item * headHeight, headWidth, headHeight, 0, x, y, Graphics.HCENTER | Graphics.VCENTER);
                        }
                        if (item == 4 && this.mode == 1) {
                            graphics.drawRegion(this.mainMenu, 0, (item + 1) * labelHeight, labelWidth, labelHeight, 0, x + 14, y, Graphics.LEFT | Graphics.VCENTER);
                        } else if (item == 5 && this.mode == 2) {
                            graphics.drawRegion(this.mainMenu, 0, (item + 1) * labelHeight, labelWidth, labelHeight, 0, x + 14, y, Graphics.LEFT | Graphics.VCENTER);
                        } else if (item == 4 && this.mode == 0) {
                            graphics.drawRegion(this.mainMenu, 0, (item + 2) * labelHeight, labelWidth, labelHeight, 0, x + 14, y, Graphics.LEFT | Graphics.VCENTER);
                        } else {
                            graphics.drawRegion(this.mainMenu, 0, item * labelHeight, labelWidth, labelHeight, 0, x + 14, y, Graphics.LEFT | Graphics.VCENTER);
                        }
                    }
                }
                // The collectFull overlay returns early so it is the last thing drawn.
                if (this.mode == 2 && this.highlightIndex == 3 && this.game.lockTimer > 0 && this.collectFull != null) {
                    graphics.drawImage(this.collectFull, 174, 160, 0);
                    return;
                }
                break;
            }
            case 1: {
                // Three label rows and three entries drawn.
                this.visibleRows = 3;
                this.visibleCols = 3;
                int labelWidth = this.gameSetBg.getWidth();
                int labelHeight = this.gameSetBg.getHeight() / this.visibleRows;
                int selLabelWidth = this.gameSetSel.getWidth();
                int selLabelHeight = this.gameSetSel.getHeight() / this.visibleRows;
                graphics.drawImage(this.selectBg, 120 + this.swingDistance - 2, 180, Graphics.LEFT | Graphics.VCENTER);
                arcAngle = 140;
                for (int i = 0; i < this.visibleCols; ++i) {
                    // Entries are 56 degrees apart from straight up, at -90, -34 and 22 degrees;
                    // the spin angle is doubled to 16 degrees per frame.
                    double angle = Math.PI * (i * arcAngle / this.arcItemCount * 2 - 90) / 180.0;
                    if (this.spinning) {
                        if (this.spinFrames < 4) {
                            if (this.spinClockwise) {
                                angle += this.spinFrames * 0.13962634015954636 * 2.0;
                            } else {
                                angle -= this.spinFrames * 0.13962634015954636 * 2.0;
                            }
                            // Wrapped by order.length, so this wheel cycles three entries.
                            this.selectedOrder = (this.spinStartIndex + this.order.length) % this.order.length;
                            this.highlightOrder = (this.selectedOrder + 1) % this.order.length;
                        } else {
                            this.spinning = false;
                            this.spinFrames = 0;
                            if (!this.spinClockwise) {
                                this.selectedOrder = (this.spinStartIndex + this.order.length + 1) % this.order.length;
                                this.highlightOrder = (this.selectedOrder + 1) % this.order.length;
                            } else {
                                this.selectedOrder = (this.spinStartIndex + this.order.length - 1) % this.order.length;
                                this.highlightOrder = (this.selectedOrder + 1) % this.order.length;
                            }
                        }
                    }
                    int x = this.pandaX + (int) (100.0 * Math.cos(angle));
                    int y = this.pandaY + (int) (100.0 * Math.sin(angle));
                    int item = (this.selectedOrder + i) % this.order.length;
                    if (item == this.highlightOrder) {
                        graphics.drawRegion(this.headImage, 0, item * headHeight, headWidth, headHeight, 0, x, y, Graphics.HCENTER | Graphics.VCENTER);
                        graphics.drawRegion(this.gameSetSel, 0, item * selLabelHeight, selLabelWidth, selLabelHeight, 0, x + 14, y, Graphics.LEFT | Graphics.VCENTER);
                        // Entry 0 shows the volume bar once the spin has stopped.
                        if (this.highlightOrder == 0 && !this.spinning) {
                            if (this.soundImage == null) {
                                this.soundImage = GraphicsUtil.loadImage("sound.png");
                                this.arrowImage = GraphicsUtil.loadImage("arrow.png");
                            }
                            graphics.drawRegion(this.soundImage, 0, 0, this.soundImage.getWidth(), this.soundImage.getHeight() >> 1, 0, GameCanvas.width - this.soundImage.getWidth() * 3 / 2, y, Graphics.LEFT | Graphics.VCENTER);
                            graphics.drawRegion(this.soundImage, 0, this.soundImage.getHeight() >> 1, this.soundImage.getWidth() * GameCanvas.volume / 100, this.soundImage.getHeight() >> 1, 0, GameCanvas.width - this.soundImage.getWidth() * 3 / 2, y, Graphics.LEFT | Graphics.VCENTER);
                            graphics.drawRegion(this.arrowImage, 0, 0, this.arrowImage.getWidth() >> 1, this.arrowImage.getHeight(), 0, GameCanvas.width - this.soundImage.getWidth() * 3 / 2 - 1, y, Graphics.RIGHT | Graphics.VCENTER);
                            graphics.drawRegion(this.arrowImage, this.arrowImage.getWidth() >> 1, 0, this.arrowImage.getWidth() >> 1, this.arrowImage.getHeight(), 0, GameCanvas.width - this.soundImage.getWidth() / 2 + 1, y, Graphics.LEFT | Graphics.VCENTER);
                        }
                    } else {
                        // Entries that are not highlighted sit 5 pixels higher.
                        graphics.drawRegion(this.headImageAlt, 0, item * headHeight, headWidth, headHeight, 0, x, y - 5, Graphics.HCENTER | Graphics.VCENTER);
                        graphics.drawRegion(this.gameSetBg, 0, item * labelHeight, labelWidth, labelHeight, 0, x + 14, y - 5, Graphics.LEFT | Graphics.VCENTER);
                    }
                }
                arcAngle = 155;
                return;
            }
            case 2: {
                // Four label rows in control.png and three entries drawn at a time.
                this.visibleRows = 4;
                this.visibleCols = 3;
                if (this.controlImage == null) {
                    this.controlImage = GraphicsUtil.loadImage("control.png");
                    this.controlSel = GraphicsUtil.loadImage("controlsel.png");
                }
                int labelWidth = this.controlImage.getWidth();
                int labelHeight = this.controlImage.getHeight() / this.visibleRows;
                int selLabelWidth = this.controlSel.getWidth();
                int selLabelHeight = this.controlSel.getHeight() / this.visibleRows;
                arcAngle = 140;
                graphics.drawImage(this.selectBg, 120 + this.swingDistance, 180, Graphics.LEFT | Graphics.VCENTER);
                for (int i = 0; i < this.visibleCols; ++i) {
                    double angle = Math.PI * (i * arcAngle / this.arcItemCount * 2 - 90) / 180.0;
                    if (this.spinning) {
                        if (this.spinFrames < 4) {
                            if (this.spinClockwise) {
                                angle += this.spinFrames * 0.13962634015954636 * 2.0;
                            } else {
                                angle -= this.spinFrames * 0.13962634015954636 * 2.0;
                            }
                            // Wrapped by order.length + 1, i.e. 4, so four entries share three
                            // positions and keyPressed's modulo-3 value is replaced.
                            this.selectedOrder = (this.spinStartIndex + (this.order.length + 1)) % (this.order.length + 1);
                            this.highlightOrder = (this.selectedOrder + 1) % (this.order.length + 1);
                        } else {
                            this.spinning = false;
                            this.spinFrames = 0;
                            if (!this.spinClockwise) {
                                this.selectedOrder = (this.spinStartIndex + (this.order.length + 1) + 1) % (this.order.length + 1);
                                this.highlightOrder = (this.selectedOrder + 1) % (this.order.length + 1);
                            } else {
                                this.selectedOrder = (this.spinStartIndex + (this.order.length + 1) - 1) % (this.order.length + 1);
                                this.highlightOrder = (this.selectedOrder + 1) % (this.order.length + 1);
                            }
                        }
                    }
                    int x = this.pandaX + (int) (100.0 * Math.cos(angle));
                    int y = this.pandaY + (int) (100.0 * Math.sin(angle));
                    int item = (this.selectedOrder + i) % (this.order.length + 1);
                    if (item == this.highlightOrder) {
                        // The highlighted entry is nudged right, the icon by 4 pixels and the
                        // label by 7.
                        graphics.drawRegion(this.headImage, 0, item * headHeight, headWidth, headHeight, 0, x + 4, y, Graphics.HCENTER | Graphics.VCENTER);
                        graphics.drawRegion(this.controlSel, 0, item * selLabelHeight, selLabelWidth, selLabelHeight, 0, x + 14 + 7, y, Graphics.LEFT | Graphics.VCENTER);
                        // Entry 0 at rest shows a percentage box below it, with the completion
                        // number drawn 15 pixels from the right edge; those images load on first
                        // use.
                        if (this.highlightOrder == 0 && !this.spinning) {
                            if (this.percentBg == null) {
                                this.percentBg = GraphicsUtil.loadImage("percentbg.png");
                                this.completeRate = GraphicsUtil.loadImage("conplete_Rate.png");
                                this.numberImage = GraphicsUtil.loadImage("Num.png");
                            }
                            graphics.drawImage(this.percentBg, x, y + (this.selectBg.getHeight() >> 1), Graphics.TOP | Graphics.LEFT);
                            this.drawCompletionPercent(graphics, 15, y + (this.selectBg.getHeight() >> 1) + (this.numberImage.getHeight() >> 2));
                        }
                    } else {
                        graphics.drawRegion(this.headImageAlt, 0, item * headHeight, headWidth, headHeight, 0, x, y - 5, Graphics.HCENTER | Graphics.VCENTER);
                        graphics.drawRegion(this.controlImage, 0, item * labelHeight, labelWidth, labelHeight, 0, x + 14, y - 5, Graphics.LEFT | Graphics.VCENTER);
                    }
                }
                arcAngle = 155;
                break;
            }
            default:
                break;
        }
    }

    /**
     * Draws the board at `x` and adds the accessory images centred on a `boardSize` cell. Board
     * coordinates are offset by `pandaOffsetY`.
     */
    private void drawPandaParts(Graphics graphics, TileBoard board, int x) {
        board.paint(graphics, x, this.pandaOffsetY);
        // Each of the board's two selectedSlots adds the strap for 1 or the belt for 2; other
        // values add nothing.
        for (int i = 0; i < 2; ++i) {
            switch (board.selectedSlots[i]) {
                case 1: {
                    graphics.drawImage(this.strap, x + board.originX + (this.game.boardSize - this.strap.getWidth()) / 2, board.originY + (this.game.boardSize - this.strap.getHeight()) / 2 + this.pandaOffsetY, 0);
                    break;
                }
                case 2: {
                    graphics.drawImage(this.belt, x + board.originX + (this.game.boardSize - this.belt.getWidth()) / 2, board.originY + (this.game.boardSize - this.belt.getHeight()) / 2 + this.pandaOffsetY, 0);
                    break;
                }
                default:
                    break;
            }
        }
        // Glasses are centred like the strap and belt; the hat sits at the board origin plus (8,
        // 3).
        if (board.glassesFlag > 0) {
            graphics.drawImage(this.glass, x + board.originX + (this.game.boardSize - this.glass.getWidth()) / 2, board.originY + (this.game.boardSize - this.glass.getHeight()) / 2 + this.pandaOffsetY, 0);
        }
        if (board.hatFlag > 0) {
            graphics.drawImage(this.hat, x + board.originX + 8, board.originY + 3 + this.pandaOffsetY, 0);
        }
    }

    /**
     * Runs one loading batch selected by loadStep; update calls it for steps 0 to 12 in order, and
     * later steps rely on earlier ones: step 2 reads menuBig from step 1, steps 8 and 9 fill the
     * board from step 7, step 9 needs the bytes from steps 5 and 6 that step 10 drops, and step 12
     * scales step 11's composite.
     */
    private void loadStage() {
        switch (this.loadStep) {
            case 0: {
                this.helpArrow = GraphicsUtil.loadImage("helpArrow.png");
                this.hat = GraphicsUtil.loadImage("hat.png");
                this.glass = GraphicsUtil.loadImage("glass.png");
                this.belt = GraphicsUtil.loadImage("belt.png");
                this.strap = GraphicsUtil.loadImage("strap.png");
                this.collectFull = GraphicsUtil.loadImage("colectFull.png");
                this.backgrounds[0] = this.background;
                // Each raw buffer is sized from the resource length first and then filled
                // completely by readResource.
                this.bgLevelData = new byte[GameCanvas.resourceSize("bg.li", this.game.midlet)];
                this.readResource(this.bgLevelData, "bg.li");
                this.bgPngData = new byte[GameCanvas.resourceSize("bg.png", this.game.midlet)];
                this.readResource(this.bgPngData, "bg.png");
                // Backgrounds 1 to 4 are variants 1 to 4 built from the same bg.png bytes with
                // bg.li; the bytes are dropped once all four exist.
                this.backgrounds[1] = ImageBuilder.build(this.bgPngData, this.bgLevelData, 1, 0);
                this.backgrounds[2] = ImageBuilder.build(this.bgPngData, this.bgLevelData, 2, 0);
                this.backgrounds[3] = ImageBuilder.build(this.bgPngData, this.bgLevelData, 3, 0);
                this.backgrounds[4] = ImageBuilder.build(this.bgPngData, this.bgLevelData, 4, 0);
                this.bgPngData = null;
                this.bgLevelData = null;
                return;
            }
            case 1: {
                // title1.png is used in modes 1 and 2 and title2.png in mode 0.
                if (this.mode != 0) {
                    this.title = GraphicsUtil.loadImage("title1.png");
                } else {
                    this.title = GraphicsUtil.loadImage("title2.png");
                }
                GraphicsUtil.loadImage("titlebottom.png");
                this.titleShade = GraphicsUtil.loadImage("titleshade.png");
                GraphicsUtil.loadImage("aonesoft.png");
                this.menuBig = GraphicsUtil.loadImage("menubig.png");
                this.circleImages[0] = GraphicsUtil.loadImage("circle0.png");
                this.circleImages[1] = GraphicsUtil.loadImage("circle1.png");
                this.circleImages[2] = GraphicsUtil.loadImage("circle2.png");
                this.circleImages[3] = GraphicsUtil.loadImage("circle3.png");
                this.circleImages[4] = GraphicsUtil.loadImage("circle4.png");
                return;
            }
            case 2: {
                this.starImage = GraphicsUtil.loadImage("star.png");
                if (this.mode == 0) {
                    this.mainMenu = GraphicsUtil.loadImage("mainmenu.png");
                } else if (this.mode == 1) {
                    this.mainMenu = GraphicsUtil.loadImage("pause_menu_unselect.png");
                } else {
                    this.mainMenu = GraphicsUtil.loadImage("creatPause.png");
                }
                if (this.mode == 0) {
                    this.mainMenuSel = GraphicsUtil.loadImage("mainmenusel.png");
                } else if (this.mode == 1) {
                    this.mainMenuSel = GraphicsUtil.loadImage("pause_menu_select.png");
                } else {
                    this.mainMenuSel = GraphicsUtil.loadImage("creatPauseSel.png");
                }
                this.selectBg = GraphicsUtil.loadImage("selectlongbg.png");
                // maxSwing is the selectBg width and each slide frame moves a quarter of it; the
                // hub starts maxSwing left of and below its rest position with swingDistance full,
                // so the first page slides in.
                this.maxSwing = this.selectBg.getWidth();
                this.swingStep = this.maxSwing / 4;
                this.pandaX = (this.menuBig.getWidth() >> 1) - 25 - this.maxSwing;
                this.pandaY = GameCanvas.height - (this.menuBig.getHeight() >> 1) + 10 + this.maxSwing;
                this.swingDistance = this.maxSwing;
                this.headImage = GraphicsUtil.loadImage("head.png");
                // Both head strips are the same image, so highlighted and plain entries differ
                // only in label strip and vertical offset.
                this.headImageAlt = this.headImage;
                return;
            }
            case 3: {
                this.frame = GraphicsUtil.loadImage("frame.png");
                this.buttonBg = GraphicsUtil.loadImage("buttonbg.png");
                this.buttonWord = GraphicsUtil.loadImage("R_L_button_word.png");
                return;
            }
            case 4: {
                this.scrollBg = GraphicsUtil.loadImage("scroll_background.png");
                this.scroll = GraphicsUtil.loadImage("scroll.png");
                this.dialogBg = GraphicsUtil.loadImage("dialog.png");
                return;
            }
            case 5: {
                this.pandaLevelData = new byte[GameCanvas.resourceSize("panda.li", this.game.midlet)];
                this.readResource(this.pandaLevelData, "panda.li");
                this.ballData = new byte[GameCanvas.resourceSize("ball.png", this.game.midlet)];
                this.readResource(this.ballData, "ball.png");
                this.pileData = new byte[GameCanvas.resourceSize("pile.png", this.game.midlet)];
                this.readResource(this.pileData, "pile.png");
                this.eye2Data = new byte[GameCanvas.resourceSize("eye2.png", this.game.midlet)];
                this.readResource(this.eye2Data, "eye2.png");
                return;
            }
            case 6: {
                this.earData = new byte[GameCanvas.resourceSize("ear.png", this.game.midlet)];
                this.readResource(this.earData, "ear.png");
                this.earGrossData = new byte[GameCanvas.resourceSize("ear_gross.png", this.game.midlet)];
                this.readResource(this.earGrossData, "ear_gross.png");
                this.eye1Data = new byte[GameCanvas.resourceSize("eye1.png", this.game.midlet)];
                this.readResource(this.eye1Data, "eye1.png");
                this.grossData = new byte[GameCanvas.resourceSize("gross.png", this.game.midlet)];
                this.readResource(this.grossData, "gross.png");
                return;
            }
            case 7: {
                // Board at origin (0, 0) that steps 8 and 9 fill; from here on the canvas's
                // spriteSet refers to this screen.
                this.panda = new TileBoard(this.game, 0, 0);
                this.starImages[0] = GraphicsUtil.loadImage("bigstar.png");
                this.starImages[1] = GraphicsUtil.loadImage("bigcircle.png");
                this.starImages[2] = GraphicsUtil.loadImage("smallstar.png");
                this.starImages[3] = GraphicsUtil.loadImage("smallcircle.png");
                this.game.spriteSet = this;
                return;
            }
            case 8: {
                // A saved toy is loaded through the canvas records with slot 2. Otherwise a random
                // bundled file supplies 50 action codes, and every one, including any -1 left by a
                // short file, is passed to performAction.
                if (this.game.records.hasRecords("toy3")) {
                    this.game.records.loadRecord("toy3", 2);
                } else {
                    // No saved toy: build a random default panda from one of the bundled files.
                    this.pandaData = new byte[50];
                    for (int i = 0; i < 50; ++i) {
                        this.pandaData[i] = -1;
                    }
                    InputStream stream = this.game.midlet.getClass().getResourceAsStream("/panda" + String.valueOf(pandaFileIds[Math.abs(this.random.nextInt()) % pandaFileIds.length]) + ".dat");
                    try {
                        stream.read(this.pandaData);
                        stream.close();
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                    }
                    for (int i = 0; i < this.pandaData.length; ++i) {
                        this.panda.performAction(this.pandaData[i]);
                    }
                }
                // Assumes `savedBoards` was filled by a record load or allocated by the canvas.
                this.game.savedToyCount = this.game.savedBoards[0];
                // A "toy4" record with unlockFlags[0] equal to 1 turns the tutorial off; with the
                // record and another flag the tutorial restarts from its first step, and without
                // the record only tutorialMode is set.
                if (this.game.records.hasRecords("toy4")) {
                    this.game.records.loadRecord("toy4", 3);
                    if (this.game.unlockFlags[0] == 1) {
                        this.game.tutorialMode = false;
                    } else {
                        this.game.tutorialMode = true;
                        this.game.tutorialIndex = 0;
                        this.game.tutorialStep = 0;
                        this.game.tutorialTimer = 30;
                    }
                } else {
                    this.game.tutorialMode = true;
                }
                if (this.game.records.hasRecords("toy1")) {
                    this.game.records.loadRecord("toy1", 0);
                    // Integer percentage of 80 collectables, e.g. 20 collected gives 25 and 80
                    // gives 100.
                    this.completionPercent = 100 * this.game.collected[0] / 80;
                    return;
                }
                this.completionPercent = 0;
                return;
            }
            case 9: {
                // Byte 821 of savedBoards names the active slot, counted from 1; 0 means none, and
                // then a plain panda with only eye.png is built. Slot s occupies bytes (s - 1) *
                // 82 + 1 to (s - 1) * 82 + 82, e.g. slot 2 is bytes 83 to 164.
                if (0 != this.game.savedBoards[821]) {
                    byte slot = this.game.savedBoards[821];
                    // Slot layout: bytes 1 to 38 are the spare values of tiles 0 to 37, 39 to 70
                    // the altFlag of tiles 0 to 31, 71 to 76 the count of tiles 32 to 37, 77 and
                    // 78 the altFlag of tiles 32 and 37, 79 and 80 two accessory codes, and 81 and
                    // 82 two more flags.
                    for (int i = 1; i < 39; ++i) {
                        this.panda.tiles[i - 1].spare = this.game.savedBoards[(slot - 1) * 82 + i];
                    }
                    for (int i = 39; i < 71; ++i) {
                        this.panda.tiles[i - 1 - 38].altFlag = this.game.savedBoards[(slot - 1) * 82 + i];
                    }
                    for (int i = 71; i < 77; ++i) {
                        this.panda.tiles[i - 1 - 38].count = this.game.savedBoards[(slot - 1) * 82 + i];
                    }
                    this.panda.tiles[32].altFlag = this.game.savedBoards[(slot - 1) * 82 + 77];
                    this.panda.tiles[37].altFlag = this.game.savedBoards[(slot - 1) * 82 + 78];
                    // Tiles 32 to 37 that have a count are marked step 0 so loadPandaPieces builds
                    // their images.
                    for (int i = 32; i < 38; ++i) {
                        if (this.panda.tiles[i].count > 0) {
                            this.panda.tiles[i].step = 0;
                        }
                    }
                    for (int i = 0; i < 2; ++i) {
                        // Accessory codes 1 and 2 replay actions 7 and 8; bytes 81 and 82 replay
                        // actions 6 and 5 when they hold 1.
                        switch (this.game.savedBoards[(slot - 1) * 82 + 79 + i]) {
                            case 1: {
                                this.panda.performAction(7);
                                break;
                            }
                            case 2: {
                                this.panda.performAction(8);
                                break;
                            }
                            default:
                                break;
                        }
                    }
                    if (this.game.savedBoards[(slot - 1) * 82 + 81] == 1) {
                        this.panda.performAction(6);
                    }
                    if (this.game.savedBoards[(slot - 1) * 82 + 82] == 1) {
                        this.panda.performAction(5);
                    }
                    // The beard is shown only when a "FacebeardFlag" record exists and its
                    // faceFlags[0] is 1.
                    if (this.game.records.hasRecords("FacebeardFlag")) {
                        this.game.records.loadRecord("FacebeardFlag", 9);
                        if (this.game.faceFlags[0] == 1) {
                            this.panda.beardVisible = true;
                        }
                    }
                    this.loadPandaPieces(this.panda);
                    return;
                }
                this.panda.tiles[33].image = GraphicsUtil.loadImage("eye.png");
                this.panda.tiles[33].count = 1;
                this.panda.tiles[33].layout(this.panda.originX, this.panda.originY);
                this.loadPandaPieces(this.panda);
                return;
            }
            case 10: {
                // The raw piece bytes are no longer needed once step 9 has built the piece images.
                this.pandaLevelData = null;
                this.ballData = null;
                this.pileData = null;
                this.grossData = null;
                this.earData = null;
                this.earGrossData = null;
                this.eye2Data = null;
                this.eye1Data = null;
                return;
            }
            case 11: {
                // Composes the panda onto a pandaSize square filled with 0xFF00FF, then releases
                // the board's tile images and the board itself.
                this.pandaComposite = Image.createImage(this.pandaSize, this.pandaSize);
                Graphics graphics = this.pandaComposite.getGraphics();
                graphics.setColor(16711935);
                graphics.fillRect(0, 0, this.pandaSize, this.pandaSize);
                this.drawPandaParts(graphics, this.panda, 0);
                this.panda.beardImage = null;
                for (int i = 0; i < 38; ++i) {
                    this.panda.tiles[i].image = null;
                }
                this.panda = null;
                int[] pixels = new int[this.pandaSize * this.pandaSize];
                this.pandaComposite.getRGB(pixels, 0, this.pandaSize, 0, 0, this.pandaSize, this.pandaSize);
                // Pixels of the fill colour (sampled from the last pixel) become transparent.
                for (int i = 0; i < pixels.length - 1; ++i) {
                    if (pixels[i] == pixels[pixels.length - 1]) {
                        pixels[i] = 0;
                    }
                }
                // The last pixel is the reference for the fill colour, so it is cleared after the
                // loop rather than inside it.
                pixels[pixels.length - 1] = 0;
                // Rebuilt with alpha so the cleared pixels are transparent.
                this.pandaComposite = Image.createRGBImage(pixels, this.pandaSize, this.pandaSize, true);
                return;
            }
            case 12: {
                // The piece caches are dropped here; the scaled faces for spin frames come from
                // the finished composite.
                for (int i = 0; i < 10; ++i) {
                    this.pieceImagesA[i] = null;
                    this.pieceImagesB[i] = null;
                }
                this.pandaLarge = GraphicsUtil.resampleImage(this.pandaComposite, this.pandaComposite.getWidth() * 9 / 8, this.pandaComposite.getHeight() * 9 / 8);
                this.pandaSmall = GraphicsUtil.resampleImage(this.pandaComposite, this.pandaComposite.getWidth() * 8 / 9, this.pandaComposite.getHeight() * 8 / 9);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Stops the music, drops every image and font this screen holds and then the canvas reference,
     * and asks for garbage collection. After this call update, keyPressed and paint must not run
     * again, because game and backgrounds are null. Any exception is printed and the rest of the
     * release is skipped.
     */
    public final void releaseResources() {
        try {
            if (this.game.music != null) {
                this.game.music.release();
            }
            this.game.music = null;
            if (this.messageText != null) {
                this.messageText = null;
            }
            this.helpArrow = null;
            this.hat = null;
            this.glass = null;
            this.belt = null;
            this.strap = null;
            this.collectFull = null;
            this.background = null;
            this.buttonBg = null;
            this.buttonWord = null;
            this.scrollBg = null;
            this.scroll = null;
            this.dialogBg = null;
            if (this.mainText != null) {
                this.mainText.fontImage = null;
                this.mainText = null;
            }
            this.game = null;
            for (int i = 0; i < this.backgrounds.length; ++i) {
                this.backgrounds[i] = null;
            }
            this.backgrounds = null;
            this.title = null;
            this.titleShade = null;
            this.starImage = null;
            this.pandaComposite = null;
            this.pandaLarge = null;
            this.pandaSmall = null;
            this.menuBig = null;
            if (this.circleImages != null) {
                for (int i = 0; i < this.circleImages.length; ++i) {
                    this.circleImages[i] = null;
                }
                this.circleImages = null;
            }
            this.mainMenu = null;
            this.mainMenuSel = null;
            this.selectBg = null;
            this.headImage = null;
            this.headImageAlt = null;
            this.gameSetBg = null;
            this.gameSetSel = null;
            this.arrowImage = null;
            this.frame = null;
            this.soundImage = null;
            this.controlImage = null;
            this.controlSel = null;
            this.percentBg = null;
            this.completeRate = null;
            this.numberImage = null;
            this.soundButton = null;
            for (int i = 0; i < 10; ++i) {
                this.pieceImagesA[i] = null;
                this.pieceImagesB[i] = null;
            }
            this.pieceImagesA = null;
            this.pieceImagesB = null;
            System.gc();
        }
        catch (Exception e) {
            System.out.println("" + e);
        }
    }

    /**
     * Fills a buffer sized by `resourceSize`, then closes the stream.
     */
    private void readResource(byte[] buffer, String name) {
        try {
            InputStream stream = this.game.midlet.getClass().getResourceAsStream(name);
            // readFully throws EOFException, a kind of IOException, if the resource is shorter
            // than the buffer; it is printed like any other read error.
            new DataInputStream(stream).readFully(buffer);
            stream.close();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives images to board tiles whose step is 0 and marks the single-part tiles done with step
     * 1. Body tiles share cached images by piece index altFlag * 5 + spare, 0 to 9: below 5 the
     * first source bytes are used, from 5 the second, e.g. altFlag 1 and spare 3 give index 8 and
     * the pile bytes for tiles 0 to 15. It must run while the bytes from load steps 5 and 6 are
     * held.
     */
    private void loadPandaPieces(TileBoard board) {
        for (int i = 0; i < 16; ++i) {
            if (0 == board.tiles[i].step) {
                int pieceIndex = board.tiles[i].altFlag * 5 + board.tiles[i].spare;
                if (null == this.pieceImagesA[pieceIndex]) {
                    if (pieceIndex < 5) {
                        this.pieceImagesA[pieceIndex] = ImageBuilder.build(this.ballData, this.pandaLevelData, board.tiles[i].spare, 0);
                    } else {
                        this.pieceImagesA[pieceIndex] = ImageBuilder.build(this.pileData, this.pandaLevelData, board.tiles[i].spare, 0);
                    }
                }
                board.tiles[i].image = this.pieceImagesA[pieceIndex];
            }
        }
        // Tiles 16 to 31 use the eye2 and eye1 bytes with variant 1 and are laid out at the board
        // origin; tiles 0 to 15 are not laid out here.
        for (int i = 16; i < 32; ++i) {
            if (0 == board.tiles[i].step) {
                int pieceIndex = board.tiles[i].altFlag * 5 + board.tiles[i].spare;
                if (null == this.pieceImagesB[pieceIndex]) {
                    if (pieceIndex < 5) {
                        this.pieceImagesB[pieceIndex] = ImageBuilder.build(this.eye2Data, this.pandaLevelData, board.tiles[i].spare, 1);
                    } else {
                        this.pieceImagesB[pieceIndex] = ImageBuilder.build(this.eye1Data, this.pandaLevelData, board.tiles[i].spare, 1);
                    }
                }
                board.tiles[i].image = this.pieceImagesB[pieceIndex];
                board.tiles[i].layout(board.originX, board.originY);
            }
        }
        // Tiles 32 and 37 use the ear sources with variant 2, chosen by the same piece index rule.
        if (0 == board.tiles[32].step) {
            if (board.tiles[32].altFlag * 5 + board.tiles[32].spare < 5) {
                board.tiles[32].image = ImageBuilder.build(this.earData, this.pandaLevelData, board.tiles[32].spare, 2);
            } else {
                board.tiles[32].image = ImageBuilder.build(this.earGrossData, this.pandaLevelData, board.tiles[32].spare, 2);
            }
            board.tiles[32].layout(board.originX, board.originY);
            board.tiles[32].step = 1;
        }
        if (0 == board.tiles[37].step) {
            if (board.tiles[37].altFlag * 5 + board.tiles[37].spare < 5) {
                board.tiles[37].image = ImageBuilder.build(this.earData, this.pandaLevelData, board.tiles[37].spare, 2);
            } else {
                board.tiles[37].image = ImageBuilder.build(this.earGrossData, this.pandaLevelData, board.tiles[37].spare, 2);
            }
            board.tiles[37].layout(board.originX, board.originY);
            board.tiles[37].step = 1;
        }
        // Tiles 33 and 34 keep an image already set, as step 9 does for the eye; tiles 35 and 36
        // get a freshly built image whenever they are processed.
        if (0 == board.tiles[33].step) {
            if (null == board.tiles[33].image) {
                board.tiles[33].image = GraphicsUtil.loadImage("eye.png");
            }
            board.tiles[33].layout(board.originX, board.originY);
            board.tiles[33].step = 1;
        }
        if (0 == board.tiles[34].step) {
            if (null == board.tiles[34].image) {
                board.tiles[34].image = GraphicsUtil.loadImage("mouth.png");
            }
            board.tiles[34].layout(board.originX, board.originY);
            board.tiles[34].step = 1;
        }
        if (0 == board.tiles[35].step) {
            board.tiles[35].image = GraphicsUtil.loadImage("rosette.png");
            board.tiles[35].layout(board.originX, board.originY);
            board.tiles[35].step = 1;
        }
        if (0 == board.tiles[36].step) {
            board.tiles[36].image = ImageBuilder.build(this.grossData, this.pandaLevelData, board.tiles[36].spare, 2);
            board.tiles[36].layout(board.originX, board.originY);
            board.tiles[36].step = 1;
        }
        // The beard image loads once, and only when beardVisible is set.
        if (board.beardVisible && null == board.beardImage) {
            board.beardImage = GraphicsUtil.loadImage("beard.png");
        }
    }

    /**
     * Reads the help text for page 5 or the about text for any other page with a single read into
     * 1048 bytes, so longer text is cut and unread zero bytes are removed by trim. The text is
     * decoded as UTF-8, trimmed and its first character dropped; on error pageText keeps its
     * previous value.
     */
    private void loadPageText(int page) {
        byte[] buffer = new byte[1048];
        try {
            InputStream stream;
            if (page == 5) {
                stream = this.game.midlet.getClass().getResourceAsStream("/help.txt");
            } else {
                stream = this.game.midlet.getClass().getResourceAsStream("/about.txt");
            }
            stream.read(buffer);
            stream.close();
            this.pageText = new String(buffer, "UTF-8").trim();
            this.pageText = this.pageText.substring(1);
        }
        catch (Exception e) {
            System.out.println("\u5bfc\u5165\u5173\u4e8e\u5185\u5bb9\u51fa\u9519\uff1a" + e);
        }
        finally {
            System.gc();
        }
    }

    /**
     * Draws a message screen: background, the four fixed stars, a 35-pixel frame across the middle
     * and one of five fixed messages, 0 to 4, with any other id giving an empty string. The
     * message is centred by character count, e.g. 7 characters at charWidth 16 on a 240-pixel
     * screen start at x 64. hideButtons drops the two-button bar, and message 3 draws the
     * buttonWord bar over it.
     */
    private void drawMessageDialog(Graphics graphics, int messageId, boolean hideButtons) {
        if (this.soundButton == null) {
            this.soundButton = GraphicsUtil.loadImage("soundbutton.png");
        }
        GraphicsUtil.drawTiledRow(graphics, this.background, GameCanvas.width);
        int starWidth = this.starImage.getWidth() / 3;
        int starHeight = this.starImage.getHeight();
        graphics.drawRegion(this.starImage, 1 * starWidth, 0, starWidth, starHeight, 0, GameCanvas.width >> 3, GameCanvas.height >> 5, 0);
        graphics.drawRegion(this.starImage, 2 * starWidth, 0, starWidth, starHeight, 0, GameCanvas.width * 5 / 6, GameCanvas.height >> 1, 0);
        graphics.drawRegion(this.starImage, 1 * starWidth, 0, starWidth, starHeight, 0, GameCanvas.width * 3 / 4, (GameCanvas.height >> 1) + 40, 0);
        graphics.drawRegion(this.starImage, 0 * starWidth, 0, starWidth, starHeight, 0, GameCanvas.width * 7 / 8, (GameCanvas.height >> 1) + 80, 0);
        GraphicsUtil.drawNineSlice(graphics, this.frame, GameCanvas.width >> 3, (GameCanvas.height >> 1) - 10, GameCanvas.width * 3 / 4, 35, GameCanvas.width, GameCanvas.height);
        String message = "";
        switch (messageId) {
            case 0: {
                message = "\u662f\u5426\u56de\u4e3b\u83dc\u5355\uff1f";
                break;
            }
            case 1: {
                message = "\u662f\u5426\u9000\u51fa\u6e38\u620f\uff1f";
                break;
            }
            case 2: {
                message = "\u662f\u5426\u6e05\u9664\u6240\u6709\u6e38\u620f\u8bb0\u5f55\uff1f";
                break;
            }
            case 3: {
                message = "\u6e38\u620f\u8bb0\u5f55\u6210\u529f\u5220\u9664\uff01";
                break;
            }
            case 4: {
                message = "\u8bf7\u5148\u521b\u9020\u4e00\u4e2a\u73a9\u5177";
                break;
            }
            default:
                break;
        }
        if (this.messageText != null) {
            this.messageText.drawText(graphics, message, (GameCanvas.width - message.length() * GameCanvas.charWidth) / 2, GameCanvas.height >> 1, 0);
        }
        if (!hideButtons) {
            GraphicsUtil.drawBottomBar(graphics, this.buttonBg, this.soundButton, 0, 1, 2, GameCanvas.width, GameCanvas.height);
        }
        if (messageId == 3) {
            GraphicsUtil.drawBottomBar(graphics, this.buttonBg, this.buttonWord, 0, 3, 7, GameCanvas.width, GameCanvas.height);
        }
    }

    /**
     * Draws three tab backgrounds centred on the screen, with the tab for `tab` raised 3 pixels
     * and its label taken from helpWordSel; the labels come from 3-row strips, and a tab outside 0
     * to 2 draws nothing.
     */
    private void drawHelpButtons(Graphics graphics, int tab) {
        int left = (GameCanvas.width - this.helpBgSel.getWidth() - this.helpBgUnsel.getWidth() * 2) / 2;
        System.out.println("" + tab);
        switch (tab) {
            case 0: {
                graphics.drawImage(this.helpBgSelL, left, 47, 0);
                graphics.drawImage(this.helpBgUnsel, left + this.helpBgSelL.getWidth(), 50, 0);
                graphics.drawImage(this.helpBgUnsel, left + this.helpBgSelL.getWidth() + 1, 50, 0);
                graphics.drawImage(this.helpBgUnselR, left + this.helpBgSelL.getWidth() + this.helpBgUnsel.getWidth() + 1, 50, 0);
                GraphicsUtil.drawClippedImage(graphics, this.helpWordSel, 0, this.helpWordSel.getHeight() / 3 * 2, this.helpWordSel.getWidth(), this.helpWordSel.getHeight() / 3, left + 5, 51, GameCanvas.width, GameCanvas.height);
                GraphicsUtil.drawClippedImage(graphics, this.helpWordUnsel, 0, this.helpWordUnsel.getHeight() / 3 * 2, this.helpWordSel.getWidth(), this.helpWordUnsel.getHeight() / 3, left + this.helpBgSel.getWidth() + 1, 52, GameCanvas.width, GameCanvas.height);
                GraphicsUtil.drawClippedImage(graphics, this.helpWordUnsel, 0, 0, this.helpWordSel.getWidth(), this.helpWordUnsel.getHeight() / 3, left + this.helpBgUnsel.getWidth() + this.helpBgSel.getWidth() + 1, 52, GameCanvas.width, GameCanvas.height);
                return;
            }
            case 1: {
                graphics.drawImage(this.helpBgUnselL, left, 50, 0);
                graphics.drawImage(this.helpBgSel, left + this.helpBgUnselL.getWidth(), 47, 0);
                graphics.drawImage(this.helpBgUnselR, left + this.helpBgUnselL.getWidth() + this.helpBgSel.getWidth(), 50, 0);
                GraphicsUtil.drawClippedImage(graphics, this.helpWordUnsel, 0, this.helpWordUnsel.getHeight() / 3, this.helpWordSel.getWidth(), this.helpWordSel.getHeight() / 3, left + 1, 52, GameCanvas.width, GameCanvas.height);
                GraphicsUtil.drawClippedImage(graphics, this.helpWordSel, 0, this.helpWordSel.getHeight() / 3, this.helpWordSel.getWidth(), this.helpWordSel.getHeight() / 3, left + this.helpBgUnsel.getWidth() + 5, 51, GameCanvas.width, GameCanvas.height);
                GraphicsUtil.drawClippedImage(graphics, this.helpWordUnsel, 0, 0, this.helpWordSel.getWidth(), this.helpWordUnsel.getHeight() / 3, left + this.helpBgUnsel.getWidth() + this.helpBgSel.getWidth() + 1, 52, GameCanvas.width, GameCanvas.height);
                return;
            }
            case 2: {
                graphics.drawImage(this.helpBgUnselL, left, 50, 0);
                graphics.drawImage(this.helpBgUnsel, left + this.helpBgUnselL.getWidth(), 50, 0);
                graphics.drawImage(this.helpBgSelR, left + this.helpBgUnsel.getWidth() + this.helpBgUnselL.getWidth(), 47, 0);
                GraphicsUtil.drawClippedImage(graphics, this.helpWordUnsel, 0, this.helpWordUnsel.getHeight() / 3, this.helpWordUnsel.getWidth(), this.helpWordSel.getHeight() / 3, left + 1, 52, GameCanvas.width, GameCanvas.height);
                GraphicsUtil.drawClippedImage(graphics, this.helpWordUnsel, 0, this.helpWordUnsel.getHeight() / 3 * 2, this.helpWordUnsel.getWidth(), this.helpWordUnsel.getHeight() / 3, left + this.helpBgUnsel.getWidth() + 1, 52, GameCanvas.width, GameCanvas.height);
                GraphicsUtil.drawClippedImage(graphics, this.helpWordSel, 0, 0, this.helpWordSel.getWidth(), this.helpWordSel.getHeight() / 3, left + this.helpBgUnsel.getWidth() * 2 + 5, 51, GameCanvas.width, GameCanvas.height);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Loads the title that goes with the new page, then switches state. Mode 0 reloads title2.png
     * for the main wheel, other modes keep the current title there, and other states leave the
     * title alone.
     */
    private void changeState(int newState) {
        switch (newState) {
            case 2: {
                if (this.mode == 0) {
                    this.title = GraphicsUtil.loadImage("title2.png");
                }
                break;
            }
            case 3: {
                this.title = GraphicsUtil.loadImage("title4.png");
                break;
            }
            case 4: {
                this.title = GraphicsUtil.loadImage("title3.png");
                break;
            }
            default:
                break;
        }
        this.state = newState;
    }

    /**
     * Shop frame: fixed stars, framed panel, header band, a scroll thumb that moves 9 pixels per
     * item (item 18 sits at y 226), the bottom bar with the player's points centred at x 130, then
     * the item list. itemCount and visibleItems are overwritten here because the cursor fields are
     * shared.
     */
    private void drawShop(Graphics graphics) {
        GraphicsUtil.drawTiledRow(graphics, this.background, GameCanvas.width);
        int starWidth = this.starImage.getWidth() / 3;
        int starHeight = this.starImage.getHeight();
        this.itemCount = 18;
        this.visibleItems = 1;
        graphics.drawRegion(this.starImage, 1 * starWidth, 0, starWidth, starHeight, 0, GameCanvas.width >> 3, GameCanvas.height >> 5, 0);
        graphics.drawRegion(this.starImage, 2 * starWidth, 0, starWidth, starHeight, 0, GameCanvas.width * 5 / 6, GameCanvas.height >> 1, 0);
        graphics.drawRegion(this.starImage, 1 * starWidth, 0, starWidth, starHeight, 0, GameCanvas.width * 3 / 4, (GameCanvas.height >> 1) + 40, 0);
        graphics.drawRegion(this.starImage, 0 * starWidth, 0, starWidth, starHeight, 0, GameCanvas.width * 7 / 8, (GameCanvas.height >> 1) + 80, 0);
        GraphicsUtil.drawNineSlice(graphics, this.frame, 10, this.selectBg.getHeight() + 10, GameCanvas.width - 20, GameCanvas.height - (this.selectBg.getHeight() + 10) * 2, GameCanvas.width, GameCanvas.height);
        graphics.drawImage(this.selectBg, GameCanvas.width - this.selectBg.getWidth() + this.swingDistance, 5, 0);
        GraphicsUtil.drawClippedImage(graphics, this.headImage, 0, 3 * this.headImage.getHeight() / 7, this.headImage.getWidth(), this.headImage.getHeight() / 7, GameCanvas.width - this.headImage.getWidth() - this.mainMenuSel.getWidth() + this.swingDistance, (this.selectBg.getHeight() - this.headImage.getHeight() / 7) / 2 + 5, GameCanvas.width, GameCanvas.height);
        // controlSel may still be missing if the control wheel was never drawn.
        if (this.controlSel == null) {
            this.controlSel = GraphicsUtil.loadImage("controlsel.png");
        }
        GraphicsUtil.drawClippedImage(graphics, this.controlSel, 0, 3 * this.controlSel.getHeight() / 4, this.controlSel.getWidth(), this.controlSel.getHeight() / 4, GameCanvas.width - this.controlSel.getWidth() - 8, 15, GameCanvas.width, GameCanvas.height);
        GraphicsUtil.drawNineSlice(graphics, this.scrollBg, GameCanvas.width - 10 - this.scroll.getWidth() + (this.scroll.getWidth() - this.scrollBg.getWidth()) / 2 - 5, this.selectBg.getHeight() + 45 - 15, this.scrollBg.getWidth(), GameCanvas.height - (this.selectBg.getHeight() + 10) * 2 - 40, GameCanvas.width, GameCanvas.height);
        GraphicsUtil.drawNineSlice(graphics, this.scroll, GameCanvas.width - 10 - this.scroll.getWidth() - 5, 84 + this.cursor * 9 - 20, this.scroll.getWidth(), this.scroll.getHeight(), GameCanvas.width, GameCanvas.height);
        GraphicsUtil.drawClippedImage(graphics, this.helpArrow, 0, 0, this.helpArrow.getWidth(), this.helpArrow.getHeight() / 2, 208, 53, GameCanvas.width, GameCanvas.height);
        GraphicsUtil.drawClippedImage(graphics, this.helpArrow, 0, this.helpArrow.getHeight() / 2, this.helpArrow.getWidth(), this.helpArrow.getHeight() / 2, 208, 260, GameCanvas.width, GameCanvas.height);
        GraphicsUtil.drawBottomBar(graphics, this.buttonBg, this.buttonWord, 0, 3, 7, GameCanvas.width, GameCanvas.height);
        graphics.drawImage(this.bottomBar, (GameCanvas.width - this.bottomBar.getWidth()) / 2, GameCanvas.height - this.bottomBar.getHeight() - 3, 0);
        graphics.drawImage(this.existingAmount, 65, GameCanvas.height - this.bottomBar.getHeight(), 0);
        GameScreen.drawNumber(graphics, this.timeNum, this.game.points, 130, GameCanvas.height - this.bottomBar.getHeight() + 2);
        this.drawShopItems(graphics);
    }

    /**
     * Shows six rows of the 19 items, 30 pixels apart from y 55, each with its row of the 19-row
     * shopWord strip, its price and a point icon. For cursor 0 to 5 the window is items 0 to 5 and
     * the highlight follows the cursor; from 6 on the window ends at the cursor, which stays on
     * the last row at y 205, e.g. cursor 10 shows items 5 to 10.
     */
    private void drawShopItems(Graphics graphics) {
        String[] descriptions = new String[]{"\u53ef\u4ee5\u6839\u636e\u79d8\u7c4d\u73a9\u5177\u5236\u4f5c\u6d41\u7a0b\u5c55\u793a\u6765\u5b8c\u6210\u5173\u5361", "\u53ef\u4ee5\u5ef6\u957f\u5173\u5361\u7684\u5236\u4f5c\u65f6\u95f4", "\u53ef\u4ee5\u6539\u53d8\u73a9\u5177\u989c\u8272\u7684\u7ea2\u8272\u6cb9\u6f06", "\u53ef\u4ee5\u6539\u53d8\u73a9\u5177\u989c\u8272\u7684\u9ec4\u8272\u6cb9\u6f06", "\u53ef\u4ee5\u6539\u53d8\u73a9\u5177\u989c\u8272\u7684\u84dd\u8272\u6cb9\u6f06", "\u53ef\u4ee5\u6539\u53d8\u73a9\u5177\u989c\u8272\u7684\u7eff\u8272\u6cb9\u6f06", "\u52a0\u5de5\u73a9\u5177\u65f6\u7684\u906e\u76d6\u4e0a\u8272\u7684\u9053\u5177", "\u52a0\u5de5\u73a9\u5177\u65f6\u7684\u906e\u76d6\u4e0a\u8272\u7684\u9053\u5177", "\u52a0\u5de5\u73a9\u5177\u65f6\u7684\u906e\u76d6\u4e0a\u8272\u7684\u9053\u5177", "\u52a0\u5de5\u73a9\u5177\u65f6\u7684\u906e\u76d6\u4e0a\u8272\u7684\u9053\u5177", "\u53ef\u4ee5\u7ed9\u73a9\u5177\u6dfb\u52a0\u7ed2\u6bdb\u7684\u9053\u5177", "\u52a0\u5de5\u73a9\u5177\u65f6\u76843\u79cd\u773c\u775b", "\u52a0\u5de5\u73a9\u5177\u65f6\u76843\u79cd\u8033\u6735", "\u52a0\u5de5\u73a9\u5177\u65f6\u76843\u79cd\u5634", "\u52a0\u5de5\u73a9\u5177\u65f6\u7684\u80e1\u5b50", "\u52a0\u5de5\u73a9\u5177\u65f6\u76843\u79cd\u5934\u53d1\u7ec4\u5408", "\u53ef\u4ee5\u9006\u65f6\u9488\u65cb\u8f6c\u73a9\u5177", "\u53ef\u4ee5\u7ed9\u7ed2\u6bdb\u73a9\u5177\u6dfb\u52a04\u79cd\u989c\u8272", "\u52a0\u5de5\u73a9\u5177\u65f6\u7684\u666e\u901a\u8774\u8776\u7ed3"};
        if (this.cursor < 6) {
            graphics.drawImage(this.shopWordBg, 20, 56 + 30 * this.cursor, 0);
            for (int i = 0; i < 6; ++i) {
                GraphicsUtil.drawClippedImage(graphics, this.shopWord, 0, this.shopWord.getHeight() / 19 * i, this.shopWord.getWidth(), this.shopWord.getHeight() / 19, 40, 55 + i * 30, GameCanvas.width, GameCanvas.height);
                graphics.drawImage(this.pointIcon, 180, 55 + 30 * i, 0);
                GameScreen.drawNumber(graphics, this.timeNum, GraphicsUtil.shopPrices[i], 150, i * 30 + 55);
            }
        } else {
            graphics.drawImage(this.shopWordBg, 20, 205, 0);
            for (int i = 0; i < 6; ++i) {
                GraphicsUtil.drawClippedImage(graphics, this.shopWord, 0, this.shopWord.getHeight() / 19 * (this.cursor - 5 + i), this.shopWord.getWidth(), this.shopWord.getHeight() / 19, 40, 55 + i * 30, GameCanvas.width, GameCanvas.height);
                GameScreen.drawNumber(graphics, this.timeNum, GraphicsUtil.shopPrices[this.cursor - 5 + i], 150, i * 30 + 55);
                graphics.drawImage(this.pointIcon, 180, 55 + 30 * i, 0);
            }
        }
        GraphicsUtil.drawNineSlice(graphics, this.shopMessageBg, 20, 240, 180, 20, GameCanvas.width, GameCanvas.height);
        graphics.setClip(20, 240, 180, 20);
        graphics.setColor(0);
        graphics.setFont(GameCanvas.font);
        // Long descriptions scroll leftwards and wrap around.
        if (descriptions[this.cursor].length() > 10) {
            --this.scrollOffset;
            // The offset resets once the text has moved past its length less five characters, e.g.
            // 20 characters at charWidth 12 restart after 181 frames.
            if (-this.scrollOffset > (descriptions[this.cursor].length() - 5) * GameCanvas.charWidth) {
                this.scrollOffset = 0;
            }
        } else {
            this.scrollOffset = 0;
        }
        graphics.drawString(descriptions[this.cursor], 30 + this.scrollOffset, 240, 0);
        // Restores a full-canvas clip for whatever draws next.
        graphics.setClip(0, 0, this.game.getWidth(), this.game.getHeight());
    }

    /**
     * Draws an integer centred on centerX from a 12-cell digit strip, where each character of its
     * decimal text picks cell d for digit d. The first glyph starts half of (length - 1) cells
     * left of centerX, e.g. 250 with 10-pixel cells starts at centerX - 10.
     */
    private static void drawNumber(Graphics graphics, Image digits, int value, int centerX, int y) {
        String digitChars = "0123456789";
        String text = "" + value;
        int halfWidth = (text.length() - 1) * digits.getWidth() / 12 / 2;
        for (int i = 0; i < text.length(); ++i) {
            graphics.drawRegion(digits, digitChars.lastIndexOf(text.charAt(i)) * digits.getWidth() / 12, 0, digits.getWidth() / 12, digits.getHeight(), 0, centerX + i * digits.getWidth() / 12 - halfWidth, y, 0);
        }
    }

    /**
     * Loads the images drawShop and drawShopItems need; unloadShopImages drops the same set when
     * the shop is left with its back key.
     */
    private void loadShopImages() {
        this.shopMessageBg = GraphicsUtil.loadImage("shopmessagewordbg.png");
        this.shopWord = GraphicsUtil.loadImage("shopWord.png");
        this.pointIcon = GraphicsUtil.loadImage("point.png");
        this.shopWordBg = GraphicsUtil.loadImage("shopwordbg.png");
        this.timeNum = GraphicsUtil.loadImage("timeNum.png");
        this.timeNum = GraphicsUtil.loadImage("timeNum.png");
        this.bottomBar = GraphicsUtil.loadImage("dibu.png");
        this.existingAmount = GraphicsUtil.loadImage("ExistingAmount.png");
    }

    private void unloadShopImages() {
        this.shopMessageBg = null;
        this.shopWord = null;
        this.pointIcon = null;
        this.shopWordBg = null;
        this.timeNum = null;
        this.timeNum = null;
        this.bottomBar = null;
        this.existingAmount = null;
    }

    /**
     * Loads the tab images drawHelpButtons needs; the help page's back key drops them through
     * unloadHelpImages.
     */
    private void loadHelpImages() {
        this.helpWordSel = GraphicsUtil.loadImage("helpwordsel.png");
        this.helpWordUnsel = GraphicsUtil.loadImage("helpwordunsel.png");
        this.helpBgSel = GraphicsUtil.loadImage("helpbgsel.png");
        this.helpBgUnsel = GraphicsUtil.loadImage("helpbgunsel.png");
        this.helpBgSelR = GraphicsUtil.loadImage("helpbgselR.png");
        this.helpBgUnselR = GraphicsUtil.loadImage("helpbgunselR.png");
        this.helpBgSelL = GraphicsUtil.loadImage("helpbgselL.png");
        this.helpBgUnselL = GraphicsUtil.loadImage("helpbgunselL.png");
    }

    private void unloadHelpImages() {
        this.helpWordSel = null;
        this.helpWordUnsel = null;
        this.helpBgSel = null;
        this.helpBgUnsel = null;
        this.helpBgSelR = null;
        this.helpBgUnselR = null;
        this.helpBgSelL = null;
        this.helpBgUnselL = null;
    }

    /**
     * Copies the 18 pending toy counts into toolStock, keeping the low eight bits of each (300
     * would become 44), and saves them as "toy2". A failure on one entry, such as a null array,
     * skips only that entry.
     */
    private void saveToys() {
        for (int i = 0; i < 18; ++i) {
            try {
                this.game.toolStock[i] = (byte) (0xff & this.game.pendingToys[i]);
            }
            catch (Exception e) {
            }
        }
        this.game.records.saveData("toy2", this.game.toolStock);
    }

    /**
     * Exit sequence drawing: message 1 with buttons until the first confirm, then the ending image
     * centred on black with the two-button bar.
     */
    private void drawEnding(Graphics graphics) {
        if (this.endingImage == null) {
            this.endingImage = GraphicsUtil.loadImage("240last.png");
        }
        if (this.confirmStep == 0) {
            this.drawMessageDialog(graphics, 1, false);
            return;
        }
        graphics.setColor(0);
        graphics.fillRect(0, 0, GameCanvas.width, GameCanvas.height);
        graphics.drawImage(this.endingImage, GameCanvas.width >> 1, GameCanvas.height >> 1, Graphics.HCENTER | Graphics.VCENTER);
        GraphicsUtil.drawBottomBar(graphics, this.buttonBg, this.soundButton, 0, 1, 2, GameCanvas.width, GameCanvas.height);
    }
}
