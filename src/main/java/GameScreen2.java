/*
 * Runs one game screen as a state machine: update() is called each frame, handleKey() on each key
 * and render() to draw, and each of them switches on screenState and subState. In state 0,
 * update() runs loadAssets() one stage per frame for fifteen frames, then takes screenState from
 * game.screenMode: 1 is the timed five-level mode, 2 free build and 3 the saved-board browser,
 * while 4 to 7 are the shop, its messages and the purchase screen. Tools reach board through
 * performAction, and checkSolved() compares board with solutionBoard. The static fields
 * activeTool, brushStep and dryerStep carry the tool animation, which advanceEffects() steps and
 * drawBoard() paints.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen2
{
    /**
     * Owning canvas. Records, tool stock, points, saved boards and the music player are all
     * reached through it, and release() sets it to null, so later calls that need the canvas find
     * none.
     */
    public GameCanvas game;
    /**
     * Created by handleKey() on the first key that arrives in a pause sub-state. update() releases
     * it and restarts the game music once play is back in sub-state 0.
     */
    public GameScreen subPanel; // 子界面
    public Random random; // 随机数生成器
    /**
     * Counts from 0 to 15. update() runs loadAssets() for each value below 15 and treats 15 as the
     * end of loading.
     */
    public int loadStep; // 资源加载步骤
    public byte[] pandaData; // 熊猫资源
    public byte[] ballData; // ball.png 资源
    public byte[] pileData; // pile.png 资源
    public byte[] grossData; // gross.png 资源
    public byte[] earData; // 耳朵资源
    public byte[] earGrossData; // ear_gross.png 资源
    public byte[] eye2Data; // 眼睛2资源
    public byte[] eye1Data; // 眼睛1资源
    /**
     * Indexed by altFlag * 5 + spare, so altFlag 0 or 1 and spare 0 to 4 fill the ten entries.
     * drawBoardImages() builds each entry on first use, and board and solutionBoard share the
     * entries.
     */
    public Image[] ballImages = new Image[10]; // 身体图像缓存
    /**
     * Uses the same indexing as ballImages, for tiles 16 to 31. An entry is built from eye2Data
     * when its index is below 5 and from eye1Data otherwise.
     */
    public Image[] eyeImages = new Image[10]; // 眼睛图组
    /**
     * Counts per wheel position. In free build slotOrder is the identity, so toolCounts[cursor] is
     * the count of the tool under the cursor. On the reward screen it holds 5 for each of the 17
     * offered tools.
     */
    public int[] toolCounts; // 道具数量数组
    /**
     * Distinct tool ids from all five level sequences, filled by buildUniqueItems() and padded
     * with -1. On the reward screen update() shifts out the entry at removeIndex.
     */
    public int[] uniqueItems; // 唯一道具数组
    public int uniqueCount = 0; // 唯一道具计数
    public int slideX;
    public int slideY;
    public int slideDir;
    /**
     * Tool id shown at each wheel position. In level mode it lists the level's tools in first-seen
     * order followed by tool 4. Free build, the tutorial and replay use the identity order 0 to
     * 17.
     */
    public int[] slotOrder; // 转轮上的道具编号
    /**
     * Maps a browser wheel position to its icon and label row. The action run on confirm is chosen
     * by the position itself (pendingAction = cursor), not by the row stored here.
     */
    public int[] collectMenuOrder = {0, 1, 3, 2, 4}; // 菜单转轮顺序
    public TileBoard board; // 当前面板
    public TileBoard solutionBoard; // 目标玩具面板
    public Image toolSprites; // 道具图集图像
    public Image eyeImage; // 眼睛图像
    public Image mouthImage; // 嘴巴图像
    public Image rosetteImage; // 玫瑰花图像
    public Image beardImage; // 胡须图像
    public Image hatImage; // 帽子图像
    public Image glassImage; // 眼镜图像
    public Image beltImage; // 腰带图像
    public Image strapImage; // 背带图像
    public Image openBgImage; // 开启背景图像
    public Image numImage; // 数字图像
    public Image timeNumImage; // 时间数字图像
    public Image starLeftImage; // 左侧星星图像
    public Image starRightImage; // 右侧星星图像
    public Image win1Image; // 胜利图像1
    public Image win2Image; // 胜利图像2
    public Image win3Image; // 胜利图像3
    public Image falseImage; // 错误图像
    public Image false1Image; // 错误图像1
    public Image false3Image; // 错误图像3
    public Image false4Image; // 错误图像4
    public Image gameWinImage; // 游戏胜利图像
    public Image arrowImage; // 箭头图像
    public int subSelection; // 子界面选择框
    /**
     * 1-based page into game.savedBoards. Page p occupies bytes (p - 1) * 82 + 1 through (p - 1) *
     * 82 + 82, so pages 1 to 10 fill bytes 1 to 820.
     */
    public int currentPage = 1; // 当前页码
    /**
     * Number of stored pages, mirrored in game.savedBoards[0]. In free build currentPage starts
     * one past it, so saveBoard() appends a new page.
     */
    public int pageCount = 0; // 总页数
    /**
     * Number of wheel slots drawn. Slot 2 is the centre slot, the one the cursor marks.
     */
    public int wheelSize = 5; // 转轮可见格数
    public int itemCount = 0; // 转轮道具数
    public int menuSize = 5; // 菜单转轮项数
    /**
     * First wheel entry drawn. cursor is kept at (selectedIndex + 2) % itemCount, so the selected
     * entry sits in the middle of the five slots.
     */
    public int selectedIndex = 0; // 转轮起始索引
    public int cursor = 2; // 光标位置
    /**
     * Counts down: the first level played is 5 and level 1 is the last. levelSequences[levelIndex
     * - 1] and levelItems[levelIndex - 1] describe the current level, and 0 means all five are
     * done.
     */
    public int levelIndex = 5; // 关卡序号
    public int minutes; // 剩余分钟
    public int seconds; // 剩余秒
    /**
     * Frames left in the current second. update() reloads it to 12, so the clock loses one second
     * every 12 update calls.
     */
    public int tickTimer; // 时钟周期
    /**
     * Tools the player may still take on the reward screen. It starts at 3 and gains one per full
     * minute left, or is set to 6 after the tutorial. Each pick lowers it, and 0 ends the reward
     * screen.
     */
    public int itemsLeft = 3; // 剩余道具数
    /**
     * Position in uniqueItems that update() removes when removeTimer reaches 1. It returns to 0
     * when it pointed at the last entry.
     */
    public int removeIndex;
    /**
     * Reset to 0 when it points at the last uniqueItems entry while an entry is being removed.
     */
    public int selectedSlot;
    /**
     * Set to 4 by a reward pick. update() counts it down and removes an entry at 1, and
     * reward-screen keys are ignored until it is back at 0.
     */
    public int removeTimer;
    /**
     * Values: 0 loading, 1 level mode, 2 free build, 3 saved-board browser, 4 shop, 5 purchase
     * succeeded, 6 not enough points, 7 purchase screen.
     */
    public int screenState = 0; // 主场景状态
    public int subState = 0; // 子场景状态
    /**
     * updateBob() moves it by 1 below 5 and by 2 above. drawBoard() adds it to the board's y, so
     * the board floats up and down.
     */
    public int bobOffset = 0; // 阴影动画计数(0-25)
    public boolean bobRising = true; // 计数趋势（上升/下降）
    public int frameCounter = 0; // 帧计数器
    public int[] levelItems; // 本局玩具编号
    /**
     * One tool-id sequence per level, read in loadAssets() from the panda<id>.dat resources.
     * Performing a sequence through performAction builds that level's target board.
     */
    public byte[][] levelSequences = new byte[5][]; // 关卡道具序列
    private Image bgImage; // 背景图像
    private Image starImage; // 星星图像
    private Image buttonBgImage; // 按钮背景图像
    private Image soundButtonImage; // 声音按钮图像
    private Image buttonWordImage; // 按键文字图像
    private Image zeroKeyImage; // 0按键提示图像
    private Image bottomBarImage; // 底部的提示背景图像
    private Image selectShortBgImage; // 短背景图像
    private Image gameTopBgImage; // 游戏界面顶部背景图像
    private Image menuSmallImage; // 小菜单背景图像
    private Image rollMenuBgImage; // 滚动背景图像
    private Image rollMenuAlphaImage; // 滚动透明图像
    private Image choiceEffectImage; // 选择效果图像
    /**
     * Static so that the static advanceEffects() can read it. It is set when a tool or menu entry
     * is confirmed, and the wheel drawing code clears it when flashTimer reaches flashFrames.
     */
    public static boolean flashing = false; // 选择效果播放标志
    /**
     * Raised by one per update() while flashing. Frame flashTimer of choiceEffectImage is drawn
     * while it is below flashFrames - 1.
     */
    private int flashTimer = 0; // 闪烁计时器
    /**
     * choiceEffectImage is cut into flashFrames - 1 = 5 rows. When flashTimer equals 6 the flash
     * ends.
     */
    private int flashFrames = 6; // 闪烁帧数
    /**
     * Centre of the flash, which is also wheel slot 2. drawToolWheel() places that slot at (160,
     * 160) when wheelOffsetX is 0.
     */
    private int flashX = 160; // 闪烁X坐标
    private int flashY = 160; // 闪烁Y坐标
    private Image toolTextImage; // 道具文字图像
    private Image toolTextSelImage; // 道具选择图像
    /**
     * Identity table from browser entry to row in the five-row label images, read by
     * drawIconRow().
     */
    private static final int[] wheelIconRows = {0, 1, 2, 3, 4}; // 转轮图标行索引
    private int timerX = 42; // 计时器X坐标
    private int timerY = 5; // 计时器Y坐标
    /**
     * Set by a wheel key. drawToolWheel() or drawCollectionWheel() turns the slots for three steps
     * and then clears it.
     */
    public boolean scrolling = false; // 转轮滚动中标志
    /**
     * While it is set, the wheel moves left by slideStep per frame until wheelOffsetX is 0.
     * Level-mode keys are ignored during that time.
     */
    private boolean slidingIn = true; // 转轮滑入标志
    /**
     * Set by a confirm. In free build, the browser and the reward screen the wheel then slides
     * right to wheelWidth; level mode only clears the flag after the flash.
     */
    private boolean slidingOut = false; // 转轮滑出标志
    /**
     * True for the -1/50 keys. The scroll then ends with selectedIndex one below scrollStart;
     * false ends it one above.
     */
    private boolean scrollLeft = false; // 滚动方向标志
    /**
     * Rotation step of the running scroll, from 0 to 3, raised by update() once per frame.
     */
    private int scrollStep = 0; // 滚动动画步骤
    /**
     * selectedIndex when the scroll began. The drawing code holds selectedIndex at this value
     * until the scroll ends.
     */
    private int scrollStart = 0; // 滚动起始索引
    /**
     * Centre of the 105-pixel arc on which the five wheel slots are placed.
     */
    private int wheelCenterX = 265; // 转轮中心X坐标
    private int wheelCenterY = 160; // 转轮中心Y坐标
    /**
     * Set during loading to wheelWidth / 4, so a full slide in or out takes four frames.
     */
    private int slideStep = 0; // 滑动步长
    /**
     * Pixels the wheel is pushed right: 0 is fully shown and wheelWidth fully hidden.
     */
    private int wheelOffsetX = 0; // 转轮X偏移
    /**
     * Width of selectshortbg.png, taken at loading stage 9.
     */
    private int wheelWidth = 0; // 转轮宽度
    private Image[] bannerImages = new Image[4]; // 横幅图像数组
    BitmapFont helpDialog; // 参考提示字体
    BitmapFont dialogText; // 对话框文本
    BitmapFont tutorialDialog; // 教程对话框
    int dialogTimer; // 对话定时器
    private Image dialogImage; // 对话框图像
    private Image collectImage; // 收集图像
    private Image collectTextImage; // 收集文本图像
    private Image collectUntextImage; // 收集无文本图像
    private int visibleRows; // 可见行数
    private int totalRows; // 总行数
    private Image mainMenuSelImage; // 主菜单选择图像
    private Image longBgImage; // 长背景图像
    private Image headImage; // 头部图像
    public Image scrollBackgroundImage; // 滚动背景图像
    public Image scrollImage; // 滚动条图像
    public Image dialogBgImage; // 对话框背景图像
    private Image frameImage; // 框架图像
    /**
     * Shared by the help text scroll (rows past the first) and the shop list (items 0 to 18). The
     * shop resets it when it opens from free build and when it is left.
     */
    private int scrollIndex; // 通用选项框
    BitmapFont helpText; // 帮助文本
    /**
     * Browser wheel position the player confirmed. update() runs the matching branch once the
     * wheel has slid fully out.
     */
    public int pendingAction = 0; // 待执行操作
    /**
     * Flipped by each confirm on the cover prompt. When it is true the prompt shows its second
     * text and a plain bar, and the next confirm flips it back and returns to the browser.
     */
    boolean coverSet; // 封面设置标志
    /**
     * Screen that the shop returns to when it is left.
     */
    public int previousScreen; // 前一场景ID
    private Image saveToolImage; // 保存工具图像
    private Image falseSoftkeyImage; // 错误软键图像
    /**
     * Maps toolStates 0 to 7 to an effectImages slot. The sequence alternates slots 0 and 1 for
     * six states and ends on slots 2 and 3, which advanceEffects() has loaded by states 3 and 5.
     */
    public static final int[] toolEffectFrames = {0, 1, 0, 1, 0, 1, 2, 3}; // 道具特效帧序列
    /**
     * For example, tool 4 uses row 17 and tool 17 uses row 16.
     */
    private static final int[] toolLabelRows = {0, 1, 2, 3, 17, 4, 5, 6, 7, 9, 12, 11, 14, 15, 13, 8, 10, 16}; // 精灵行映射
    /**
     * Indexed by tool id. advanceEffects() raises the active tool's entry to 8, and while it is
     * below 8 drawBoard() shows effect frames in place of the finished accessory.
     */
    public static int[] toolStates = new int[19]; // 各道具的特效进度
    /**
     * Holds four frames. setActiveTool() replaces the array and fills slot 0; advanceEffects()
     * fills slots 1 to 3 as the effect progresses.
     */
    public static Image[] effectImages = new Image[4]; // 道具特效帧图像
    /**
     * Set by setActiveTool() after an accepted tool. advanceEffects() returns it to -1 once the
     * tool's state reaches 8. While it, brushStep or dryerStep is not -1, most confirm and back
     * keys do nothing.
     */
    public static int activeTool = -1; // 当前特效道具，-1 表示无
    /**
     * For tools 10, 11, 12 and 14 it is the matching tile's count minus one. It picks the
     * gfx_<tool>_<variant>_<n>.png frames.
     */
    public static int activeToolVariant = 0; // 特效图像变体
    private Image[] shadeImages = new Image[5]; // 阴影图像
    private int shadeIndex = 0;
    /**
     * Thirteen brush positions. drawBoard() draws the brush at brushPositions[brushStep] while
     * brushStep is below 13.
     */
    public static final int[][] brushPositions = {{28, 85}, {48, 85}, {68, 85}, {88, 85}, {84, 85}, {68, 101}, {52, 115}, {37, 128}, {24, 145}, {28, 145}, {48, 145}, {68, 145}, {88, 145}}; // 笔刷动画位置
    public static Image[] brushImages = new Image[2]; // 笔刷图像
    /**
     * Only its length is read: brushStep and dryerStep run up to 14 and then return to -1.
     */
    public static final int[] effectFrames = {0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 2, 3}; // 笔刷/吹风机动画帧表
    /**
     * Started at 0 by a paint tool (0 to 3) and raised by advanceEffects() each frame.
     */
    public static int brushStep = -1; // 笔刷动画进度，-1 表示无
    /**
     * Colour shown before the change. It takes nextColor's value at step 6 of the brush or dryer
     * animation.
     */
    public static int ballColor = 0; // 当前颜色
    /**
     * Colour the animation ends on. A paint tool sets it to its tool id + 1.
     */
    public static int nextColor = 0; // 下一个颜色
    public static Image[] dryerImages = new Image[4]; // 吹风机图像
    /**
     * Started at 0 by tool 16 and stepped like brushStep. Dryer frames 1 to 3 are loaded by
     * setActiveTool() and advanceEffects().
     */
    public static int dryerStep = -1; // 吹风机动画进度，-1 表示无
    public static final int[] dryerPos = {120, 45}; // 吹风机位置
    public static final int[] dryerImagePos = {135, 65}; // 吹风动画位置
    private Image hintImage = null; // 提示图像
    /**
     * Side of the square copied from the offscreen drawing of the target. It is halved to 82 for
     * the thumbnail.
     */
    private int hintSize = 164; // 提示尺寸
    private int hintOffsetX = 3; // 提示X偏移
    /**
     * The thumbnail frame is drawn 5 pixels above this y.
     */
    private int hintY = 217; // 提示Y坐标
    /**
     * Width and height of the nine-slice frame behind the thumbnail. The thumbnail is centred half
     * of this from the left edge.
     */
    private int hintWidth = 80; // 提示框尺寸
    /**
     * Set when a free-build tool is accepted, and cleared when it is refused. While it is set,
     * free build calls advanceEffects() each frame.
     */
    private boolean toolActionPending = false; // 道具动作待执行
    BitmapFont messageText; // 消息文本
    public Image helpWordSelImage; // 帮助文字选择图像
    public Image helpWordUnselImage; // 帮助文字未选择图像
    public Image helpBgSelImage; // 帮助背景选择图像
    public Image helpBgUnselImage; // 帮助背景未选择图像
    private int tabIndex = 0; // Sub-category tab selection
    public Image helpArrowImage; // 帮助箭头图像
    public Image helpBgSelRightImage; // 帮助背景右侧选择图像
    public Image helpBgUnselRightImage; // 帮助背景右侧未选择图像
    public Image helpBgSelLeftImage; // 帮助背景左侧选择图像
    public Image helpBgUnselLeftImage; // 帮助背景左侧未选择图像
    public Image[] successBgImages = new Image[4]; // 成功背景图像
    public Image[] successStarImages = new Image[4]; // 成功星星图像
    /**
     * Runs from 0 to 5. The win and reward screens show success background starFrame while it is
     * below 4, and from 1 on also the star of the frame before.
     */
    private int starFrame; // 目前星星动画帧索引
    /**
     * Values: 0 none, 1 tool applied, 2 tool refused. Value 2 makes the wheel blink noUseImage
     * while hintTimer runs, and update() resets the value to 0 when hintTimer is out.
     */
    public int hintState; // 对道具进行操作时的提示图片显示状态
    public int hintTimer; // 对道具进行操作时的提示图案时间
    public Image noUseImage; // 无法使用提示图像
    /**
     * Static. Tools 9 and 14 and replay mode set it; tool 4 and a solved level clear it.
     */
    public static boolean lookAgainMode = false; // 再次查看状态
    public Image lookAgainImage; // 再次查看图像
    public Image cheatCodeImage; // 作弊码图像
    /**
     * Counts 0 to 119 while the level screen is drawn. The first 60 frames show the zero-key hint
     * and the rest show the cheat-code hint.
     */
    public int blinkCounter = 0; // 闪烁计数器
    public Image existingAmountImage; // 现有点数图像
    public Image shopWordBgImage; // 商店选中背景
    public Image pointImage; // 点数图标图像
    public Image shopWordImage; // 商品名称图像
    public Image shopMessageBgImage; // 商品说明背景
    /**
     * Horizontal offset of the shop description. For long texts it goes down by one each frame.
     */
    public int textScroll = 0; // 信息框滚动文字
    public Image shopScrollBgImage; // 滚动图像
    public Image shopScrollImage; // 滚动条图像
    public Image controlSelImage; // 控制条图像
    /**
     * Sub-state that the shop returns to, set by the prompts that lead into it.
     */
    public int returnState; // 返回状态

    /**
     * Extra left shift of the help header. drawHelpScreen() raises it from 10 to 90 by 10 per
     * frame, and leaving help puts it back to 10.
     */
    int menuSlideX = 10; // 菜单滑动位置

    /**
     * Help text loaded by loadInfoText(). drawHelpScreen() passes '|' to BitmapFont.wrapText as
     * the line separator.
     */
    String infoText; // 信息文本

    /**
     * Statics outlive instances, so the tool effect state, the replay flag and the colours are
     * reset here. Only stage 0 of stageStates starts at 1, and the loading loop in update() walks
     * that marker along. bgImage is loaded now because render() draws it during loading, before
     * loadAssets() loads it again at stage 8.
     */
    public GameScreen2(GameCanvas canvas) {
        game = canvas;
        loadStep = 0;
        screenState = 0;
        random = new Random();
        bgImage = GraphicsUtil.loadImage("bg.png");
        game.stageStates[0] = 1;
        game.loadingBarFull = false;
        // Every stage except 0 starts empty, and update() fills one per loading frame.
        for (int i = 1; i < game.stageStates.length; i++) {
            game.stageStates[i] = 0;
        }
        activeTool = -1;
        dryerStep = -1;
        brushStep = -1;
        lookAgainMode = false;
        ballColor = 0;
        nextColor = 0;
    }

    // 加载保存的玩具
    private void loadSavedBoard() {
        // Rebuilds board from page currentPage of game.savedBoards. With base = (currentPage - 1)
        // * 82, bytes base+1 to base+38 hold the spare of tiles 0 to 37, base+39 to base+70 the
        // altFlag of tiles 0 to 31, base+71 to base+76 the count of tiles 32 to 37, and base+77
        // and base+78 the altFlag of tiles 32 and 37. For page 2, tile 0's spare is byte 83.
        // Callers reset board first, because only these fields are written back.
        for (int i = 1; i < 39; i++) {
            board.tiles[i - 1].spare = game.savedBoards[(currentPage - 1) * 82 + i];
        }
        // i - 1 - 38 maps bytes 39 to 70 onto tiles 0 to 31. The altFlag of tiles 32 and 37 comes
        // from bytes 77 and 78 below.
        for (int i = 39; i < 71; i++) {
            board.tiles[i - 1 - 38].altFlag = game.savedBoards[(currentPage - 1) * 82 + i];
        }
        for (int i = 71; i < 77; i++) {
            board.tiles[i - 1 - 38].count = game.savedBoards[(currentPage - 1) * 82 + i];
        }
        board.tiles[32].altFlag = game.savedBoards[(currentPage - 1) * 82 + 77];
        board.tiles[37].altFlag = game.savedBoards[(currentPage - 1) * 82 + 78];
        // Step 0 makes drawBoardImages() rebuild these part images. Only tiles with a count above
        // 0 are marked.
        for (int i = 32; i < 38; i++) {
            if (board.tiles[i].count > 0) {
                board.tiles[i].step = 0;
            }
        }
        // Bytes 79 and 80 hold the two selectedSlots values. They are replayed as actions instead
        // of copied: value 1 through action 7 and value 2 through action 8. drawBoard() draws a
        // strap for 1 and a belt for 2.
        for (int i = 0; i < 2; i++) {
            switch (game.savedBoards[(currentPage - 1) * 82 + 79 + i]) {
                case 1:
                    board.performAction(7);
                    break;
                case 2:
                    board.performAction(8);
                    break;
                default:
                    break;
            }
        }
        // Slot bytes 81 and 82 hold glassesFlag and hatFlag. Each is replayed through its action,
        // 6 or 5, and only when its value is 1.
        if (game.savedBoards[(currentPage - 1) * 82 + 81] == 1) {
            board.performAction(6);
        }
        if (game.savedBoards[(currentPage - 1) * 82 + 82] == 1) {
            board.performAction(5);
        }
        // Reloads game.beardFlags from record beardFlag before this page's flag is read.
        game.records.loadRecord("beardFlag", 7);
        // If beardFlags is shorter than the page index, the exception is swallowed and beardVisible
        // keeps whatever value it had before.
        try {
            if (game.beardFlags[currentPage - 1] == 1) {
                board.beardVisible = true;
            } else {
                board.beardVisible = false;
            }
        } catch (Exception e) {
        }
        // Builds images for the tiles just marked, so the page can be drawn at once.
        drawBoardImages(board);
    }

    /**
     * Puts every distinct tool id from the five level sequences, in first-seen order, into the
     * first uniqueCount entries of uniqueItems and fills the rest with -1. For sequences {0, 9}
     * and {9, 16} with three empty ones, the list starts 0, 9, 16 and uniqueCount is 3. All five
     * levelSequences entries must be loaded before the call.
     */
    private void buildUniqueItems() {
        if (null == uniqueItems) {
            uniqueItems = new int[18];
        }
        uniqueCount = 0;
        for (int i = 0; i < 18; i++) {
            uniqueItems[i] = -1;
        }
        for (int i = 0; i < 5; i++) {
            for (int j = 0; j < levelSequences[i].length; j++) {
                int found = 0;
                // uniqueCount is both the number of ids kept and the index of the next free entry,
                // so the search covers only filled entries.
                for (int k = 0; k < uniqueCount; k++) {
                    if (uniqueItems[k] == levelSequences[i][j]) {
                        found = 1;
                    }
                }
                if (0 == found) {
                    uniqueItems[uniqueCount] = levelSequences[i][j];
                    uniqueCount++;
                }
            }
        }
    }

    /**
     * Builds the level-mode wheel: the distinct tools of levelSequences[levelIndex - 1] in
     * first-seen order, then tool 4, with unused entries set to -1. The sequence 0, 9, 0, 16 gives
     * 0, 9, 16, 4 and itemCount 4. selectedIndex 0 puts entry 2 in the centre slot, so cursor
     * becomes 2.
     */
    private void buildSlotOrder() {
        if (null == slotOrder) {
            slotOrder = new int[18];
        }
        itemCount = 0;
        for (int i = 0; i < 18; i++) {
            slotOrder[i] = -1;
        }
        // Same de-duplication as buildUniqueItems(), except that the search stops at the first
        // match.
        for (int i = 0; i < levelSequences[levelIndex - 1].length; i++) {
            int found = 0;
            for (int j = 0; j < itemCount; j++) {
                if (levelSequences[levelIndex - 1][i] == slotOrder[j]) {
                    found = 1;
                    break;
                }
            }
            if (0 == found) {
                slotOrder[itemCount] = levelSequences[levelIndex - 1][i];
                itemCount++;
            }
        }
        // Tool 4 goes on the end of every level wheel outside the tutorial.
        slotOrder[itemCount] = 4;
        itemCount++;
        // The tutorial needs every tool on its wheel, so the level order is replaced by ids 0 to
        // 17.
        if (game.tutorialMode) {
            itemCount = 18;
            for (int i = 0; i < 18; i++) {
                slotOrder[i] = i;
            }
        }
        selectedIndex = 0;
        cursor = selectedIndex + 2;
    }

    /**
     * Advances one frame of the current state. Hint and clock timers count down here, and
     * animation counters (flashTimer, scrollStep, wheelOffsetX, bobOffset and the effect steps)
     * move forward. Transitions that wait for an animation or a timer also happen here and not in
     * handleKey(), such as starting the next level or running a browser action after the wheel has
     * slid out.
     */
    public final void update() {
        // A tool use sets hintTimer to 7. Once it has run out, hintState drops back to 0 and the
        // refused-tool blink stops.
        if (hintTimer > 0) {
            hintTimer--;
        } else {
            hintState = 0;
        }
        l1: switch (screenState) {
            case 0:
                // Loading lasts 15 frames, one loadAssets() stage per frame. The loop below only
                // moves the animated banner.
                if (loadStep < 15) {
                    // Moves the loading banner one position per frame. On the first pass each
                    // stage changes from 0 to 1; once loadingBarFull is set, the 1 marker moves over the
                    // stages marked 2.
                    for (int i = 1; i < game.stageStates.length; i++) {
                        if (!game.loadingBarFull) {
                            if (game.stageStates[i] == 0) {
                                game.stageStates[i] = 1;
                                game.stageStates[i - 1] = 2;
                                if (i == game.stageStates.length - 1) {
                                    game.stageStates[0] = 1;
                                    game.stageStates[i] = 2;
                                    game.loadingBarFull = true;
                                }
                                break;
                            }
                        } else if (game.stageStates[i] == 2) {
                            game.stageStates[i] = 1;
                            game.stageStates[i - 1] = 2;
                            if (i == game.stageStates.length - 1) {
                                game.stageStates[0] = 1;
                                game.stageStates[i] = 2;
                            }
                            break;
                        }
                    }
                    // Progress is computed before the stage runs, so stage 0 shows 0 and stage 14
                    // shows 100; stage 7 shows 700 / 14 = 50.
                    game.progress = loadStep * 100 / 14;
                    loadAssets();
                    loadStep++;
                    return;
                }
                // A replay requested before this screen existed starts here. All 18 tools go on
                // the wheel in id order, the cursor jumps to the first tool of the current
                // sequence, and action slotOrder[4], which is 4 in identity order, is performed
                // first. With first tool 0, selectedIndex becomes (0 - 2 + 18) % 18 = 16, and (16
                // + 2) % 18 brings the cursor back to 0.
                if (lookAgainImage == null && game.lookAgainUnlocked == 1 && game.lookAgainActive) {
                    lookAgainImage = GraphicsUtil.loadImage("lookagain.png");
                    lookAgainMode = true;
                    itemCount = 18;
                    for (int i = 0; i < 18; i++) {
                        slotOrder[i] = i;
                    }
                    game.lookAgainIndex = 0;
                    if (itemCount != 0) {
                        cursor = levelSequences[levelIndex - 1][game.lookAgainIndex];
                        selectedIndex = (cursor - 2 + itemCount) % itemCount;
                    }
                    board.performAction(slotOrder[4]);
                }
                // The mode chosen before this screen was made decides the state that follows
                // loading. The browser needs its wheel images, which no loading stage provides.
                screenState = game.screenMode;
                if (screenState == 3) {
                    loadCollectImages();
                }
                // The current music is released and game.mid started. A failure is printed, and
                // loading still ends because screenState is already set.
                try {
                    if (game.music != null) {
                        game.music.release();
                    }
                    game.music = null;
                    game.music = new SoundPlayer("/game.mid", "audio/midi", -1, GameCanvas.defaultVolume);
                    game.music.setVolume(GameCanvas.volume);
                    return;
                } catch (Exception e) {
                    System.out.println(new StringBuffer().append("").append(e).toString());
                    return;
                }
            case 1:
                switch (subState) {
                    case 0:
                        // Coming back from the pause panel: the panel is released, the game music
                        // restarts, and toolCounts is refilled from game.toolStock, which is
                        // reloaded from record toy2 when that record exists.
                        if (subPanel != null) {
                            subPanel.releaseResources();
                            subPanel = null;
                            game.music = new SoundPlayer("/game.mid", "audio/midi", -1, GameCanvas.defaultVolume);
                            game.music.setVolume(GameCanvas.volume);
                            if (game.records.hasRecords("toy2")) {
                                game.records.loadRecord("toy2", 1);
                            }
                            toolCounts = null;
                            toolCounts = new int[18];
                            for (int i = 0; i < 18; i++) {
                                toolCounts[i] = game.toolStock[i];
                            }
                        }
                        // Tutorial pacing. While highlightOn is set, the tool prompt stays up for
                        // highlightTimer frames; otherwise narration steps advance by themselves.
                        if (game.tutorialMode) {
                            if (game.highlightOn) {
                                game.highlightTimer--;
                                if (game.highlightTimer < 0) {
                                    game.highlightOn = false;
                                }
                            } else {
                                // Steps 0, 1, 3, 8, 10 and 14 to 19 are narration. For them
                                // tutorialPaused is set, and tutorialTimer, reset to 30 only on
                                // the frame the pause begins, counts down so tutorialStep advances
                                // every 30 frames. Other steps from 2 on wait for the player's
                                // tool use, which advances the step in handleKey().
                                if (game.tutorialStep >= 2 && game.tutorialStep != 3 && game.tutorialStep != 8 && game.tutorialStep != 10 && (game.tutorialStep < 14 || game.tutorialStep > 19)) {
                                    game.tutorialPaused = false;
                                } else {
                                    if (!game.tutorialPaused) {
                                        game.tutorialTimer = 30;
                                    }
                                    game.tutorialPaused = true;
                                }
                                if (game.tutorialPaused) {
                                    game.tutorialTimer--;
                                    if (game.tutorialTimer <= 0) {
                                        game.tutorialTimer = 30;
                                        game.tutorialPaused = false;
                                        game.tutorialStep++;
                                    }
                                }
                                // Past the last tip the tutorial is over. unlockFlags[0] is stored
                                // as record toy4, and the player moves to the reward screen with
                                // six picks from 17 tools at count 5 each.
                                if (game.tutorialStep >= GraphicsUtil.tips.length) {
                                    GameScreen.dialogOpen = false;
                                    game.unlockFlags[0] = 1;
                                    game.records.saveData("toy4", game.unlockFlags);
                                    hintImage = null;
                                    for (int i = 0; i < 4; i++) {
                                        successBgImages[i] = GraphicsUtil.loadImage(new StringBuffer().append("successBg").append(i).append(".png").toString());
                                        successStarImages[i] = GraphicsUtil.loadImage(new StringBuffer().append("successStar").append(i).append(".png").toString());
                                    }
                                    messageText = null;
                                    messageText = new BitmapFont();
                                    messageText.load("/gameword.tbl", "/gameword.png", 16, 3);
                                    game.tutorialMode = false;
                                    subState = 5;
                                    if (win1Image == null) {
                                        loadWinImages();
                                    }
                                    slotOrder = null;
                                    toolCounts = null;
                                    slotOrder = new int[17];
                                    toolCounts = new int[17];
                                    // The seventeen wheel entries skip tool 4. Positions 0 to 3
                                    // hold tools 0 to 3, and from 4 on position i holds tool i +
                                    // 1, so position 4 holds tool 5 and position 16 holds tool 17.
                                    for (int i = 0; i < 17; i++) {
                                        if (i < 4) {
                                            slotOrder[i] = i;
                                        } else {
                                            slotOrder[i] = i + 1;
                                        }
                                        toolCounts[i] = 5;
                                    }
                                    itemCount = 17;
                                    itemsLeft = 6;
                                    try {
                                        if (game.music != null) {
                                            game.music.release();
                                        }
                                        game.music = null;
                                        game.music = new SoundPlayer("/win.mid", "audio/midi", -1, GameCanvas.defaultVolume);
                                        game.music.setVolume(GameCanvas.volume);
                                    } catch (Exception e) {
                                        System.out.println(new StringBuffer().append("").append(e).toString());
                                    }
                                    // tutorialMode was cleared just above, so level images are
                                    // dropped here and the rest of the frame is skipped.
                                    if (!game.tutorialMode) {
                                        unloadLevelImages();
                                        return;
                                    }
                                }
                            }
                        }
                        // flashTimer and scrollStep only count up here; the wheel drawing code
                        // ends both animations.
                        if (flashing) {
                            flashTimer++;
                        }
                        if (scrolling) {
                            scrollStep++;
                        }
                        // The wheel slides back in by slideStep per frame until its offset reaches
                        // 0.
                        if (slidingIn) {
                            wheelOffsetX -= slideStep;
                            if (wheelOffsetX <= 0) {
                                wheelOffsetX = 0;
                                slidingIn = false;
                            }
                            // In the tutorial the wheel is held on the tool the current step
                            // expects. selectedIndex sits two places before that tool, which puts
                            // the tool in the centre slot.
                            if (game.tutorialMode && game.tutorialIndex < GraphicsUtil.tutorialTools.length) {
                                selectedIndex = (GraphicsUtil.tutorialTools[game.tutorialIndex] - 2 + itemCount) % itemCount;
                                cursor = GraphicsUtil.tutorialTools[game.tutorialIndex];
                            }
                        }
                        // Rebuilds part images for tiles whose step is 0, which performAction may
                        // have changed since the last frame.
                        drawBoardImages(board);
                        // In level mode the wheel does not move out. The flag is dropped once the
                        // confirm flash has ended.
                        if (slidingOut && !flashing) {
                            if (game.tutorialMode && game.tutorialIndex < GraphicsUtil.tutorialTools.length) {
                                selectedIndex = (GraphicsUtil.tutorialTools[game.tutorialIndex] - 2 + itemCount) % itemCount;
                                cursor = GraphicsUtil.tutorialTools[game.tutorialIndex];
                            }
                            slidingOut = false;
                        }
                        // Tool effects and the floating motion only advance while the level is
                        // being played.
                        advanceEffects();
                        updateBob();
                        // At 0:00 any running tool effect stops and the time-out prompt (sub-state
                        // 6) opens, with its text placed in game.alertText.
                        if (0 == minutes && 0 == seconds) {
                            frameCounter = 0;
                            activeTool = -1;
                            dryerStep = -1;
                            brushStep = -1;
                            activeTool = -1;
                            subState = 6;
                            game.alertText = "\u60a8\u7684\u65f6\u95f4\u4e0d\u8db3\uff01\u662f\u5426\u4f7f\u7528\u5ef6\u65f6\u9053\u5177\uff0c\u53ef\u4ee5\u5ef6\u65f62\u5206\u949f,\u6d88\u8017\u4e00\u4e2a\u5ef6\u65f6\u9053\u5177";
                            return;
                        }
                        // tickTimer spans 12 frames per second. Each expiry takes off one second,
                        // or turns m:00 into (m - 1):59, so 3:00 becomes 2:59. The clock stands
                        // still during a replay (lookAgainActive).
                        if (tickTimer > 0) {
                            tickTimer--;
                        }
                        if (tickTimer == 0) {
                            tickTimer = 12;
                            if (seconds > 0) {
                                if (!game.lookAgainActive) {
                                    seconds--;
                                    return;
                                }
                            } else if (minutes > 0 && !game.lookAgainActive) {
                                minutes--;
                                seconds = 59;
                                return;
                            }
                        }
                        break;
                    // The pause panel runs the frame while it exists.
                    case 2:
                        if (subPanel != null) {
                            subPanel.update();
                            return;
                        }
                        break;
                    case 3:
                        // Win animation. render() draws frames 0 to 20, after which starFrame
                        // cycles from 0 to 5, and frame 32 ends the level. On the last level
                        // (levelIndex 1) frameCounter jumps to 31, so the level ends on the next
                        // frame.
                        if (frameCounter == 20) {
                            starFrame = 0;
                        }
                        if (frameCounter > 20) {
                            starFrame++;
                            starFrame %= 6;
                            if (levelIndex == 1) {
                                frameCounter = 31;
                            }
                        }
                        frameCounter++;
                        if (frameCounter == 32) {
                            // Levels run from 5 down to 1, so reaching 0 means all five are
                            // solved.
                            levelIndex--;
                            if (0 == levelIndex) {
                                subState = 5;
                                if (win1Image == null) {
                                    loadWinImages();
                                }
                                if (!game.tutorialMode) {
                                    unloadLevelImages();
                                }
                                for (int i = 0; i < 4; i++) {
                                    successBgImages[i] = GraphicsUtil.loadImage(new StringBuffer().append("successBg").append(i).append(".png").toString());
                                    successStarImages[i] = GraphicsUtil.loadImage(new StringBuffer().append("successStar").append(i).append(".png").toString());
                                }
                                if (messageText == null) {
                                    messageText = new BitmapFont();
                                    messageText.load("/gameword.tbl", "/gameword.png", 16, 3);
                                }
                                slotOrder = null;
                                toolCounts = null;
                                slotOrder = new int[17];
                                toolCounts = new int[17];
                                for (int i = 0; i < 17; i++) {
                                    if (i < 4) {
                                        slotOrder[i] = i;
                                    } else {
                                        slotOrder[i] = i + 1;
                                    }
                                    toolCounts[i] = 5;
                                }
                                itemCount = 17;
                                // Each full minute left adds a pick to the starting 3; with 2:40
                                // left the player may keep 5 tools.
                                itemsLeft += minutes;
                                try {
                                    if (game.music != null) {
                                        game.music.release();
                                    }
                                    game.music = null;
                                    game.music = new SoundPlayer("/win.mid", "audio/midi", -1, GameCanvas.defaultVolume);
                                    game.music.setVolume(GameCanvas.volume);
                                } catch (Exception e) {
                                    System.out.println(new StringBuffer().append("").append(e).toString());
                                }
                                // Each of the five toys is marked as collected once. collected[0]
                                // counts the distinct toys, and the array is saved as record toy1.
                                for (int i = 0; i < 5; i++) {
                                    if (0 == game.collected[levelItems[i]]) {
                                        game.collected[levelItems[i]] = 1;
                                        game.collected[0]++;
                                    }
                                }
                                game.records.saveData("toy1", game.collected);
                                return;
                            }
                            // Next level. The wheel, the player board and the target board are
                            // rebuilt for the new levelIndex, the target by performing the level's
                            // sequence. Sub-state 1 then shows that target as the reference.
                            buildSlotOrder();
                            board.reset();
                            drawBoardImages(board);
                            solutionBoard.reset();
                            for (int i = 0; i < levelSequences[levelIndex - 1].length; i++) {
                                solutionBoard.performAction(levelSequences[levelIndex - 1][i]);
                                drawBoardImages(solutionBoard);
                            }
                            subState = 1;
                            for (int i = 0; i < 4; i++) {
                                successBgImages[i] = null;
                                successStarImages[i] = null;
                            }
                            // The win figures and success frames only serve the win animation, so
                            // they are released before play resumes.
                            unloadWinImages();
                            return;
                        }
                        break;
                    case 4:
                        // Failure screen. frameCounter drives the animation in render(), and
                        // handleKey() waits for it to pass 12.
                        frameCounter++;
                        return;
                    case 5:
                        // Reward screen. The wheel slides like free build's, and removeTimer
                        // finishes each pick.
                        if (!game.tutorialMode) {
                            tutorialDialog = null;
                        }
                        starFrame++;
                        starFrame %= 6;
                        if (flashing) {
                            flashTimer++;
                        }
                        if (scrolling) {
                            scrollStep++;
                        }
                        if (slidingIn) {
                            wheelOffsetX -= slideStep;
                            if (wheelOffsetX <= 0) {
                                wheelOffsetX = 0;
                                slidingIn = false;
                            }
                        }
                        if (slidingOut && !flashing) {
                            wheelOffsetX += slideStep;
                            if (wheelOffsetX >= wheelWidth) {
                                wheelOffsetX = wheelWidth;
                                drawBoardImages(board);
                                slidingOut = false;
                                slidingIn = true;
                            }
                        }
                        // A pick sets removeTimer to 4, and at 1 the entry at removeIndex leaves
                        // uniqueItems by shifting the rest left. With uniqueItems 3, 7, 9 and
                        // removeIndex 1, the list becomes 3, 9, -1 and uniqueCount becomes 2.
                        if (removeTimer > 0) {
                            removeTimer--;
                            if (1 == removeTimer) {
                                for (int i = removeIndex; i < uniqueCount - 1; i++) {
                                    uniqueItems[i] = uniqueItems[i + 1];
                                }
                                uniqueItems[uniqueCount - 1] = -1;
                                if (uniqueCount - 1 == removeIndex) {
                                    removeIndex = 0;
                                }
                                if (uniqueCount - 1 == selectedSlot) {
                                    selectedSlot = 0;
                                }
                                uniqueCount--;
                                // The last pick saves game.toolStock as record toy2, grants 100
                                // points saved as FeeBuyGameNum, and returns to the menu with menu
                                // music.
                                if (0 == itemsLeft) {
                                    flashing = false;
                                    game.records.saveData("toy2", game.toolStock);
                                    game.switchScreen = true;
                                    game.screenId = 2;
                                    game.menuPage = 2;
                                    try {
                                        if (game.music != null) {
                                            game.music.release();
                                        }
                                        game.music = null;
                                        game.music = new SoundPlayer("/menu.mid", "audio/midi", -1, GameCanvas.defaultVolume);
                                        game.music.setVolume(GameCanvas.volume);
                                    } catch (Exception e) {
                                        System.out.println(new StringBuffer().append("").append(e).toString());
                                    }
                                    messageText = null;
                                    for (int i = 0; i < 4; i++) {
                                        successBgImages[i] = null;
                                        successStarImages[i] = null;
                                    }
                                    game.points += 100;
                                    game.records.saveInt("FeeBuyGameNum", game.points);
                                    unloadWinImages();
                                    return;
                                }
                            }
                        }
                        frameCounter++;
                        if (0 != slideDir) {
                            slideX -= 2;
                            slideY -= 2;
                            if (-slideDir == slideX) {
                                slideX = slideY + slideDir + 20;
                            }
                            if (-slideDir == slideY) {
                                slideY = slideX + slideDir + 20;
                                return;
                            }
                        }
                        break;
                    // The time-out prompt only reacts to keys.
                    case 6:
                        return;
                    case 8:
                        // Pre-win dialog. render() raises dialogTimer once per drawn frame, so
                        // after about 50 frames the win animation starts without a key.
                        if (dialogTimer > 50) {
                            dialogTimer = 0;
                            subState = 3;
                            loadWinImages();
                            bobRising = true;
                            bobOffset = 0;
                            frameCounter = 0;
                            for (int i = 0; i < 4; i++) {
                                successBgImages[i] = GraphicsUtil.loadImage(new StringBuffer().append("successBg").append(i).append(".png").toString());
                                successStarImages[i] = GraphicsUtil.loadImage(new StringBuffer().append("successStar").append(i).append(".png").toString());
                            }
                            return;
                        }
                        break;
                    default:
                        return;
                }
                break;
            // Free build.
            case 2:
                switch (subState) {
                    case 0:
                        // Returning from the pause panel. Each count becomes stock minus the uses
                        // recorded in game.toolUsed, so a stock of 5 with 2 used shows 3.
                        if (subPanel != null) {
                            subPanel.releaseResources();
                            subPanel = null;
                            game.music = new SoundPlayer("/game.mid", "audio/midi", -1, GameCanvas.defaultVolume);
                            game.music.setVolume(GameCanvas.volume);
                            if (game.records.hasRecords("toy2")) {
                                game.records.loadRecord("toy2", 1);
                            }
                            toolCounts = null;
                            toolCounts = new int[18];
                            for (int i = 0; i < 18; i++) {
                                toolCounts[i] = game.toolStock[i] - (byte) game.toolUsed[i];
                            }
                        }
                        if (collectTextImage == null) {
                            loadCollectImages();
                        }
                        if (scrolling) {
                            scrollStep++;
                        }
                        updateBob();
                        // A refused save sets lockTimer to 10, and it counts down here.
                        if (game.lockTimer > 0) {
                            game.lockTimer--;
                        }
                        if (flashing) {
                            flashTimer++;
                        }
                        if (slidingIn) {
                            wheelOffsetX -= slideStep;
                            if (wheelOffsetX <= 0) {
                                wheelOffsetX = 0;
                                slidingIn = false;
                            }
                        }
                        // Once the wheel is fully out, the board images are refreshed and the
                        // wheel starts to slide back in.
                        if (slidingOut && !flashing) {
                            wheelOffsetX += slideStep;
                            if (wheelOffsetX >= wheelWidth) {
                                wheelOffsetX = wheelWidth;
                                drawBoardImages(board);
                                slidingOut = false;
                                slidingIn = true;
                            }
                        }
                        // Effects advance only after a tool has been accepted in this mode; break
                        // l1 leaves both switches.
                        if (toolActionPending) {
                            advanceEffects();
                            break l1;
                        }
                        break;
                    case 1:
                        if (subPanel != null) {
                            subPanel.update();
                        }
                        break;
                    default:
                        break;
                }
                return;
            // Saved-board browser.
            case 3:
                switch (subState) {
                    case 0:
                        if (flashing) {
                            flashTimer++;
                        }
                        if (slidingIn) {
                            wheelOffsetX -= slideStep;
                            if (wheelOffsetX <= 0) {
                                wheelOffsetX = 0;
                                slidingIn = false;
                            }
                        }
                        // The confirmed action runs only after the wheel is fully out, and then
                        // the wheel slides back in.
                        if (slidingOut && !flashing) {
                            wheelOffsetX += slideStep;
                            if (wheelOffsetX >= wheelWidth) {
                                wheelOffsetX = wheelWidth;
                                switch (pendingAction) {
                                    // Position 0 edits the shown board in free build. All 18 tools
                                    // get their stock counts, and the wheel is placed at
                                    // selectedIndex 5, so cursor 7 is in the centre. The board
                                    // keeps the page's content, and a finished board turns on
                                    // lookAgainMode.
                                    case 0:
                                        selectedIndex = 5;
                                        cursor = 7;
                                        if (board.isFinished()) {
                                            lookAgainMode = true;
                                        }
                                        previousScreen = screenState;
                                        screenState = 2;
                                        subState = 0;
                                        if (game.records.hasRecords("toy2")) {
                                            game.records.loadRecord("toy2", 1);
                                        }
                                        slotOrder = null;
                                        toolCounts = null;
                                        slotOrder = new int[18];
                                        toolCounts = new int[18];
                                        for (int i = 0; i < 18; i++) {
                                            slotOrder[i] = i;
                                            toolCounts[i] = game.toolStock[i];
                                        }
                                        itemCount = 18;
                                        break;
                                    // Position 1 opens the cover prompt with the confirm choice
                                    // (subSelection 5) marked.
                                    case 1:
                                        subState = 3;
                                        subSelection = 5;
                                        coverSet = false;
                                        break;
                                    // Position 2 returns to the menu with menu music and drops the
                                    // browser images.
                                    case 2:
                                        game.switchScreen = true;
                                        game.screenId = 2;
                                        game.menuPage = 2;
                                        try {
                                            if (game.music != null) {
                                                game.music.release();
                                            }
                                            game.music = null;
                                            game.music = new SoundPlayer("/menu.mid", "audio/midi", -1, GameCanvas.defaultVolume);
                                            game.music.setVolume(GameCanvas.volume);
                                        } catch (Exception e) {
                                            System.out.println(new StringBuffer().append("").append(e).toString());
                                        }
                                        if (messageText != null) {
                                            messageText = null;
                                        }
                                        unloadCollectImages();
                                        break;
                                    // Position 3 opens the delete prompt with subSelection 5
                                    // marked.
                                    case 3:
                                        subSelection = 5;
                                        subState = 2;
                                        break;
                                    // Position 4 opens help. help.txt is loaded, the help font is
                                    // made when missing, and the tab images are loaded.
                                    case 4:
                                        loadInfoText(5);
                                        subState = 6;
                                        if (helpText == null) {
                                            helpText = new BitmapFont();
                                            helpText.load("/game_help.tbl", "/game_help.png", 16, 10);
                                        }
                                        loadHelpImages();
                                        break;
                                    default:
                                        break;
                                }
                                slidingOut = false;
                                slidingIn = true;
                            }
                        }
                        if (scrolling) {
                            scrollStep++;
                        }
                        updateBob();
                        return;
                    default:
                        return;
                }
            // The SMS purchase screen handles the result of a sent message.
            case 7:
                if (game.smsScreen != null) {
                    game.smsScreen.handleSendResult();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Compares board with solutionBoard and starts the win sequence on a match. Tiles 0 to 15 and
     * 32 to 37 must agree on spare, altFlag and count, tiles 16 to 31 only on spare and count, and
     * the beard, belt, glasses, hat and strap flags must all agree. handleKey() calls this before
     * each level-mode key, so a match is found on the next key press.
     */
    private void checkSolved() {
        for (int i = 0; i < 16; i++) {
            if (solutionBoard.tiles[i].spare != board.tiles[i].spare || solutionBoard.tiles[i].altFlag != board.tiles[i].altFlag || solutionBoard.tiles[i].count != board.tiles[i].count) {
                return;
            }
        }
        for (int i = 16; i < 32; i++) {
            if (solutionBoard.tiles[i].spare != board.tiles[i].spare || solutionBoard.tiles[i].count != board.tiles[i].count) {
                return;
            }
        }
        for (int i = 32; i < 38; i++) {
            if (solutionBoard.tiles[i].spare != board.tiles[i].spare || solutionBoard.tiles[i].altFlag != board.tiles[i].altFlag || solutionBoard.tiles[i].count != board.tiles[i].count) {
                return;
            }
        }
        if (solutionBoard.beardVisible != board.beardVisible || solutionBoard.beltFlag != board.beltFlag || solutionBoard.glassesFlag != board.glassesFlag || solutionBoard.hatFlag != board.hatFlag || solutionBoard.strapFlag != board.strapFlag) {
            return;
        }
        // 这些玩具完成后先显示对话
        if (levelItems[levelIndex - 1] != 6 && levelItems[levelIndex - 1] != 9 && levelItems[levelIndex - 1] != 11 && levelItems[levelIndex - 1] != 14 && levelItems[levelIndex - 1] != 17 && levelItems[levelIndex - 1] != 19 && levelItems[levelIndex - 1] != 23 && levelItems[levelIndex - 1] != 24 && levelItems[levelIndex - 1] != 25 && levelItems[levelIndex - 1] != 29 && levelItems[levelIndex - 1] != 31 && levelItems[levelIndex - 1] != 34 && levelItems[levelIndex - 1] != 37 && levelItems[levelIndex - 1] != 43 && levelItems[levelIndex - 1] != 46 && levelItems[levelIndex - 1] != 47 && levelItems[levelIndex - 1] != 55 && levelItems[levelIndex - 1] != 57 && levelItems[levelIndex - 1] != 65 && levelItems[levelIndex - 1] != 66 && levelItems[levelIndex - 1] != 70 && levelItems[levelIndex - 1] != 72 && levelItems[levelIndex - 1] != 73 && levelItems[levelIndex - 1] != 75 && levelItems[levelIndex - 1] != 80) {
            // hintImage is dropped so that the next level's reference view builds a new thumbnail.
            if (activeTool == -1 && dryerStep == -1 && brushStep == -1) {
                activeTool = -1;
                lookAgainMode = false;
                hintImage = null;
                subState = 3;
                loadWinImages();
                bobRising = true;
                bobOffset = 0;
                frameCounter = 0;
                for (int i = 0; i < 4; i++) {
                    successBgImages[i] = GraphicsUtil.loadImage(new StringBuffer().append("successBg").append(i).append(".png").toString());
                    successStarImages[i] = GraphicsUtil.loadImage(new StringBuffer().append("successStar").append(i).append(".png").toString());
                }
            }
        } else if (activeTool == -1 && dryerStep == -1 && brushStep == -1) {
            subState = 8;
            activeTool = -1;
            lookAgainMode = false;
            hintImage = null;
            dialogTimer = 1;
            if (dialogText == null) {
                dialogText = new BitmapFont();
                dialogText.load("/game_dialog.tbl", "/game_dialog.png", 16, 12);
            }
            return;
        }
        return;
    }

    /**
     * Handles one key for the current state. Keys arrive as MIDP codes: 48 to 57 for the digit
     * keys and 35 and 42 for # and *, plus negative device codes paired with a digit where both
     * act alike, such as -1 with 50 and -2 with 56. Most branches only change state and flags; the
     * animations they start are finished by update() and the drawing code.
     */
    public final void handleKey(int key) {
        l1: switch (screenState) {
            case 1:
                switch (subState) {
                    case 0:
                        // During a replay only -7 and -6 get through: -7 ends the replay and -6
                        // steps it.
                        if (game.lookAgainActive && key != -7 && key != -6) {
                            return;
                        }
                        // Keys are dropped while the wheel scrolls or slides, so each press acts
                        // on a settled wheel.
                        if (!scrolling && !slidingIn && !slidingOut) {
                            if (!game.tutorialMode && !game.lookAgainActive) {
                                // The solution check runs first. If it switches the sub-state, the
                                // check below drops this key.
                                checkSolved();
                            }
                            // Narration steps ignore the confirm keys.
                            if (game.tutorialMode && (key == 53 || key == -5 || key == -6)) {
                                switch (game.tutorialStep) {
                                    case 0:
                                    case 1:
                                    case 3:
                                    case 8:
                                    case 10:
                                        return;
                                    default:
                                        break;
                                }
                            }
                            if (0 != subState) {
                                return;
                            }
                            switch (key) {
                                // Back. In the tutorial it leaves for the menu. Otherwise, with no
                                // effect running, it opens the pause sub-state and stops the
                                // music; the next key in sub-state 2 creates the panel itself.
                                case -11:
                                case -7:
                                    if (activeTool == -1 && dryerStep == -1 && brushStep == -1) {
                                        if (!game.lookAgainActive) {
                                            if (game.tutorialMode) {
                                                GameScreen.dialogOpen = false;
                                                game.menuPage = 2;
                                                slidingIn = true;
                                                game.switchScreen = true;
                                                game.screenId = 2;
                                                return;
                                            }
                                            if (activeTool == -1 && dryerStep == -1 && brushStep == -1) {
                                                subState = 2;
                                                if (subPanel != null) {
                                                    subPanel.backgroundIndex = 1;
                                                }
                                                if (subPanel == null) {
                                                    try {
                                                        if (game.music != null) {
                                                            game.music.release();
                                                        }
                                                        game.music = null;
                                                        return;
                                                    } catch (Exception e) {
                                                        System.out.println(new StringBuffer().append("").append(e).toString());
                                                        return;
                                                    }
                                                }
                                            }
                                            break;
                                        }
                                        // -7 during a replay ends it. Action slotOrder[4], tool 4
                                        // in identity order, is performed, the level's own wheel
                                        // is rebuilt, and the replay image is released.
                                        board.performAction(slotOrder[4]);
                                        game.lookAgainActive = false;
                                        lookAgainMode = false;
                                        buildSlotOrder();
                                        lookAgainImage = null;
                                        return;
                                    }
                                    return;
                                case -6:
                                case -5:
                                case 53:
                                    // Confirm applies the tool under the cursor. Tool 4 turns
                                    // lookAgainMode off and tools 9 and 14 turn it on.
                                    if (!game.lookAgainActive) {
                                        if (slotOrder[cursor] == 4) {
                                            lookAgainMode = false;
                                        }
                                        if (slotOrder[cursor] == 9 || slotOrder[cursor] == 14) {
                                            lookAgainMode = true;
                                        }
                                        drawBoardImages(board);
                                        // In the tutorial the press only counts when no narration
                                        // or effect is running and the cursor is on the expected
                                        // tool. tutorialStep advances when the next expected tool
                                        // is a different one or when this is the last, so repeated
                                        // uses of one tool stay within one step.
                                        if (game.tutorialMode) {
                                            if (game.tutorialPaused) {
                                                return;
                                            }
                                            if (activeTool != -1 || dryerStep != -1 || brushStep != -1) {
                                                return;
                                            }
                                            if (game.tutorialStep < 2) {
                                                return;
                                            }
                                            if (game.tutorialIndex >= GraphicsUtil.tutorialTools.length) {
                                                return;
                                            }
                                            if (slotOrder[cursor] != GraphicsUtil.tutorialTools[game.tutorialIndex]) {
                                                return;
                                            }
                                            if (game.tutorialIndex < GraphicsUtil.tutorialTools.length - 1 && GraphicsUtil.tutorialTools[game.tutorialIndex] != GraphicsUtil.tutorialTools[game.tutorialIndex + 1]) {
                                                game.tutorialStep++;
                                            }
                                            if (game.tutorialIndex == GraphicsUtil.tutorialTools.length - 1) {
                                                game.tutorialStep++;
                                            }
                                            game.tutorialIndex++;
                                        }
                                        // A refused action shows the refused hint (hintState 2),
                                        // and an accepted one starts its effect through
                                        // setActiveTool(). Both flash the selection and set
                                        // slidingOut.
                                        if (!board.performAction(slotOrder[cursor])) {
                                            flashing = true;
                                            flashTimer = 0;
                                            hintState = 2;
                                        } else {
                                            flashing = true;
                                            flashTimer = 0;
                                            hintState = 1;
                                            setActiveTool();
                                        }
                                        slidingOut = true;
                                        hintTimer = 7;
                                        return;
                                    }
                                    // Replay. Each press performs the next tool of the level's
                                    // sequence and moves the cursor to the tool after it; the id
                                    // equals the wheel position because slotOrder is the identity
                                    // here. After the last tool, the next press resets the board
                                    // with action slotOrder[4] and starts again from the first
                                    // tool.
                                    if (game.lookAgainIndex == levelSequences[levelIndex - 1].length) {
                                        game.lookAgainIndex = 0;
                                        board.performAction(slotOrder[4]);
                                        cursor = levelSequences[levelIndex - 1][game.lookAgainIndex];
                                        selectedIndex = (cursor - 2 + itemCount) % itemCount;
                                    }
                                    if (activeTool == -1 && dryerStep == -1 && brushStep == -1) {
                                        if (game.lookAgainIndex <= levelSequences[levelIndex - 1].length - 1) {
                                            board.performAction(slotOrder[cursor]);
                                        } else if (game.lookAgainIndex == levelSequences[levelIndex - 1].length) {
                                            return;
                                        }
                                        setActiveTool();
                                        if (game.lookAgainIndex < levelSequences[levelIndex - 1].length) {
                                            game.lookAgainIndex++;
                                        }
                                        if (itemCount != 0 && game.lookAgainIndex <= levelSequences[levelIndex - 1].length - 1) {
                                            cursor = levelSequences[levelIndex - 1][game.lookAgainIndex];
                                            selectedIndex = (cursor - 2 + itemCount) % itemCount;
                                            return;
                                        }
                                        break;
                                    }
                                    return;
                                // Wheel rotation. The index set here is replaced by the drawing
                                // code, which holds selectedIndex at scrollStart for three steps
                                // and then moves it by one in the direction given by scrollLeft.
                                // highlightOn keeps the tutorial's tool prompt up for 30 frames.
                                case -2:
                                case 56:
                                    game.highlightOn = true;
                                    game.highlightTimer = 30;
                                    scrolling = true;
                                    scrollStep = 0;
                                    scrollStart = selectedIndex;
                                    scrollLeft = false;
                                    selectedIndex--;
                                    selectedIndex = (selectedIndex + itemCount) % itemCount;
                                    cursor = (selectedIndex + 2) % itemCount;
                                    return;
                                case -1:
                                case 50:
                                    game.highlightOn = true;
                                    game.highlightTimer = 30;
                                    scrolling = true;
                                    scrollStep = 0;
                                    scrollStart = selectedIndex;
                                    scrollLeft = true;
                                    selectedIndex++;
                                    selectedIndex = (selectedIndex + itemCount) % itemCount;
                                    cursor = (selectedIndex + 2) % itemCount;
                                    return;
                                // # spends one replay from cheatCounts[0], kept in record
                                // CheatCodeNumDelayTimeNum, which is created with zeros when
                                // missing, and starts a replay the same way loading does. With
                                // none left, sub-state 7 offers to buy one and will return to
                                // sub-state 0.
                                case 35:
                                    if (!game.tutorialMode) {
                                        if (game.records.hasRecords("CheatCodeNumDelayTimeNum")) {
                                            game.records.loadRecord("CheatCodeNumDelayTimeNum", 10);
                                        } else {
                                            game.cheatCounts[0] = 0;
                                            game.cheatCounts[1] = 0;
                                            game.records.saveData("CheatCodeNumDelayTimeNum", game.cheatCounts);
                                        }
                                        // cheatCounts[0] holds replays and cheatCounts[1] holds
                                        // time extensions; both are saved in one record.
                                        if (game.cheatCounts[0] >= 1) {
                                            game.cheatCounts[0]--;
                                            game.records.saveData("CheatCodeNumDelayTimeNum", game.cheatCounts);
                                            game.lookAgainActive = true;
                                            lookAgainImage = GraphicsUtil.loadImage("lookagain.png");
                                            lookAgainMode = true;
                                            itemCount = 18;
                                            for (int i = 0; i < 18; i++) {
                                                slotOrder[i] = i;
                                            }
                                            game.lookAgainIndex = 0;
                                            if (itemCount != 0) {
                                                cursor = levelSequences[levelIndex - 1][game.lookAgainIndex];
                                                selectedIndex = (cursor - 2 + itemCount) % itemCount;
                                            }
                                            board.performAction(slotOrder[4]);
                                        } else {
                                            game.alertText = "\u60a8\u5269\u4f59\u79d8\u7c4d\u6570\u91cf\u4e0d\u8db3\u662f\u5426\u8d2d\u4e70\u79d8\u7c4d\uff1f";
                                            subState = 7;
                                            previousScreen = 1;
                                            returnState = 0;
                                        }
                                    }
                                    System.out.println(new StringBuffer().append("\u73b0\u5728\uff1a").append(cursor).toString());
                                    return;
                                case 42:
                                    return;
                                // 0 shows the target again (sub-state 1) when no effect is
                                // running. The loop only prints the level's sequence.
                                case 48:
                                    if (!game.tutorialMode && activeTool == -1 && dryerStep == -1 && brushStep == -1) {
                                        subState = 1;
                                    }
                                    for (int i = 0; i < levelSequences[levelIndex - 1].length; i++) {
                                        System.out.println(new StringBuffer().append("\u672c\u5173\u9053\u5177").append(i).append(":").append(levelSequences[levelIndex - 1][i]).append(levelSequences[levelIndex - 1].length).toString());
                                    }
                                    return;
                                default:
                                    return;
                            }
                            break;
                        }
                        return;
                    // Reference view. Back or confirm returns to play with the wheel hidden at
                    // wheelWidth, from where it slides in. In the tutorial, leaving this view
                    // restarts the tutorial from its first step and tool and loads its font.
                    case 1:
                        if (key != -11 && key != -7 && key != -5 && key != 53) {
                            break;
                        }
                        slidingIn = true;
                        wheelOffsetX = wheelWidth;
                        subState = 0;
                        if (game.tutorialMode) {
                            game.tutorialIndex = 0;
                            game.tutorialStep = 0;
                            game.tutorialTimer = 30;
                            tutorialDialog = null;
                            tutorialDialog = new BitmapFont();
                            tutorialDialog.load("/gametutorial.tbl", "/gametutorial.png", 16, 11);
                        }
                        helpDialog = null;
                        return;
                    // Pause panel. It is made with code 5 on the first key, then gets mode 1 and
                    // every key.
                    case 2:
                        if (subPanel == null) {
                            subPanel = new GameScreen(game, 5);
                            game.menuPage = 2;
                            subPanel.backgroundIndex = 1;
                        }
                        subPanel.mode = 1;
                        subPanel.keyPressed(key);
                        return;
                    case 3:
                        return;
                    // Failure screen, active after 12 frames. Back goes to the menu. Confirm
                    // restarts the run from the first level (5, or 1 in the tutorial) with an
                    // eight-minute clock and shows the target first.
                    case 4:
                        if (frameCounter > 12) {
                            switch (key) {
                                case -11:
                                case -7:
                                    game.switchScreen = true;
                                    game.screenId = 2;
                                    game.menuPage = 2;
                                    try {
                                        if (game.music != null) {
                                            game.music.release();
                                        }
                                        game.music = null;
                                        game.music = new SoundPlayer("/menu.mid", "audio/midi", -1, GameCanvas.defaultVolume);
                                        game.music.setVolume(GameCanvas.volume);
                                        return;
                                    } catch (Exception e) {
                                        System.out.println(new StringBuffer().append("").append(e).toString());
                                        return;
                                    }
                                case -6:
                                case -5:
                                case 53:
                                    if (game.tutorialMode) {
                                        levelIndex = 1;
                                    } else {
                                        levelIndex = 5;
                                    }
                                    // cursor and selectedIndex go to 0 first, and buildSlotOrder()
                                    // then sets cursor to 2.
                                    cursor = 0;
                                    selectedIndex = 0;
                                    buildSlotOrder();
                                    board.reset();
                                    if (!game.tutorialMode) {
                                        drawBoardImages(board);
                                        solutionBoard.reset();
                                        for (int i = 0; i < levelSequences[levelIndex - 1].length; i++) {
                                            solutionBoard.performAction(levelSequences[levelIndex - 1][i]);
                                            drawBoardImages(solutionBoard);
                                        }
                                    }
                                    if (!game.tutorialMode) {
                                        hintImage = null;
                                    }
                                    subState = 1;
                                    minutes = 8;
                                    seconds = 0;
                                    return;
                                case -2:
                                case 56:
                                    return;
                                case -1:
                                case 50:
                                    return;
                                default:
                                    return;
                            }
                        }
                        break;
                    // Reward screen. Each confirm grants one more unit of the tool under the
                    // cursor and starts removeTimer, and update() finishes the pick. Back saves
                    // the stock and leaves with the 100-point bonus.
                    case 5:
                        if (!scrolling && !slidingIn && !slidingOut) {
                            if (0 == removeTimer) {
                                switch (key) {
                                    case -11:
                                    case -7:
                                        game.switchScreen = true;
                                        game.screenId = 2;
                                        game.menuPage = 2;
                                        game.records.saveData("toy2", game.toolStock);
                                        try {
                                            if (game.music != null) {
                                                game.music.release();
                                            }
                                            game.music = null;
                                            game.music = new SoundPlayer("/menu.mid", "audio/midi", -1, GameCanvas.defaultVolume);
                                            game.music.setVolume(GameCanvas.volume);
                                        } catch (Exception e) {
                                            System.out.println(new StringBuffer().append("").append(e).toString());
                                        }
                                        messageText = null;
                                        for (int i = 0; i < 4; i++) {
                                            successBgImages[i] = null;
                                            successStarImages[i] = null;
                                        }
                                        unloadWinImages();
                                        game.points += 100;
                                        game.records.saveInt("FeeBuyGameNum", game.points);
                                        return;
                                    case -6:
                                    case -5:
                                    case 53:
                                        flashing = true;
                                        flashTimer = 0;
                                        System.out.println(new StringBuffer().append("\u5feb\u6377\u952e\u541722\uff1a").append(cursor).toString());
                                        // The wheel position maps to a tool id by skipping 4:
                                        // position 3 is tool 3, position 4 is tool 5 and position
                                        // 16 is tool 17.
                                        if (0 == removeTimer) {
                                            itemsLeft--;
                                            removeTimer = 4;
                                            if (cursor < 4) {
                                                game.toolStock[cursor]++;
                                                return;
                                            }
                                            if (cursor + 1 < 18) {
                                                game.toolStock[cursor + 1]++;
                                                return;
                                            }
                                        }
                                        break;
                                    case -2:
                                    case 56:
                                        game.highlightOn = true;
                                        game.highlightTimer = 30;
                                        scrolling = true;
                                        scrollStep = 0;
                                        scrollStart = selectedIndex;
                                        scrollLeft = false;
                                        selectedIndex--;
                                        selectedIndex = (selectedIndex + itemCount) % itemCount;
                                        cursor = (selectedIndex + 2) % itemCount;
                                        System.out.println(new StringBuffer().append("\u5feb\u6377\u952e\u5417\uff1a").append(cursor).toString());
                                        return;
                                    case -1:
                                    case 50:
                                        game.highlightOn = true;
                                        game.highlightTimer = 30;
                                        scrolling = true;
                                        scrollStep = 0;
                                        scrollStart = selectedIndex;
                                        scrollLeft = true;
                                        selectedIndex++;
                                        selectedIndex = (selectedIndex + itemCount) % itemCount;
                                        cursor = (selectedIndex + 2) % itemCount;
                                        return;
                                    default:
                                        return;
                                }
                            }
                            break;
                        }
                        return;
                    // Time-out prompt. Back gives up and opens the failure screen with false.mid,
                    // started with 1 in place of the -1 other tracks use. Confirm spends one
                    // extension from cheatCounts[1] for two more minutes, or else offers to buy
                    // one and will return to this prompt.
                    case 6:
                        switch (key) {
                            case -11:
                            case -7:
                                subState = 4;
                                try {
                                    if (game.music != null) {
                                        game.music.release();
                                    }
                                    game.music = null;
                                    game.music = new SoundPlayer("/false.mid", "audio/midi", 1, GameCanvas.defaultVolume);
                                    game.music.setVolume(GameCanvas.volume);
                                    break l1;
                                } catch (Exception e) {
                                    System.out.println(new StringBuffer().append("").append(e).toString());
                                    break;
                                }
                            case -6:
                            case -5:
                            case 53:
                                if (game.records.hasRecords("CheatCodeNumDelayTimeNum")) {
                                    game.records.loadRecord("CheatCodeNumDelayTimeNum", 10);
                                } else {
                                    game.cheatCounts[0] = 0;
                                    game.cheatCounts[1] = 0;
                                    game.records.saveData("CheatCodeNumDelayTimeNum", game.cheatCounts);
                                }
                                if (game.cheatCounts[1] >= 1) {
                                    game.cheatCounts[1]--;
                                    game.records.saveData("CheatCodeNumDelayTimeNum", game.cheatCounts);
                                    game.alertText = "\u60a8\u7684\u65f6\u95f4\u4e0d\u8db3\uff01\u662f\u5426\u4f7f\u7528\u5ef6\u65f6\u9053\u5177\uff0c\u53ef\u4ee5\u5ef6\u65f62\u5206\u949f,\u6d88\u8017\u4e00\u4e2a\u5ef6\u65f6\u9053\u5177\u3002";
                                    subState = 0;
                                    // seconds is already 0 here, so the clock restarts at 2:00.
                                    minutes = 2;
                                    game.records.saveInt("FeeBuyGameNum", game.points);
                                    break l1;
                                }
                                game.alertText = "\u60a8\u5269\u4f59\u5ef6\u65f6\u9053\u5177\u4e0d\u8db3\uff0c\u662f\u5426\u8d2d\u4e70\u5ef6\u65f6\u9053\u5177\uff1f";
                                subState = 7;
                                previousScreen = 1;
                                returnState = 6;
                                break l1;
                            default:
                                break;
                        }
                        return;
                    // Purchase offer. Back resumes play, and confirm opens the shop.
                    case 7:
                        switch (key) {
                            case -11:
                            case -7:
                                subState = 0;
                                break l1;
                            case -6:
                            case -5:
                            case 53:
                                screenState = 4;
                                loadShopImages();
                                break;
                            default:
                                break;
                        }
                        return;
                    // Pre-win dialog. Any of these keys skips the rest of the wait.
                    case 8:
                        switch (key) {
                            case -11:
                            case -7:
                            case -6:
                            case -5:
                            case 53:
                                subState = 3;
                                loadWinImages();
                                bobRising = true;
                                bobOffset = 0;
                                frameCounter = 0;
                                for (int i = 0; i < 4; i++) {
                                    successBgImages[i] = GraphicsUtil.loadImage(new StringBuffer().append("successBg").append(i).append(".png").toString());
                                    successStarImages[i] = GraphicsUtil.loadImage(new StringBuffer().append("successStar").append(i).append(".png").toString());
                                }
                                break;
                            default:
                                break;
                        }
                        return;
                    default:
                        return;
                }
                break;
            // Free build. Keys are ignored while the wheel scrolls or slides out.
            case 2:
                if (!scrolling && !slidingOut) {
                    switch (subState) {
                        case 0:
                            switch (key) {
                                // Back opens the pause panel and hands it toolCounts through
                                // game.pendingToys.
                                case -11:
                                case -7:
                                    if (activeTool == -1 && dryerStep == -1 && brushStep == -1) {
                                        subState = 1;
                                        game.pendingToys = toolCounts;
                                        if (subPanel != null) {
                                            subPanel.backgroundIndex = 1;
                                        }
                                        if (subPanel == null) {
                                            try {
                                                if (game.music != null) {
                                                    game.music.release();
                                                }
                                                game.music = null;
                                                break;
                                            } catch (Exception e) {
                                                System.out.println(new StringBuffer().append("").append(e).toString());
                                                break;
                                            }
                                        }
                                    }
                                    return;
                                case -6:
                                case -5:
                                case 53:
                                    // Confirm uses the tool under the cursor. slotOrder is the
                                    // identity here, so cursor is also the tool id. Tool 4 needs
                                    // no stock. Any other tool at a count of 0 or less opens the
                                    // purchase offer (sub-state 5) instead of acting.
                                    if (activeTool == -1 && dryerStep == -1 && brushStep == -1) {
                                        if (slotOrder[cursor] == 4) {
                                            lookAgainMode = false;
                                        }
                                        if (slotOrder[cursor] == 9 || slotOrder[cursor] == 14) {
                                            lookAgainMode = true;
                                        }
                                        if (4 != cursor && toolCounts[cursor] <= 0) {
                                            game.forceToolOn = false;
                                            if (toolCounts[cursor] <= 0) {
                                                toolActionPending = false;
                                                subState = 5;
                                                game.alertText = "\u5f53\u524d\u9053\u5177\u6570\u91cf\u4e0d\u8db3\uff0c\u662f\u5426\u8d2d\u4e70\u9053\u5177\uff1f";
                                            } else {
                                                hintState = 2;
                                            }
                                            flashing = true;
                                            flashTimer = 5;
                                        } else {
                                            toolActionPending = true;
                                            // Only tools 13 and 17 set forceToolOn.
                                            if (cursor != 13 && cursor != 17) {
                                                game.forceToolOn = false;
                                            } else {
                                                game.forceToolOn = true;
                                            }
                                            if (!board.performAction(slotOrder[cursor])) {
                                                flashing = true;
                                                flashTimer = 5;
                                                hintState = 2;
                                                toolActionPending = false;
                                            } else {
                                                // For tools 5 to 8 a unit is charged only when the
                                                // matching flag reads 0 after the action. Any other
                                                // accepted tool costs one unit, counted in both
                                                // toolCounts and game.toolUsed.
                                                switch (cursor) {
                                                    case 5:
                                                        if (board.hatFlag == 0) {
                                                            toolCounts[cursor]--;
                                                            game.toolUsed[cursor]++;
                                                        }
                                                        break;
                                                    case 6:
                                                        if (board.glassesFlag == 0) {
                                                            toolCounts[cursor]--;
                                                            game.toolUsed[cursor]++;
                                                        }
                                                        break;
                                                    case 7:
                                                        if (board.strapFlag == 0) {
                                                            toolCounts[cursor]--;
                                                            game.toolUsed[cursor]++;
                                                        }
                                                        break;
                                                    case 8:
                                                        if (board.beltFlag == 0) {
                                                            toolCounts[cursor]--;
                                                            game.toolUsed[cursor]++;
                                                        }
                                                        break;
                                                    default:
                                                        toolCounts[cursor]--;
                                                        game.toolUsed[cursor]++;
                                                        break;
                                                }
                                                flashing = true;
                                                flashTimer = 0;
                                                drawBoardImages(board);
                                                hintState = 1;
                                            }
                                            // Tool 4 refills every count from game.toolStock.
                                            if (4 == cursor) {
                                                for (int i = 0; i < 18; i++) {
                                                    toolCounts[i] = game.toolStock[i];
                                                }
                                            }
                                        }
                                        if (toolActionPending) {
                                            setActiveTool();
                                        }
                                        hintTimer = 7;
                                        break;
                                    }
                                    return;
                                case -2:
                                case 56:
                                    scrolling = true;
                                    scrollStep = 0;
                                    scrollStart = selectedIndex;
                                    scrollLeft = false;
                                    selectedIndex--;
                                    selectedIndex = (selectedIndex + itemCount) % itemCount;
                                    cursor = (selectedIndex + 2) % itemCount;
                                    break;
                                case -1:
                                case 50:
                                    scrolling = true;
                                    scrollStep = 0;
                                    scrollStart = selectedIndex;
                                    scrollLeft = true;
                                    selectedIndex++;
                                    selectedIndex = (selectedIndex + itemCount) % itemCount;
                                    cursor = (selectedIndex + 2) % itemCount;
                                    break;
                                default:
                                    break;
                            }
                            break l1;
                        // Pause panel. It is made with code 6 on the first key, then gets mode 2
                        // and every key.
                        case 1:
                            if (subPanel == null) {
                                subPanel = new GameScreen(game, 6);
                                game.menuPage = 2;
                                subPanel.backgroundIndex = 1;
                            }
                            subPanel.mode = 2;
                            subPanel.keyPressed(key);
                            break l1;
                        // Purchase offer. Back returns to building. Confirm opens the shop at its
                        // first item with free build as the screen to return to.
                        case 5:
                            switch (key) {
                                case -11:
                                case -7:
                                    subState = 0;
                                    return;
                                case -6:
                                case -5:
                                case 53:
                                    scrollIndex = 0;
                                    screenState = 4;
                                    previousScreen = 2;
                                    subState = 0;
                                    loadShopImages();
                                    break l1;
                                default:
                                    return;
                            }
                        default:
                            break;
                    }
                    return;
                }
                return;
            // Saved-board browser. Keys are ignored while the wheel scrolls or slides out.
            case 3:
                if (!scrolling && !slidingOut) {
                    switch (subState) {
                        case 0:
                            switch (key) {
                                case -11:
                                case -7:
                                    game.switchScreen = true;
                                    game.screenId = 2;
                                    game.menuPage = 2;
                                    try {
                                        if (game.music != null) {
                                            game.music.release();
                                        }
                                        game.music = null;
                                        game.music = new SoundPlayer("/menu.mid", "audio/midi", -1, GameCanvas.defaultVolume);
                                        game.music.setVolume(GameCanvas.volume);
                                    } catch (Exception e) {
                                        System.out.println(new StringBuffer().append("").append(e).toString());
                                    }
                                    messageText = null;
                                    return;
                                // Confirm records the wheel position and starts the slide-out, and
                                // update() runs the action when the slide ends. messageText is
                                // loaded again for the prompts that follow.
                                case -6:
                                case -5:
                                case 53:
                                    pendingAction = cursor;
                                    flashing = true;
                                    flashTimer = 0;
                                    slidingOut = true;
                                    messageText = null;
                                    messageText = new BitmapFont();
                                    messageText.load("/gameword.tbl", "/gameword.png", 16, 3);
                                    return;
                                // Page keys step through the saved pages with wrap-around: with 3
                                // pages, moving forward from page 3 gives 1 and moving back from
                                // page 1 gives 3. The board is reset before each load because
                                // loadSavedBoard() only writes stored fields.
                                case -4:
                                case 54:
                                    currentPage++;
                                    if (pageCount + 1 == currentPage) {
                                        currentPage = 1;
                                    }
                                    board.reset();
                                    loadSavedBoard();
                                    return;
                                case -3:
                                case 52:
                                    currentPage--;
                                    if (0 == currentPage) {
                                        currentPage = pageCount;
                                    }
                                    board.reset();
                                    loadSavedBoard();
                                    return;
                                // The browser wheel wraps over menuSize entries instead of
                                // itemCount.
                                case -2:
                                case 56:
                                    scrollStep = 0;
                                    scrolling = true;
                                    scrollStart = selectedIndex;
                                    scrollLeft = false;
                                    selectedIndex--;
                                    selectedIndex = (selectedIndex + menuSize) % menuSize;
                                    cursor = (selectedIndex + 2) % menuSize;
                                    return;
                                case -1:
                                case 50:
                                    scrollStep = 0;
                                    scrolling = true;
                                    scrollStart = selectedIndex;
                                    scrollLeft = true;
                                    selectedIndex++;
                                    selectedIndex = (selectedIndex + menuSize) % menuSize;
                                    cursor = (selectedIndex + 2) % menuSize;
                                    return;
                                default:
                                    return;
                            }
                        // Option list, with subSelection 0 to 3: 0 opens the cover prompt, 1 the
                        // delete prompt, 2 edits in free build with all 18 tools, and 3 goes back.
                        case 1:
                            switch (key) {
                                case -11:
                                case -7:
                                    subState = 0;
                                    subSelection = 0;
                                    return;
                                case -6:
                                case -5:
                                case 53:
                                    switch (subSelection) {
                                        case 0:
                                            subState = 3;
                                            subSelection = 5;
                                            return;
                                        case 1:
                                            subState = 2;
                                            subSelection = 5;
                                            return;
                                        case 2:
                                            screenState = 2;
                                            subState = 0;
                                            if (game.records.hasRecords("toy2")) {
                                                game.records.loadRecord("toy2", 1);
                                            }
                                            slotOrder = null;
                                            toolCounts = null;
                                            slotOrder = new int[18];
                                            toolCounts = new int[18];
                                            for (int i = 0; i < 18; i++) {
                                                slotOrder[i] = i;
                                                toolCounts[i] = game.toolStock[i];
                                            }
                                            itemCount = 18;
                                            return;
                                        case 3:
                                            subState = 0;
                                            subSelection = 0;
                                            return;
                                        default:
                                            return;
                                    }
                                case -2:
                                case 56:
                                    if (subSelection < 3) {
                                        subSelection++;
                                        return;
                                    }
                                    break;
                                case -1:
                                case 50:
                                    if (subSelection > 0) {
                                        subSelection--;
                                        return;
                                    }
                                    break;
                                default:
                                    return;
                            }
                            break;
                        // Delete prompt. The left and right codes toggle subSelection between 5
                        // and 6. Confirm with 5 deletes the page, and confirm with 6 goes to the
                        // option list.
                        case 2:
                            switch (key) {
                                case -11:
                                case -7:
                                    subState = 0;
                                    subSelection = 0;
                                    break;
                                case -6:
                                case -5:
                                case 53:
                                    break;
                                case -4:
                                case -3:
                                case 52:
                                case 54:
                                    if (5 == subSelection) {
                                        subSelection = 6;
                                        return;
                                    }
                                    subSelection = 5;
                                    return;
                                default:
                                    return;
                            }
                            switch (subSelection) {
                                case 5:
                                    // If the deleted page was the cover, the cover marker at byte
                                    // 821 is cleared; a later cover moves down with its page.
                                    if (currentPage == game.savedBoards[821]) {
                                        game.savedBoards[821] = 0;
                                    } else if (currentPage < game.savedBoards[821]) {
                                        game.savedBoards[821]--;
                                    }
                                    // Later pages move down 82 bytes: deleting page 2 copies bytes
                                    // 165 to 820 onto bytes 83 to 738. Deleting page 10 copies
                                    // nothing, and only the counts change.
                                    if (currentPage < 10) {
                                        for (int i = currentPage * 82 + 1; i < 821; i++) {
                                            game.savedBoards[i - 82] = game.savedBoards[i];
                                        }
                                    }
                                    // The beard flags of later pages move down with them.
                                    for (int i = currentPage; i < 10; i++) {
                                        game.beardFlags[i - 1] = game.beardFlags[i];
                                    }
                                    game.beardFlags[9] = 0;
                                    game.records.saveData("beardFlag", game.beardFlags);
                                    // After a deletion the previous page is shown, or page 1 when
                                    // the first page was deleted. With no pages left, store toy3
                                    // is removed and the menu returns.
                                    currentPage--;
                                    pageCount--;
                                    if (0 == pageCount) {
                                        game.savedBoards[0] = 0;
                                        game.records.deleteStore("toy3");
                                        try {
                                            game.records.loadRecord("beardFlag", 7);
                                            game.beardFlags[currentPage] = 0;
                                            game.records.saveData("beardFlag", game.beardFlags);
                                        } catch (Exception e) {
                                        }
                                        game.switchScreen = true;
                                        game.screenId = 2;
                                        try {
                                            if (game.music != null) {
                                                game.music.release();
                                            }
                                            game.music = null;
                                            game.music = new SoundPlayer("/menu.mid", "audio/midi", -1, GameCanvas.defaultVolume);
                                            game.music.setVolume(GameCanvas.volume);
                                            return;
                                        } catch (Exception e) {
                                            System.out.println(new StringBuffer().append("").append(e).toString());
                                            return;
                                        }
                                    }
                                    if (0 == currentPage) {
                                        currentPage++;
                                    }
                                    // Byte 0 holds the page count and is saved with the pages as
                                    // record toy3.
                                    game.savedBoards[0]--;
                                    game.records.saveData("toy3", game.savedBoards);
                                    subState = 0;
                                    subSelection = 0;
                                    board.reset();
                                    loadSavedBoard();
                                    return;
                                case 6:
                                    subState = 1;
                                    subSelection = 1;
                                    return;
                                default:
                                    return;
                            }
                        // Cover prompt. Confirm with 5 stores the page number in byte 821 and the
                        // beard flag as record FacebeardFlag, then flips coverSet. The first
                        // confirm keeps the prompt up with its second text, and the next one
                        // returns to the browser.
                        case 3:
                            switch (key) {
                                case -11:
                                case -7:
                                    subState = 0;
                                    subSelection = 0;
                                    break;
                                case -6:
                                case -5:
                                case 53:
                                    break;
                                case -4:
                                case -3:
                                case 52:
                                case 54:
                                    if (5 == subSelection) {
                                        subSelection = 6;
                                        return;
                                    }
                                    subSelection = 5;
                                    return;
                                default:
                                    return;
                            }
                            switch (subSelection) {
                                case 5:
                                    game.savedBoards[821] = (byte) currentPage;
                                    game.records.saveData("toy3", game.savedBoards);
                                    if (board.beardVisible) {
                                        game.faceFlags[0] = 1;
                                    } else {
                                        game.faceFlags[0] = 0;
                                    }
                                    game.records.saveData("FacebeardFlag", game.faceFlags);
                                    coverSet = !coverSet;
                                    if (!coverSet) {
                                        subState = 0;
                                        subSelection = 0;
                                        return;
                                    }
                                    break l1;
                                case 6:
                                    subState = 1;
                                    subSelection = 0;
                                    return;
                                default:
                                    return;
                            }
                        // Help. Back or -5 closes it and drops its images. -4/54 and -3/52 move
                        // between tabs 0 to 2, and the up and down codes scroll rows, stopping at
                        // totalRows - visibleRows.
                        case 6:
                            switch (key) {
                                case -11:
                                case -7:
                                case -5:
                                    subState = 0;
                                    subSelection = 0;
                                    menuSlideX = 10;
                                    unloadHelpImages();
                                    break;
                                case -4:
                                case 54:
                                    if (tabIndex < 2) {
                                        tabIndex++;
                                        break l1;
                                    }
                                    break;
                                case -3:
                                case 52:
                                    if (tabIndex > 0) {
                                        tabIndex--;
                                        break l1;
                                    }
                                    break;
                                case -2:
                                case 56:
                                    if (scrollIndex < totalRows - visibleRows) {
                                        scrollIndex++;
                                        break l1;
                                    }
                                    break;
                                case -1:
                                case 50:
                                    if (scrollIndex > 0) {
                                        scrollIndex--;
                                        break l1;
                                    }
                                    break;
                                default:
                                    break;
                            }
                            return;
                        default:
                            return;
                    }
                    break;
                }
                return;
            // Shop list of 19 items, scrollIndex 0 to 18.
            case 4:
                switch (key) {
                    // Back returns to the screen and sub-state that opened the shop and drops the
                    // shop images.
                    case -11:
                    case -7:
                        scrollIndex = 0;
                        screenState = previousScreen;
                        subState = returnState;
                        unloadShopImages();
                        game.alertText = "\u662f\u5426\u4f7f\u7528\u5ef6\u65f6\u9053\u5177\uff01";
                        return;
                    case -6:
                    case -5:
                    case 53:
                        System.out.println(new StringBuffer().append("").append(scrollIndex).toString());
                        // A purchase costs GraphicsUtil.shopPrices[scrollIndex]. Items 0 and 1 add
                        // to cheatCounts, and items 2 to 5 add one unit of tools 0 to 3. Items 6
                        // to 18 add to tool scrollIndex - 1, which skips tool 4: by 3 for items
                        // 11, 12, 13 and 15, by 4 for item 17 (tool 16), and by 1 otherwise.
                        if (game.points >= GraphicsUtil.shopPrices[scrollIndex]) {
                            if (scrollIndex < 2) {
                                game.cheatCounts[scrollIndex]++;
                                game.records.saveData("CheatCodeNumDelayTimeNum", game.cheatCounts);
                            } else if (scrollIndex >= 2 && scrollIndex < 6) {
                                game.toolStock[scrollIndex - 2]++;
                            } else if (scrollIndex >= 6 && scrollIndex < 19) {
                                if (scrollIndex != 11 && scrollIndex != 12 && scrollIndex != 13 && scrollIndex != 15) {
                                    if (scrollIndex == 17) {
                                        game.toolStock[scrollIndex - 1] += 4;
                                    } else {
                                        game.toolStock[scrollIndex - 1]++;
                                    }
                                } else {
                                    game.toolStock[scrollIndex - 1] += 3;
                                }
                            }
                            // Points, stock and the record copies are saved right away, and the
                            // stock is read back from record toy2.
                            game.points -= GraphicsUtil.shopPrices[scrollIndex];
                            game.records.saveInt("FeeBuyGameNum", game.points);
                            game.records.saveData("toy2", game.toolStock);
                            game.alertText = "\u9053\u5177\u8d2d\u4e70\u6210\u529f\uff01";
                            game.messageOffset = 0;
                            game.records.loadRecord("toy2", 1);
                            // In free build the visible counts become stock minus used. Elsewhere
                            // toolCounts stays as it was, and an exception here is ignored.
                            for (int i = 0; i < 18; i++) {
                                try {
                                    if (previousScreen == 2) {
                                        toolCounts[i] = game.toolStock[i] - game.toolUsed[i];
                                    }
                                } catch (Exception e) {
                                }
                            }
                            screenState = 5;
                            return;
                        }
                        // Not having enough points leads to screen 6, which offers the purchase
                        // screen.
                        game.alertText = "\u5269\u4f59\u70b9\u6570\u4e0d\u8db3\uff0c\u9053\u5177\u8d2d\u4e70\u5931\u8d25\uff01\u6bcf\u5236\u4f5c5\u4e2a\u73a9\u5177\uff0c\u5373\u53ef\u83b7\u5f97100\u70b9\u6570\u5956\u52b1\u3002\u8d76\u5feb\u53bb\u8d5a\u5427\uff01";
                        game.messageOffset = 30;
                        screenState = 6;
                        return;
                    // Moving in the list restarts the description scroll.
                    case -2:
                    case 56:
                        textScroll = 0;
                        System.out.println(new StringBuffer().append("8").append(scrollIndex).toString());
                        if (scrollIndex < 18) {
                            scrollIndex++;
                            return;
                        }
                        break;
                    case -1:
                    case 50:
                        textScroll = 0;
                        if (scrollIndex > 0) {
                            scrollIndex--;
                            return;
                        }
                        break;
                    default:
                        return;
                }
                break;
            // Purchase success message. Any of these keys returns to the list.
            case 5:
                switch (key) {
                    case -11:
                    case -7:
                    case -6:
                    case -5:
                    case 53:
                        screenState = 4;
                        break;
                    default:
                        break;
                }
                return;
            // Not-enough-points message. Back returns to the list, and confirm starts purchase 1
            // on screen 7.
            case 6:
                switch (key) {
                    case -11:
                    case -7:
                        screenState = 4;
                        break;
                    case -6:
                    case -5:
                    case 53:
                        game.startPurchase(1);
                        screenState = 7;
                        break;
                    default:
                        break;
                }
                return;
            // Keys are passed to the SMS purchase screen.
            case 7:
                if (game.smsScreen != null) {
                    game.smsScreen.handleKey(key);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Writes board into page currentPage of game.savedBoards in the layout that loadSavedBoard()
     * reads. Bytes 79 and 80 take selectedSlots directly, and bytes 81 and 82 the glasses and hat
     * flags. Values are narrowed to byte. The beard flag goes to record beardFlag and the pages to
     * record toy3.
     */
    private void saveBoard() {
        for (int i = 1; i < 39; i++) {
            game.savedBoards[(currentPage - 1) * 82 + i] = (byte) board.tiles[i - 1].spare;
        }
        for (int i = 39; i < 71; i++) {
            game.savedBoards[(currentPage - 1) * 82 + i] = (byte) board.tiles[i - 1 - 38].altFlag;
        }
        for (int i = 71; i < 77; i++) {
            game.savedBoards[(currentPage - 1) * 82 + i] = (byte) board.tiles[i - 1 - 38].count;
        }
        game.savedBoards[(currentPage - 1) * 82 + 77] = (byte) board.tiles[32].altFlag;
        game.savedBoards[(currentPage - 1) * 82 + 78] = (byte) board.tiles[37].altFlag;
        game.savedBoards[(currentPage - 1) * 82 + 79] = (byte) board.selectedSlots[0];
        game.savedBoards[(currentPage - 1) * 82 + 80] = (byte) board.selectedSlots[1];
        game.savedBoards[(currentPage - 1) * 82 + 81] = (byte) board.glassesFlag;
        game.savedBoards[(currentPage - 1) * 82 + 82] = (byte) board.hatFlag;
        // currentPage is pageCount + 1 when free build started a new toy, so this is where a page
        // is added and byte 0 grows.
        if (currentPage > pageCount) {
            game.savedBoards[0]++;
            pageCount++;
        }
        // The record is read back first so that the other pages' flags survive the save.
        game.records.loadRecord("beardFlag", 7);
        if (board.beardVisible) {
            game.beardFlags[currentPage - 1] = 1;
        } else {
            game.beardFlags[currentPage - 1] = 0;
        }
        game.records.saveData("beardFlag", game.beardFlags);
        game.records.saveData("toy3", game.savedBoards);
    }

    /**
     * Gives each tile whose step is 0 its image. Body tiles 0 to 15 and eye tiles 16 to 31 use the
     * shared caches, ear and gross tiles are built anew, and eye, mouth and rosette tiles take the
     * loaded images. Tiles 32 to 37 are then set to step 1, so they are skipped until something
     * resets their step; tiles 0 to 31 keep their step and are looked at on every call.
     */
    private void drawBoardImages(TileBoard board) {
        // 身体部件（0-15索引）
        for (int i = 0; i < 16; i++) {
            if (0 == board.tiles[i].step) {
                // 图像索引：类型*5 + 颜色值
                int imgIdx = board.tiles[i].altFlag * 5 + board.tiles[i].spare;

                // 按需生成图像
                if (null == ballImages[imgIdx]) {
                    // An index below 5 means altFlag 0 and uses ball.png data; 5 to 9 means
                    // altFlag 1 and uses pile.png data. altFlag 1 with spare 3 gives index 8,
                    // built from pileData with spare 3.
                    if (imgIdx < 5) {
                        ballImages[imgIdx] = ImageBuilder.build(ballData,
                            pandaData, board.tiles[i].spare, 0);
                    } else {
                        ballImages[imgIdx] = ImageBuilder.build(pileData,
                            pandaData, board.tiles[i].spare, 0);
                    }
                }
                board.tiles[i].image = ballImages[imgIdx];
            }
        }

        // 眼睛部件（16-31索引）
        for (int i = 16; i < 32; i++) {
            if (0 == board.tiles[i].step) {
                int imgIdx = board.tiles[i].altFlag * 5 + board.tiles[i].spare;

                if (null == eyeImages[imgIdx]) {
                    if (imgIdx < 5) {
                        eyeImages[imgIdx] = ImageBuilder.build(eye2Data,
                            pandaData, board.tiles[i].spare, 1);
                    } else {
                        eyeImages[imgIdx] = ImageBuilder.build(eye1Data,
                            pandaData, board.tiles[i].spare, 1);
                    }
                }
                board.tiles[i].image = eyeImages[imgIdx];
                // Eye tiles are laid out again relative to the board origin each time their image
                // is set; body tiles are not.
                board.tiles[i].layout(board.originX, board.originY);
            }
        }

        // 耳朵（32）
        if (0 == board.tiles[32].step) {
            // The ear image is built without the cache, from ear.png data for altFlag 0 and
            // ear_gross.png data for altFlag 1.
            int imgIdx = board.tiles[32].altFlag * 5 + board.tiles[32].spare;
            if (imgIdx < 5) {
                board.tiles[32].image = ImageBuilder.build(earData,
                    pandaData, board.tiles[32].spare, 2);
            } else {
                board.tiles[32].image = ImageBuilder.build(earGrossData,
                    pandaData, board.tiles[32].spare, 2);
            }
            board.tiles[32].layout(board.originX, board.originY);
            board.tiles[32].step = 1;
        }

        // 耳朵（37）
        if (0 == board.tiles[37].step) {
            int imgIdx = board.tiles[37].altFlag * 5 + board.tiles[37].spare;
            if (imgIdx < 5) {
                board.tiles[37].image = ImageBuilder.build(earData,
                    pandaData, board.tiles[37].spare, 2);
            } else {
                board.tiles[37].image = ImageBuilder.build(earGrossData,
                    pandaData, board.tiles[37].spare, 2);
            }
            board.tiles[37].layout(board.originX, board.originY);
            board.tiles[37].step = 1;
        }

        // 眼睛（33）
        if (0 == board.tiles[33].step) {
            // A tile that already has an image keeps it; only an empty tile gets the default.
            if (null == board.tiles[33].image) {
                board.tiles[33].image = eyeImage;
            }
            board.tiles[33].layout(board.originX, board.originY);
            board.tiles[33].step = 1;
        }

        // 嘴巴（34）
        if (0 == board.tiles[34].step) {
            if (null == board.tiles[34].image) {
                board.tiles[34].image = mouthImage;
            }
            board.tiles[34].layout(board.originX, board.originY);
            board.tiles[34].step = 1;
        }

        // 玫瑰花（35）
        if (0 == board.tiles[35].step) {
            board.tiles[35].image = rosetteImage;
            board.tiles[35].layout(board.originX, board.originY);
            board.tiles[35].step = 1;
        }

        // gross 部件（36）
        if (0 == board.tiles[36].step) {
            board.tiles[36].image = ImageBuilder.build(grossData,
                pandaData, board.tiles[36].spare, 2);
            board.tiles[36].layout(board.originX, board.originY);
            board.tiles[36].step = 1;
        }

        // 胡须（如果可见）
        if (board.beardVisible && null == board.beardImage) {
            board.beardImage = beardImage;
        }
    }

    /**
     * Draws the current state. Besides drawing, it moves a few counters that other code uses as
     * timers: blinkCounter, dialogTimer in the pre-win dialog, and, inside the wheel drawing, the
     * end of the scroll and of the flash. Images for the failure, reward, cover and delete screens
     * are loaded here on first use.
     */
    public final void render(Graphics graphics) {
        l1: switch (screenState) {
            case 0:
                GraphicsUtil.drawTiledRow(graphics, bgImage, GameCanvas.width);
                // While loading, only the tiled background and the loading bar are drawn.
                game.drawLoadingBar(graphics, 180, 260);
                return;
            case 1:
                switch (subState) {
                    case 0:
                        GraphicsUtil.drawTiledRow(graphics, bgImage, GameCanvas.width);
                        drawBackgroundStars(graphics, starImage);
                        // The board is shifted 80 pixels left to leave room for the wheel, and
                        // bobOffset is passed as the float offset.
                        drawBoard(graphics, board, true, -80, 0, bobOffset);
                        if (!game.lookAgainActive) {
                            if (!game.tutorialMode) {
                                graphics.drawImage(bottomBarImage, (GameCanvas.width - bottomBarImage.getWidth()) / 2, GameCanvas.height - bottomBarImage.getHeight() - 3, 0);
                                // Two hints alternate every 60 frames: the top third of
                                // zero_key.png, then the same area of cheatcode.png.
                                blinkCounter++;
                                blinkCounter %= 120;
                                if (blinkCounter < 60) {
                                    GraphicsUtil.drawClippedImage(graphics, zeroKeyImage, 0, 0 * zeroKeyImage.getHeight() / 3, zeroKeyImage.getWidth(), zeroKeyImage.getHeight() / 3, (GameCanvas.width - zeroKeyImage.getWidth()) / 2, GameCanvas.height - zeroKeyImage.getHeight() / 3 - 3, GameCanvas.width, GameCanvas.height);
                                } else {
                                    GraphicsUtil.drawClippedImage(graphics, cheatCodeImage, 0, 0 * zeroKeyImage.getHeight() / 3, zeroKeyImage.getWidth(), zeroKeyImage.getHeight() / 3, (GameCanvas.width - zeroKeyImage.getWidth()) / 2, GameCanvas.height - zeroKeyImage.getHeight() / 3 - 3, GameCanvas.width, GameCanvas.height);
                                }
                            }
                            drawTimer(graphics);
                            if (game.tutorialMode) {
                                GraphicsUtil.drawBottomBar(graphics, buttonBgImage, buttonWordImage, 4, 3, 7, GameCanvas.width, GameCanvas.height);
                            } else {
                                GraphicsUtil.drawBottomBar(graphics, buttonBgImage, buttonWordImage, 4, 5, 7, GameCanvas.width, GameCanvas.height);
                            }
                        } else if (game.lookAgainIndex == levelSequences[levelIndex - 1].length) {
                            if (lookAgainImage != null) {
                                GraphicsUtil.drawBottomBar(graphics, buttonBgImage, lookAgainImage, 0, -1, 1, GameCanvas.width, GameCanvas.height);
                            }
                            GraphicsUtil.drawBottomBar(graphics, buttonBgImage, buttonWordImage, -1, 3, 7, GameCanvas.width, GameCanvas.height);
                        } else {
                            GraphicsUtil.drawBottomBar(graphics, buttonBgImage, buttonWordImage, 6, 3, 7, GameCanvas.width, GameCanvas.height);
                        }
                        drawToolWheel(graphics, true, 0);
                        // Once drawReferenceHint() has built the target thumbnail, it stays in the
                        // bottom-left corner during play.
                        if (hintImage != null) {
                            GraphicsUtil.drawNineSlice(graphics, dialogBgImage, hintOffsetX, hintY - 5, hintWidth, hintWidth, GameCanvas.width, GameCanvas.height);
                            graphics.drawImage(hintImage, hintWidth >> 1, hintY + (hintWidth >> 1) - 5, Graphics.HCENTER | Graphics.VCENTER);
                        }
                        if (game.tutorialMode) {
                            // Tool prompt text for the current tutorial step. The prompt turns off
                            // as soon as the cursor rests on the position the step wants, for
                            // example 16 for steps 6 and 8 to 10.
                            if (game.highlightOn) {
                                String text = "";
                                switch (game.tutorialStep) {
                                    case 0:
                                    case 1:
                                    case 2:
                                        text = "\u8bf7\u4f7f\u7528\u7ea2\u6cb9\u6f06\uff01";
                                        if (cursor == 0) {
                                            game.highlightOn = false;
                                        }
                                        break;
                                    case 3:
                                    case 4:
                                        text = "\u8bf7\u4f7f\u7528\u5783\u573e\u7bb1\uff01";
                                        if (cursor == 4) {
                                            game.highlightOn = false;
                                        }
                                        break;
                                    case 5:
                                        text = "\u8bf7\u4f7f\u7528\u7ed2\u6bdb\uff01";
                                        if (cursor == 9) {
                                            game.highlightOn = false;
                                        }
                                        break;
                                    case 6:
                                        text = "\u8bf7\u4f7f\u7528\u70d8\u7119\uff01";
                                        if (cursor == 16) {
                                            game.highlightOn = false;
                                        }
                                        break;
                                    case 7:
                                        if (cursor == 7) {
                                            game.highlightOn = false;
                                        }
                                        text = "\u8bf7\u5e26\u4e0a\u8170\u5e26\uff01";
                                        break;
                                    case 8:
                                    case 9:
                                    case 10:
                                        text = "\u8bf7\u4f7f\u7528\u70d8\u7119\uff01";
                                        if (cursor == 16) {
                                            game.highlightOn = false;
                                        }
                                        break;
                                    case 11:
                                        text = "\u8bf7\u53bb\u6389\u8170\u5e26\uff01";
                                        if (cursor == 7) {
                                            game.highlightOn = false;
                                        }
                                        break;
                                    case 12:
                                        text = "\u8bf7\u52a0\u4e0a\u5927\u773c\u775b\uff01";
                                        if (cursor == 10) {
                                            game.highlightOn = false;
                                        }
                                        break;
                                    case 13:
                                        text = "\u8bf7\u52a0\u4e0a\u5927\u5634\u5df4\uff01";
                                        if (cursor == 12) {
                                            game.highlightOn = false;
                                        }
                                        break;
                                    case 14:
                                    case 15:
                                    case 16:
                                    case 17:
                                    case 18:
                                    case 19:
                                        game.highlightOn = false;
                                        break;
                                    default:
                                        break;
                                }
                                GraphicsUtil.drawTextDialog(graphics, dialogImage, null, 81, 218, 160, 40, GameCanvas.width, GameCanvas.height, 20, text, GameCanvas.charWidth, GameCanvas.lineHeight, tutorialDialog);
                                break l1;
                            }
                            // Without a prompt, the tip for the current step is shown.
                            GraphicsUtil.drawTextDialog(graphics, dialogImage, null, 81, 218, 160, 40, GameCanvas.width, GameCanvas.height, 20, GraphicsUtil.tips[game.tutorialStep], GameCanvas.charWidth, GameCanvas.lineHeight, tutorialDialog);
                            break l1;
                        }
                        break;
                    // Reference view of the target toy.
                    case 1:
                        GraphicsUtil.drawTiledRow(graphics, bgImage, GameCanvas.width);
                        drawBackgroundStars(graphics, starImage);
                        GraphicsUtil.drawBottomBar(graphics, buttonBgImage, buttonWordImage, -1, 6, 7, GameCanvas.width, GameCanvas.height);
                        drawReferenceHint(graphics);
                        break l1;
                    case 2:
                        if (subPanel != null) {
                            subPanel.paint(graphics);
                            break l1;
                        }
                        break;
                    // Win animation by frameCounter. Below 10 the board floats, with side stars on
                    // every third frame. From 10 to 13 it sinks while the win figures rise by a
                    // quarter of their height per frame. From 14 to 17 win3 slides in, and from 21
                    // the success frames play over the final pose.
                    case 3:
                        GraphicsUtil.drawTiledRow(graphics, bgImage, GameCanvas.width);
                        drawBackgroundStars(graphics, starImage);
                        drawToolWheel(graphics, false, 1);
                        if (frameCounter < 10) {
                            drawBoard(graphics, board, true, -80, bobOffset, 0);
                            if (frameCounter % 3 == 0) {
                                graphics.drawImage(starLeftImage, board.originX + game.boardSize / 2 - starLeftImage.getWidth(), board.originY + 10, 0);
                                graphics.drawImage(starRightImage, board.originX + game.boardSize / 2, board.originY + 10, 0);
                                break l1;
                            }
                            break;
                        }
                        if (frameCounter < 14) {
                            // At frame 12 the rising figure is 2 * h / 4 above its resting line
                            // and the board has sunk 2 * h / 8, where h is the win1 image height.
                            graphics.drawImage(win2Image, GameCanvas.width - win1Image.getWidth() + 3 - 80, GameCanvas.height - (frameCounter - 10) * win1Image.getHeight() / 4 - 25, 0);
                            drawBoard(graphics, board, false, -80, (frameCounter - 10) * win1Image.getHeight() / 8, 0);
                            graphics.drawImage(win1Image, GameCanvas.width - win1Image.getWidth() - 80, GameCanvas.height - (frameCounter - 10) * win1Image.getHeight() / 4, 0);
                            break l1;
                        }
                        if (frameCounter < 18) {
                            graphics.drawImage(win2Image, GameCanvas.width - win1Image.getWidth() - 20 + 3 - 80, GameCanvas.height - win1Image.getHeight() - 45, 0);
                            drawBoard(graphics, board, false, -80, 90, 0);
                            graphics.drawImage(win1Image, GameCanvas.width - win1Image.getWidth() + 3 - 20 - 80, GameCanvas.height - win1Image.getHeight() - 20, 0);
                            graphics.drawImage(win3Image, GameCanvas.width - (frameCounter - 14) * win1Image.getWidth() / 4 - 20 - 80, GameCanvas.height - win1Image.getHeight() - 25 - 50, 0);
                            break l1;
                        }
                        // While starFrame is 0 to 3, success background starFrame is shown; for 1
                        // to 4 the star of the frame before is shown as well.
                        if (frameCounter > 20 && starFrame < 5) {
                            if (starFrame < 0) {
                                return;
                            }
                            if (starFrame < 4 && successBgImages[starFrame] != null) {
                                graphics.drawImage(successBgImages[starFrame], GameCanvas.width - win1Image.getWidth() - 110, 125, 0);
                            }
                            if (starFrame > 0 && successBgImages[starFrame - 1] != null) {
                                graphics.drawImage(successStarImages[starFrame - 1], GameCanvas.width - win1Image.getWidth() - 110, 115, 0);
                            }
                        }
                        graphics.drawImage(win2Image, GameCanvas.width - win1Image.getWidth() - 20 + 3 - 80, GameCanvas.height - win1Image.getHeight() - 45, 0);
                        graphics.drawImage(win1Image, GameCanvas.width - win1Image.getWidth() + 3 - 20 - 80, GameCanvas.height - win1Image.getHeight() - 20, 0);
                        graphics.drawImage(win3Image, GameCanvas.width - win1Image.getWidth() - 20 - 80, GameCanvas.height - win1Image.getHeight() - 25 - 60, 0);
                        break l1;
                    // Failure screen, with images loaded on first draw. Below frame 5 the board
                    // sinks by frameCounter * h / 8, frame 5 holds it at 90, and from frame 6 the
                    // final picture stays up.
                    case 4:
                        GraphicsUtil.drawTiledRow(graphics, bgImage, GameCanvas.width);
                        if (falseImage == null) {
                            falseImage = GraphicsUtil.loadImage("gameFalse.png");
                            false1Image = GraphicsUtil.loadImage("false1.png");
                            win2Image = GraphicsUtil.loadImage("win2.png");
                            false3Image = GraphicsUtil.loadImage("false3.png");
                            false4Image = GraphicsUtil.loadImage("false4.png");
                        }
                        if (falseSoftkeyImage == null) {
                            falseSoftkeyImage = GraphicsUtil.loadImage("falsesoftkey.png");
                        }
                        drawTimer(graphics);
                        GraphicsUtil.drawBottomBar(graphics, buttonBgImage, falseSoftkeyImage, 1, 0, 3, GameCanvas.width, GameCanvas.height);
                        if (frameCounter < 5) {
                            graphics.drawImage(falseImage, (GameCanvas.width - falseImage.getWidth()) / 2, 200, 0);
                            graphics.drawImage(win2Image, GameCanvas.width - win2Image.getWidth(), GameCanvas.height - false1Image.getHeight(), 0);
                            GraphicsUtil.drawClippedImage(graphics, false3Image, false3Image.getWidth() / 2 - 7, 0, false3Image.getWidth() / 2 + 7, false3Image.getHeight(), GameCanvas.width - false3Image.getWidth() + 20 + false3Image.getWidth() / 2 - 7, GameCanvas.height - false1Image.getHeight(), GameCanvas.width, GameCanvas.height);
                            drawBoard(graphics, board, false, 0, frameCounter * false1Image.getHeight() / 8, 0);
                            graphics.drawImage(false1Image, GameCanvas.width - false1Image.getWidth(), GameCanvas.height - false1Image.getHeight(), 0);
                            GraphicsUtil.drawClippedImage(graphics, false3Image, 0, 0, false3Image.getWidth() / 2 - 7, false3Image.getHeight(), GameCanvas.width - false3Image.getWidth() + 20, GameCanvas.height - false1Image.getHeight(), GameCanvas.width, GameCanvas.height);
                            break l1;
                        }
                        if (frameCounter < 6) {
                            graphics.drawImage(falseImage, 5, -falseImage.getHeight() + (GameCanvas.height + falseImage.getHeight()) / 2, 0);
                            graphics.drawImage(win2Image, GameCanvas.width - win2Image.getWidth(), GameCanvas.height - false1Image.getHeight(), 0);
                            GraphicsUtil.drawClippedImage(graphics, false3Image, false3Image.getWidth() / 2 - 7, 0, false3Image.getWidth() / 2 + 7, false3Image.getHeight(), GameCanvas.width - false3Image.getWidth() + 20 + false3Image.getWidth() / 2 - 7, GameCanvas.height - false1Image.getHeight(), GameCanvas.width, GameCanvas.height);
                            drawBoard(graphics, board, false, 0, 90, 0);
                            graphics.drawImage(false1Image, GameCanvas.width - false1Image.getWidth(), GameCanvas.height - false1Image.getHeight(), 0);
                            GraphicsUtil.drawClippedImage(graphics, false3Image, 0, 0, false3Image.getWidth() / 2 - 7, false3Image.getHeight(), GameCanvas.width - false3Image.getWidth() + 20, GameCanvas.height - false1Image.getHeight(), GameCanvas.width, GameCanvas.height);
                            break l1;
                        }
                        graphics.drawImage(falseImage, (GameCanvas.width - falseImage.getWidth()) / 2, 230, 0);
                        graphics.drawImage(win2Image, (GameCanvas.width - win2Image.getWidth()) / 2, (GameCanvas.height - false1Image.getHeight()) / 2, 0);
                        graphics.drawImage(false1Image, (GameCanvas.width - win2Image.getWidth()) / 2, (GameCanvas.height - false1Image.getHeight()) / 2, 0);
                        graphics.drawImage(false4Image, (GameCanvas.width - win2Image.getWidth()) / 2 + 5, (GameCanvas.height - false1Image.getHeight()) / 2, 0);
                        if (frameCounter > 12) {
                            break l1;
                        }
                        break;
                    // Reward screen. The win figures slide from the lower right toward the left
                    // over five frames; then the save-tool image and a line with the number of
                    // picks left appear.
                    case 5:
                        {
                            GraphicsUtil.drawTiledRow(graphics, bgImage, GameCanvas.width);
                            if (gameWinImage == null) {
                                gameWinImage = GraphicsUtil.loadImage("gameWin.png");
                            }
                            if (win1Image == null) {
                                win1Image = GraphicsUtil.loadImage("win1.png");
                            }
                            if (win2Image == null) {
                                win2Image = GraphicsUtil.loadImage("win2.png");
                            }
                            if (win3Image == null) {
                                win3Image = GraphicsUtil.loadImage("win3.png");
                            }
                            if (frameCounter >= 5 && starFrame < 5) {
                                if (starFrame < 4 && successBgImages[starFrame] != null) {
                                    graphics.drawImage(successBgImages[starFrame], -5, 25, 0);
                                }
                                if (starFrame > 0 && successBgImages[starFrame - 1] != null) {
                                    graphics.drawImage(successStarImages[starFrame - 1], -5, 15, 0);
                                }
                            }
                            drawBackgroundStars(graphics, starImage);
                            drawToolWheel(graphics, true, 3);
                            GraphicsUtil.drawBottomBar(graphics, buttonBgImage, buttonWordImage, 0, 3, 7, GameCanvas.width, GameCanvas.height);
                            drawTimer(graphics);
                            int spanX = GameCanvas.width - win1Image.getWidth();
                            int spanY = GameCanvas.height - win1Image.getHeight();
                            if (frameCounter < 5) {
                                // The x position (2 * spanX - frameCounter * spanX / 4) / 2 starts
                                // at spanX on frame 0 and reaches spanX / 2 on frame 4. y moves
                                // the same way with spanY.
                                graphics.drawImage(win2Image, (2 * spanX - frameCounter * spanX / 4) / 2, (2 * spanY - frameCounter * spanY / 4) / 2 + 5, 0);
                                graphics.drawImage(win1Image, (2 * spanX - frameCounter * spanX / 4) / 2 + 3, (2 * spanY - frameCounter * spanY / 4) / 2 + 5, 0);
                                graphics.drawImage(win3Image, (2 * spanX - frameCounter * spanX / 4) / 2, (2 * spanY - frameCounter * spanY / 4) / 2 - 60 + 5, 0);
                                graphics.drawImage(gameWinImage, 20, 230, 0);
                                break l1;
                            }
                            graphics.drawImage(win2Image, 0, spanY / 2 + 5, 0);
                            graphics.drawImage(win1Image, 3, spanY / 2 + 5, 0);
                            graphics.drawImage(win3Image, 0, spanY / 2 - 60 + 5, 0);
                            // The caption moves in whole steps of 3: starFrame / 3 * 3 is 0 for
                            // frames 0 to 2 and 3 for frames 3 to 5.
                            graphics.drawImage(gameWinImage, 20, 230 + starFrame / 3 * 3, 0);
                            graphics.drawImage(saveToolImage, (GameCanvas.width - saveToolImage.getWidth()) / 2, 280, 0);
                            graphics.setColor(0);
                            graphics.setFont(GameCanvas.font);
                            // The line is drawn only when messageText is loaded; it is centred
                            // using the character count times charWidth.
                            String text = new StringBuffer().append("\u53ef\u4fdd\u5b58").append(itemsLeft).append("\u4e2a\u9053\u5177\uff01").toString();
                            if (messageText != null) {
                                messageText.drawText(graphics, text, (GameCanvas.width - text.length() * GameCanvas.charWidth) / 2, GameCanvas.height - 20, 0);
                            }
                            break l1;
                        }
                    // Alert text screens. The ScrollText is rebuilt from game.alertText every
                    // frame, so a changed text shows at once.
                    case 6:
                        GraphicsUtil.drawTiledRow(graphics, bgImage, GameCanvas.width);
                        graphics.setColor(0);
                        graphics.setFont(GameCanvas.font);
                        game.textBox = null;
                        game.textBox = new ScrollText(game.alertText, GameCanvas.width - 20, GameCanvas.height - 20, 5, true);
                        game.textBox.drawText(graphics, 20, 40, 0);
                        graphics.drawString(new StringBuffer().append("\u5269\u4f59\u70b9\u6570:").append(game.points).toString(), 20, 110, 0);
                        GraphicsUtil.drawBottomBar(graphics, buttonBgImage, buttonWordImage, 0, 3, 7, GameCanvas.width, GameCanvas.height);
                        break l1;
                    case 7:
                    case 9:
                        GraphicsUtil.drawTiledRow(graphics, bgImage, GameCanvas.width);
                        graphics.setColor(0);
                        graphics.setFont(GameCanvas.font);
                        game.textBox = null;
                        game.textBox = new ScrollText(game.alertText, GameCanvas.width - 20, GameCanvas.height - 20, 5, true);
                        game.textBox.drawText(graphics, 20, 40, 0);
                        GraphicsUtil.drawBottomBar(graphics, buttonBgImage, buttonWordImage, 0, 3, 7, GameCanvas.width, GameCanvas.height);
                        break l1;
                    // Pre-win dialog. Each drawn frame raises dialogTimer, which update() checks.
                    // Toy 6 uses a fixed name prefix, and other toys take their name from
                    // GraphicsUtil.itemNames at index toy id - 1.
                    case 8:
                        {
                            drawOpenBackground(graphics);
                            dialogTimer++;
                            graphics.setFont(GameCanvas.font);
                            String text;
                            if (levelItems[levelIndex - 1] == 6) {
                                text = new StringBuffer().append("\u5c0f\u767d\u718a:|").append(GraphicsUtil.itemDescriptions[levelItems[levelIndex - 1] - 1]).toString();
                            } else {
                                text = new StringBuffer().append(GraphicsUtil.itemNames[levelItems[levelIndex - 1] - 1]).append(":|").append(GraphicsUtil.itemDescriptions[levelItems[levelIndex - 1] - 1]).toString();
                            }
                            GraphicsUtil.drawTextDialog(graphics, dialogImage, null, 81, 218, 160, 40, GameCanvas.width, GameCanvas.height, 20, text, GameCanvas.charWidth, GameCanvas.lineHeight, dialogText);
                            break;
                        }
                    default:
                        break;
                }
                return;
            case 2:
                switch (subState) {
                    // Free build uses the bottom third of zero_key.png as its hint.
                    case 0:
                        GraphicsUtil.drawTiledRow(graphics, bgImage, GameCanvas.width);
                        drawBackgroundStars(graphics, starImage);
                        graphics.drawImage(bottomBarImage, (GameCanvas.width - bottomBarImage.getWidth()) / 2, GameCanvas.height - bottomBarImage.getHeight() - 3, 0);
                        GraphicsUtil.drawClippedImage(graphics, zeroKeyImage, 0, 2 * zeroKeyImage.getHeight() / 3, zeroKeyImage.getWidth(), zeroKeyImage.getHeight() / 3, (GameCanvas.width - zeroKeyImage.getWidth()) / 2, GameCanvas.height - zeroKeyImage.getHeight() / 3 - 3, GameCanvas.width, GameCanvas.height);
                        drawBoard(graphics, board, true, -80, 0, bobOffset);
                        drawToolWheel(graphics, true, 2);
                        GraphicsUtil.drawBottomBar(graphics, buttonBgImage, buttonWordImage, 4, 5, 7, GameCanvas.width, GameCanvas.height);
                        break l1;
                    case 1:
                        if (subPanel != null) {
                            subPanel.paint(graphics);
                            break l1;
                        }
                        break;
                    case 5:
                        GraphicsUtil.drawTiledRow(graphics, bgImage, GameCanvas.width);
                        graphics.setColor(0);
                        graphics.setFont(GameCanvas.font);
                        game.textBox = null;
                        game.textBox = new ScrollText(game.alertText, GameCanvas.width - 20, GameCanvas.height - 20, 5, true);
                        game.textBox.drawText(graphics, 20, 40, 0);
                        GraphicsUtil.drawBottomBar(graphics, buttonBgImage, buttonWordImage, 0, 3, 7, GameCanvas.width, GameCanvas.height);
                        break;
                    default:
                        break;
                }
                return;
            // Saved-board browser: the page counter, board and menu wheel, or the delete, cover
            // and help screens.
            case 3:
                GraphicsUtil.drawTiledRow(graphics, bgImage, GameCanvas.width);
                drawBackgroundStars(graphics, starImage);
                switch (subState) {
                    case 0:
                    case 1:
                        GraphicsUtil.drawBottomBar(graphics, buttonBgImage, buttonWordImage, 0, 3, 7, GameCanvas.width, GameCanvas.height);
                        drawPageCounter(graphics, 1);
                        drawBoard(graphics, board, true, -80, 0, bobOffset);
                        drawCollectionWheel(graphics, true);
                        return;
                    // Delete prompt. soundbutton.png supplies its two-choice bar.
                    case 2:
                        {
                            String text = "\u662f\u5426\u5220\u9664\u5f53\u524d\u73a9\u5177\uff1f";
                            if (soundButtonImage == null) {
                                soundButtonImage = GraphicsUtil.loadImage("soundbutton.png");
                            }
                            GraphicsUtil.drawNineSlice(graphics, frameImage, GameCanvas.width >> 3, (GameCanvas.height >> 1) - 10, GameCanvas.width * 3 / 4, 35, GameCanvas.width, GameCanvas.height);
                            if (messageText != null) {
                                messageText.drawText(graphics, text, (GameCanvas.width - text.length() * GameCanvas.charWidth) / 2, GameCanvas.height >> 1, 0);
                            }
                            GraphicsUtil.drawBottomBar(graphics, buttonBgImage, soundButtonImage, 0, 1, 2, GameCanvas.width, GameCanvas.height);
                            return;
                        }
                    // Cover prompt. The text and the bar change once coverSet is true.
                    case 3:
                        {
                            String text;
                            if (coverSet) {
                                text = "\u5df2\u7ecf\u5c06\u5f53\u524d\u73a9\u5177\u8bbe\u4e3a\u5c01\u9762\uff01";
                            } else {
                                text = "\u662f\u5426\u5c06\u5f53\u524d\u73a9\u5177\u8bbe\u4e3a\u5c01\u9762\uff1f";
                            }
                            if (soundButtonImage == null) {
                                soundButtonImage = GraphicsUtil.loadImage("soundbutton.png");
                            }
                            GraphicsUtil.drawNineSlice(graphics, frameImage, GameCanvas.width >> 3, (GameCanvas.height >> 1) - 10, GameCanvas.width * 3 / 4, 35, GameCanvas.width, GameCanvas.height);
                            if (messageText != null) {
                                messageText.drawText(graphics, text, (GameCanvas.width - text.length() * GameCanvas.charWidth) / 2, GameCanvas.height >> 1, 0);
                            }
                            if (!coverSet) {
                                GraphicsUtil.drawBottomBar(graphics, buttonBgImage, soundButtonImage, 0, 1, 2, GameCanvas.width, GameCanvas.height);
                                return;
                            }
                            GraphicsUtil.drawBottomBar(graphics, buttonBgImage, buttonWordImage, 0, 3, 7, GameCanvas.width, GameCanvas.height);
                            return;
                        }
                    case 6:
                        drawHelpScreen(graphics);
                        return;
                    default:
                        return;
                }
            case 4:
                drawShopScreen(graphics);
                return;
            case 5:
                GraphicsUtil.drawTiledRow(graphics, bgImage, GameCanvas.width);
                graphics.setColor(0);
                graphics.setFont(GameCanvas.font);
                game.textBox = null;
                game.textBox = new ScrollText(game.alertText, GameCanvas.width - 50, GameCanvas.height, 5, true);
                game.textBox.drawText(graphics, 60 - game.messageOffset, GameCanvas.height / 2, 0);
                GraphicsUtil.drawBottomBar(graphics, buttonBgImage, buttonWordImage, 0, 3, 7, GameCanvas.width, GameCanvas.height);
                return;
            case 6:
                GraphicsUtil.drawTiledRow(graphics, bgImage, GameCanvas.width);
                graphics.setColor(0);
                graphics.setFont(GameCanvas.font);
                game.textBox = null;
                game.textBox = new ScrollText(game.alertText, GameCanvas.width - 50, GameCanvas.height, 3, true);
                game.textBox.drawText(graphics, 60 - game.messageOffset, GameCanvas.height / 2, 0);
                GraphicsUtil.drawBottomBar(graphics, buttonBgImage, buttonWordImage, 0, 3, 7, GameCanvas.width, GameCanvas.height);
                return;
            case 7:
                graphics.setFont(GameCanvas.font);
                if (game.smsScreen != null) {
                    game.smsScreen.paintScreen(graphics);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Draws the reference view: a frame with the title, the target toy's name, and solutionBoard.
     * The first call also builds hintImage, the small target picture that stays on screen during
     * play.
     */
    private void drawReferenceHint(Graphics graphics) {
        if (helpDialog == null) {
            helpDialog = new BitmapFont();
            helpDialog.load("/game_cankao.tbl", "/game_cankao.png", 16, 13);
        }
        GraphicsUtil.drawNineSlice(graphics, frameImage, GameCanvas.width >> 3, 30, GameCanvas.width * 3 / 4, 35, GameCanvas.width, GameCanvas.height);
        String title = "\u8bf7\u53c2\u8003\u6b64\u5f62\u8c61\u52a0\u5de5\u73a9\u5177";
        if (helpDialog != null) {
            helpDialog.drawText(graphics, title, (GameCanvas.width - title.length() * GameCanvas.charWidth) / 2, GameCanvas.height >> 3, 0);
        }
        String name = GraphicsUtil.itemNames[levelItems[levelIndex - 1] - 1];
        // Toy 37's name is drawn 30 pixels further right than the others.
        if (levelItems[levelIndex - 1] == 37) {
            if (helpDialog != null) {
                helpDialog.drawText(graphics, name, (GameCanvas.width - name.length() * GameCanvas.charWidth) / 2 + 30, solutionBoard.originY + game.boardSize + 30, 0);
            }
        } else if (helpDialog != null) {
            helpDialog.drawText(graphics, name, (GameCanvas.width - name.length() * GameCanvas.charWidth) / 2, solutionBoard.originY + game.boardSize + 30, 0);
        }
        drawBoard(graphics, solutionBoard, false, 0, bobOffset, 0);
        if (hintImage == null) {
            // 将目标玩具绘制到离屏图像，洋红底色转为透明后缩小为提示图
            Image image;
            Graphics offscreen;
            (offscreen = (image = Image.createImage(game.getWidth(), game.getHeight()))
                .getGraphics()).setColor(16711935);
            // The fill colour 16711935 (0xFF00FF) serves as the key colour, and the target is
            // drawn over it with no offsets.
            offscreen.fillRect(0, 0, game.getWidth(), game.getHeight());
            drawBoard(offscreen, solutionBoard, false, 0, 0, 0);
            int[] pixels = new int[hintSize * hintSize];
            // A 164 by 164 square starting at (36, 72) is copied. Its last pixel, the bottom-right
            // corner, is taken as the background colour.
            image.getRGB(pixels, 0, hintSize, 36, 72, hintSize, hintSize);
            // Every other pixel equal to that corner becomes 0, fully transparent, and the corner
            // itself follows. createRGBImage is told to use the alpha channel.
            for (int i = 0; i < pixels.length - 1; i++) {
                if (pixels[i] == pixels[pixels.length - 1]) {
                    pixels[i] = 0;
                }
            }
            pixels[pixels.length - 1] = 0;
            Image cropped = Image.createRGBImage(pixels, hintSize, hintSize, true);
            // Halving gives an 82 by 82 thumbnail, drawn centred on the 80-pixel hint frame.
            hintImage = GraphicsUtil.resampleImage(cropped, cropped.getWidth() >> 1, cropped.getHeight() >> 1);
        }
    }

    /**
     * Tiles open.png over the whole screen, row by row from the top-left corner.
     */
    private void drawOpenBackground(Graphics graphics) {
        if (openBgImage == null) {
            openBgImage = GraphicsUtil.loadImage("open.png");
        }
        for (int y = 0; y < GameCanvas.height; y += openBgImage.getHeight()) {
            for (int x = 0; x < GameCanvas.width; x += openBgImage.getWidth()) {
                graphics.drawImage(openBgImage, x, y, 0);
            }
        }
    }

    /**
     * Draws the tool wheel: panel images, then five slots on a 105-pixel arc around (wheelCenterX,
     * wheelCenterY), each with its icon and label. Slot s sits at -(s * 150 / 5) - 120 degrees, so
     * slots 0 to 4 are at -120, -150, -180, -210 and -240. Slot 2, at -180, lands at (160, 160)
     * and holds the cursor. The wheel is shifted right by wheelOffsetX, and this method also ends
     * the scroll and the flash.
     */
    private void drawToolWheel(Graphics graphics, boolean showEffect, int mode) {
        graphics.drawImage(menuSmallImage, GameCanvas.width - menuSmallImage.getWidth() + wheelOffsetX, (GameCanvas.height - menuSmallImage.getHeight()) / 2, 0);
        graphics.drawImage(selectShortBgImage, GameCanvas.width - selectShortBgImage.getWidth() + wheelOffsetX, (GameCanvas.height - rollMenuBgImage.getHeight()) / 2 + 2, 0);
        for (int slot = 0; slot < wheelSize; slot++) {
            double angle = Math.PI * (0 - slot * 150 / wheelSize - 120) / 180.0;
            // While scrolling, 0.1396 radians (8 degrees) per step turns the slots for steps 0 to
            // 2, with selectedIndex held at scrollStart. At step 3 the scroll ends and
            // selectedIndex moves one from scrollStart: up when scrollLeft is false, down when
            // true, with cursor two places after it.
            if (scrolling) {
                if (scrollStep < 3) {
                    if (scrollLeft) {
                        angle -= scrollStep * 0.13962634015954636;
                    } else {
                        angle += scrollStep * 0.13962634015954636;
                    }
                    selectedIndex = (scrollStart + itemCount) % itemCount;
                    cursor = (selectedIndex + 2) % itemCount;
                } else {
                    scrolling = false;
                    scrollStep = 0;
                    if (!scrollLeft) {
                        selectedIndex = (scrollStart + itemCount + 1) % itemCount;
                        cursor = (selectedIndex + 2) % itemCount;
                    } else {
                        selectedIndex = (scrollStart + itemCount - 1) % itemCount;
                        cursor = (selectedIndex + 2) % itemCount;
                    }
                }
            }
            int x = wheelCenterX + (int) (105.0 * Math.cos(angle));
            int y = wheelCenterY + (int) (105.0 * Math.sin(angle));
            // The entry index wraps, so with 4 entries and selectedIndex 3 the slots show entries
            // 3, 0, 1, 2, 3.
            int index = (selectedIndex + slot) % itemCount;
            int tool = slotOrder[index];
            graphics.drawImage(rollMenuBgImage, x + wheelOffsetX, y, Graphics.HCENTER | Graphics.VCENTER);
            // stage.png holds the tool icons in 5 columns and 4 rows; tool 16 is column 1, row 3.
            graphics.drawRegion(toolSprites, tool % 5 * (toolSprites.getWidth() / 5), tool / 5 * (toolSprites.getHeight() / 4), toolSprites.getWidth() / 5, toolSprites.getHeight() / 4, 0, x + wheelOffsetX, y, Graphics.HCENTER | Graphics.VCENTER);
            // The centre entry gets the selected label. Other entries get the plain label and are
            // dimmed by the alpha overlay.
            if (cursor == index) {
                drawToolLabel(graphics, toolTextSelImage, slotOrder[cursor], x + rollMenuBgImage.getWidth() + wheelOffsetX + 6, y);
                // The centre slot is dimmed too when the tutorial wants a different tool, or when
                // a free-build tool other than 4 has run out.
                if (game.tutorialMode && game.tutorialIndex < GraphicsUtil.tutorialTools.length && slotOrder[cursor] != GraphicsUtil.tutorialTools[game.tutorialIndex]) {
                    graphics.drawImage(rollMenuAlphaImage, x + wheelOffsetX, y, Graphics.HCENTER | Graphics.VCENTER);
                }
                if (screenState == 2 && toolCounts[cursor] <= 0 && tool != 4) {
                    graphics.drawImage(rollMenuAlphaImage, x + wheelOffsetX, y, Graphics.HCENTER | Graphics.VCENTER);
                }
                // Counts are drawn only in mode 2 (free build), and not while the wheel slides in
                // unless a flash is running. Tool 4 shows no count.
                if (mode == 2 && (!slidingIn || flashing) && tool != 4) {
                    drawNumber(graphics, toolCounts[tool], x + 8, y + 6);
                }
            } else {
                drawToolLabel(graphics, toolTextImage, slotOrder[index], x + rollMenuBgImage.getWidth() + wheelOffsetX + 3, y);
                graphics.drawImage(rollMenuAlphaImage, x + wheelOffsetX, y, Graphics.HCENTER | Graphics.VCENTER);
                if (mode == 2 && (!slidingIn || flashing) && tool != 4) {
                    drawNumber(graphics, toolCounts[tool], x + 8, y + 6);
                }
            }
        }
        // Flash frame flashTimer is cut from choiceEffectImage's five rows while flashTimer is 0
        // to 4. At 6 the flash ends, so a flash started at 5 draws nothing before it ends.
        if (showEffect && flashing) {
            if (flashTimer < flashFrames - 1) {
                graphics.drawRegion(choiceEffectImage, 0, flashTimer * choiceEffectImage.getHeight() / (flashFrames - 1), choiceEffectImage.getWidth(), choiceEffectImage.getHeight() / (flashFrames - 1), 0, flashX + wheelOffsetX, flashY, Graphics.HCENTER | Graphics.VCENTER);
            } else if (flashTimer == flashFrames) {
                flashing = false;
            }
        }
        // The refused-tool hint blinks: it shows when hintTimer % 4 is 0 or 1, so two frames on
        // and two off.
        if (!game.tutorialMode && 2 == hintState && hintTimer % 4 < 2) {
            graphics.drawImage(noUseImage, 34, 190, 0);
        }
    }

    /**
     * Draws value with glyphs from Num.png, a strip of 12 equal cells in which cell n serves digit
     * n. Negative values draw as 0. Values of 10 and up draw two digits: 23 puts 2 at x and 3 one
     * cell plus one pixel to the right.
     */
    private void drawNumber(Graphics graphics, int value, int x, int y) {
        if (numImage == null) {
            numImage = GraphicsUtil.loadImage("Num.png");
        }
        if (value < 0) {
            value = 0;
        }
        if (value >= 10) {
            GraphicsUtil.drawClippedImage(graphics, numImage, value % 10 * numImage.getWidth() / 12, 0, numImage.getWidth() / 12, numImage.getHeight(), x + numImage.getWidth() / 12 + 1, y, GameCanvas.width, GameCanvas.height);
            GraphicsUtil.drawClippedImage(graphics, numImage, value / 10 * numImage.getWidth() / 12, 0, numImage.getWidth() / 12, numImage.getHeight(), x, y, GameCanvas.width, GameCanvas.height);
        } else {
            GraphicsUtil.drawClippedImage(graphics, numImage, value % 10 * numImage.getWidth() / 12, 0, numImage.getWidth() / 12, numImage.getHeight(), x, y, GameCanvas.width, GameCanvas.height);
        }
    }

    /**
     * Draws the top bar. On the left are the level number as two digits, then cells 10, 0 and 5 of
     * timeNum.png; on the right are minutes and seconds as two digits each, with cell 11 between
     * them. The level number is 6 - levelIndex, capped at 5, so levelIndex 5 shows 01 and
     * levelIndex 0 shows 05.
     */
    private void drawTimer(Graphics graphics) {
        if (timeNumImage == null) {
            timeNumImage = GraphicsUtil.loadImage("timeNum.png");
        }
        graphics.drawImage(gameTopBgImage, 0, 0, 0);
        int round;
        if ((round = 5 - levelIndex + 1) == 6) {
            round = 5;
        }
        GraphicsUtil.drawClippedImage(graphics, timeNumImage, 10 * timeNumImage.getWidth() / 12, 0, timeNumImage.getWidth() / 12, timeNumImage.getHeight(), timerX + 2 * timeNumImage.getWidth() / 12, timerY, GameCanvas.width, GameCanvas.height);
        GraphicsUtil.drawClippedImage(graphics, timeNumImage, round / 10 * timeNumImage.getWidth() / 12, 0, timeNumImage.getWidth() / 12, timeNumImage.getHeight(), timerX + 1, timerY, GameCanvas.width, GameCanvas.height);
        GraphicsUtil.drawClippedImage(graphics, timeNumImage, round % 10 * timeNumImage.getWidth() / 12, 0, timeNumImage.getWidth() / 12, timeNumImage.getHeight(), timerX + timeNumImage.getWidth() / 12 + 2, timerY, GameCanvas.width, GameCanvas.height);
        GraphicsUtil.drawClippedImage(graphics, timeNumImage, 0 * timeNumImage.getWidth() / 12, 0, timeNumImage.getWidth() / 12, timeNumImage.getHeight(), timerX + 3 * timeNumImage.getWidth() / 12 - 1, timerY, GameCanvas.width, GameCanvas.height);
        GraphicsUtil.drawClippedImage(graphics, timeNumImage, 5 * timeNumImage.getWidth() / 12, 0, timeNumImage.getWidth() / 12, timeNumImage.getHeight(), timerX + 4 * timeNumImage.getWidth() / 12 - 2, timerY, GameCanvas.width, GameCanvas.height);
        GraphicsUtil.drawClippedImage(graphics, timeNumImage, 11 * timeNumImage.getWidth() / 12, 0, timeNumImage.getWidth() / 12, timeNumImage.getHeight(), GameCanvas.width - 7 - 3 * timeNumImage.getWidth() / 12 + 3, timerY, GameCanvas.width, GameCanvas.height);
        GraphicsUtil.drawClippedImage(graphics, timeNumImage, minutes / 10 * timeNumImage.getWidth() / 12, 0, timeNumImage.getWidth() / 12, timeNumImage.getHeight(), GameCanvas.width - 7 - 5 * timeNumImage.getWidth() / 12 + 1 + 3, timerY, GameCanvas.width, GameCanvas.height);
        GraphicsUtil.drawClippedImage(graphics, timeNumImage, minutes % 10 * timeNumImage.getWidth() / 12, 0, timeNumImage.getWidth() / 12, timeNumImage.getHeight(), GameCanvas.width - 7 - 4 * timeNumImage.getWidth() / 12 + 2 + 3, timerY, GameCanvas.width, GameCanvas.height);
        GraphicsUtil.drawClippedImage(graphics, timeNumImage, seconds / 10 * timeNumImage.getWidth() / 12, 0, timeNumImage.getWidth() / 12, timeNumImage.getHeight(), GameCanvas.width - 7 - 2 * timeNumImage.getWidth() / 12 - 1 + 3, timerY, GameCanvas.width, GameCanvas.height);
        GraphicsUtil.drawClippedImage(graphics, timeNumImage, seconds % 10 * timeNumImage.getWidth() / 12, 0, timeNumImage.getWidth() / 12, timeNumImage.getHeight(), GameCanvas.width - 7 - 1 * timeNumImage.getWidth() / 12 - 2 + 3, timerY, GameCanvas.width, GameCanvas.height);
    }

    /**
     * Draws one tool label, centred at (x, y).
     */
    private static void drawToolLabel(Graphics graphics, Image image, int tool, int x, int y) {
        // Tool text images have 18 rows. toolLabelRows maps each tool id to its row.
        graphics.drawRegion(image, 0, toolLabelRows[tool] * image.getHeight() / 18, image.getWidth(), image.getHeight() / 18, 0, x, y, Graphics.HCENTER | Graphics.VCENTER);
    }

    /**
     * Draws a board with offsetX added to x and liftY + bobY added to y. Then the accessories
     * follow: strap or belt for each selectedSlots value, glasses and hat, each replaced by the
     * current effect frame while its tool's effect runs. The brush, dryer and shadow come last;
     * they use only bobY and their fixed screen positions, not the board's offsets.
     */
    private void drawBoard(Graphics graphics, TileBoard tb, boolean showShade, int offsetX, int liftY, int bobY) {
        tb.paint(graphics, offsetX, bobY + liftY);
        // Accessories are skipped whenever subState is 1, which in level mode is the reference
        // view.
        if (subState != 1) {
            for (int i = 0; i < 2; i++) {
                switch (tb.selectedSlots[i]) {
                    case 1:
                        if (strapImage == null) {
                            strapImage = GraphicsUtil.loadImage("strap.png");
                        }
                        // While tool 7's state is below 8, the effect frame that toolEffectFrames
                        // picks is drawn in place of the strap, centred the same way.
                        if (activeTool == 7 && toolStates[activeTool] < 8) {
                            graphics.drawImage(effectImages[toolEffectFrames[toolStates[activeTool]]], tb.originX + (game.boardSize - strapImage.getWidth()) / 2 + offsetX, tb.originY + (game.boardSize - strapImage.getHeight()) / 2 + bobY + liftY, 0);
                            break;
                        }
                        graphics.drawImage(strapImage, tb.originX + (game.boardSize - strapImage.getWidth()) / 2 + offsetX, tb.originY + (game.boardSize - strapImage.getHeight()) / 2 + bobY + liftY, 0);
                        break;
                    case 2:
                        if (beltImage == null) {
                            beltImage = GraphicsUtil.loadImage("belt.png");
                        }
                        if (activeTool == 8 && toolStates[activeTool] < 8) {
                            graphics.drawImage(effectImages[toolEffectFrames[toolStates[activeTool]]], tb.originX + (game.boardSize - beltImage.getWidth()) / 2 + offsetX, tb.originY + (game.boardSize - beltImage.getHeight()) / 2 + bobY + liftY, 0);
                            break;
                        }
                        graphics.drawImage(beltImage, tb.originX + (game.boardSize - beltImage.getWidth()) / 2 + offsetX, tb.originY + (game.boardSize - beltImage.getHeight()) / 2 + bobY + liftY, 0);
                        break;
                    default:
                        break;
                }
            }
            if (tb.glassesFlag > 0) {
                if (glassImage == null) {
                    glassImage = GraphicsUtil.loadImage("glass.png");
                }
                if (activeTool == 6 && toolStates[activeTool] < 8) {
                    graphics.drawImage(effectImages[toolEffectFrames[toolStates[activeTool]]], tb.originX + (game.boardSize - glassImage.getWidth()) / 2 + offsetX, tb.originY + (game.boardSize - glassImage.getHeight()) / 2 + bobY + liftY, 0);
                } else {
                    graphics.drawImage(glassImage, tb.originX + (game.boardSize - glassImage.getWidth()) / 2 + offsetX, tb.originY + (game.boardSize - glassImage.getHeight()) / 2 + bobY + liftY, 0);
                }
            }
            if (tb.hatFlag > 0) {
                if (hatImage == null) {
                    hatImage = GraphicsUtil.loadImage("hat.png");
                }
                if (activeTool == 5 && toolStates[activeTool] < 8) {
                    // The hat is centred horizontally but aligned to the board's top edge.
                    graphics.drawImage(effectImages[toolEffectFrames[toolStates[activeTool]]], tb.originX + (game.boardSize - hatImage.getWidth()) / 2 + offsetX, tb.originY + bobY + liftY, 0);
                } else {
                    graphics.drawImage(hatImage, tb.originX + (game.boardSize - hatImage.getWidth()) / 2 + offsetX, tb.originY + bobY + liftY, 0);
                }
            }
        }
        // Brush frames by step: 0 to 3 use brushImages[0], 4 to 8 use brushImages[1], and 9 to 12
        // use brushImages[0] again. Step 13 draws nothing because brushPositions has 13 entries.
        if (brushStep != -1) {
            if (brushStep < 4) {
                graphics.drawImage(brushImages[0], brushPositions[brushStep][0], brushPositions[brushStep][1] + bobY, 0);
            } else if (brushStep < 9) {
                graphics.drawImage(brushImages[1], brushPositions[brushStep][0], brushPositions[brushStep][1] + bobY, 0);
            } else if (brushStep < brushPositions.length) {
                graphics.drawImage(brushImages[0], brushPositions[brushStep][0], brushPositions[brushStep][1] + bobY, 0);
            }
        }
        if (dryerStep != -1) {
            graphics.drawImage(dryerImages[0], dryerPos[0], dryerPos[1] + bobY, 0);
            if (dryerStep > 2) {
                // From step 3 the dryer cycles frames 1 to 3: dryerStep % 3 + 1.
                graphics.drawImage(dryerImages[dryerStep % (dryerImages.length - 1) + 1], dryerImagePos[0], dryerImagePos[1] + bobY, Graphics.TOP | Graphics.RIGHT);
            }
        }
        if (showShade) {
            // The shadow sits below the board and moves a quarter as far as the float, in the
            // opposite direction. updateBob() chooses its image through shadeIndex.
            graphics.drawImage(shadeImages[shadeIndex], GameCanvas.width / 3 + (2 * GameCanvas.width / 3 - game.boardSize) / 2 - 20, game.boardSize + 120 - bobY / 4, Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    /**
     * Runs loading stage loadStep; update() calls it for stages 0 to 14, one per frame. Raw image
     * data come first (stages 0 and 1), then images and layout values (2 to 10) and the player
     * board (11). Stages 12, 13 and 14 set up level mode, free build and the browser, and each
     * does nothing for the other modes.
     */
    private void loadAssets() {
        switch (loadStep) {
            case 0:
                noUseImage = GraphicsUtil.loadImage("Nuse.png");
                helpArrowImage = GraphicsUtil.loadImage("helpArrow.png");
                // Each buffer is sized with GameCanvas.resourceSize before readResource() fills it
                // completely.
                pandaData = new byte[GameCanvas.resourceSize("panda.li", game.midlet)];
                readResource(pandaData, "panda.li");
                ballData = new byte[GameCanvas.resourceSize("ball.png", game.midlet)];
                readResource(ballData, "ball.png");
                pileData = new byte[GameCanvas.resourceSize("pile.png", game.midlet)];
                readResource(pileData, "pile.png");
                eye2Data = new byte[GameCanvas.resourceSize("eye2.png", game.midlet)];
                readResource(eye2Data, "eye2.png");
                return;
            case 1:
                earData = new byte[GameCanvas.resourceSize("ear.png", game.midlet)];
                readResource(earData, "ear.png");
                earGrossData = new byte[GameCanvas.resourceSize("ear_gross.png", game.midlet)];
                readResource(earGrossData, "ear_gross.png");
                eye1Data = new byte[GameCanvas.resourceSize("eye1.png", game.midlet)];
                readResource(eye1Data, "eye1.png");
                grossData = new byte[GameCanvas.resourceSize("gross.png", game.midlet)];
                readResource(grossData, "gross.png");
                return;
            case 2:
                // Entry 0 of both caches is built now because stages 12 and 13 give it to every
                // body and eye tile.
                ballImages[0] = ImageBuilder.build(ballData, pandaData, 0, 0);
                eyeImages[0] = ImageBuilder.build(eye2Data, pandaData, 0, 1);
                shadeImages[0] = GraphicsUtil.loadImage("shade1.png");
                shadeImages[1] = GraphicsUtil.loadImage("shade2.png");
                shadeImages[2] = GraphicsUtil.loadImage("shade3.png");
                shadeImages[3] = GraphicsUtil.loadImage("shade4.png");
                shadeImages[4] = GraphicsUtil.loadImage("shade5.png");
                return;
            case 3:
                eyeImage = GraphicsUtil.loadImage("eye.png");
                mouthImage = GraphicsUtil.loadImage("mouth.png");
                rosetteImage = GraphicsUtil.loadImage("rosette.png");
                beardImage = GraphicsUtil.loadImage("beard.png");
                return;
            case 4:
                saveToolImage = GraphicsUtil.loadImage("savetool.png");
                return;
            case 5:
                longBgImage = GraphicsUtil.loadImage("selectlongbg.png");
                rollMenuBgImage = GraphicsUtil.loadImage("roll_menu_bg.png");
                rollMenuAlphaImage = GraphicsUtil.loadImage("roll_menu_bg_alpha.png");
                menuSmallImage = GraphicsUtil.loadImage("menusmall.png");
                return;
            case 6:
                cheatCodeImage = GraphicsUtil.loadImage("cheatcode.png");
                toolSprites = GraphicsUtil.loadImage("stage.png");
                return;
            case 7:
                dialogImage = GraphicsUtil.loadImage("dialog.png");
                GraphicsUtil.loadImage("dialog_arrow.png");
                dialogBgImage = GraphicsUtil.loadImage("dialog.png");
                frameImage = GraphicsUtil.loadImage("frame.png");
                return;
            case 8:
                toolTextImage = GraphicsUtil.loadImage("tooltext.png");
                choiceEffectImage = GraphicsUtil.loadImage("choiceefftive.png");
                bgImage = GraphicsUtil.loadImage("bg.png");
                toolTextSelImage = GraphicsUtil.loadImage("tooltextsel.png");
                return;
            case 9:
                gameTopBgImage = GraphicsUtil.loadImage("gametopbg.png");
                selectShortBgImage = GraphicsUtil.loadImage("selectshortbg.png");
                // The slide distance is the width of the wheel background, and slideStep makes
                // each slide take four frames.
                wheelWidth = selectShortBgImage.getWidth();
                slideStep = wheelWidth / 4;
                return;
            case 10:
                bottomBarImage = GraphicsUtil.loadImage("dibu.png");
                zeroKeyImage = GraphicsUtil.loadImage("zero_key.png");
                buttonBgImage = GraphicsUtil.loadImage("buttonbg.png");
                buttonWordImage = GraphicsUtil.loadImage("R_L_button_word.png");
                starImage = GraphicsUtil.loadImage("star.png");
                return;
            case 11:
                // The player board is centred in the right two thirds of the screen and raised 30
                // pixels. It must exist before stages 12 to 14 use it.
                board = new TileBoard(game, GameCanvas.width / 3 + (2 * GameCanvas.width / 3 - game.boardSize) / 2, (GameCanvas.height - game.boardSize) / 2 - 30);
                return;
            case 12:
                switch (game.screenMode) {
                    case 1:
                        // Level mode: eight minutes, and five toys taken from resume data, from
                        // the fixed first sets, or chosen at random.
                        minutes = 8;
                        levelItems = null;
                        levelItems = new int[5];
                        // resumeData keeps toys 0 to 4 in entries 0 to 4, levelIndex in entry 5,
                        // and minutes and seconds in entries 6 and 7. A non-zero entry 1 marks a
                        // saved run, and the entries are cleared after use below.
                        if (game.resumeData[1] != 0) {
                            for (int i = 0; i < 5; i++) {
                                levelItems[i] = game.resumeData[i];
                            }
                            minutes = game.resumeData[6];
                            seconds = game.resumeData[7];
                        } else if (0 == game.collected[0]) {
                            int[] firstToys = {25, 14, 9, 6, 4};
                            for (int i = 0; i < 5; i++) {
                                levelItems[i] = firstToys[i];
                            }
                        } else if (5 == game.collected[0]) {
                            int[] secondToys = {23, 20, 16, 31, 11};
                            for (int i = 0; i < 5; i++) {
                                levelItems[i] = secondToys[i];
                            }
                        } else {
                            // 最后一个玩具优先选尚未收集的
                            int toy = Math.abs(random.nextInt()) % 80 + 1;
                            while (game.collected[0] < 80 && 0 != game.collected[toy]) {
                                if (81 == ++toy) {
                                    toy = 1;
                                }
                            }
                            levelItems[4] = toy;
                            // The other four toys are random ids. Each one steps forward, with
                            // wrap, past any id already used for an earlier toy or for the last
                            // toy, so all five differ.
                            for (int n = 0; n < 4; n++) {
                                int taken = 0;
                                int candidate = Math.abs(random.nextInt()) % 80 + 1;
                                for (int k = 0; k < n; k++) {
                                    if (levelItems[k] == candidate) {
                                        taken = 1;
                                    }
                                }
                                if (levelItems[4] == candidate) {
                                    taken = 1;
                                }
                                while (taken != 0) {
                                    taken = 0;
                                    if (81 == ++candidate) {
                                        candidate = 1;
                                    }
                                    for (int k = 0; k < n; k++) {
                                        if (levelItems[k] == candidate) {
                                            taken = 1;
                                        }
                                    }
                                    if (levelItems[4] == candidate) {
                                        taken = 1;
                                    }
                                }
                                levelItems[n] = candidate;
                            }
                        }
                        // Each level's sequence comes from /panda<id>.dat. Up to 50 bytes are read
                        // into a buffer prefilled with -1, the bytes other than -1 are counted,
                        // and that many leading bytes are kept, so a file of 12 ids gives a
                        // 12-entry sequence. A failure is printed and leaves the remaining entries
                        // unchanged.
                        try {
                            for (int i = 0; i < 5; i++) {
                                byte[] buffer = new byte[50];
                                for (int j = 0; j < 50; j++) {
                                    buffer[j] = -1;
                                }
                                InputStream resourceStream;
                                (resourceStream = game.midlet.getClass()
                                        .getResourceAsStream(new StringBuffer().append("/panda")
                                        .append(String.valueOf(levelItems[i])).append(".dat").toString())).read(buffer);
                                resourceStream.close();
                                int count = 0;
                                for (int j = 0; j < 50; j++) {
                                    if (buffer[j] != -1) {
                                        count++;
                                    }
                                }
                                levelSequences[i] = new byte[count];
                                for (int j = 0; j < count; j++) {
                                    levelSequences[i][j] = buffer[j];
                                }
                            }
                        } catch (Exception e) {
                            System.out.println(new StringBuffer()
                                    .append("\u5bfc\u5165\u5173\u4e8e\u5185\u5bb9\u51fa\u9519\uff1a").append(e)
                                    .toString());
                        }
                        // Outside the first game the toys are ordered by sequence length, longest
                        // first. Play starts at index 4, so the shortest sequence is played first
                        // and the longest last.
                        if (0 != game.collected[0]) {
                            // 按道具序列长度从长到短排列
                            for (int i = 0; i < 4; i++) {
                                int longest = i;
                                for (int j = i + 1; j < 5; j++) {
                                    if (levelSequences[j].length > levelSequences[longest].length) {
                                        longest = j;
                                    }
                                }
                                int item = levelItems[i];
                                levelItems[i] = levelItems[longest];
                                levelItems[longest] = item;
                                byte[] sequence = levelSequences[i];
                                levelSequences[i] = levelSequences[longest];
                                levelSequences[longest] = sequence;
                            }
                        }
                        // The target board is centred on the screen, where the reference view
                        // draws it.
                        solutionBoard = new TileBoard(game, (GameCanvas.width - game.boardSize) / 2, (GameCanvas.height - game.boardSize) / 2);
                        if (game.tutorialMode) {
                            levelIndex = 1;
                        } else if (game.resumeData[1] != 0) {
                            levelIndex = game.resumeData[5];
                        } else {
                            levelIndex = 5;
                        }
                        buildSlotOrder();
                        buildUniqueItems();
                        for (int i = 0; i < 16; i++) {
                            board.tiles[i].image = ballImages[0];
                        }
                        for (int i = 16; i < 32; i++) {
                            board.tiles[i].image = eyeImages[0];
                        }
                        // The target is built by performing the sequence, with tool 13 left out
                        // here, and part images are refreshed after every step.
                        for (int i = 0; i < levelSequences[levelIndex - 1].length; i++) {
                            if (levelSequences[levelIndex - 1][i] != 13) {
                                solutionBoard.performAction(levelSequences[levelIndex - 1][i]);
                            }
                            drawBoardImages(solutionBoard);
                        }
                        // Play opens on the reference view.
                        subState = 1;
                        if (game.resumeData[1] != 0) {
                            for (int i = 0; i < 5; i++) {
                                game.resumeData[i] = 0;
                            }
                            game.resumeData[5] = 0;
                            return;
                        }
                        return;
                    default:
                        return;
                }
            // Free build: all 18 tools with their stock counts, and currentPage one past the saved
            // toys, so a save adds a page.
            case 13:
                switch (game.screenMode) {
                    case 2:
                        if (game.records.hasRecords("toy2")) {
                            game.records.loadRecord("toy2", 1);
                        }
                        slotOrder = new int[18];
                        toolCounts = new int[18];
                        for (int i = 0; i < 18; i++) {
                            slotOrder[i] = i;
                            toolCounts[i] = game.toolStock[i];
                        }
                        itemCount = 18;
                        for (int i = 0; i < 16; i++) {
                            board.tiles[i].image = ballImages[0];
                        }
                        for (int i = 16; i < 32; i++) {
                            board.tiles[i].image = eyeImages[0];
                        }
                        currentPage = game.savedToyCount + 1;
                        pageCount = game.savedToyCount;
                        return;
                    default:
                        return;
                }
            // Browser: pages are loaded from record toy3 and page 1 is shown. Byte 0 of the pages
            // holds their count.
            case 14:
                switch (game.screenMode) {
                    case 3:
                        if (game.records.hasRecords("toy3")) {
                            game.records.loadRecord("toy3", 2);
                        }
                        currentPage = 1;
                        pageCount = game.savedBoards[0];
                        loadSavedBoard();
                        return;
                    default:
                        return;
                }
            default:
                break;
        }
    }

    /**
     * Reads help.txt for kind 5 and about.txt otherwise. At most 1048 bytes are read, decoded as
     * UTF-8 and trimmed, and the first character is dropped. A failure is printed and infoText
     * keeps its old value.
     */
    private void loadInfoText(int kind) {
        byte[] buffer = new byte[1048];
        try {
            InputStream resourceStream;
            if (kind == 5) {
                resourceStream = game.midlet.getClass().getResourceAsStream("/help.txt");
            } else {
                resourceStream = game.midlet.getClass().getResourceAsStream("/about.txt");
            }
            resourceStream.read(buffer);
            resourceStream.close();
            infoText = new String(buffer, "UTF-8").trim();
            infoText = infoText.substring(1);
        } catch (Exception e) {
            System.out.println(new StringBuffer().append("\u5bfc\u5165\u5173\u4e8e\u5185\u5bb9\u51fa\u9519\uff1a").append(e).toString());
        } finally {
            System.gc();
        }
    }

    /**
     * Starts the effect for the tool under the cursor after performAction has accepted it. The
     * brush and dryer steps are reset, activeTool and its toolStates entry are set, and the first
     * frame goes into a new effectImages array. Tools 5 to 9, 13 and 17 use gfx_<tool>_0.png.
     * Tools 10, 11, 12 and 14 pick a variant from the count of tile 33, 32, 34 or 36 and load only
     * when that count is above 0.
     */
    private void setActiveTool() {
        brushStep = -1;
        dryerStep = -1;
        activeTool = slotOrder[cursor];
        toolStates[activeTool] = 0;
        effectImages = new Image[4];
        effectImages[0] = null;
        if (activeTool != 5 && activeTool != 6 && activeTool != 7 && activeTool != 8 && activeTool != 13 && activeTool != 9 && activeTool != 17) {
            if (activeTool == 10) {
                if (board.tiles[33].count > 0) {
                    activeToolVariant = board.tiles[33].count - 1;
                    effectImages[0] = GraphicsUtil.loadImage(new StringBuffer().append("gfx_").append(activeTool).append("_").append(activeToolVariant).append("_0.png").toString());
                }
            } else if (activeTool == 11) {
                if (board.tiles[32].count > 0) {
                    activeToolVariant = board.tiles[32].count - 1;
                    effectImages[0] = GraphicsUtil.loadImage(new StringBuffer().append("gfx_").append(activeTool).append("_").append(activeToolVariant).append("_0.png").toString());
                }
            } else if (activeTool == 12) {
                if (board.tiles[34].count > 0) {
                    activeToolVariant = board.tiles[34].count - 1;
                    effectImages[0] = GraphicsUtil.loadImage(new StringBuffer().append("gfx_").append(activeTool).append("_").append(activeToolVariant).append("_0.png").toString());
                }
            } else if (activeTool == 14) {
                if (board.tiles[36].count > 0) {
                    activeToolVariant = board.tiles[36].count - 1;
                    effectImages[0] = GraphicsUtil.loadImage(new StringBuffer().append("gfx_").append(activeTool).append("_").append(activeToolVariant).append("_0.png").toString());
                }
            }
        } else {
            effectImages[0] = GraphicsUtil.loadImage(new StringBuffer().append("gfx_").append(activeTool).append("_0.png").toString());
        }
        // Paint tools 0 to 3 run the brush animation. The new colour is the tool id + 1, so tool 2
        // loads brush_3_0.png and brush_3_1.png.
        if (activeTool < 4) {
            effectImages[0] = null;
            effectImages[0] = GraphicsUtil.loadImage("ball_0.png");
            brushStep = 0;
            nextColor = activeTool + 1;
            brushImages = new Image[2];
            brushImages[0] = GraphicsUtil.loadImage(new StringBuffer().append("brush_").append(nextColor).append("_0.png").toString());
            brushImages[1] = GraphicsUtil.loadImage(new StringBuffer().append("brush_").append(nextColor).append("_1.png").toString());
        }
        // Tool 16 runs the dryer animation. With tile 0's spare at 3, ballColor is (3 - 1 + 5) % 5
        // = 2 and nextColor is 3; with spare 0, ballColor is 4 and nextColor is 0.
        if (activeTool == 16) {
            effectImages[0] = null;
            effectImages[0] = GraphicsUtil.loadImage("pile_0.png");
            dryerStep = 0;
            ballColor = (board.tiles[0].spare - 1 + 5) % 5;
            nextColor = (ballColor + 1) % 5;
            dryerImages = new Image[4];
            dryerImages[0] = GraphicsUtil.loadImage("dryer.png");
            dryerImages[1] = GraphicsUtil.loadImage(new StringBuffer().append("dry_").append(nextColor).append("_1.png").toString());
        }
    }

    /**
     * Moves the running tool, brush and dryer animations on by one frame and loads each frame
     * image before it is first drawn. Static, so it works only on the static effect fields.
     */
    private static void advanceEffects() {
        // The tool effect runs while its state is below 8. Tools 8 and 17 pause while the
        // selection flash is on. Once the state reaches 8, activeTool drops to -1 on the next
        // call.
        if (activeTool >= 0 && toolStates[activeTool] < 8) {
            if (activeTool != 8 && activeTool != 17 || !flashing) {
                toolStates[activeTool]++;
            }
            // Frames 1, 2 and 3 are loaded at states 1, 3 and 5, no later than toolEffectFrames
            // first asks for them. Tools 10, 11, 12 and 14 use the variant file names.
            if (activeTool != 5 && activeTool != 6 && activeTool != 7 && activeTool != 8 && activeTool != 13 && activeTool != 9 && activeTool != 17) {
                if ((activeTool == 10 || activeTool == 11 || activeTool == 12 || activeTool == 14) && activeToolVariant >= 0) {
                    switch (toolStates[activeTool]) {
                        case 1:
                            effectImages[1] = null;
                            effectImages[1] = GraphicsUtil.loadImage(new StringBuffer().append("gfx_").append(activeTool).append("_").append(activeToolVariant).append("_0.png").toString());
                            break;
                        case 3:
                            effectImages[2] = null;
                            effectImages[2] = GraphicsUtil.loadImage(new StringBuffer().append("gfx_").append(activeTool).append("_").append(activeToolVariant).append("_1.png").toString());
                            break;
                        case 5:
                            effectImages[3] = null;
                            effectImages[3] = GraphicsUtil.loadImage(new StringBuffer().append("gfx_").append(activeTool).append("_").append(activeToolVariant).append("_2.png").toString());
                            break;
                        default:
                            break;
                    }
                }
            } else {
                switch (toolStates[activeTool]) {
                    case 1:
                        effectImages[1] = null;
                        effectImages[1] = GraphicsUtil.loadImage(new StringBuffer().append("gfx_").append(activeTool).append("_1.png").toString());
                        break;
                    case 3:
                        effectImages[2] = null;
                        effectImages[2] = GraphicsUtil.loadImage(new StringBuffer().append("gfx_").append(activeTool).append("_2.png").toString());
                        break;
                    case 5:
                        effectImages[3] = null;
                        effectImages[3] = GraphicsUtil.loadImage(new StringBuffer().append("gfx_").append(activeTool).append("_3.png").toString());
                        break;
                    default:
                        break;
                }
            }
        } else {
            activeTool = -1;
        }
        // Brush: the step runs from 1 to 14 and then returns to -1. Step 1 loads the old colour's
        // frame, step 6 switches ballColor to nextColor and loads again, and steps 8 and 10 load
        // frames 2 and 3 of the new colour.
        if (brushStep >= 0 && brushStep < effectFrames.length) {
            brushStep++;
            switch (brushStep) {
                case 1:
                    effectImages[1] = null;
                    effectImages[1] = GraphicsUtil.loadImage(new StringBuffer().append("ball_").append(ballColor).append("_1.png").toString());
                    break;
                case 6:
                    ballColor = nextColor;
                    effectImages[1] = null;
                    effectImages[1] = GraphicsUtil.loadImage(new StringBuffer().append("ball_").append(nextColor).append("_1.png").toString());
                    break;
                case 8:
                    effectImages[2] = null;
                    effectImages[2] = GraphicsUtil.loadImage(new StringBuffer().append("ball_").append(nextColor).append("_2.png").toString());
                    break;
                case 10:
                    effectImages[3] = null;
                    effectImages[3] = GraphicsUtil.loadImage(new StringBuffer().append("ball_").append(nextColor).append("_3.png").toString());
                    break;
                default:
                    break;
            }
        } else {
            brushStep = -1;
        }
        // Dryer: the same steps as the brush with pile frames, plus dryer frames 2 and 3 at steps
        // 2 and 3. drawBoard() starts cycling the dryer frames from step 3.
        if (dryerStep >= 0 && dryerStep < effectFrames.length) {
            dryerStep++;
            switch (dryerStep) {
                case 1:
                    effectImages[1] = null;
                    effectImages[1] = GraphicsUtil.loadImage(new StringBuffer().append("pile_").append(ballColor).append("_1.png").toString());
                    break;
                case 2:
                    dryerImages[2] = GraphicsUtil.loadImage(new StringBuffer().append("dry_").append(nextColor).append("_2.png").toString());
                    break;
                case 3:
                    dryerImages[3] = GraphicsUtil.loadImage(new StringBuffer().append("dry_").append(nextColor).append("_3.png").toString());
                    break;
                case 6:
                    ballColor = nextColor;
                    effectImages[1] = null;
                    effectImages[1] = GraphicsUtil.loadImage(new StringBuffer().append("pile_").append(nextColor).append("_1.png").toString());
                    break;
                case 8:
                    effectImages[2] = null;
                    effectImages[2] = GraphicsUtil.loadImage(new StringBuffer().append("pile_").append(nextColor).append("_2.png").toString());
                    break;
                case 10:
                    effectImages[3] = null;
                    effectImages[3] = GraphicsUtil.loadImage(new StringBuffer().append("pile_").append(nextColor).append("_3.png").toString());
                    break;
                default:
                    break;
            }
        } else {
            dryerStep = -1;
        }
    }

    /**
     * Stores the free-build board as a page and opens the browser on it. Pages above 10 are
     * refused: lockTimer is set to 10 and nothing else changes. Each worn hat, glasses, strap or
     * belt takes one unit from game.toolStock (tools 5 to 8), and the tool under the cursor, if it
     * is one of these and worn, also takes one from toolCounts. The stock is saved as record toy2
     * before the page.
     */
    public final void saveToy() {
        if (currentPage > 10) {
            game.lockTimer = 10;
            // A refused save leaves free build and its tool wheel as they were.
            return;
        } else {
            switch (cursor) {
                case 5:
                    if (board.hatFlag == 1) {
                        toolCounts[cursor]--;
                    }
                    break;
                case 6:
                    if (board.glassesFlag == 1) {
                        toolCounts[cursor]--;
                    }
                    break;
                case 7:
                    if (board.strapFlag == 1) {
                        toolCounts[cursor]--;
                    }
                    break;
                case 8:
                    if (board.beltFlag == 1) {
                        toolCounts[cursor]--;
                    }
                    break;
                default:
                    break;
            }
            if (board.hatFlag == 1) {
                game.toolStock[5]--;
            }
            if (board.glassesFlag == 1) {
                game.toolStock[6]--;
            }
            if (board.strapFlag == 1) {
                game.toolStock[7]--;
            }
            if (board.beltFlag == 1) {
                game.toolStock[8]--;
            }
            game.records.saveData("toy2", game.toolStock);
            saveBoard();
            screenState = 3;
            subState = 0;
        }
        // The browser wheel starts at selectedIndex 3, so cursor (3 + 2) % 5 = 0 is the centre
        // entry.
        selectedIndex = 3;
        cursor = 0;
    }

    /**
     * Drops the image, buffer and board-image references this screen holds, releases the subpanel
     * and the music, and resets the static effect fields that every instance shares. game is set
     * to null along the way, so later calls that need the canvas find none. Exceptions are caught
     * and printed.
     */
    public final void release() {
        try {
            if (subPanel != null) {
                subPanel.releaseResources();
                subPanel = null;
            }
            try {
                if (game.music != null) {
                    game.music.release();
                }
                game.music = null;
            } catch (Exception e) {
                System.out.println(new StringBuffer().append("").append(e).toString());
            }
            cheatCodeImage = null;
            noUseImage = null;
            helpArrowImage = null;
            game = null;
            random = null;
            pandaData = null;
            if (ballData != null) {
                ballData = null;
            }
            if (pileData != null) {
                pileData = null;
            }
            if (grossData != null) {
                grossData = null;
            }
            if (earData != null) {
                earData = null;
            }
            if (earGrossData != null) {
                earGrossData = null;
            }
            eye2Data = null;
            eye1Data = null;
            if (ballImages != null) {
                for (int i = 0; i < 10; i++) {
                    ballImages[i] = null;
                    eyeImages[i] = null;
                }
                ballImages = null;
            }
            eyeImages = null;
            toolCounts = null;
            uniqueItems = null;
            slotOrder = null;
            board.beardImage = null;
            if (null != solutionBoard) {
                solutionBoard.beardImage = null;
            }
            for (int i = 0; i < 38; i++) {
                board.tiles[i].image = null;
                if (null != solutionBoard) {
                    solutionBoard.tiles[i].image = null;
                }
            }
            eyeImage = null;
            mouthImage = null;
            rosetteImage = null;
            beardImage = null;
            hatImage = null;
            glassImage = null;
            beltImage = null;
            strapImage = null;
            openBgImage = null;
            numImage = null;
            timeNumImage = null;
            starLeftImage = null;
            starRightImage = null;
            falseImage = null;
            false1Image = null;
            false3Image = null;
            false4Image = null;
            gameWinImage = null;
            arrowImage = null;
            levelItems = null;
            for (int i = 0; i < 5; i++) {
                levelSequences[i] = null;
            }
            levelSequences = null;
            bgImage = null;
            starImage = null;
            buttonBgImage = null;
            buttonWordImage = null;
            zeroKeyImage = null;
            bottomBarImage = null;
            if (selectShortBgImage != null) {
                selectShortBgImage = null;
            }
            gameTopBgImage = null;
            menuSmallImage = null;
            rollMenuBgImage = null;
            rollMenuAlphaImage = null;
            choiceEffectImage = null;
            toolTextImage = null;
            toolTextSelImage = null;
            if (bannerImages != null) {
                for (int i = 0; i < bannerImages.length; i++) {
                    bannerImages[i] = null;
                }
                bannerImages = null;
            }
            dialogImage = null;
            soundButtonImage = null;
            frameImage = null;
            unloadCollectImages();
            mainMenuSelImage = null;
            longBgImage = null;
            headImage = null;
            scrollBackgroundImage = null;
            scrollImage = null;
            dialogBgImage = null;
            if (effectImages != null) {
                for (int i = 0; i < effectImages.length; i++) {
                    effectImages[i] = null;
                }
                effectImages = null;
            }
            if (shadeImages != null) {
                for (int i = 0; i < shadeImages.length; i++) {
                    shadeImages[i] = null;
                }
                shadeImages = null;
            }
            hintImage = null;
            if (dryerImages != null) {
                for (int i = 0; i < dryerImages.length; i++) {
                    dryerImages[i] = null;
                }
                dryerImages = null;
            }
            if (brushImages != null) {
                for (int i = 0; i < brushImages.length; i++) {
                    brushImages[i] = null;
                }
                brushImages = null;
            }
            activeTool = -1;
            dryerStep = -1;
            brushStep = -1;
            flashing = false;
            return;
        } catch (Exception e) {
            System.out.println(new StringBuffer().append("").append(e).toString());
            return;
        }
    }

    /**
     * Fills buffer completely from the named resource. An IOException is printed, and the rest of
     * the buffer stays as it was.
     */
    private void readResource(byte[] buffer, String name) {
        try {
            InputStream resourceStream;
            new DataInputStream(resourceStream = game.midlet.getClass().getResourceAsStream(name)).readFully(buffer);
            resourceStream.close();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Draws four stars from a three-frame strip at fixed fractions of the screen: frame 1 near the
     * top-left, then frames 2, 1 and 0 down the right side.
     */
    private void drawBackgroundStars(Graphics graphics, Image image) {
        int frameWidth = image.getWidth() / 3;
        int height = image.getHeight();
        graphics.drawRegion(image, 1 * frameWidth, 0, frameWidth, height, 0, GameCanvas.width >> 3, GameCanvas.height >> 5, 0);
        graphics.drawRegion(image, 2 * frameWidth, 0, frameWidth, height, 0, GameCanvas.width * 5 / 6, GameCanvas.height >> 1, 0);
        graphics.drawRegion(image, 1 * frameWidth, 0, frameWidth, height, 0, GameCanvas.width * 3 / 4, (GameCanvas.height >> 1) + 40, 0);
        graphics.drawRegion(image, 0 * frameWidth, 0, frameWidth, height, 0, GameCanvas.width * 7 / 8, (GameCanvas.height >> 1) + 80, 0);
    }

    /**
     * Draws the page counter on the bottom bar: two digits of currentPage, cell 10 of timeNum.png,
     * then two digits of pageCount, with arrows at x 65 and 165. Mode 0 adds a second strip of the
     * bar and a fixed caption.
     */
    private void drawPageCounter(Graphics graphics, int mode) {
        if (timeNumImage == null) {
            timeNumImage = GraphicsUtil.loadImage("timeNum.png");
        }
        if (arrowImage == null) {
            arrowImage = GraphicsUtil.loadImage("arrow.png");
        }
        // x places the five digit cells centred: two and a half cell widths, five twenty-fourths
        // of the strip, left of the screen centre.
        int x = GameCanvas.width / 2 - 5 * timeNumImage.getWidth() / 24;
        int y;
        if (mode == 0) {
            y = GameCanvas.height - 2 * (bottomBarImage.getHeight() - 2) - 3;
            graphics.setClip(76, 273, 90, 25);
            graphics.drawImage(bottomBarImage, (GameCanvas.width - bottomBarImage.getWidth()) / 2, GameCanvas.height - 2 * bottomBarImage.getHeight() - 3, 0);
            graphics.setClip(0, 0, GameCanvas.width, GameCanvas.height);
            graphics.drawImage(bottomBarImage, (GameCanvas.width - bottomBarImage.getWidth()) / 2, GameCanvas.height - bottomBarImage.getHeight() - 3, 0);
            String text = "\u5c01\u9762\u663e\u793a\u4e2d";
            graphics.drawString(text, (GameCanvas.width - text.length() * GameCanvas.charWidth) / 2, GameCanvas.height - bottomBarImage.getHeight() + 2 - 3, 0);
        } else {
            y = GameCanvas.height - (bottomBarImage.getHeight() - 4);
            graphics.drawImage(bottomBarImage, (GameCanvas.width - bottomBarImage.getWidth()) / 2, GameCanvas.height - bottomBarImage.getHeight() - 3, 0);
        }
        GraphicsUtil.drawClippedImage(graphics, arrowImage, 0, 0, arrowImage.getWidth() / 2, arrowImage.getHeight(), 65, y - 2, GameCanvas.width, GameCanvas.height);
        GraphicsUtil.drawClippedImage(graphics, arrowImage, arrowImage.getWidth() / 2, 0, arrowImage.getWidth() / 2, arrowImage.getHeight(), 165, y - 2, GameCanvas.width, GameCanvas.height);
        GraphicsUtil.drawClippedImage(graphics, timeNumImage, currentPage / 10 * timeNumImage.getWidth() / 12, 0, timeNumImage.getWidth() / 12, timeNumImage.getHeight(), x, y, GameCanvas.width, GameCanvas.height);
        GraphicsUtil.drawClippedImage(graphics, timeNumImage, currentPage % 10 * timeNumImage.getWidth() / 12, 0, timeNumImage.getWidth() / 12, timeNumImage.getHeight(), x + timeNumImage.getWidth() / 12, y, GameCanvas.width, GameCanvas.height);
        GraphicsUtil.drawClippedImage(graphics, timeNumImage, 10 * timeNumImage.getWidth() / 12, 0, timeNumImage.getWidth() / 12, timeNumImage.getHeight(), x + 2 * timeNumImage.getWidth() / 12, y, GameCanvas.width, GameCanvas.height);
        GraphicsUtil.drawClippedImage(graphics, timeNumImage, pageCount / 10 * timeNumImage.getWidth() / 12, 0, timeNumImage.getWidth() / 12, timeNumImage.getHeight(), x + 3 * timeNumImage.getWidth() / 12, y, GameCanvas.width, GameCanvas.height);
        // pageCount goes up to 10. For units it draws cell pageCount itself, but 10 needs cell 0
        // instead: 7 pages draw 0 then 7, and 10 pages draw 1 then 0.
        if (pageCount != 10) {
            GraphicsUtil.drawClippedImage(graphics, timeNumImage, pageCount * timeNumImage.getWidth() / 12, 0, timeNumImage.getWidth() / 12, timeNumImage.getHeight(), x + 4 * timeNumImage.getWidth() / 12, y, GameCanvas.width, GameCanvas.height);
            return;
        }
        GraphicsUtil.drawClippedImage(graphics, timeNumImage, 0 * timeNumImage.getWidth() / 12, 0, timeNumImage.getWidth() / 12, timeNumImage.getHeight(), x + 4 * timeNumImage.getWidth() / 12, y, GameCanvas.width, GameCanvas.height);
    }

    /**
     * Draws the browser menu wheel the same way as drawToolWheel(), over menuSize entries. Icons
     * come from the five rows of shoucang.png chosen by collectMenuOrder, and labels from the
     * selected and unselected text images. It also ends the scroll and the flash.
     */
    private void drawCollectionWheel(Graphics graphics, boolean showEffect) {
        graphics.drawImage(menuSmallImage, GameCanvas.width - menuSmallImage.getWidth() + wheelOffsetX, (GameCanvas.height - menuSmallImage.getHeight()) / 2, 0);
        graphics.drawImage(selectShortBgImage, GameCanvas.width - selectShortBgImage.getWidth() + wheelOffsetX, (GameCanvas.height - rollMenuBgImage.getHeight()) / 2 + 2, 0);
        for (int slot = 0; slot < wheelSize; slot++) {
            double angle = Math.PI * (0 - slot * 150 / wheelSize - 120) / 180.0;
            if (scrolling) {
                if (scrollStep < 3) {
                    if (scrollLeft) {
                        angle -= scrollStep * 0.13962634015954636;
                    } else {
                        angle += scrollStep * 0.13962634015954636;
                    }
                    selectedIndex = (scrollStart + menuSize) % menuSize;
                    cursor = (selectedIndex + 2) % menuSize;
                } else {
                    scrolling = false;
                    scrollStep = 0;
                    if (!scrollLeft) {
                        selectedIndex = (scrollStart + menuSize + 1) % menuSize;
                        cursor = (selectedIndex + 2) % menuSize;
                    } else {
                        selectedIndex = (scrollStart + menuSize - 1) % menuSize;
                        cursor = (selectedIndex + 2) % menuSize;
                    }
                }
            }
            int x = wheelCenterX + (int) (105.0 * Math.cos(angle));
            int y = wheelCenterY + (int) (105.0 * Math.sin(angle));
            int index = (selectedIndex + slot) % menuSize;
            int item = collectMenuOrder[index];
            graphics.drawImage(rollMenuBgImage, x + wheelOffsetX, y, Graphics.HCENTER | Graphics.VCENTER);
            graphics.drawRegion(collectImage, 0, item * (collectImage.getHeight() / 5), collectImage.getWidth(), collectImage.getHeight() / 5, 0, x + wheelOffsetX, y, Graphics.HCENTER | Graphics.VCENTER);
            if (cursor == index) {
                drawIconRow(graphics, collectTextImage, collectMenuOrder[cursor], x + rollMenuBgImage.getWidth() + wheelOffsetX + 6, y);
            } else {
                drawIconRow(graphics, collectUntextImage, collectMenuOrder[index], x + rollMenuBgImage.getWidth() + wheelOffsetX + 3, y);
                graphics.drawImage(rollMenuAlphaImage, x + wheelOffsetX, y, Graphics.HCENTER | Graphics.VCENTER);
            }
        }
        if (showEffect && flashing) {
            if (flashTimer < flashFrames - 1) {
                graphics.drawRegion(choiceEffectImage, 0, flashTimer * choiceEffectImage.getHeight() / (flashFrames - 1), choiceEffectImage.getWidth(), choiceEffectImage.getHeight() / (flashFrames - 1), 0, flashX + wheelOffsetX, flashY, Graphics.HCENTER | Graphics.VCENTER);
            } else if (flashTimer == flashFrames) {
                flashing = false;
            }
        }
        if (!game.tutorialMode && 2 == hintState && hintTimer % 4 < 2) {
            graphics.drawImage(noUseImage, 34, 190, 0);
        }
    }

    /**
     * Draws row wheelIconRows[row] of a five-row label image, centred at (x, y).
     */
    private static void drawIconRow(Graphics graphics, Image image, int row, int x, int y) {
        graphics.drawRegion(image, 0, wheelIconRows[row] * image.getHeight() / 5, image.getWidth(), image.getHeight() / 5, 0, x, y, Graphics.HCENTER | Graphics.VCENTER);
    }

    private void drawHelpScreen(Graphics graphics) {
        GraphicsUtil.drawTiledRow(graphics, bgImage, GameCanvas.width);
        if (headImage == null) {
            headImage = GraphicsUtil.loadImage("head.png");
        }
        if (scrollImage == null) {
            scrollImage = GraphicsUtil.loadImage("scroll.png");
        }
        if (scrollBackgroundImage == null) {
            scrollBackgroundImage = GraphicsUtil.loadImage("scroll_background.png");
        }
        drawBackgroundStars(graphics, starImage);
        // visibleRows is recomputed each frame from the height left between the header strips,
        // divided by the line height plus 2.
        visibleRows = (GameCanvas.height - (longBgImage.getHeight() + 10) * 2) / (GameCanvas.lineHeight + 2);
        // The header moves 10 pixels per frame until menuSlideX reaches 90, eight frames after
        // help opens.
        if (menuSlideX < 90) {
            menuSlideX += 10;
        }
        graphics.drawImage(longBgImage, GameCanvas.width - longBgImage.getWidth() + wheelOffsetX - menuSlideX, 5, 0);
        GraphicsUtil.drawClippedImage(graphics, headImage, 0, 3 * headImage.getHeight() / 7, headImage.getWidth(), headImage.getHeight() / 7, GameCanvas.width - headImage.getWidth() - mainMenuSelImage.getWidth() + wheelOffsetX - menuSlideX, (longBgImage.getHeight() - headImage.getHeight() / 7) / 2 + 5, GameCanvas.width, GameCanvas.height);
        GraphicsUtil.drawClippedImage(graphics, mainMenuSelImage, 0, mainMenuSelImage.getHeight() / 7, mainMenuSelImage.getWidth(), mainMenuSelImage.getHeight() / 7, GameCanvas.width - mainMenuSelImage.getWidth() + wheelOffsetX - menuSlideX, (longBgImage.getHeight() - mainMenuSelImage.getHeight() / 7) / 2 + 5, GameCanvas.width, GameCanvas.height);
        GraphicsUtil.drawNineSlice(graphics, dialogBgImage, 15, longBgImage.getHeight() + 5 + helpBgSelImage.getHeight(), GameCanvas.width - 30, GameCanvas.height - (longBgImage.getHeight() + 10) * 2 - 5, GameCanvas.width, GameCanvas.height);
        String[] lines = BitmapFont.wrapText(infoText, '|', GameCanvas.width - 40 - scrollImage.getWidth(), helpText);
        if (tabIndex == 0) {
            totalRows = 8;
        } else {
            if (tabIndex == 1) {
            }
            totalRows = 9;
        }
        // The thumb moves step pixels per row: the free track divided by the number of rows that
        // can be scrolled. Any remainder is added to the thumb length so the thumb still reaches
        // the end. With 160 free pixels and 3 scrollable rows, step is 53 and the thumb grows by
        // 1. The division only runs when totalRows exceeds visibleRows.
        if (totalRows > visibleRows) {
            GraphicsUtil.drawNineSlice(graphics, scrollBackgroundImage, GameCanvas.width - 10 - scrollImage.getWidth() + (scrollImage.getWidth() - scrollBackgroundImage.getWidth()) / 2 - 5, longBgImage.getHeight() + 45, scrollBackgroundImage.getWidth(), GameCanvas.height - (longBgImage.getHeight() + 10) * 2 - 35, GameCanvas.width, GameCanvas.height);
            int trackHeight;
            int step = ((trackHeight = GameCanvas.height - (longBgImage.getHeight() + 10) * 2 - 35) - scrollImage.getHeight() * 2) / (totalRows - visibleRows);
            if ((trackHeight - scrollImage.getHeight() * 2) % (totalRows - visibleRows) != 0) {
                GraphicsUtil.drawNineSlice(graphics, scrollImage, GameCanvas.width - 10 - scrollImage.getWidth() - 5, 84 + scrollIndex * step, scrollImage.getWidth(), scrollImage.getHeight() * 2 + (trackHeight - scrollImage.getHeight() * 2) % (totalRows - visibleRows), GameCanvas.width, GameCanvas.height);
            } else {
                GraphicsUtil.drawNineSlice(graphics, scrollImage, GameCanvas.width - 10 - scrollImage.getWidth() - 5, 84 + scrollIndex * step, scrollImage.getWidth(), scrollImage.getHeight() * 2, GameCanvas.width, GameCanvas.height);
            }
            GraphicsUtil.drawClippedImage(graphics, helpArrowImage, 0, 0, helpArrowImage.getWidth(), helpArrowImage.getHeight() / 2, 208, 73, GameCanvas.width, GameCanvas.height);
            GraphicsUtil.drawClippedImage(graphics, helpArrowImage, 0, helpArrowImage.getHeight() / 2, helpArrowImage.getWidth(), helpArrowImage.getHeight() / 2, 208, 275, GameCanvas.width, GameCanvas.height);
        }
        graphics.setColor(0);
        // Text is clipped to the panel. With a scrollbar the text starts at x 23, without one at x
        // 33.
        graphics.setClip(10, 50, GameCanvas.width - 20 - scrollImage.getWidth(), GameCanvas.height - (longBgImage.getHeight() + 10) * 2 - 5);
        if (tabIndex == 0) {
            for (int i = 0; i < 8; i++) {
                if (totalRows > visibleRows) {
                    helpText.drawText(graphics, lines[i], 23, i * 22 + 80 - scrollIndex * 22, 0);
                } else {
                    helpText.drawText(graphics, lines[i], 33, i * 22 + 80 - scrollIndex * 22, 0);
                }
            }
        } else if (tabIndex == 1) {
            for (int i = 8; i < 17; i++) {
                if (totalRows > visibleRows) {
                    helpText.drawText(graphics, lines[i], 23, (i - 8) * 22 + 80 - scrollIndex * 22, 0);
                } else {
                    helpText.drawText(graphics, lines[i], 33, (i - 8) * 22 + 80 - scrollIndex * 22, 0);
                }
            }
        } else if (tabIndex == 2) {
            for (int i = 17; i < lines.length; i++) {
                if (totalRows > visibleRows) {
                    helpText.drawText(graphics, lines[i], 23, (i - 17) * 22 + 80 - scrollIndex * 22, 0);
                } else {
                    helpText.drawText(graphics, lines[i], 33, (i - 17) * 22 + 80 - scrollIndex * 22, 0);
                }
            }
        }
        GraphicsUtil.drawBottomBar(graphics, buttonBgImage, buttonWordImage, -1, 3, 7, GameCanvas.width, GameCanvas.height);
        drawHelpTabs(graphics, tabIndex);
    }

    /**
     * Draws the three tab headers, with the selected one 3 pixels higher. Each word image has
     * three rows, and the selected tab's word comes from row 2, 1 or 0 for tabs 0, 1 and 2.
     */
    private void drawHelpTabs(Graphics graphics, int tab) {
        int x = (GameCanvas.width - helpBgSelImage.getWidth() - helpBgUnselImage.getWidth() * 2) / 2;
        switch (tab) {
            case 0:
                graphics.drawImage(helpBgSelLeftImage, x, 47, 0);
                graphics.drawImage(helpBgUnselImage, x + helpBgSelLeftImage.getWidth(), 50, 0);
                graphics.drawImage(helpBgUnselImage, x + helpBgSelLeftImage.getWidth() + 1, 50, 0);
                graphics.drawImage(helpBgUnselRightImage, x + helpBgSelLeftImage.getWidth() + helpBgUnselImage.getWidth() + 1, 50, 0);
                GraphicsUtil.drawClippedImage(graphics, helpWordSelImage, 0, helpWordSelImage.getHeight() / 3 * 2, helpWordSelImage.getWidth(), helpWordSelImage.getHeight() / 3, x + 5, 51, GameCanvas.width, GameCanvas.height);
                GraphicsUtil.drawClippedImage(graphics, helpWordUnselImage, 0, helpWordUnselImage.getHeight() / 3 * 2, helpWordSelImage.getWidth(), helpWordUnselImage.getHeight() / 3, x + helpBgSelImage.getWidth() + 1, 52, GameCanvas.width, GameCanvas.height);
                GraphicsUtil.drawClippedImage(graphics, helpWordUnselImage, 0, 0, helpWordSelImage.getWidth(), helpWordUnselImage.getHeight() / 3, x + helpBgUnselImage.getWidth() + helpBgSelImage.getWidth() + 1, 52, GameCanvas.width, GameCanvas.height);
                return;
            case 1:
                graphics.drawImage(helpBgUnselLeftImage, x, 50, 0);
                graphics.drawImage(helpBgSelImage, x + helpBgUnselLeftImage.getWidth(), 47, 0);
                graphics.drawImage(helpBgUnselRightImage, x + helpBgUnselLeftImage.getWidth() + helpBgSelImage.getWidth(), 50, 0);
                GraphicsUtil.drawClippedImage(graphics, helpWordUnselImage, 0, helpWordUnselImage.getHeight() / 3, helpWordSelImage.getWidth(), helpWordSelImage.getHeight() / 3, x + 1, 52, GameCanvas.width, GameCanvas.height);
                GraphicsUtil.drawClippedImage(graphics, helpWordSelImage, 0, helpWordSelImage.getHeight() / 3, helpWordSelImage.getWidth(), helpWordSelImage.getHeight() / 3, x + helpBgUnselImage.getWidth() + 5, 51, GameCanvas.width, GameCanvas.height);
                GraphicsUtil.drawClippedImage(graphics, helpWordUnselImage, 0, 0, helpWordSelImage.getWidth(), helpWordUnselImage.getHeight() / 3, x + helpBgUnselImage.getWidth() + helpBgSelImage.getWidth() + 1, 52, GameCanvas.width, GameCanvas.height);
                return;
            case 2:
                graphics.drawImage(helpBgUnselLeftImage, x, 50, 0);
                graphics.drawImage(helpBgUnselImage, x + helpBgUnselLeftImage.getWidth(), 50, 0);
                graphics.drawImage(helpBgSelRightImage, x + helpBgUnselImage.getWidth() + helpBgUnselLeftImage.getWidth(), 47, 0);
                GraphicsUtil.drawClippedImage(graphics, helpWordUnselImage, 0, helpWordUnselImage.getHeight() / 3, helpWordUnselImage.getWidth(), helpWordSelImage.getHeight() / 3, x + 1, 52, GameCanvas.width, GameCanvas.height);
                GraphicsUtil.drawClippedImage(graphics, helpWordUnselImage, 0, helpWordUnselImage.getHeight() / 3 * 2, helpWordUnselImage.getWidth(), helpWordUnselImage.getHeight() / 3, x + helpBgUnselImage.getWidth() + 1, 52, GameCanvas.width, GameCanvas.height);
                GraphicsUtil.drawClippedImage(graphics, helpWordSelImage, 0, 0, helpWordSelImage.getWidth(), helpWordSelImage.getHeight() / 3, x + helpBgUnselImage.getWidth() * 2 + 5, 51, GameCanvas.width, GameCanvas.height);
                break;
            default:
                break;
        }
    }

    /**
     * Steps the float offset and the shadow image. Rising, bobOffset goes 1, 2, 3, 4, 5 and then
     * by 2 up to 25; falling, it goes 24, 22 and so on down to 4, then 3, 2, 1, 0, and turns to
     * rise again. shadeIndex is 0 at 0, 1 below 7, 2 below 13, 3 below 19 and 4 at 25; from 19 to
     * 24 it keeps its last value.
     */
    private void updateBob() {
        // At 0 nothing is added here; the bobOffset == 0 branch below moves it to 1.
        if (bobOffset < 5 && bobRising) {
            if (bobOffset > 0) {
                bobOffset++;
            }
        } else if (bobOffset < 25 && bobRising) {
            bobOffset += 2;
            if (bobOffset >= 25) {
                bobOffset = 25;
                bobRising = false;
            }
        }
        if (bobOffset < 5 && !bobRising) {
            bobOffset--;
            if (bobOffset <= 0) {
                bobOffset = 0;
                bobRising = true;
            }
        } else if (bobOffset < 25 && !bobRising) {
            bobOffset -= 2;
        }
        if (bobOffset == 0) {
            shadeIndex = 0;
            bobOffset++;
            return;
        }
        if (bobOffset < 7) {
            shadeIndex = 1;
            return;
        }
        if (bobOffset < 13) {
            shadeIndex = 2;
            return;
        }
        if (bobOffset < 19) {
            shadeIndex = 3;
            return;
        }
        // At the top the offset is pulled back to 24, so the falling branch takes over on the next
        // frame.
        if (bobOffset == 25) {
            shadeIndex = 4;
            bobOffset--;
        }
    }

    /**
     * Draws the shop: background and stars, the list panel, the header, a scrollbar whose thumb
     * drops 9 pixels per item, the arrows, and the bottom bar with the player's points centred at
     * x 130, then the items.
     */
    private void drawShopScreen(Graphics graphics) {
        GraphicsUtil.drawTiledRow(graphics, bgImage, GameCanvas.width);
        int frameWidth = starImage.getWidth() / 3;
        int height = starImage.getHeight();
        graphics.drawRegion(starImage, 1 * frameWidth, 0, frameWidth, height, 0, GameCanvas.width >> 3, GameCanvas.height >> 5, 0);
        graphics.drawRegion(starImage, 2 * frameWidth, 0, frameWidth, height, 0, GameCanvas.width * 5 / 6, GameCanvas.height >> 1, 0);
        graphics.drawRegion(starImage, 1 * frameWidth, 0, frameWidth, height, 0, GameCanvas.width * 3 / 4, (GameCanvas.height >> 1) + 40, 0);
        graphics.drawRegion(starImage, 0 * frameWidth, 0, frameWidth, height, 0, GameCanvas.width * 7 / 8, (GameCanvas.height >> 1) + 80, 0);
        GraphicsUtil.drawNineSlice(graphics, frameImage, 10, longBgImage.getHeight() + 10, GameCanvas.width - 20, GameCanvas.height - (longBgImage.getHeight() + 10) * 2, GameCanvas.width, GameCanvas.height);
        graphics.drawImage(longBgImage, GameCanvas.width - longBgImage.getWidth() + wheelOffsetX, 5, 0);
        GraphicsUtil.drawClippedImage(graphics, headImage, 0, 3 * headImage.getHeight() / 7, headImage.getWidth(), headImage.getHeight() / 7, GameCanvas.width - headImage.getWidth() - 85 + wheelOffsetX, (longBgImage.getHeight() - headImage.getHeight() / 7) / 2 + 5, GameCanvas.width, GameCanvas.height);
        GraphicsUtil.drawClippedImage(graphics, controlSelImage, 0, 3 * controlSelImage.getHeight() / 4, controlSelImage.getWidth(), controlSelImage.getHeight() / 4, GameCanvas.width - controlSelImage.getWidth() - 8, 15, GameCanvas.width, GameCanvas.height);
        GraphicsUtil.drawNineSlice(graphics, shopScrollBgImage, GameCanvas.width - 10 - shopScrollImage.getWidth() + (shopScrollImage.getWidth() - shopScrollBgImage.getWidth()) / 2 - 5, longBgImage.getHeight() + 45 - 20, shopScrollBgImage.getWidth(), GameCanvas.height - (longBgImage.getHeight() + 10) * 2 - 35, GameCanvas.width, GameCanvas.height);
        // With scrollIndex 0 the thumb top is at 64, and with item 18 it is at 64 + 162 = 226.
        GraphicsUtil.drawNineSlice(graphics, shopScrollImage, GameCanvas.width - 10 - shopScrollImage.getWidth() - 5, 84 + scrollIndex * 9 - 20, shopScrollImage.getWidth(), shopScrollImage.getHeight(), GameCanvas.width, GameCanvas.height);
        GraphicsUtil.drawClippedImage(graphics, helpArrowImage, 0, 0, helpArrowImage.getWidth(), helpArrowImage.getHeight() / 2, 208, 53, GameCanvas.width, GameCanvas.height);
        GraphicsUtil.drawClippedImage(graphics, helpArrowImage, 0, helpArrowImage.getHeight() / 2, helpArrowImage.getWidth(), helpArrowImage.getHeight() / 2, 208, 260, GameCanvas.width, GameCanvas.height);
        GraphicsUtil.drawBottomBar(graphics, buttonBgImage, buttonWordImage, 0, 3, 7, GameCanvas.width, GameCanvas.height);
        graphics.drawImage(bottomBarImage, (GameCanvas.width - bottomBarImage.getWidth()) / 2, GameCanvas.height - bottomBarImage.getHeight() - 3, 0);
        graphics.drawImage(existingAmountImage, 65, GameCanvas.height - bottomBarImage.getHeight(), 0);
        drawNumberText(graphics, timeNumImage, game.points, 130, GameCanvas.height - bottomBarImage.getHeight() + 2);
        drawShopItems(graphics);
    }

    private void drawShopItems(Graphics graphics) {
        // One description per shop item, indexed by scrollIndex 0 to 18.
        String[] descriptions = {"\u53ef\u4ee5\u6839\u636e\u79d8\u7c4d\u73a9\u5177\u5236\u4f5c\u6d41\u7a0b\u5c55\u793a\u6765\u5b8c\u6210\u5173\u5361",
                "\u53ef\u4ee5\u5ef6\u957f\u5173\u5361\u7684\u5236\u4f5c\u65f6\u95f4",
                "\u53ef\u4ee5\u6539\u53d8\u73a9\u5177\u989c\u8272\u7684\u7ea2\u8272\u6cb9\u6f06",
                "\u53ef\u4ee5\u6539\u53d8\u73a9\u5177\u989c\u8272\u7684\u9ec4\u8272\u6cb9\u6f06",
                "\u53ef\u4ee5\u6539\u53d8\u73a9\u5177\u989c\u8272\u7684\u84dd\u8272\u6cb9\u6f06",
                "\u53ef\u4ee5\u6539\u53d8\u73a9\u5177\u989c\u8272\u7684\u7eff\u8272\u6cb9\u6f06",
                "\u52a0\u5de5\u73a9\u5177\u65f6\u7684\u906e\u76d6\u4e0a\u8272\u7684\u9053\u5177",
                "\u52a0\u5de5\u73a9\u5177\u65f6\u7684\u906e\u76d6\u4e0a\u8272\u7684\u9053\u5177",
                "\u52a0\u5de5\u73a9\u5177\u65f6\u7684\u906e\u76d6\u4e0a\u8272\u7684\u9053\u5177",
                "\u52a0\u5de5\u73a9\u5177\u65f6\u7684\u906e\u76d6\u4e0a\u8272\u7684\u9053\u5177",
                "\u53ef\u4ee5\u7ed9\u73a9\u5177\u6dfb\u52a0\u7ed2\u6bdb\u7684\u9053\u5177",
                "\u52a0\u5de5\u73a9\u5177\u65f6\u76843\u79cd\u773c\u775b",
                "\u52a0\u5de5\u73a9\u5177\u65f6\u76843\u79cd\u8033\u6735",
                "\u52a0\u5de5\u73a9\u5177\u65f6\u76843\u79cd\u5634", "\u52a0\u5de5\u73a9\u5177\u65f6\u7684\u80e1\u5b50",
                "\u52a0\u5de5\u73a9\u5177\u65f6\u76843\u79cd\u5934\u53d1\u7ec4\u5408",
                "\u53ef\u4ee5\u9006\u65f6\u9488\u65cb\u8f6c\u73a9\u5177",
                "\u53ef\u4ee5\u7ed9\u7ed2\u6bdb\u73a9\u5177\u6dfb\u52a04\u79cd\u989c\u8272",
                "\u52a0\u5de5\u73a9\u5177\u65f6\u7684\u666e\u901a\u8774\u8776\u7ed3"};
        // Six rows 30 pixels apart from y 55. For items 0 to 5 the list stays put and the
        // highlight moves. From item 6 on, the highlight stays on the last row and the list shows
        // items scrollIndex - 5 to scrollIndex, so item 8 shows items 3 to 8.
        if (scrollIndex < 6) {
            graphics.drawImage(shopWordBgImage, 20, 55 + 30 * scrollIndex, 0);
            for (int i = 0; i < 6; i++) {
                GraphicsUtil.drawClippedImage(graphics, shopWordImage, 0, shopWordImage.getHeight() / 19 * i, shopWordImage.getWidth(), shopWordImage.getHeight() / 19, 40, 55 + i * 30, GameCanvas.width, GameCanvas.height);
                graphics.drawImage(pointImage, 180, 55 + 30 * i, 0);
                drawNumberText(graphics, timeNumImage, GraphicsUtil.shopPrices[i], 150, i * 30 + 55);
            }
        } else {
            graphics.drawImage(shopWordBgImage, 20, 205, 0);
            for (int i = 0; i < 6; i++) {
                GraphicsUtil.drawClippedImage(graphics, shopWordImage, 0, shopWordImage.getHeight() / 19 * (scrollIndex - 5 + i), shopWordImage.getWidth(), shopWordImage.getHeight() / 19, 40, 55 + i * 30, GameCanvas.width, GameCanvas.height);
                drawNumberText(graphics, timeNumImage, GraphicsUtil.shopPrices[scrollIndex - 5 + i], 150, i * 30 + 55);
                graphics.drawImage(pointImage, 180, 55 + 30 * i, 0);
            }
        }
        GraphicsUtil.drawNineSlice(graphics, shopMessageBgImage, 20, 240, 180, 20, GameCanvas.width, GameCanvas.height);
        graphics.setClip(20, 240, 180, 20);
        graphics.setColor(0);
        graphics.setFont(GameCanvas.font);
        // Descriptions over 10 characters scroll left one pixel per frame and restart after
        // (length - 5) * charWidth pixels; shorter ones stay put.
        if (descriptions[scrollIndex].length() > 10) {
            textScroll--;
            if (-textScroll > (descriptions[scrollIndex].length() - 5) * GameCanvas.charWidth) {
                textScroll = 0;
            }
        } else {
            textScroll = 0;
        }
        graphics.drawString(descriptions[scrollIndex], 30 + textScroll, 240, 0);
        // The clip is restored to the full canvas for the drawing that follows.
        graphics.setClip(0, 0, game.getWidth(), game.getHeight());
    }

    /**
     * Draws value's decimal digits from the first ten cells of a 12-cell strip, centred on x by
     * shifting left half of (digits - 1) cell widths. With 120 and 8-pixel cells, the digits land
     * at x - 8, x and x + 8.
     */
    private static void drawNumberText(Graphics graphics, Image image, int value, int x, int y) {
        String digits = "0123456789";
        String text;
        int halfWidth = ((text = new StringBuffer().append("").append(value).toString()).length() - 1) * image.getWidth() / 12 / 2;
        for (int i = 0; i < text.length(); i++) {
            graphics.drawRegion(image, digits.lastIndexOf(text.charAt(i)) * image.getWidth() / 12, 0, image.getWidth() / 12, image.getHeight(), 0, x + i * image.getWidth() / 12 - halfWidth, y, 0);
        }
    }

    /**
     * Loads the shop images when a purchase offer opens the shop.
     */
    private void loadShopImages() {
        controlSelImage = GraphicsUtil.loadImage("controlsel.png");
        headImage = GraphicsUtil.loadImage("head.png");
        shopScrollBgImage = GraphicsUtil.loadImage("scroll_background.png");
        shopScrollImage = GraphicsUtil.loadImage("scroll.png");
        shopMessageBgImage = GraphicsUtil.loadImage("shopmessagewordbg.png");
        shopWordImage = GraphicsUtil.loadImage("shopWord.png");
        pointImage = GraphicsUtil.loadImage("point.png");
        shopWordBgImage = GraphicsUtil.loadImage("shopwordbg.png");
        timeNumImage = GraphicsUtil.loadImage("timeNum.png");
        timeNumImage = GraphicsUtil.loadImage("timeNum.png");
        existingAmountImage = GraphicsUtil.loadImage("ExistingAmount.png");
    }

    /**
     * Drops the shop-only images. timeNumImage is cleared as well; drawTimer() and
     * drawPageCounter() load it again when they need it. The two scroll images are loaded anew.
     */
    private void unloadShopImages() {
        controlSelImage = null;
        headImage = null;
        shopScrollBgImage = GraphicsUtil.loadImage("scroll_background.png");
        shopScrollImage = GraphicsUtil.loadImage("scroll.png");
        shopMessageBgImage = null;
        shopWordImage = null;
        pointImage = null;
        shopWordBgImage = null;
        timeNumImage = null;
        timeNumImage = null;
        existingAmountImage = null;
    }

    /**
     * Loads the three browser wheel strips: the icons and the selected and unselected labels.
     */
    private void loadCollectImages() {
        collectTextImage = GraphicsUtil.loadImage("shoucangtext.png");
        collectUntextImage = GraphicsUtil.loadImage("shoucanguntext.png");
        collectImage = GraphicsUtil.loadImage("shoucang.png");
    }

    private void unloadCollectImages() {
        collectTextImage = null;
        collectUntextImage = null;
        collectImage = null;
    }

    /**
     * Loads the figures and side stars used by the win, failure and reward screens.
     */
    private void loadWinImages() {
        win1Image = GraphicsUtil.loadImage("win1.png");
        win2Image = GraphicsUtil.loadImage("win2.png");
        win3Image = GraphicsUtil.loadImage("win3.png");
        starLeftImage = GraphicsUtil.loadImage("starLeft.png");
        starRightImage = GraphicsUtil.loadImage("starRight.png");
    }

    private void unloadWinImages() {
        win1Image = null;
        win2Image = null;
        win3Image = null;
        starLeftImage = null;
        starRightImage = null;
    }

    /**
     * Loads the help header and tab images; unloadHelpImages() drops them when help closes.
     */
    private void loadHelpImages() {
        mainMenuSelImage = GraphicsUtil.loadImage("mainmenusel.png");
        helpWordSelImage = GraphicsUtil.loadImage("helpwordsel.png");
        helpWordUnselImage = GraphicsUtil.loadImage("helpwordunsel.png");
        helpBgSelImage = GraphicsUtil.loadImage("helpbgsel.png");
        helpBgUnselImage = GraphicsUtil.loadImage("helpbgunsel.png");
        helpBgSelRightImage = GraphicsUtil.loadImage("helpbgselR.png");
        helpBgUnselRightImage = GraphicsUtil.loadImage("helpbgunselR.png");
        helpBgSelLeftImage = GraphicsUtil.loadImage("helpbgselL.png");
        helpBgUnselLeftImage = GraphicsUtil.loadImage("helpbgunselL.png");
    }

    private void unloadHelpImages() {
        mainMenuSelImage = null;
        helpWordSelImage = null;
        helpWordUnselImage = null;
        helpBgSelImage = null;
        helpBgUnselImage = null;
        helpBgSelRightImage = null;
        helpBgUnselRightImage = null;
        helpBgSelLeftImage = null;
        helpBgUnselLeftImage = null;
    }

    /**
     * Drops images and raw data used only to build level boards, once the reward screen begins.
     * The ball and eye caches are set to null rather than emptied, while pandaData, eye1Data and
     * eye2Data stay.
     */
    private void unloadLevelImages() {
        bottomBarImage = null;
        zeroKeyImage = null;
        longBgImage = null;
        if (earGrossData != null) {
            earGrossData = null;
        }
        if (ballData != null) {
            ballData = null;
        }
        if (pileData != null) {
            pileData = null;
        }
        if (grossData != null) {
            grossData = null;
        }
        if (earData != null) {
            earData = null;
        }
        if (ballImages != null) {
            for (int i = 0; i < ballImages.length; i++) {
                ballImages[i] = null;
            }
            ballImages = null;
        }
        if (eyeImages != null) {
            for (int i = 0; i < eyeImages.length; i++) {
                eyeImages[i] = null;
            }
            eyeImages = null;
        }
    }
}
