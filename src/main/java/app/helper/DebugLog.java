package app.helper;

import android.util.Log;

/**
 * 用于处理应用程序中的调试和错误日志。
 * 封装了Android的Log类，提供了更简洁的接口来输出不同级别的日志信息。
 * 错误日志可以根据debugEnabled进行开关控制。
 */
public class DebugLog {

    /** 默认日志标签 */
    private static String tag;
    
    /** 调试模式开关，控制是否输出日志 */
    private static boolean debugEnabled;

    /**
     * 调试日志入口，当前不输出任何内容
     * 
     * @param str 日志内容
     */
    public static void logDebug(String str) {
        if (debugEnabled) {

        }
    }

    /**
     * 调试日志入口（带自定义标签），当前不输出任何内容
     * 
     * @param tag 自定义日志标签
     * @param str 日志内容
     */
    public static void logDebugWithTag(String tag, String str) {
        if (debugEnabled) {

        }
    }

    /**
     * 输出错误日志（空标签）
     * 
     * @param str 错误日志内容
     */
    public static void logError(String str) {
        if (debugEnabled) {
            Log.e("", str);
        }
    }

    /**
     * 输出错误日志（带自定义标签）
     * 
     * @param tag 自定义日志标签
     * @param str 错误日志内容
     */
    public static void logErrorWithTag(String tag, String str) {
        if (debugEnabled) {
            Log.e(tag, str);
        }
    }

    /**
     * 详细日志入口，当前不输出任何内容
     * 
     * @param str 详细日志内容
     */
    public static void logVerbose(String str) {
        if (debugEnabled) {

        }
    }

    /**
     * 详细日志入口（带自定义标签），当前不输出任何内容
     * 
     * @param tag 自定义日志标签
     * @param str 详细日志内容
     */
    public static void logVerboseWithTag(String tag, String str) {
        if (debugEnabled) {

        }
    }

    // 静态初始化块，设置默认标签
    static {
        tag = x.StringDecoder.decode(new byte[]{}, "");
    }

}
