/*
 * Holds the string keys used to name analytics events: launcher start-up timing, push notification
 * receipt and clicks, request, impression, click and reward events for video, interstitial and
 * banner ads, and an OS architecture key. Every member is static, so callers read the keys without
 * an instance. The final fields are literals fixed at compile time. The last three fields are
 * instead computed when the class initializes.
 */
package app.helper;

/**
 * 分析事件键常量类
 * 用于分析事件的键名定义
 */
public class AnalyticsKeys {

    /** 启动页初始化事件键 */
    public static final String initLauncherPage = "init_launcher_page";
    
    /** 新用户启动页初始化事件键 */
    public static final String newUserInitLauncherPage = "new_user_init_launcher_page";
    
    /**
     * Key sent as the literal launcher_time, the general counterpart of newUserLauncherTime below.
     */
    public static final String launcherTime = "launcher_time";
    /** 新用户启动时长 */
    public static final String newUserLauncherTime = "new_user_launcher_time";
    /** 新用户onResume事件键 */
    public static final String newUserOnResume = "new_user_onResume";
    /** 消息推送点击 */
    public static final String pushClick = "push_click";
    /** 消息推送接收到后的跟踪 */
    public static final String pushReceiver = "push_receiver";
    /** 空键值 */
    public static final String blankKey = "";
    /** 视频请求 */
    public static final String videoSdkRequest = "video_sdk_request";
    /** 视频显示 */
    public static final String videoSdkImpression = "video_sdk_impression";
    /** 视频奖励 */
    public static final String videoSdkRewarded = "video_sdk_rewarded";
    /** 视频点击 */
    public static final String videoSdkClick = "video_sdk_click";
    /** 插屏请求 */
    public static final String interstitialSdkRequest = "interstitial_sdk_request";
    /** 插屏显示 */
    public static final String interstitialSdkImpression = "interstitial_sdk_impression";
    /** 插屏点击 */
    public static final String interstitialSdkClick = "interstitial_sdk_click";
    /** banner广告请求 */
    public static final String bannerSdkRequest = "banner_sdk_request";
    /** banner广告显示 */
    public static final String bannerSdkImpression = "banner_sdk_impression";
    /** banner广告点击 */
    public static final String bannerSdkClick = "banner_sdk_click";
    /** 操作系统架构标识键 */
    public static final String osArch = "os_arch";
    /**
     * Unlike the literals above, these three fields are not final. Each is assigned once at class
     * initialization from x.StringDecoder.decode with an empty byte array, and any code with
     * access can reassign it later.
     */
    public static String primaryExtraKey = x.StringDecoder.decode(new byte[]{}, "");
    /**
     * Filled in the same way and at the same time as primaryExtraKey.
     */
    public static String secondaryExtraKey = x.StringDecoder.decode(new byte[]{}, "");
    /**
     * Filled in the same way as the other two; reading any of them first triggers class
     * initialization and so all three decode calls.
     */
    public static String tertiaryExtraKey = x.StringDecoder.decode(new byte[]{}, "");

}
