/*
 * Runs the intro screen that asks whether to turn sound on. For its first six calls in state 0,
 * update loads one group of images per call, then it switches to state 1. From then on each call
 * moves a bobbing offset up and down and picks a matching shade image. render and onKey act only
 * in state 1. render draws everything from the loaded images; a choice key sets the global sound
 * settings and hands control back to the game by setting its state to 2 and its advance flag.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class IntroScreen {
	public GameCanvas game;

	private byte[] pandaData;
	private byte[] ballData;
	private byte[] earData;

	private Image pandaImage;
	private Image earImage;
	private Image background;

	private Image buttonBgImage;
	private Image soundBtnImage;
	private Image fontImage;
	private Image frameImage;
	/**
	 * Indexed by shadeIndex, which update keeps in 0..4; slot i is filled from the i-th shade file
	 * in load step 5.
	 */
	private Image[] shadeImages = new Image[5];
    private int shadeIndex = 0;

	private Image flareImage;
	private String glyphTable;
	/**
	 * Runs 0..6: update calls loadAssets and advances this once per call, so the switch to state 1
	 * happens on the seventh call.
	 */
	private int loadStep;
	/**
	 * 0 while loading and 1 once every asset is ready; render and onKey ignore state 0, so no
	 * image is read before it is loaded.
	 */
	private int state;

	private int pandaX;
	private int pandaY;

	/**
	 * Bob offset in pixels added to the panda's y; update keeps it in 0..25.
	 */
	private int pandaMoveValue = 0;
	private boolean goingUp = true;

	public IntroScreen(GameCanvas game) {
		this.game = game;
		this.loadStep = 0;
		this.state = 0;
		// The shifts divide by 4, e.g. a 240 x 320 screen puts the panda at (60, 80).
		this.pandaX = GameCanvas.width >> 2;
		this.pandaY = GameCanvas.height >> 2;
	}

	public final void update() {
		switch(this.state) {
		case 0:
			if (this.loadStep < 6) {
				this.loadAssets();
                ++this.loadStep;
                return;
			} else {
				this.state = 1;
                return;
			}
		case 1:

			// Rising: below 5 the offset creeps up by 1, and from 5 it climbs by 2 and is clamped
			// at 25, where the direction flips. At 0 this branch does nothing; the step below
			// bumps it to 1.
			if (this.pandaMoveValue < 5 && goingUp) {
				if (this.pandaMoveValue > 0) {
				    ++this.pandaMoveValue;
				}
			} else if (this.pandaMoveValue < 25 && goingUp) {
				this.pandaMoveValue += 2;

				if (this.pandaMoveValue >= 25) {
					this.pandaMoveValue = 25;
					goingUp = false;
				}
			}

			// Falling mirrors the rise. Traced from 24: 22, 20, ..., 6, 4, then 3, 2, 1, 0, where
			// it is clamped and the direction flips back.
			if (this.pandaMoveValue < 5 && !goingUp) {
				--this.pandaMoveValue;
				if (this.pandaMoveValue <= 0) {
					this.pandaMoveValue = 0;
					goingUp = true;
				}
			} else {
				if (this.pandaMoveValue < 25 && !goingUp) {
					this.pandaMoveValue -= 2;
				}
			}

			// Mapping: 0 gives shade 0, 1..6 shade 1, 7..12 shade 2, 13..18 shade 3 and 25 shade
			// 4; 19..24 keep the previous shade. The nudges at 0 and 25 are needed because the
			// rise moves only values above 0 and the fall only values below 25, so without them
			// the offset would stay put.
			if (this.pandaMoveValue == 0) {
				this.shadeIndex = 0;
				++this.pandaMoveValue;
			} else if (this.pandaMoveValue < 7) {
				this.shadeIndex = 1;
			} else if (this.pandaMoveValue < 13) {
				this.shadeIndex = 2;
			} else if (this.pandaMoveValue < 19) {
				this.shadeIndex = 3;
			} else if (this.pandaMoveValue == 25) {
				this.shadeIndex = 4;
				--this.pandaMoveValue;
			}

		}
	}

	/**
	 * Key -7 turns sound off at volume 0, keys -6 and -5 turn it on at volume 100, and other keys
	 * are ignored.
	 */
	public final void onKey(int keyCode) {
	    switch(this.state) {
    	case 1:
    		switch(keyCode) {
			case -7:
				GameCanvas.soundOn = false;
				GameCanvas.volume = 0;
				this.game.state = 2;
				this.game.advance = true;
				break;
			case -6:
			case -5:
				GameCanvas.soundOn = true;
				GameCanvas.volume = 100;
				this.game.state = 2;
				this.game.advance = true;
    		}
    	}
	}

	public final void render(Graphics g) {
		switch(this.state) {
		case 1:
			GraphicsUtil.drawTiledRow(g, this.background, GameCanvas.width);

	        // The flare sheet holds three equal frames side by side; each call below picks frame
	        // 0, 1 or 2 by its x offset.
	        int frameWidth = this.flareImage.getWidth() / 3;
	        int frameHeight = this.flareImage.getHeight();
	        g.drawRegion(this.flareImage, 1 * frameWidth, 0, frameWidth, frameHeight, 0, GameCanvas.width >> 3, GameCanvas.height >> 5, 0);
		    g.drawRegion(this.flareImage, 2 * frameWidth, 0, frameWidth, frameHeight, 0, GameCanvas.width * 5 / 6, GameCanvas.height >> 1, 0);
		    g.drawRegion(this.flareImage, 1 * frameWidth, 0, frameWidth, frameHeight, 0, GameCanvas.width * 3 / 4, (GameCanvas.height >> 1) + 40, 0);
		    g.drawRegion(this.flareImage, 0 * frameWidth, 0, frameWidth, frameHeight, 0, GameCanvas.width * 7 / 8, (GameCanvas.height >> 1) + 80, 0);
		    // The panda and ear both add pandaMoveValue so they bob together; the ear uses the
		    // first third of its sheet, 5 pixels left of and 32 above the panda.
		    g.drawImage(this.pandaImage, this.pandaX, this.pandaY + this.pandaMoveValue, 0);
		    g.drawRegion(this.earImage, 0, 0, this.earImage.getWidth() / 3, this.earImage.getHeight(), 0, this.pandaX - 5, this.pandaY + this.pandaMoveValue - 32, 0);

		    GraphicsUtil.drawNineSlice(g, this.frameImage, GameCanvas.width >> 3, (GameCanvas.height >> 1) - 10, GameCanvas.width * 3 / 4, 35, GameCanvas.width, GameCanvas.height);
		    // The shade rises by a quarter of the offset, rounded down: at offset 25 it sits 6
		    // pixels higher than at 0.
		    g.drawImage(this.shadeImages[this.shadeIndex], GameCanvas.width >> 1, this.game.boardSize + 70 - this.pandaMoveValue / 4 + this.pandaY, Graphics.HCENTER | Graphics.VCENTER);

		    // Subtraction binds before the shift, so x is (width - 7 * 13) / 2 for 13-pixel
		    // glyphs, e.g. 74 on a 240-wide screen.
		    GraphicsUtil.drawGlyphString(g, this.fontImage, 13, 13, "是否开启声音？", this.glyphTable, GameCanvas.width - "是否开启声音？".length() * 13 >> 1, GameCanvas.height >> 1);

	        GraphicsUtil.drawBottomBar(g, this.buttonBgImage, this.soundBtnImage, 0, 1, 2, GameCanvas.width, GameCanvas.height);
		}
	}

	// loads one group of assets per call, selected by loadStep
	private void loadAssets() {
		switch(this.loadStep) {
		case 0:
			this.background = GraphicsUtil.loadImage("bg.png");
			this.buttonBgImage = GraphicsUtil.loadImage("buttonbg.png");
			this.soundBtnImage = GraphicsUtil.loadImage("soundbutton.png");
			this.frameImage = GraphicsUtil.loadImage("frame.png");
			break;
		case 1:
			// Step 1 only reads raw bytes; step 2 turns them into images, so these arrays must be
			// filled first.
			this.pandaData = new byte[GameCanvas.resourceSize("panda.li", this.game.midlet)];
	        GraphicsUtil.readResourceBytes(this.pandaData, "panda.li", this.game.midlet);

	        this.ballData = new byte[GameCanvas.resourceSize("ball.png", this.game.midlet)];
	        GraphicsUtil.readResourceBytes(this.ballData, "ball.png", this.game.midlet);

	        this.earData = new byte[GameCanvas.resourceSize("ear_gross.png", this.game.midlet)];
	        GraphicsUtil.readResourceBytes(this.earData, "ear_gross.png", this.game.midlet);
			break;
		case 2:
			// Both images use the panda bytes, so pandaData is kept until both are built; nulling
			// the arrays afterward lets their memory be reclaimed.
			this.pandaImage = ImageBuilder.build(this.ballData, this.pandaData, 2, 0);
	        this.earImage = ImageBuilder.build(this.earData, this.pandaData, 2, 2);

	        this.pandaData = null;
	        this.ballData = null;
	        this.earData = null;
	        break;
		case 3:
	        this.glyphTable = GraphicsUtil.readTextResource("gametable.tbl", this.game.midlet);
	        this.fontImage = GraphicsUtil.loadImage("gamefont.png");
			break;
		case 4:
			this.flareImage = GraphicsUtil.loadImage("star.png");
			break;
		case 5:
			this.shadeImages[0] = GraphicsUtil.loadImage("shade1.png");
	        this.shadeImages[1] = GraphicsUtil.loadImage("shade2.png");
	        this.shadeImages[2] = GraphicsUtil.loadImage("shade3.png");
	        this.shadeImages[3] = GraphicsUtil.loadImage("shade4.png");
	        this.shadeImages[4] = GraphicsUtil.loadImage("shade5.png");
		}
	}

	/**
	 * render in state 1 reads these fields, so the screen must not be drawn after this call.
	 */
	public final void release() {
	    this.game = null;

	    this.background = null;
	    this.buttonBgImage = null;

	    this.fontImage = null;

	    this.soundBtnImage = null;
	    this.flareImage = null;
	    this.frameImage = null;

	    this.pandaImage = null;
	    this.earImage = null;

		if (this.shadeImages != null) {
			for(int i = 0; i < this.shadeImages.length; ++i) {
				this.shadeImages[i] = null;
			}
			this.shadeImages = null;
		}
	}

}
