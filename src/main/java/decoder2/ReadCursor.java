package decoder2;

/**
 * Where BitStreamDecoder reads in its bit stream, and in which encodation the bits there are: numeric
 * (where a general-purpose field starts), alphanumeric or ISO/IEC 646 ("byte" mode, characters of 5, 7
 * or 8 bits). BitStreamDecoder moves on past a latch and then calls the member that sets the encodation
 * the latch leads to.
 */
final class ReadCursor {
    private static final int NUMERIC = 0;
    private static final int ALPHANUMERIC = 1;
    private static final int ISO_646 = 2;

    private int position;
    private int encodation = NUMERIC;

    int position() {
        return this.position;
    }

    void seek(int position) {
        this.position = position;
    }

    void skip(int bits) {
        this.position += bits;
    }

    boolean isAlphanumericMode() {
        return this.encodation == ALPHANUMERIC;
    }

    boolean isByteMode() {
        return this.encodation == ISO_646;
    }

    /** After the latch 000 (alphanumeric or ISO/IEC 646 to numeric): numeric encodation. */
    void skipTerminator() {
        this.encodation = NUMERIC;
    }

    /** After the latch 00100 in alphanumeric: ISO/IEC 646 encodation. */
    void alignToNibble() {
        this.encodation = ISO_646;
    }

    /** After the latch 0000 in numeric or 00100 in ISO/IEC 646: alphanumeric encodation. */
    void alignToByte() {
        this.encodation = ALPHANUMERIC;
    }
}
