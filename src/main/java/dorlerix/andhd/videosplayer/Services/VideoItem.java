/*
 * Holds one video's name, path, folder name, display texts for duration and size, resolution,
 * numeric duration and date added, plus selected and marked flags for the list. Only the name,
 * path and the two flags can change after construction.
 */
package dorlerix.andhd.videosplayer.Services;

public class VideoItem {

    //file name
    private String name = "";

    //file path
    private String path = "";

    //duration text
    private String durationText ="";

    //name of the parent folder
    private String folderName;

    //file size text
    private String sizeText;

    //video resolution (Ex: 1920x1080)
    private String resolution;

    /**
     * Numeric duration, set only by the full constructor and otherwise zero.
     */
    private long duration;

    /**
     * Both flags start false and are changed only through their setters.
     */
    private boolean selected=false; //is the item selected ?
    private boolean marked=false;

    public String getDateAdded() {
        return dateAdded;
    }

    /**
     * Has no setter, so it is null unless the full constructor supplied it.
     */
    private String dateAdded;
    /**
     * Without arguments, name, path and durationText are empty strings and the other text fields are
     * null.
     */
    public VideoItem() {
    }

    public VideoItem(final String name, final String path, final String durationText, final String folderName, final String sizeText,
                     final String resolution, final long duration, final String dateAdded) {
        this.path = path;
        this.durationText = durationText;
        this.name = name;
        this.folderName = folderName;
        this.sizeText = sizeText;
        this.resolution = resolution;
        this.duration = duration;
        this.dateAdded = dateAdded;
    }

    public String getDurationText() {
        return durationText;
    }

    public String getSizeText() {
        return sizeText;
    }

    /**
     * The stored long is widened to float on return.
     */
    public float getDuration() {
        return duration;
    }

    public String getFolderName() {
        return folderName;
    }

    public String getPath() {
        return path;
    }

    public String getResolution() {
        return resolution;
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

    /**
     * The item is updated in place after a file move, so the stored path matches the file's new
     * location.
     */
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
