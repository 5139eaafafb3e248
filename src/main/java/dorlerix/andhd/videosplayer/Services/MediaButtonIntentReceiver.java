package dorlerix.andhd.videosplayer.Services;

/**
 * Only its log tag is used.
 */
public class MediaButtonIntentReceiver {
    /**
     * Matches the class name, so log output can be filtered by it.
     */
    public static final String TAG = "MediaButtonIntentReceiver";
}
