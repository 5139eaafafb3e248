/*
 * Holder for one sponsor app; its fields stay null until set. The getter and setter names differ
 * in pairs: getName reads what setAppName stored, and getLogo reads what setAppLogo stored.
 */
package dorlerix.andhd.videosplayer.CustomAdClasses;

/**
 * One sponsor app from the sponsor server: package, name and logo URL.
 */
public class AppInfo {
    private String packageName;
    private String appName;
    private String appLogo;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getLogo() {
        return appLogo;
    }

    public void setAppLogo(String appLogo) {
        this.appLogo = appLogo;
    }
}
