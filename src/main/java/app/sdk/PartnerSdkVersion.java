/*
 * Holds a partner SDK version string as a constant.
 */
package app.sdk;

public class PartnerSdkVersion {
    public static final String version = "1.0.18";
}
