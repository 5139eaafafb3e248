/*
 * Immutable record of one MediaStore audio row. It is Serializable so an ArrayList of these can
 * travel in an Intent extra. Getters exist for id, title and artist. The id is the row id that
 * MusicActivity appends to the audio content Uri.
 */
package dorlerix.andhd.videosplayer.Mediaplayer;

import java.io.Serializable;

/**
 * One audio row of MediaStore, passed to MusicActivity in the "songs" extra.
 */
public class SongItem implements Serializable {
    private final long id;
    private final String title;
    private final String name;
    private final String artist;
    private final String album;
    private final String duration;

    public SongItem(long id, String title, String name, String artist, String album, String duration) {
        this.id = id;
        this.title = title;
        this.name = name;
        this.artist = artist;
        this.album = album;
        this.duration = duration;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }
}
