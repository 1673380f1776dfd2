/*
 * Holds shared string keys and values as static fields; the final keys are fixed when the class
 * initializes, while the non-final values can be reassigned by other code at run time.
 */
package com.evvitra.sccard;

import x.StringDecoder;

public class ShareConstants {
    public static final String KEY_C = StringDecoder.decode(new byte[]{}, "");
    public static final String KEY_F = StringDecoder.decode(new byte[]{}, "");
    public static final String KEY_G = StringDecoder.decode(new byte[]{}, "");
    public static final String KEY_H = StringDecoder.decode(new byte[]{}, "");
    public static final String KEY_J = StringDecoder.decode(new byte[]{}, "");
    public static String valueA = StringDecoder.decode(new byte[]{}, "");
    public static String valueB = StringDecoder.decode(new byte[]{}, "");
    public static final String nullableD = null;
    public static final String nullableE = null;
    public static String valueI = "";
    public static String valueK = "";
}
