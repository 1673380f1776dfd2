package model;

/** The game's request to open an app (JSON): its package, and a URL to open instead when it can't be launched. */
public class LaunchRequest {
    private String packageName;
    private String url;

    public String getPackageName() {
        return packageName;
    }

    public String getUrl() {
        return url;
    }
}
