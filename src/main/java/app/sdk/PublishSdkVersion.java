/*
 * Holds the publish SDK version; UmengAnalytics reports the same value as a literal.
 */
package app.sdk;

public class PublishSdkVersion {
    public static final String version = "2.0.7";
}
