package decoder;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Codewords of mode 4 messages, written from the MaxiCode code sets A to E. */
public class ResultDecoderTest {

    @Test
    public void followsShiftsLatchesAndLocks() throws Exception {
        byte[] codewords = {4,
                63, 1, 56, 1, 2, 3, 57, 48, 49, 50, 59, 58, 4, 63, 5, // latch B, 2 and 3 shift A, shift A, latch A
                60, 0, 6, 60, 60, 1, 59, 61, 0, 2, 58, 7, // shift C, lock-in C, shift D, latch A
                62, 62, 30, 32, 63, 8, 33, 33}; // lock-in E, latch B, pads
        assertEquals("aABc012:dE" + "\u00c0F\u00c1 \u00e0\u00c2G" + "\u001b\u001ch",
                ResultDecoder.decode(codewords, 4).getText());
    }

    @Test
    public void readsNumericShiftAndEci() throws Exception {
        // NS with 7; ECI 7 (ISO-8859-5) and shift E 47 (0xB6); ECI 170 (ASCII) in two codewords
        byte[] codewords = {4, 1, 31, 0, 0, 0, 0, 7, 27, 7, 62, 47, 27, 34, 42, 2};
        assertEquals("A000000007\u0416B", ResultDecoder.decode(codewords, 4).getText());
    }
}
