package decoder2;

import com.google.zxing.FormatException;

/**
 * A numeric pair read from the bit stream: two digits 0 to 9, each of which may be 10 for FNC1, and the
 * position after them.
 */
final class SegmentHeader {
    static final int FNC1 = 10;

    private final int newPosition;
    private final int firstDigit;
    private final int secondDigit;

    SegmentHeader(int newPosition, int firstDigit, int secondDigit) throws FormatException {
        if (firstDigit < 0 || firstDigit > FNC1 || secondDigit < 0 || secondDigit > FNC1) {
            throw FormatException.getFormatInstance();
        }
        this.newPosition = newPosition;
        this.firstDigit = firstDigit;
        this.secondDigit = secondDigit;
    }

    int getNewPosition() {
        return this.newPosition;
    }

    int getFirstDigit() {
        return this.firstDigit;
    }

    int getSecondDigit() {
        return this.secondDigit;
    }

    boolean isFirstDigitFnc1() {
        return this.firstDigit == FNC1;
    }

    boolean isSecondDigitFnc1() {
        return this.secondDigit == FNC1;
    }
}
