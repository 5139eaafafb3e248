package dorlerix.andhd.videosplayer.Services;

public class VideoItem {

    //file name
    private String name = "";

    //file path
    private String path = "";

    //file folder name
    private String folder ="";

    //video resolution
    private String resolution;

    //generated thumbnail path
    private String thumbnail;

    //subtitle path (if any Ex: abc.srt )
    private String subtitle;

    private long duration;

    private boolean selected=false; //is the item selected ?
    /**
     * Marked is separate from selected, and each has its own setter.
     */
    private boolean marked=false;

    public String getTitle() {
        return title;
    }

    private String title;
    /**
     * Without arguments, name, path and folder are empty strings and the other text fields are
     * null.
     */
    public VideoItem() {
    }

    public VideoItem(final String name, final String path, final String folder, final String resolution, final String thumbnail,
                     final String subtitle, final long duration, final String sizeInfo) {
        this.path = path;
        this.folder = folder;
        this.name = name;
        this.resolution = resolution;
        this.thumbnail = thumbnail;
        this.subtitle = subtitle;
        this.duration = duration;
        // The sizeInfo argument is stored as title and returned by getTitle.
        this.title = sizeInfo;
    }

    public String getFolder() {
        return folder;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    /**
     * The long duration is widened to float, so very large values lose precision.
     */
    public float getDuration() {
        return duration;
    }

    public String getResolution() {
        return resolution;
    }

    public String getPath() {
        return path;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isMarked() {
        return marked;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setPath(final String newPath){
        this.path  = newPath;
    }

    public void setMarked(boolean marked) {
        this.marked = marked;
    }

    public void setName(String name) {
        this.name = name;
    }
}
