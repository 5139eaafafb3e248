package dorlerix.andhd.videosplayer.statussaver.Util;

/**
 * Told which status was tapped: its position in the list and the list's type ("image", "video" or "all").
 */
public interface StatusClickListener {
    /**
     * Called from StatusSelector.openItem, and only when a listener was passed in.
     */
    void onItemClick(int position, String type);
}
