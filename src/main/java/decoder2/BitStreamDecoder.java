/*
 * Turns the bits of a ZXing BitArray into text by walking them segment by segment in three
 * encodation modes. Numeric mode reads digit pairs from 7-bit codes, alphanumeric mode reads 5- or
 * 6-bit codes, and the third mode reads 5-, 7- or 8-bit codes. A shared ReadCursor holds the bit
 * position and the current mode. decodeAll calls decodeStep repeatedly; decodeStep runs
 * decodeSegment's mode loop into the reused resultBuilder and returns a DecodedSegment with the
 * new position, the text and any carried digit. Each segment's text is passed through
 * SegmentTextDecoder.parseFields, and decoding stops when a step consumes no bits.
 */
package decoder2;

import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.common.BitArray;

final class BitStreamDecoder {
    private final BitArray bitSource;
    /**
     * This cursor is shared by all the mode methods: each one reads its position, moves it with
     * seek or skip, and the mode queries pick the next decoder.
     */
    private final ReadCursor reader;
    /**
     * This builder is reused across steps; decodeStep clears it at the start of every step, so
     * text never leaks from one segment into the next.
     */
    private final StringBuilder resultBuilder;

    /**
     * The array is stored, not copied, and read in place. Because decodeStep resets the builder
     * and cursor, one instance can decode many steps.
     */
    BitStreamDecoder(BitArray bitSource) {
        this.reader = new ReadCursor();
        this.resultBuilder = new StringBuilder();
        this.bitSource = bitSource;
    }

    /**
     * Tries the 5-bit code first, then the 6-bit code starting at the same position. The returned
     * CharStep carries the position after whichever width matched.
     */
    private CharStep readAlphanumericChar(int position) {
        int value5 = readBitsAt(position, 5);
        // 5-bit code 15 maps to '$'.
        if (value5 == 15) {
            return new CharStep(position + 5, '$');
        }
        if (value5 >= 5 && value5 < 15) {
            // Codes 5 to 14 map to digits: 5 gives '0', 9 gives '4', and 14 gives '9'.
            return new CharStep(position + 5, (char) ((value5 + 48) - 5));
        }
        int value6 = readBitsAt(position, 6);
        if (value6 >= 32 && value6 < 58) {
            // 6-bit codes 32 to 57 map to 'A' to 'Z' by adding 33: 32 becomes 65 ('A') and 57
            // becomes 90 ('Z').
            return new CharStep(position + 6, (char) (value6 + 33));
        }
        int fallback;
        // Codes 58 to 62 map to '*', ',', '-', '.' and '/'. Every other remaining code throws
        // IllegalStateException, not FormatException.
        switch (value6) {
            case 58:
                fallback = 42;
                break;
            case 59:
                fallback = 44;
                break;
            case 60:
                fallback = 45;
                break;
            case 61:
                fallback = 46;
                break;
            case 62:
                fallback = 47;
                break;
            default:
                throw new IllegalStateException("Decoding invalid alphanumeric value: " + value6);
        }
        return new CharStep(position + 6, (char) fallback);
    }

    /**
     * Uses the same 5-bit digit and '$' codes as readAlphanumericChar, then tries 7-bit letters
     * and 8-bit punctuation, widening only when the narrower code did not match.
     */
    private CharStep readByteChar(int position) throws FormatException {
        int value5 = readBitsAt(position, 5);
        if (value5 == 15) {
            return new CharStep(position + 5, '$');
        }
        if (value5 >= 5 && value5 < 15) {
            return new CharStep(position + 5, (char) ((value5 + 48) - 5));
        }
        int value7 = readBitsAt(position, 7);
        // 7-bit codes 64 to 89 plus 1 give 'A' to 'Z'; for example, 64 gives 65 ('A').
        if (value7 >= 64 && value7 < 90) {
            return new CharStep(position + 7, (char) (value7 + 1));
        }
        // 7-bit codes 90 to 115 plus 7 give 'a' to 'z': 90 gives 97 ('a') and 115 gives 122 ('z').
        if (value7 >= 90 && value7 < 116) {
            return new CharStep(position + 7, (char) (value7 + 7));
        }
        int value8 = readBitsAt(position, 8);
        // 8-bit codes 232 to 252 each name one punctuation mark or the space. Any other 8-bit
        // value throws FormatException.
        switch (value8) {
            case 232:
                return new CharStep(position + 8, '!');
            case 233:
                return new CharStep(position + 8, '\"');
            case 234:
                return new CharStep(position + 8, '%');
            case 235:
                return new CharStep(position + 8, '&');
            case 236:
                return new CharStep(position + 8, '\'');
            case 237:
                return new CharStep(position + 8, '(');
            case 238:
                return new CharStep(position + 8, ')');
            case 239:
                return new CharStep(position + 8, '*');
            case 240:
                return new CharStep(position + 8, '+');
            case 241:
                return new CharStep(position + 8, ',');
            case 242:
                return new CharStep(position + 8, '-');
            case 243:
                return new CharStep(position + 8, '.');
            case 244:
                return new CharStep(position + 8, '/');
            case 245:
                return new CharStep(position + 8, ':');
            case 246:
                return new CharStep(position + 8, ';');
            case 247:
                return new CharStep(position + 8, '<');
            case 248:
                return new CharStep(position + 8, '=');
            case 249:
                return new CharStep(position + 8, '>');
            case 250:
                return new CharStep(position + 8, '?');
            case 251:
                return new CharStep(position + 8, '_');
            case 252:
                return new CharStep(position + 8, ' ');
            default:
                throw FormatException.getFormatInstance();
        }
    }

    /**
     * Reads one numeric code and returns the next position and two digit values. A value of 10 in
     * either digit slot lies outside 0 to 9, and decodeNumericSegment checks for it.
     */
    private SegmentHeader readSegmentHeader(int position) throws FormatException {
        int end = position + 7;
        // When fewer than 7 bits remain, a 4-bit code ends the data and the position jumps to the
        // end of the array.
        if (end > this.bitSource.getSize()) {
            int value4 = readBitsAt(position, 4);
            if (value4 == 0) {
                return new SegmentHeader(this.bitSource.getSize(), 10, 10);
            }
            // For example, a 4-bit code of 0011 (3) gives a first digit of 2 and a second value of
            // 10.
            return new SegmentHeader(this.bitSource.getSize(), value4 - 1, 10);
        }
        // Subtract 8, then split in base 11. For example, 0010101 (21) becomes 13, giving digits 1
        // and 2, while 127 becomes 119, giving 10 and 9.
        int value7 = readBitsAt(position, 7) - 8;
        return new SegmentHeader(end, value7 / 11, value7 % 11);
    }

    /**
     * Reads bits most significant first: bit i gets weight 2^(size-1-i). For example, the 5 bits
     * 0,0,1,0,1 give 4 + 1 = 5. The method does no bounds check of its own.
     */
    static int readBits(BitArray source, int position, int size) {
        int value = 0;
        for (int i = 0; i < size; i++) {
            if (source.get(i + position)) {
                value |= 1 << ((size - i) - 1);
            }
        }
        return value;
    }

    /**
     * Returns true only when 3 bits fit before the end and all three are 0. A shorter tail gives
     * false.
     */
    private boolean isTerminatorAhead(int position) {
        int end = position + 3;
        if (end > this.bitSource.getSize()) {
            return false;
        }
        while (position < end) {
            if (this.bitSource.get(position)) {
                return false;
            }
            ++position;
        }
        return true;
    }

    /**
     * Matches the 5-bit pattern 00100 at the position. Bits that would fall past the end are not
     * checked, so for example a tail of just 0,0 also matches.
     */
    private boolean isPaddingAhead(int position) {
        if (position + 1 > this.bitSource.getSize()) {
            return false;
        }
        for (int i = 0; i < 5; i++) {
            int p = i + position;
            if (p >= this.bitSource.getSize()) {
                break;
            }
            if (i == 2) {
                if (!this.bitSource.get(position + 2)) {
                    return false;
                }
            } else if (this.bitSource.get(p)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true when the next 4 bits, or however many fewer remain, are all 0. At least one bit
     * must remain.
     */
    private boolean isEndOfData(int position) {
        if (position + 1 > this.bitSource.getSize()) {
            return false;
        }
        for (int i = 0; i < 4; i++) {
            int p = i + position;
            if (p >= this.bitSource.getSize()) {
                break;
            }
            if (this.bitSource.get(p)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks only whether a code decodable by readAlphanumericChar could start here, without
     * moving the cursor.
     */
    private boolean isAlphanumericStart(int position) {
        if (position + 5 > this.bitSource.getSize()) {
            return false;
        }
        int first = readBitsAt(position, 5);
        // 5-bit codes 5 to 15 are digits or '$'.
        if (first >= 5 && first < 16) {
            return true;
        }
        if (position + 6 > this.bitSource.getSize()) {
            return false;
        }
        int second = readBitsAt(position, 6);
        // A 6-bit code from 16 to 62 counts as a start; below 16 or exactly 63 does not.
        if (second < 16 || second >= 63) {
            return false;
        }
        return true;
    }

    /**
     * This is the byte-mode counterpart of isAlphanumericStart: it accepts a 5-bit code of 5 to
     * 15, a 7-bit code of 64 to 115 or an 8-bit code of 232 to 252, each only if that many bits
     * remain.
     */
    private boolean isByteStart(int position) {
        if (position + 5 > this.bitSource.getSize()) {
            return false;
        }
        int first = readBitsAt(position, 5);
        if (first >= 5 && first < 16) {
            return true;
        }
        if (position + 7 > this.bitSource.getSize()) {
            return false;
        }
        int second = readBitsAt(position, 7);
        if (second >= 64 && second < 116) {
            return true;
        }
        if (position + 8 > this.bitSource.getSize()) {
            return false;
        }
        int third = readBitsAt(position, 8);
        if (third < 232 || third >= 253) {
            return false;
        }
        return true;
    }

    private boolean isNumericStart(int original) {
        if (original + 7 > this.bitSource.getSize()) {
            // In a short tail, readSegmentHeader's 4-bit form applies, so any tail of at least 4
            // bits starts a code.
            return original + 4 <= this.bitSource.getSize();
        }
        // Any set bit among the first four makes the 7-bit value at least 8, the smallest code
        // readSegmentHeader maps to digits. For example, 0001000 (8) starts a pair and 0000111 (7)
        // does not.
        for (int i = original; i < original + 3; i++) {
            if (this.bitSource.get(i)) {
                return true;
            }
        }
        return this.bitSource.get(original + 3);
    }

    /**
     * Appends characters until no alphanumeric code fits. Then it consumes either a terminator or
     * padding and returns unfinished, so decodeSegment dispatches again.
     */
    private StepResult decodeAlphanumeric() {
        while (isAlphanumericStart(this.reader.position())) {
            CharStep current = readAlphanumericChar(this.reader.position());
            this.reader.seek(current.getNewPosition());
            // When the step reports isFnc1, its character is not appended, and the segment ends
            // finished at the position after it.
            if (current.isFnc1()) {
                return new StepResult(new DecodedSegment(this.reader.position(), this.resultBuilder.toString()), true);
            }
            this.resultBuilder.append(current.getValue());
        }
        if (isTerminatorAhead(this.reader.position())) {
            // The 3 zero bits are skipped before skipTerminator runs, so the next dispatch starts
            // past them.
            this.reader.skip(3);
            this.reader.skipTerminator();
        } else if (isPaddingAhead(this.reader.position())) {
            // The 5 padding bits are skipped only when more bits follow them. Otherwise the cursor
            // moves to the end, because isPaddingAhead can accept a truncated tail.
            if (this.reader.position() + 5 < this.bitSource.getSize()) {
                this.reader.skip(5);
            } else {
                this.reader.seek(this.bitSource.getSize());
            }
            this.reader.alignToNibble();
        }
        return new StepResult(false);
    }

    private DecodedSegment decodeSegment() throws FormatException {
        StepResult result;
        boolean done;
        do {
            int initialPosition = this.reader.position();
            // The mode is checked in this order: alphanumeric, then byte, then numeric as the
            // default.
            if (this.reader.isAlphanumericMode()) {
                result = decodeAlphanumeric();
                done = result.isFinished();
            } else if (this.reader.isByteMode()) {
                result = decodeByteSegment();
                done = result.isFinished();
            } else {
                result = decodeNumericSegment();
                done = result.isFinished();
            }
            // no bits consumed and not finished: stop with the current result
            if (initialPosition == this.reader.position() && !done) {
                // Without this exit, a mode that reads nothing would be entered again at the same
                // position forever.
                return result.getDecodedSegment();
            }
        } while (!done);
        return result.getDecodedSegment();
    }

    /**
     * Follows the same structure as decodeAlphanumeric but uses the wider byte-mode codes and
     * calls alignToByte after padding.
     */
    private StepResult decodeByteSegment() throws FormatException {
        while (isByteStart(this.reader.position())) {
            CharStep current = readByteChar(this.reader.position());
            this.reader.seek(current.getNewPosition());
            if (current.isFnc1()) {
                return new StepResult(new DecodedSegment(this.reader.position(), this.resultBuilder.toString()), true);
            }
            this.resultBuilder.append(current.getValue());
        }
        if (isTerminatorAhead(this.reader.position())) {
            this.reader.skip(3);
            this.reader.skipTerminator();
        } else if (isPaddingAhead(this.reader.position())) {
            if (this.reader.position() + 5 < this.bitSource.getSize()) {
                this.reader.skip(5);
            } else {
                this.reader.seek(this.bitSource.getSize());
            }
            this.reader.alignToByte();
        }
        return new StepResult(false);
    }

    /**
     * Appends digit pairs until no numeric code starts. A 10 in either slot ends the segment as
     * finished.
     */
    private StepResult decodeNumericSegment() throws FormatException {
        while (isNumericStart(this.reader.position())) {
            SegmentHeader header = readSegmentHeader(this.reader.position());
            this.reader.seek(header.getNewPosition());
            if (!header.isFirstDigitFnc1()) {
                // For example, a header of (3, 10) appends '3' and then finishes, because the
                // second value is 10.
                this.resultBuilder.append(header.getFirstDigit());
                if (header.isSecondDigitFnc1()) {
                    return new StepResult(new DecodedSegment(this.reader.position(), this.resultBuilder.toString()), true);
                }
                this.resultBuilder.append(header.getSecondDigit());
            } else if (header.isSecondDigitFnc1()) {
                return new StepResult(new DecodedSegment(this.reader.position(), this.resultBuilder.toString()), true);
            } else {
                // When the first value is 10 and the second is a digit, that digit is not appended
                // but carried in the segment as its remaining value.
                return new StepResult(new DecodedSegment(this.reader.position(), this.resultBuilder.toString(), header.getSecondDigit()), true);
            }
        }
        if (isEndOfData(this.reader.position())) {
            // After four zero bits, or a truncated all-zero tail, the cursor calls alignToByte and
            // skips 4 bits.
            this.reader.alignToByte();
            this.reader.skip(4);
        }
        return new StepResult(false);
    }

    /**
     * Each pass decodes one step from the current position, appends its converted text to result,
     * and feeds any carried digit into the next step.
     */
    String decodeAll(StringBuilder result, int offset) throws NotFoundException, FormatException {
        String remaining = null;
        int position = offset;
        while (true) {
            DecodedSegment step = decodeStep(position, remaining);
            // When parseFields returns null, nothing is appended for that step.
            String convert = SegmentTextDecoder.parseFields(step.getText());
            if (convert != null) {
                result.append(convert);
            }
            // A carried digit is turned into text with String.valueOf, and the next decodeStep
            // puts it at the front of its builder.
            remaining = step.isRemaining() ? String.valueOf(step.getRemainingValue()) : null;
            // The loop ends at the first step that does not move the position, so input that
            // decodes to nothing returns result unchanged.
            if (position == step.getNewPosition()) {
                return result.toString();
            }
            position = step.getNewPosition();
        }
    }

    DecodedSegment decodeStep(int offset, String remaining) throws FormatException {
        // The builder is reused, so it is cleared before any carried digit is prepended.
        this.resultBuilder.setLength(0);
        if (remaining != null) {
            this.resultBuilder.append(remaining);
        }
        this.reader.seek(offset);
        DecodedSegment info = decodeSegment();
        // When decodeSegment returns null, it is treated like a segment with no remaining digit.
        if (info == null || !info.isRemaining()) {
            return new DecodedSegment(this.reader.position(), this.resultBuilder.toString());
        }
        return new DecodedSegment(this.reader.position(), this.resultBuilder.toString(), info.getRemainingValue());
    }

    /**
     * Delegates to readBits on this decoder's own array, so the mode methods pass only a position
     * and a width.
     */
    int readBitsAt(int position, int size) {
        return readBits(this.bitSource, position, size);
    }
}
