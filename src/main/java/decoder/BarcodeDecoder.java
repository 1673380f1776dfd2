package decoder;

import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.ChecksumException;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;

import com.google.zxing.common.reedsolomon.GenericGF;
import com.google.zxing.common.reedsolomon.ReedSolomonDecoder;
import com.google.zxing.common.reedsolomon.ReedSolomonException;

import java.util.Map;

/**
 * This Barcode format internaly use Reed-Solomon code.
 * So, before handling the format and finding string, this class has RS-decoding features.
 *
 * Additionally the way of interleaving decoded result is also involved.
 * Interleaving of decoded result depends on the length of the format internaly..
 * so this class has also interleaving features.
 *
 */
public final  class BarcodeDecoder {

	private static final int MODE_ALL = 0;
	private static final int MODE_EVEN = 1;
	private static final int MODE_ODD = 2;

	private final ReedSolomonDecoder decoder;

	public BarcodeDecoder() {
		decoder = new ReedSolomonDecoder(GenericGF.MAXICODE_FIELD_64);
	}

	/**
	 * recoverying data array, before decoding String,.
	 * When User use interleaved code, this method is called twice..
	 *
	 */
	private void correctInterleaved(byte[] data, int offset, int n, int k, int mode) throws ChecksumException {
		int[] dataInt;
		if (mode == MODE_ALL) {
			dataInt = new int[n + k];
		} else {
			dataInt = new int[(n + k) / 2];
		}
		for(int i = 0; i < (n + k); i++) {
			if (mode != MODE_ALL && (i % 2) != (mode - 1) ) {
				continue;
			}

			dataInt[i / ((mode == MODE_ALL) ? 1 : 2)] = (data[i + offset] & 0xff);
		}
		try {
			decoder.decode(dataInt, k / ((mode == MODE_ALL) ? 1 : 2));
		} catch (ReedSolomonException e) {
			throw ChecksumException.getChecksumInstance();
		}
		for(int i = 0; i < n; i++) {
			if (mode != MODE_ALL && (i % 2) != (mode - 1)) {
				continue;
			}

			data[i + offset] = (byte)dataInt[i / ((mode == MODE_ALL) ? 1 : 2)];
		}
	}

	public DecoderResult decode(BitMatrix image) throws ChecksumException, FormatException {
		return decodeWithHints(image, null);
	}

	public DecoderResult decodeWithHints(BitMatrix image, Map<DecodeHintType, ?> hints) throws FormatException, ChecksumException {
		MatrixReader reader = new MatrixReader(image);
		byte[] codeword = reader.readCodewords();
		correctInterleaved(codeword, 0, 10, 10, MODE_ALL);

		byte[] rawCodewords = null;
		int formatType = (codeword[0] & 0x0f);

		switch (formatType) {
			case 2:
			case 3:
			case 4:
				correctInterleaved(codeword, 20, 60 + 24, 28 + 12, MODE_EVEN);
				correctInterleaved(codeword, 20, 60 + 24, 28 + 12, MODE_ODD);
				rawCodewords = new byte[94];
				break;
			case 5:
				correctInterleaved(codeword, 20, 68, 56, MODE_EVEN);
				correctInterleaved(codeword, 20, 68, 56, MODE_ODD);
				rawCodewords = new byte[78];
				break;
			default:
				throw FormatException.getFormatInstance();
		}

		System.arraycopy(codeword, 0, rawCodewords, 0, 10);
		System.arraycopy(codeword, 20, rawCodewords, 10, rawCodewords.length - 10);

		return ResultDecoder.decode(rawCodewords, formatType);
	}

}
