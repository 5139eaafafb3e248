/*
 * Lists the SongItems received in the intent and plays a tapped one with a single MediaPlayer
 * owned by the activity. onCreate turns each SongItem into a title/artist row for a two-line
 * SimpleAdapter. A tap looks up the SongItem at the same position, and play resolves it to a
 * MediaStore audio Uri. The player is reset for each song and released in onDestroy.
 */
package dorlerix.andhd.videosplayer.Mediaplayer;

import android.content.ContentUris;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import dorlerix.andhd.videosplayer.activities.StartActivity;
import fastest.videos.playing.application.R;

/**
 * Lists the songs StartActivity passes in the "songs" extra (title and artist) and plays the tapped one
 * from its MediaStore id. StartActivity finished itself when opening this screen, so back opens it again.
 */
public class MusicActivity extends AppCompatActivity {
    private final MediaPlayer player = new MediaPlayer();
    private ArrayList<SongItem> songs;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music);
        // A missing extra gives null, which becomes an empty list so the screen shows no rows
        // instead of failing on the loop.
        songs = (ArrayList<SongItem>) getIntent().getSerializableExtra("songs");
        if (songs == null) songs = new ArrayList<>();

        ArrayList<Map<String, String>> rows = new ArrayList<>();
        for (SongItem song : songs) {
            Map<String, String> row = new HashMap<>();
            row.put("title", song.getTitle());
            row.put("artist", song.getArtist());
            rows.add(row);
        }
        ListView list = findViewById(R.id.songList);
        list.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[]{"title", "artist"}, new int[]{android.R.id.text1, android.R.id.text2}));
        // Row positions match indexes in songs because the rows were built from it in the same
        // order.
        list.setOnItemClickListener((parent, view, position, id) -> play(songs.get(position)));
    }

    private void play(SongItem song) {
        Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song.getId());
        try {
            // reset returns the player to idle, so a new data source can be set even while another
            // song is playing.
            player.reset();
            player.setDataSource(this, uri);
            player.prepare();
            player.start();
        } catch (IOException | IllegalStateException e) {
            Toast.makeText(this, song.getTitle() + ": " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, StartActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the player's native resources once the screen is gone.
        player.release();
    }
}
