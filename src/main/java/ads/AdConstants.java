/*
 * String values naming the ad formats and the ad event kinds that the ad wrappers pass to
 * AdEvents.trackAdEvent.
 */
package ads;

public class AdConstants {
    public static final String BANNER = "banner";
    public static final String INTERSTITIAL = "interstitial";
    public static final String VIDEO = "video";
    public static final String REQUEST = "request";
    public static final String CLICK = "click";
    public static final String IMPRESSION = "impression";
    public static final String REVENUE = "revenue";
}
