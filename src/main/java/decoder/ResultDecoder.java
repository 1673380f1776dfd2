package decoder;

import com.google.zxing.FormatException;
import com.google.zxing.common.CharacterSetECI;
import com.google.zxing.common.DecoderResult;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Turns the corrected data codewords of a MaxiCode symbol (the 10 of the primary message, then those of
 * the secondary message) into text.
 *
 * Modes 4 and 5 hold text from codeword 1 on. Modes 2 and 3 hold a structured carrier message in the
 * 60 bits of the primary message, codeword 0 lowest: mode (4 bits), postcode (mode 2: a number of 30 bits
 * and its count of digits in 6 bits; mode 3: six characters of code set A, 36 bits, the first highest),
 * country code (10 bits) and class of service (10 bits); the secondary message holds the text. The
 * carrier fields go before the text, separated by GS, or after its first 9 characters when the text
 * starts with the header "[)>" RS "01" GS and a two-digit year.
 *
 * The text uses code sets A to E of 64 values each; a value stands for a character or for one of the
 * controls below. Shifting into the set that is being read locks it in. A numeric shift is followed by
 * five codewords holding a number of nine digits; an ECI by a designator of one to four codewords.
 */
final class ResultDecoder {

	private static final char ECI = '\uE000';
	private static final char NS = '\uE001';
	private static final char PAD = '\uE002';
	private static final char LATCH_A = '\uE003';
	private static final char LATCH_B = '\uE004';
	private static final char TWO_SHIFT_A = '\uE005';
	private static final char THREE_SHIFT_A = '\uE006';
	/** Shifts into code set A to E: SHIFT + set. */
	private static final char SHIFT = '\uE010';
	private static final char SHIFT_A = '\uE010';
	private static final char SHIFT_B = '\uE011';
	private static final String SHIFTS_C_D_E = "\uE012\uE013\uE014";

	private static final String FS_GS_RS = "\u001C\u001D\u001E";
	private static final char GS = '\u001D';
	private static final String HEADER = "[)>\u001E01\u001D";

	private static final String[] SETS = {
			"\r" + range('A', 26) + ECI + FS_GS_RS + NS + " " + PAD + range('"', 25)
					+ SHIFT_B + SHIFTS_C_D_E + LATCH_B,
			"`" + range('a', 26) + ECI + FS_GS_RS + NS + "{" + PAD + "}~\u007F;<=>?[\\]^_ ,./:@!|"
					+ PAD + TWO_SHIFT_A + THREE_SHIFT_A + PAD + SHIFT_A + SHIFTS_C_D_E + LATCH_A,
			range(0xC0, 27) + ECI + FS_GS_RS + NS + range(0xDB, 5)
					+ "\u00AA\u00AC\u00B1\u00B2\u00B3\u00B5\u00B9\u00BA\u00BC\u00BD\u00BE" + range(0x80, 10)
					+ LATCH_A + " " + SHIFTS_C_D_E + LATCH_B,
			range(0xE0, 27) + ECI + FS_GS_RS + NS + range(0xFB, 5)
					+ "\u00A1\u00A8\u00AB\u00AF\u00B0\u00B4\u00B7\u00B8\u00BB\u00BF" + range(0x8A, 11)
					+ LATCH_A + " " + SHIFTS_C_D_E + LATCH_B,
			range(0, 27) + ECI + PAD + PAD + "\u001B" + NS + FS_GS_RS + "\u001F"
					+ "\u009F\u00A0\u00A2\u00A3\u00A4\u00A5\u00A6\u00A7\u00A9\u00AD\u00AE\u00B6" + range(0x95, 10)
					+ LATCH_A + " " + SHIFTS_C_D_E + LATCH_B,
	};

	private ResultDecoder() {
	}

	static DecoderResult decode(byte[] bytes, int mode) throws FormatException {
		String text;
		if (mode == 2 || mode == 3) {
			long primary = 0;
			for (int i = 9; i >= 0; i--) {
				primary = (primary << 6) | (bytes[i] & 0x3F);
			}
			String postcode;
			if (mode == 2) {
				postcode = digits(primary >>> 4 & 0x3FFFFFFFL, (int) (primary >>> 34 & 0x3F));
			} else {
				StringBuilder chars = new StringBuilder();
				for (int shift = 34; shift >= 4; shift -= 6) {
					chars.append(SETS[0].charAt((int) (primary >>> shift & 0x3F)));
				}
				postcode = chars.toString();
			}
			String carrier = postcode + GS + digits(primary >>> 40 & 0x3FF, 3) + GS
					+ digits(primary >>> 50 & 0x3FF, 3) + GS;
			String message = decodeText(bytes, 10);
			if (message.startsWith(HEADER) && message.length() >= 9) {
				text = message.substring(0, 9) + carrier + message.substring(9);
			} else {
				text = carrier + message;
			}
		} else {
			text = decodeText(bytes, 1);
		}
		return new DecoderResult(bytes, text, null, String.valueOf(mode));
	}

	private static String decodeText(byte[] bytes, int start) throws FormatException {
		StringBuilder text = new StringBuilder();
		ByteArrayOutputStream run = new ByteArrayOutputStream();
		Charset charset = StandardCharsets.ISO_8859_1;
		int set = 0;
		int shiftSet = 0;
		int shiftLeft = 0;
		for (int i = start; i < bytes.length; i++) {
			int reading = set;
			if (shiftLeft > 0) {
				reading = shiftSet;
				shiftLeft--;
			}
			char c = SETS[reading].charAt(bytes[i] & 0x3F);
			if (c >= SHIFT) {
				if (c - SHIFT == reading) {
					set = reading;
				} else {
					shiftSet = c - SHIFT;
					shiftLeft = 1;
				}
			} else if (c == TWO_SHIFT_A || c == THREE_SHIFT_A) {
				shiftSet = 0;
				shiftLeft = (c == TWO_SHIFT_A) ? 2 : 3;
			} else if (c == LATCH_A || c == LATCH_B) {
				set = (c == LATCH_A) ? 0 : 1;
				shiftLeft = 0;
			} else if (c == NS) {
				byte[] number = digits(read(bytes, i + 1, 5), 9).getBytes(StandardCharsets.US_ASCII);
				run.write(number, 0, number.length);
				i += 5;
			} else if (c == ECI) {
				int first = read(bytes, i + 1, 1);
				// 0xxxxx: one codeword, 10xxxx: two, 110xxx: three, 1110xx: four
				int more = (first < 32) ? 0 : (first < 48) ? 1 : (first < 56) ? 2 : 3;
				int value = (first & (0x3F >> (more + 1))) << (6 * more) | read(bytes, i + 2, more);
				i += 1 + more;
				text.append(new String(run.toByteArray(), charset));
				run.reset();
				CharacterSetECI eci = CharacterSetECI.getCharacterSetECIByValue(value);
				charset = (eci == null) ? StandardCharsets.ISO_8859_1 : eci.getCharset();
			} else if (c != PAD) {
				run.write(c);
			}
		}
		return text.append(new String(run.toByteArray(), charset)).toString();
	}

	/** The number held by count codewords from start on, the first highest. */
	private static int read(byte[] bytes, int start, int count) throws FormatException {
		if (start + count > bytes.length) {
			throw FormatException.getFormatInstance();
		}
		int value = 0;
		for (int i = start; i < start + count; i++) {
			value = (value << 6) | (bytes[i] & 0x3F);
		}
		return value;
	}

	private static String digits(long value, int length) {
		StringBuilder number = new StringBuilder(Long.toString(value));
		while (number.length() < length) {
			number.insert(0, '0');
		}
		return number.toString();
	}

	private static String range(int first, int count) {
		StringBuilder chars = new StringBuilder();
		for (int c = first; c < first + count; c++) {
			chars.append((char) c);
		}
		return chars.toString();
	}
}
