package dorlerix.andhd.videosplayer.Services;

import java.util.ArrayList;

/**
 * A folder that holds videos: its name, its full path and its videos.
 */
public class FolderInfo {
    private final String name;
    private final String path;
    /**
     * Returned as is: FolderGrouper adds videos through getVideos, so every caller shares this
     * list.
     */
    private ArrayList<VideoItem> videos = new ArrayList<>();

    public FolderInfo(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public ArrayList<VideoItem> getVideos() {
        return videos;
    }

    /**
     * Replaces the list; lists taken earlier keep the old contents.
     */
    public void setVideos(ArrayList<VideoItem> videos) {
        this.videos = videos;
    }
}
