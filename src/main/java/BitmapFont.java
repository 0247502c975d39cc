/*
 * Draws text with a bitmap font made of a charset resource of 16-bit characters and a grid image
 * whose cells hold the glyphs in charset order, read row by row. load must run first; drawText
 * returns without drawing while either part is missing. Widths follow the platform default font:
 * characters as wide as a CJK sample take a full cell, others half a cell plus one pixel. wrapText
 * splits text into lines using a fixed cell width.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapFont {

	private String charset = null;

	private String fontPath = null;

	private String fontImagePath = null;

	public Image fontImage = null;

	public Image outlineImage = null;

	public int cellWidth = 0;

	public int cellHeight = 0;

	private int spacing = 0;

	private int columns = 0;

	private int rows = 0;

	private boolean outlined = false;

	public final void load(String fontPath, String fontImagePath, int columns,
			int rows) {
		this.columns = columns;
		this.rows = rows;
		if (fontPath == null) {
			return;
		}
		if (fontImagePath == null) {
			return;
		}
		// Each resource is reloaded only when its path changes. On the first call charset is null,
		// so the still-null this.fontPath is never dereferenced.
		if ((charset == null) || (!this.fontPath.equals(fontPath))) {
			this.fontPath = fontPath;
			loadCharset();
		}
		if ((fontImage == null) || (!fontImagePath.equals(this.fontImagePath))) {
			this.fontImagePath = fontImagePath;
			loadFontImage();
		}
		// Integer division: a 256x128 image with 16 columns and 8 rows gives 16x16 cells.
		cellWidth = (fontImage.getWidth() / columns);
		cellHeight = (fontImage.getHeight() / this.rows);
	}

	public final void drawText(Graphics graphics, String text, int x, int y,
			int anchor) {
		if (text == null) {
			return;
		}
		if (charset == null) {
			return;
		}
		if (fontImage == null) {
			return;
		}
		int cellWidth = this.cellWidth;
		int cellHeight = this.cellHeight;
		Font defaultFont = Font.getDefaultFont();
		int fontCellWidth = defaultFont.charWidth('日');
		int offsetX = 0;
		int length = text.length();
		int dx = 0;
		int dy = 0;
		int textWidth = measureText(text);
		// RIGHT and HCENTER shift the origin by the measured width or half of it; BOTTOM and
		// VCENTER use one cell height, since the text is a single line.
		if ((anchor & Graphics.RIGHT) == Graphics.RIGHT) {
			x -= textWidth;
		} else if ((anchor & Graphics.HCENTER) == Graphics.HCENTER) {
			x -= textWidth / 2;
		}
		if ((anchor & Graphics.BOTTOM) == Graphics.BOTTOM) {
			y -= this.cellHeight;
		} else if ((anchor & Graphics.VCENTER) == Graphics.VCENTER) {
			y -= this.cellHeight / 2;
		}
		for (int i = 0; i < length; i++) {
			// A character missing from the charset gives -1: nothing is drawn for it, but the pen
			// still advances.
			int index = charset.indexOf(text.charAt(i));
			int charWidth;
			// With cellWidth 16, a full-width character advances 16 and any other advances 16/2+1
			// = 9.
			if (defaultFont.charWidth(text.charAt(i)) == fontCellWidth) {
				charWidth = cellWidth;
			} else {
				charWidth = (cellWidth / 2) + 1;
			}
			if (index >= 0) {
				if (outlined && (outlineImage != null)) {
					// four offset passes with the outline image, then the glyph itself
					Image image = outlineImage;
					// After the minus one, the outline copies land one pixel left, up, right and
					// down of the glyph, which pass 4 draws at exactly (x + offsetX, y).
					for (int pass = 0; pass < 5; pass++) {
						switch (pass) {
						case 0:
							dx = 0;
							dy = 1;
							break;
						case 1:
							dx = 1;
							dy = 0;
							break;
						case 2:
							dx = 2;
							dy = 1;
							break;
						case 3:
							dx = 1;
							dy = 2;
							break;
						case 4:
							dx = 1;
							dy = 1;
							image = fontImage;
							break;
						default:
							break;
						}
						// With 16 columns, index 35 is read from column 3, row 2 of the grid.
						graphics.drawRegion(image, cellWidth * (index % columns),
								cellHeight * (index / columns),
								cellWidth, cellHeight,
								0, ((x + offsetX) + dx)
										- 1,
								(y + dy) - 1, Graphics.TOP | Graphics.LEFT);

					}
				} else {
					graphics.drawRegion(fontImage,
							cellWidth * (index % columns), cellHeight
									* (index / columns), charWidth,
							cellHeight, 0, x + offsetX, y, Graphics.TOP | Graphics.LEFT);
				}

			}
			offsetX += charWidth + spacing;
		}
	}

	/**
	 * Sums the same per-character widths that drawText advances by, leaving out spacing; one CJK
	 * and one Latin character with cellWidth 16 give 25.
	 */
	private int measureText(String text) {
		if (text == null) {
			return 0;
		}
		Font defaultFont = Font.getDefaultFont();
		int fontCellWidth = defaultFont.charWidth('中');
		int length = 0;
		int cellWidth = this.cellWidth;
		int textLength = text.length();
		for (int i = 0; i < textLength; i++) {
			if (defaultFont.charWidth(text.charAt(i)) == fontCellWidth) {
				length += cellWidth;
			} else {
				length += (cellWidth / 2) + 1;
			}
		}
		return length;
	}

	private void loadCharset() {
		if (fontPath == null) {
			return;
		}
		InputStream inputStream = getClass().getResourceAsStream(fontPath);
		try {
			// Reads the whole stream, sized by available(); an odd byte count reads past the end
			// and is caught below.
			byte[] buffer = new byte[inputStream.available()];
			new DataInputStream(inputStream).readFully(buffer);
			StringBuffer charsetBuffer = new StringBuffer("");
			// characters are stored as little-endian 16-bit values
			for (int i = 0; i < buffer.length;) {
				// The masks undo byte sign extension: bytes 0x41 then 0x00 give the char 0x0041.
				charsetBuffer.append((char) ((buffer[i++] & 0xff) | (buffer[i++] << 8 & 0xff00)));
			}
			inputStream.close();
			charset = charsetBuffer.toString();
		} catch (Exception e) {
			System.out.println("e==" + e.getMessage() + fontPath);
		}
	}

	private void loadFontImage() {
		try {
			fontImage = Image.createImage(fontImagePath);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Splits at the delimiter or a newline, dropping it, and breaks before any character that
	 * would pass maxWidth, charging cellWidth for every character: with cellWidth 12 and maxWidth
	 * 30, "abcd" gives "ab" and "cd".
	 */
	public static String[] wrapText(String text, char delimiter,
			int maxWidth, BitmapFont font) {
		int startIndex = 0;
		int prevIndex = 0;
		int length = 0;
		int fixedWidth = font.cellWidth;
		int textLength = text.length();
		String[] items = null;
		Vector lines = new Vector();
		lines.removeAllElements();
		while (true) {
			// The remainder is always added, so empty text yields one empty line and a trailing
			// delimiter yields a trailing empty line.
			if (startIndex >= textLength) {
				lines.addElement(text.substring(prevIndex, startIndex));
				break;
			}
			char currentChar = text.charAt(startIndex);
			length += fixedWidth;
			if (currentChar == delimiter || currentChar == '\n') {
				lines.addElement(text.substring(prevIndex, startIndex));
				length = 0;
				startIndex++;
				prevIndex = startIndex;
			} else if (length > maxWidth) {
				lines.addElement(text.substring(prevIndex, startIndex));
				length = fixedWidth;
				prevIndex = startIndex++;
			} else {
				startIndex++;
			}
		}
		int count = lines.size();
		items = new String[count];
		for (int i = 0; i < count; i++) {
			items[i] = ((String) lines.elementAt(i));
		}
		lines.removeAllElements();
		lines = null;
		System.gc();

		return items;
	}

}
