package dorlerix.andhd.videosplayer.statussaver.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The lists the status tabs found last: the item screen pages through the one its "type" extra names.
 */
public class StatusCache {
    /**
     * Shared static lists. The item screen copies them, so refilling them later leaves an open
     * pager unchanged.
     */
    public static List<File> allFiles = new ArrayList<>();
    public static List<File> imageFiles = new ArrayList<>();
    public static List<File> videoFiles = new ArrayList<>();
}
