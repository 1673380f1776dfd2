package decoder2;

/**
 * The text read up to an FNC1 or the end of the data, the position after it, and, where the FNC1 came
 * first in a numeric pair, the digit after it (it starts the next segment).
 */
final class DecodedSegment {
    private static final int NONE = -1;

    private final int newPosition;
    private final String text;
    private final int remainingValue;

    DecodedSegment(int newPosition, String text) {
        this(newPosition, text, NONE);
    }

    DecodedSegment(int newPosition, String text, int remainingValue) {
        this.newPosition = newPosition;
        this.text = text;
        this.remainingValue = remainingValue;
    }

    int getNewPosition() {
        return this.newPosition;
    }

    String getText() {
        return this.text;
    }

    boolean isRemaining() {
        return this.remainingValue != NONE;
    }

    int getRemainingValue() {
        return this.remainingValue;
    }
}
