package dorlerix.andhd.videosplayer.CustomAdClasses;

/**
 * Called by AdBanner once the ad step of a screen change is over, with the values given to
 * showAdAndRoute; the screen routes by the tag.
 */
public interface AdCallback {
    /**
     * Runs on the thread that called showAdAndRoute, before that call returns.
     */
    void onAdFinished(int position, String tag, String extra);
}
