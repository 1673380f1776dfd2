package decoder;

import com.google.zxing.common.BitMatrix;

/**
 * Reads the 144 six-bit codewords of a MaxiCode symbol from its module grid: 30 columns (x) by 33 rows (y),
 * odd rows set half a module to the right and one module short.
 *
 * Codewords 20 to 135 each fill a block of 2 columns x 3 rows; the blocks run in eleven bands of three rows,
 * left to right and right to left in turn, leaving out the middle of bands 3 to 7 where the finder and the
 * primary message lie. Codewords 136 to 143 run down columns 28 and 29, four rows each. The primary message
 * (codewords 0 to 19) lies around the finder, module by module (PRIMARY). The module layout was read off
 * symbols made by zint from known codewords.
 */
final class MatrixReader {

	private static final int COLUMNS = 30;
	private static final int CODEWORDS = 144;
	private static final int BANDS = 11;
	private static final int SLOTS = 14;

	/** Module (row * 30 + column) of each bit of the codewords 0 to 19, most significant bit first. */
	private static final short[] PRIMARY = {
			469, 529, 286, 316, 347, 346, 673, 672, 703, 702, 647, 676,
			283, 282, 313, 312, 370, 610, 618, 379, 378, 409, 408, 439,
			705, 704, 559, 589, 588, 619, 458, 518, 640, 701, 675, 674,
			285, 284, 315, 314, 310, 340, 531, 289, 288, 319, 349, 348,
			456, 486, 517, 516, 471, 470, 369, 368, 399, 398, 429, 428,
			549, 548, 579, 578, 609, 608, 649, 648, 679, 678, 709, 708,
			639, 638, 669, 668, 699, 698, 279, 278, 309, 308, 339, 338,
			381, 380, 411, 410, 441, 440, 561, 560, 591, 590, 621, 620,
			547, 546, 577, 576, 607, 606, 367, 366, 397, 396, 427, 426,
			291, 290, 321, 320, 351, 350, 651, 650, 681, 680, 711, 710,
	};

	/** Row offset and column of each bit of a codeword on the right edge, most significant bit first. */
	private static final int[] EDGE_ROW = {0, 1, 1, 2, 3, 3};
	private static final int[] EDGE_COLUMN = {28, 29, 28, 28, 29, 28};

	private final BitMatrix image;

	MatrixReader(BitMatrix image) {
		this.image = image;
	}

	byte[] readCodewords() {
		byte[] codewords = new byte[CODEWORDS];
		int k = 0;
		for (; k < PRIMARY.length / 6; k++) {
			for (int bit = 0; bit < 6; bit++) {
				int module = PRIMARY[k * 6 + bit];
				readBit(codewords, k, bit, module / COLUMNS, module % COLUMNS);
			}
		}
		for (int band = 0; band < BANDS; band++) {
			for (int i = 0; i < SLOTS; i++) {
				int slot = (band % 2 == 0) ? i : SLOTS - 1 - i;
				if (isCentre(band, slot)) {
					continue;
				}
				// within a block: bits 0 and 1 on the first row, right to left, and so on
				for (int bit = 0; bit < 6; bit++) {
					readBit(codewords, k, bit, band * 3 + bit / 2, slot * 2 + 1 - bit % 2);
				}
				k++;
			}
		}
		for (int row = 1; k < CODEWORDS; k++, row += 4) {
			for (int bit = 0; bit < 6; bit++) {
				readBit(codewords, k, bit, row + EDGE_ROW[bit], EDGE_COLUMN[bit]);
			}
		}
		return codewords;
	}

	/** The blocks that the finder and the primary message take: slots 4 to 10 of bands 3 and 7, 3 to 10 between. */
	private static boolean isCentre(int band, int slot) {
		if (band < 3 || band > 7 || slot > 10) {
			return false;
		}
		return slot >= ((band == 3 || band == 7) ? 4 : 3);
	}

	private void readBit(byte[] codewords, int k, int bit, int row, int column) {
		if (image.get(column, row)) {
			codewords[k] |= 1 << (5 - bit);
		}
	}
}
