package com.adjust.sdk;

import android.content.Context;

/** Stand-in for Adjust's AdjustConfig: the app token, environment, log level and attribution listener. */
public class AdjustConfig {
    public final String appToken;
    public final String environment;
    public LogLevel logLevel;
    OnAttributionChangedListener listener;

    /**
     * The context is ignored here, whereas Adjust's real config keeps it for starting the SDK.
     */
    public AdjustConfig(Context context, String appToken, String environment) {
        this.appToken = appToken;
        this.environment = environment;
    }

    public void setLogLevel(LogLevel level) {
        logLevel = level;
    }

    public void setOnAttributionChangedListener(OnAttributionChangedListener attributionListener) {
        listener = attributionListener;
    }
}
