package decoder2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.common.BitArray;

import org.junit.Test;

/**
 * The bit streams are written here from the GS1 general-purpose field rules: numeric pairs as
 * 11 * first + second + 8 in 7 bits (10 = FNC1), a last single digit as digit + 1 in 4 bits; latches
 * 0000 (numeric to alphanumeric), 00100 (alphanumeric to ISO/IEC 646 and back), 000 (to numeric);
 * alphanumeric digits as digit + 5 and FNC1 as 15 in 5 bits, letters as char - 33 and '-' as 60 in 6 bits;
 * ISO/IEC 646 lowercase as char - 7 in 7 bits, '!' as 232 in 8 bits.
 */
public class BitStreamDecoderTest {

    @Test
    public void decodesSegmentsIntoBracketedText() throws Exception {
        String stream = numeric("011234567890123110") + "0000" + alpha("AB-12$21") + "00100" + iso("xyz!");
        assertEquals("(01)12345678901231(10)AB-12(21)xyz!", decode(stream));
    }

    @Test
    public void carriesDigitsAcrossFnc1AndReadsLastSingleDigit() throws Exception {
        assertEquals("(10)12(17)250101", decode(numeric("1012F17250101")));
        assertEquals("(10)123(21)45", decode(numeric("10123F2145")));
        assertThrows(FormatException.class, () -> decode(numeric("10") + "1111"));
    }

    @Test
    public void followsTerminatorAndPadding() throws Exception {
        assertEquals("(10)AB12", decode(numeric("10") + "0000" + alpha("AB") + "000" + numeric("12")));
        assertEquals("(01)12345678901231", decode(numeric("0112345678901231") + "0000" + "00100" + "00100" + "001"));
    }

    @Test
    public void parsesFixedVariableAndDecimalAis() throws Exception {
        assertEquals("(10)ABCDEFGHIJKLMNOPQRST(21)XY", SegmentTextDecoder.parseFields("10ABCDEFGHIJKLMNOPQRST21XY"));
        assertEquals("(3103)000123(8005)123456", SegmentTextDecoder.parseFields("31030001238005123456"));
        assertNull(SegmentTextDecoder.parseFields(""));
        assertThrows(NotFoundException.class, () -> SegmentTextDecoder.parseFields("2399"));
        assertThrows(NotFoundException.class, () -> SegmentTextDecoder.parseFields("0112345"));
    }

    private static String decode(String stream) throws Exception {
        BitArray bits = new BitArray(stream.length());
        for (int i = 0; i < stream.length(); i++) {
            if (stream.charAt(i) == '1') {
                bits.set(i);
            }
        }
        return new BitStreamDecoder(bits).decodeAll(new StringBuilder(), 0);
    }

    private static String bits(int value, int width) {
        String binary = Integer.toBinaryString(value);
        return "0".repeat(width - binary.length()) + binary;
    }

    /** Digits in pairs, 'F' for FNC1; an odd last digit in 4 bits. */
    private static String numeric(String digits) {
        StringBuilder out = new StringBuilder();
        int i = 0;
        for (; i + 1 < digits.length(); i += 2) {
            out.append(bits(11 * digit(digits.charAt(i)) + digit(digits.charAt(i + 1)) + 8, 7));
        }
        return i < digits.length() ? out.append(bits(digit(digits.charAt(i)) + 1, 4)).toString() : out.toString();
    }

    private static int digit(char c) {
        return c == 'F' ? 10 : c - '0';
    }

    /** Digits, '$' for FNC1, letters and '-'. */
    private static String alpha(String chars) {
        StringBuilder out = new StringBuilder();
        for (char c : chars.toCharArray()) {
            out.append(c == '$' ? bits(15, 5) : Character.isDigit(c) ? bits(c - '0' + 5, 5) : bits(c == '-' ? 60 : c - 33, 6));
        }
        return out.toString();
    }

    /** Lowercase letters and '!'. */
    private static String iso(String chars) {
        StringBuilder out = new StringBuilder();
        for (char c : chars.toCharArray()) {
            out.append(c == '!' ? bits(232, 8) : bits(c - 7, 7));
        }
        return out.toString();
    }
}
