/*
 * Plays the opening splash as a frame counter: nextFrame advances it and paintFrame draws the
 * picture for the current frame. Any non-zero key, or reaching totalFrames, sets canvas.state to 7
 * and sets advance. Counting starts at 48, so paintFrame draws a three-step reveal of the second
 * image over black from frame 48 to 65, then the whole image through frame 76.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScreen {

	GameCanvas canvas;

	private int imageX = 0;

	private int imageY = 0;

	/**
	 * Read only as the flag showing that positions are set; on a 130-pixel-wide screen it stays 0,
	 * and initPositions runs on every paint.
	 */
	private int centerOffset = 0;

	private int totalFrames = 76;

	private int frame = totalFrames / 2 + 10;

	private Image logoImage = null;

	private Image aoneImage = null;

	public SplashScreen(GameCanvas canvas) {
		this.canvas = canvas;
		logoImage = GraphicsUtil.loadImage("tencent.png");
		aoneImage = GraphicsUtil.loadImage("aone.png");
	}

	public final void nextFrame() {
		frame++;
		if (frame >= totalFrames) {
			canvas.advance = true;
			canvas.state = 7;
		}
	}

	public final void onKey(int key) {
		// Key code 0 is ignored; any other key skips the rest of the splash.
		if (0 != key) {
			canvas.advance = true;
			canvas.state = 7;
		}
	}

	public final void paintFrame(Graphics graphics) {
		if (0 == centerOffset) {
			initPositions();
		}
		graphics.setFont(GameCanvas.font);
		if (frame < (totalFrames / 2)) {
			graphics.setColor(0xffffff);
			graphics.fillRect(0, 0, GameCanvas.width, GameCanvas.height);
			graphics.drawImage(logoImage, (GameCanvas.width - logoImage
					.getWidth())
					/ 2, (GameCanvas.height - logoImage.getHeight()) / 2,
					0);
			return;
		} else if ((frame >= (totalFrames / 2))
				&& (frame < ((totalFrames / 2) + 10))) {
			graphics.setColor(0x000000);
			graphics
					.fillRect(
							0,
							0,
							GameCanvas.width,
							(((GameCanvas.height * (frame - (totalFrames / 2))) / 20)
									+ (GameCanvas.height / 2) - ((GameCanvas.height * 10) / 20)));
			graphics
					.fillRect(
							0,
							(GameCanvas.height
									- ((GameCanvas.height * (frame - (totalFrames / 2))) / 20)
									+ (GameCanvas.height / 2) - ((GameCanvas.height * 10) / 20)),
							GameCanvas.width,
							(((GameCanvas.height * (frame - (totalFrames / 2))) / 20)
									+ (GameCanvas.height / 2) - ((GameCanvas.height * 10) / 20)));
			return;
		} else if ((frame >= ((totalFrames / 2) + 10))
				&& (frame < ((totalFrames / 2) + 10 + 18))) {
			graphics.setColor(0x000000);
			graphics.fillRect(0, 0, GameCanvas.width, GameCanvas.height);
			if ((frame >= ((totalFrames / 2) + 10))
					&& (frame < ((totalFrames / 2) + 10 + 6))) {
				// For k = frame - 48, 30*k/6 runs 0, 5, ..., 25, moving the region's start from 30
				// down to 5 as its size grows by the same step.
				GraphicsUtil.drawClippedImage(graphics, aoneImage, 30 - 30
						* (frame - (totalFrames / 2) - 10) / 6, 0, 30
						* (frame - (totalFrames / 2) - 10) / 6, 30, imageX,
						imageY, GameCanvas.width, GameCanvas.height);
				return;
			} else if ((frame >= ((totalFrames / 2) + 10 + 6))
					&& (frame < ((totalFrames / 2) + 10 + 12))) {
				GraphicsUtil.drawClippedImage(graphics, aoneImage, 0, 0, 30, 30,
						imageX, imageY, GameCanvas.width, GameCanvas.height);

				// The rest of the top row, 58 wide, is passed with a height of 30*k/6 for k =
				// frame - 54 and drawn that far above imageY + 30, so it rises from the row's
				// bottom edge.
				GraphicsUtil.drawClippedImage(graphics, aoneImage, 30, 0, 58,
						30 * (frame - (totalFrames / 2) - 10 - 6) / 6,
						imageX + 30,
						(imageY + 30 - 30
								* (frame - (totalFrames / 2) - 10 - 6)
								/ 6), GameCanvas.width, GameCanvas.height);
				return;
			} else {
				GraphicsUtil.drawClippedImage(graphics, aoneImage, 0, 0, 88,
						30, imageX, imageY, GameCanvas.width, GameCanvas.height);
				// The bottom row's width runs 88*k/6 for k = frame - 60: 0, 14, 29, 44, 58, 73.
				GraphicsUtil.drawClippedImage(graphics, aoneImage, 0, 30,
						88 * (frame - (totalFrames / 2) - 10 - 12) / 6, 30,
						imageX, imageY + 30, GameCanvas.width,
						GameCanvas.height);
				return;
			}
		} else if ((frame >= ((totalFrames / 2) + 18))
				&& (frame <= (totalFrames))) {
			graphics.setColor(0x000000);
			graphics.fillRect(0, 0, GameCanvas.width, GameCanvas.height);
			graphics.drawImage(aoneImage, imageX, imageY, 0);
			return;
		} else {
			return;
		}
	}

	private void initPositions() {
		imageX = (GameCanvas.width - aoneImage.getWidth()) / 2;
		imageY = (GameCanvas.height - aoneImage.getHeight()) / 2;
		centerOffset = (GameCanvas.width - 130) / 2;
	}

	/**
	 * Drops both images for collection; paintFrame must not run after this.
	 */
	public final void release() {
		aoneImage = null;
		logoImage = null;
		System.gc();
	}
}
