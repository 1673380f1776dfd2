/*
 * Holds the version string that AdjustTracker reports as marketing_adjust.
 */
package app.sdk;

public class MarketingAdjustVersion {
    public static final String version = "1.0.24";
}
