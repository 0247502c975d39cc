import javax.microedition.lcdui.Image;

/**
 * Recolours an indexed-colour PNG: the PLTE chunk is replaced by one palette from a .li file and
 * its CRC recomputed, then the Image is created from the new bytes.
 *
 * .li layout: byte 0 is the number of colours N in each palette, followed by palettes of N*3
 * RGB bytes, palette (part * 5 + variant) for part 0 body or background, 1 eyes, 2 ears and fluff,
 * and variant the colour 0-4.
 */
public final class ImageBuilder {
	private static int[] crcTable;

	public static Image build(byte[] png, byte[] palettes, int variant, int part) {
		int n = palettes[0] & 0xff;
		// Part 1, variant 2 with N 16: 1 + 7 * 48 = 337.
		int palStart = 1 + (part * 5 + variant) * n * 3;

		// Find the PLTE chunk: chunks follow the 8-byte signature as length, type, data, CRC.
		int pos = 8;
		while (pos + 8 <= png.length) {
			int len = readInt(png, pos);
			if (png[pos + 4] == 'P' && png[pos + 5] == 'L' && png[pos + 6] == 'T' && png[pos + 7] == 'E') {
				// First byte after the old chunk's CRC. The chunk type is kept; the length, data
				// and CRC are replaced.
				int tail = pos + 12 + len;
				// The old len data bytes become n * 3 bytes. All other bytes are copied unchanged.
				byte[] out = new byte[pos + 12 + n * 3 + (png.length - tail)];
				System.arraycopy(png, 0, out, 0, pos + 8);
				writeInt(out, pos, n * 3);
				System.arraycopy(palettes, palStart, out, pos + 8, n * 3);
				// The CRC covers the type and new data, not the length.
				writeInt(out, pos + 8 + n * 3, crc(out, pos + 4, 4 + n * 3));
				System.arraycopy(png, tail, out, pos + 12 + n * 3, png.length - tail);
				return Image.createImage(out, 0, out.length);
			}
			// Skips the length field, type, data and CRC.
			pos += 12 + len;
		}
		// With no PLTE chunk, the image is created unchanged.
		return Image.createImage(png, 0, png.length);
	}

	private static int readInt(byte[] b, int off) {
		return (b[off] & 0xff) << 24 | (b[off + 1] & 0xff) << 16 | (b[off + 2] & 0xff) << 8 | (b[off + 3] & 0xff);
	}

	private static void writeInt(byte[] b, int off, int v) {
		b[off] = (byte) (v >>> 24);
		b[off + 1] = (byte) (v >>> 16);
		b[off + 2] = (byte) (v >>> 8);
		b[off + 3] = (byte) v;
	}

	// The PNG CRC-32 (polynomial 0xEDB88320) over the chunk type and data.
	private static int crc(byte[] b, int off, int len) {
		// The table is built once, on first use.
		if (crcTable == null) {
			int[] table = new int[256];
			for (int i = 0; i < 256; ++i) {
				int c = i;
				for (int k = 0; k < 8; ++k) {
					c = (c & 1) != 0 ? 0xEDB88320 ^ (c >>> 1) : c >>> 1;
				}
				table[i] = c;
			}
			crcTable = table;
		}
		int c = 0xFFFFFFFF;
		for (int i = off; i < off + len; ++i) {
			// b[i] sign-extends, but & 0xff keeps the index within 0 to 255.
			c = crcTable[(c ^ b[i]) & 0xff] ^ (c >>> 8);
		}
		return ~c;
	}
}
