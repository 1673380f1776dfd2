/*
 * Holds the version string that MediationSdk reports as mediation_max.
 */
package app.sdk;

public class MediationMaxVersion {
    public static final String version = "1.0.41";
}
