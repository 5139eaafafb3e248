package dorlerix.andhd.videosplayer.CustomAdClasses;

import android.content.Context;

/**
 * Sets the ad unit id the app's ads are requested with; App waits for it before it creates the
 * AppOpenManager.
 */
public class AdPreloader {
    /** Ad unit of the app open ad (the ad SDK stand-in fills no ad for any unit). */
    static final String APP_OPEN_AD_UNIT_ID = "app-open-stand-in";

    public AdPreloader(Context context) {
        // Constructing the object publishes the id; no ad is loaded here.
        AdBanner.adUnitId = APP_OPEN_AD_UNIT_ID;
    }
}
