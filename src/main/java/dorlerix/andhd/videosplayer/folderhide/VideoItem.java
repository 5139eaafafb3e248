/*
 * Holds one video's data: the database id and progress fields used by FolderScanner, plus display
 * fields such as view type, time text, thumbnail path, size and a video id. As a Parcelable it can
 * pass through Intents and Bundles. The Parcel constructor must read fields in exactly the order
 * writeToParcel writes them.
 */
package dorlerix.andhd.videosplayer.folderhide;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoItem implements Parcelable {

    private int id;
    private long duration;
    private String name;
    private int percentage;
    /**
     * Picks the row layout in VideoListAdapter: 1 to 3 give the list row and 4 the grid cell.
     */
    private int viewType;
    private String timeText;
    private String thumbnailPath;
    private long size;
    private String videoId;

    /**
     * Reads id, duration, name, percentage, timeText, thumbnailPath and viewType; size and videoId
     * are not in the parcel and come back as 0 and null.
     */
    protected VideoItem(Parcel in) {
        id = in.readInt();
        duration = in.readLong();
        name = in.readString();
        percentage = in.readInt();
        timeText = in.readString();
        thumbnailPath = in.readString();
        viewType = in.readInt();
    }

    /**
     * Android finds this static field by the name CREATOR to rebuild items and arrays from a
     * Parcel.
     */
    public static final Creator<VideoItem> CREATOR = new Creator<VideoItem>() {
        @Override
        public VideoItem createFromParcel(Parcel in) {
            return new VideoItem(in);
        }

        @Override
        public VideoItem[] newArray(int size) {
            return new VideoItem[size];
        }
    };

    public VideoItem() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A field added here must be read at the same position in the Parcel constructor, or every
        // later value shifts.
        dest.writeInt(id);
        dest.writeLong(duration);
        dest.writeString(name);
        dest.writeInt(percentage);
        dest.writeString(timeText);
        dest.writeString(thumbnailPath);
        dest.writeInt(viewType);
    }

    public long getDuration() {
        return duration;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getPercentage() {
        return percentage;
    }

    public int getViewType() {
        return viewType;
    }
    public String getTimeText() {
        return timeText;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public long getSize() {
        return size;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPercentage(int percentage) {
        this.percentage = percentage;
    }
    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public void setTimeText(String timeText) {
        this.timeText = timeText;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }
}
