/*
 * Groups videos into FolderInfo entries keyed by the parent directory's absolute path. The
 * LinkedHashMap keeps folders in the order they are first met.
 */
package dorlerix.andhd.videosplayer.Services;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Groups videos by the directory that holds them, in the order each directory is first met.
 */
public class FolderGrouper {
    public static ArrayList<FolderInfo> group(ArrayList<VideoItem> videos) {
        LinkedHashMap<String, FolderInfo> folders = new LinkedHashMap<>();
        for (VideoItem video : videos) {
            File parent = new File(video.getPath()).getParentFile();
            // A path with no parent, such as "a.mp4", is grouped under "/", and that folder is
            // named "/" as well.
            String path = parent == null ? "/" : parent.getAbsolutePath();
            FolderInfo folder = folders.get(path);
            if (folder == null) {
                folder = new FolderInfo(parent == null ? path : parent.getName(), path);
                folders.put(path, folder);
            }
            folder.getVideos().add(video);
        }
        return new ArrayList<>(folders.values());
    }
}
