/*
 * Checks that the main menu's panda picture takes its colour from the saved toy record, and that
 * GraphicsUtil.resampleImage picks source rows when it shrinks an image. The expected colour is
 * the centre pixel of the ball image built in colour 2, and that pixel must appear somewhere in
 * the menu's pandaComposite.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.util.Arrays;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class MenuPandaTest {

	/**
	 * Sizes the buffer with GameCanvas.resourceSize, so readFully throws if the stream holds fewer
	 * bytes.
	 */
	static byte[] resource(String name) throws Exception {
		byte[] bytes = new byte[GameCanvas.resourceSize(name, ToyFactoryMidlet.instance)];
		new DataInputStream(MenuPandaTest.class.getResourceAsStream("/" + name)).readFully(bytes);
		return bytes;
	}

	@Test
	public void theMainMenuPandaIsTheCoverPageOfTheSavedToys() throws Exception {
		// Two pages; the cover, page 2, has a body of colour 2 on all 16 body tiles.
		final GameCanvas game = GameDriver.startToMenu(records -> {
			// The loop writes colour 2 to indices 83 through 98, the 16 body tiles; bytes 0 and
			// 821 are also set to 2.
			byte[] pages = new byte[822];
			pages[0] = 2;
			for (int i = 1; i <= 16; i++) {
				pages[82 + i] = 2;
			}
			pages[821] = 2;
			records.saveData("toy3", pages);
		});
		Image ball = ImageBuilder.build(resource("ball.png"), resource("panda.li"), 2, 0);
		int[] colour = new int[1];
		ball.getRGB(colour, 0, 1, ball.getWidth() / 2, ball.getHeight() / 2, 1, 1);
		Image panda = (Image) GameDriver.field(game.gameScreen, "pandaComposite");
		int[] pixels = new int[panda.getWidth() * panda.getHeight()];
		panda.getRGB(pixels, 0, panda.getWidth(), 0, 0, panda.getWidth(), panda.getHeight());
		assertTrue(Arrays.stream(pixels).anyMatch(p -> p == colour[0]));

		// Shrinking takes the source rows the steps give: four rows to two take rows 1 and 3.
		int[] rows = { 0xffff0000, 0xff00ff00, 0xff0000ff, 0xffffffff };
		int[] half = new int[2];
		// A 1x4 image is resampled to 1x2 and read back as two pixels; expecting rows 1 and 3
		// means each output row takes the second source row of its pair.
		GraphicsUtil.resampleImage(Image.createRGBImage(rows, 1, 4, false), 1, 2).getRGB(half, 0, 1, 0, 0, 1, 2);
		assertArrayEquals(new int[] { rows[1], rows[3] }, half);
	}
}
