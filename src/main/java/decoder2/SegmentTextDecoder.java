package decoder2;

import com.google.zxing.NotFoundException;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns the text of a segment (GS1 element strings, up to an FNC1) into its bracketed form: each
 * application identifier in brackets, then its data. An AI of a fixed length takes exactly that many
 * characters; one of a variable length takes the rest of the segment, at most its maximum.
 */
final class SegmentTextDecoder {

    /**
     * The GS1 application identifiers: "AI:length" fixed, "AI:<length" variable up to length; "_" in an AI
     * is a digit of its own (a decimal point position or a sequence number).
     */
    private static final String TABLE = "00:18 01:14 02:14 03:14 10:<20 11:6 12:6 13:6 15:6 16:6 17:6 20:2"
            + " 21:<20 22:<20 30:<8 37:<8 90:<30 91:<90 92:<90 93:<90 94:<90 95:<90 96:<90 97:<90 98:<90"
            + " 99:<90 235:<28 240:<30 241:<30 242:<6 243:<20 250:<30 251:<30 253:<30 254:<20 255:<25"
            + " 400:<30 401:<30 402:17 403:<30 410:13 411:13 412:13 413:13 414:13 415:13 416:13 417:13"
            + " 420:<20 421:<12 422:3 423:<15 424:3 425:<15 426:3 427:<3 710:<20 711:<20 712:<20 713:<20"
            + " 714:<20 715:<20 310_:6 311_:6 312_:6 313_:6 314_:6 315_:6 316_:6 320_:6 321_:6 322_:6"
            + " 323_:6 324_:6 325_:6 326_:6 327_:6 328_:6 329_:6 330_:6 331_:6 332_:6 333_:6 334_:6 335_:6"
            + " 336_:6 337_:6 340_:6 341_:6 342_:6 343_:6 344_:6 345_:6 346_:6 347_:6 348_:6 349_:6 350_:6"
            + " 351_:6 352_:6 353_:6 354_:6 355_:6 356_:6 357_:6 360_:6 361_:6 362_:6 363_:6 364_:6 365_:6"
            + " 366_:6 367_:6 368_:6 369_:6 390_:<15 391_:<18 392_:<15 393_:<18 394_:4 395_:6 703_:<30"
            + " 723_:<30 7001:13 7002:<30 7003:10 7004:<4 7005:<12 7006:6 7007:<12 7008:<3 7009:<10"
            + " 7010:<2 7020:<20 7021:<20 7022:<20 7023:<30 7040:4 7240:<20 8001:14 8002:<20 8003:<30"
            + " 8004:<30 8005:6 8006:18 8007:<34 8008:<12 8009:<50 8010:<30 8011:<12 8012:<20 8013:<25"
            + " 8017:18 8018:18 8019:<10 8020:<25 8026:18 8110:<70 8111:4 8112:<70 8200:<70";

    /** By the fixed digits of an AI: {digits of the AI, length of its data, 1 if that length is a maximum}. */
    private static final Map<String, int[]> FIELDS = new HashMap<>();

    static {
        for (String entry : TABLE.split(" ")) {
            int colon = entry.indexOf(':');
            String ai = entry.substring(0, colon);
            boolean variable = entry.charAt(colon + 1) == '<';
            int length = Integer.parseInt(entry.substring(colon + (variable ? 2 : 1)));
            FIELDS.put(ai.replace("_", ""), new int[] {ai.length(), length, variable ? 1 : 0});
        }
    }

    private SegmentTextDecoder() {
    }

    static String parseFields(String text) throws NotFoundException {
        if (text.isEmpty()) {
            return null;
        }
        StringBuilder result = new StringBuilder();
        int at = 0;
        while (at < text.length()) {
            int[] field = null;
            for (int digits = 2; field == null && digits <= 4 && at + digits <= text.length(); digits++) {
                field = FIELDS.get(text.substring(at, at + digits));
            }
            if (field == null || at + field[0] > text.length()) {
                throw NotFoundException.getNotFoundInstance();
            }
            int start = at + field[0];
            int end = start + field[1];
            if (end > text.length()) {
                if (field[2] == 0) {
                    throw NotFoundException.getNotFoundInstance();
                }
                end = text.length();
            }
            result.append('(').append(text, at, start).append(')').append(text, start, end);
            at = end;
        }
        return result.toString();
    }
}
