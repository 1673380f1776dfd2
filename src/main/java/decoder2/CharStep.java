package decoder2;

/** One alphanumeric or ISO/IEC 646 character read, and the position after it; '$' stands for FNC1. */
final class CharStep {
    static final char FNC1 = '$';

    private final int newPosition;
    private final char value;

    CharStep(int newPosition, char value) {
        this.newPosition = newPosition;
        this.value = value;
    }

    int getNewPosition() {
        return this.newPosition;
    }

    char getValue() {
        return this.value;
    }

    boolean isFnc1() {
        return this.value == FNC1;
    }
}
