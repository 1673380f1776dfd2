/*
 * Holds a fixed library type number and version name as constants.
 */
package app.sdk;

public class  LibraryVersionInfo{
    public static final int type = 1;
    public static final String versionName = "2.0.71";
}
