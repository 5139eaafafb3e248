/*
 * Robolectric test of the songs route: three audio tracks go into MediaStoreStandIn, the home
 * screen's bottom navigation opens the music screen with only the longer tracks, and a tapped row
 * plays its track through a MediaPlayer. The VideoService binder is registered before home is set
 * up so its bind connects, and AsyncTask work is made to run inline so the song load completes
 * inside the test. The intent home starts is reused to build the music screen.
 */
package dorlerix.andhd.videosplayer;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;


import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;

import dorlerix.andhd.videosplayer.Mediaplayer.MusicActivity;
import dorlerix.andhd.videosplayer.Mediaplayer.SongItem;
import dorlerix.andhd.videosplayer.Services.VideoService;
import dorlerix.andhd.videosplayer.activities.StartActivity;
import fastest.videos.playing.application.R;

@RunWith(RobolectricTestRunner.class)
public class SongsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Reads the text of one TextView in a laid-out row of the list; the row must already exist as
     * a child view.
     */
    private static String text(ListView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void songsRouteListsLongTracksAndPlaysTappedOne() {
        MediaStoreStandIn media = MediaStoreStandIn.install();
        // Durations are 183000, 400 and 5000 ms; the 400 ms "Blip" is the one expected to be
        // dropped from the list.
        media.addAudio("First", "Ann", 183000);
        media.addAudio("Blip", "Bob", 400);
        media.addAudio("Second", "Cy", 5000);
        // The service is cleared so home binds afresh to the service registered just below.
        PlayerManager.getInstance().service = null;
        VideoService service = Robolectric.buildService(VideoService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, VideoService.class), service.onBind(new Intent(app, VideoService.class)));
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        StartActivity home = Robolectric.buildActivity(StartActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // LoadSongsTask's background work runs at once
        ((BottomNavigationView) home.findViewById(R.id.nevigationbottom)).setSelectedItemId(R.id.bottom_song);
        shadowOf(getMainLooper()).idle(); // onPostExecute
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(MusicActivity.class.getName(), intent.getComponent().getClassName());
        // Home finishes once it hands over to the music screen.
        assertTrue(home.isFinishing());
        // The songs travel as a serializable list under "songs", keeping the order in which they
        // were added.
        ArrayList<SongItem> songs = (ArrayList<SongItem>) intent.getSerializableExtra("songs");
        assertEquals(2, songs.size());
        assertEquals("First", songs.get(0).getTitle());
        assertEquals("Second", songs.get(1).getTitle());

        // A one-slot array lets the lambda hand back the MediaPlayer that the shadow reports as
        // created.
        MediaPlayer[] made = new MediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((player, shadow) -> made[0] = player);
        Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, songs.get(1).getId());
        // Media info for the second song's content URI gives 5000 ms of duration and no
        // preparation delay, so the shadow can prepare and start it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, uri), new ShadowMediaPlayer.MediaInfo(5000, 0));
        MusicActivity music = Robolectric.buildActivity(MusicActivity.class, intent).setup().get();
        ListView list = music.findViewById(R.id.songList);
        // Populating the items lays out the rows, so getChildAt can reach them.
        shadowOf(list).populateItems();
        assertEquals(2, list.getChildCount());
        // Each row shows the title in text1 and the artist in text2.
        assertEquals("Second", text(list, 1, android.R.id.text1));
        assertEquals("Cy", text(list, 1, android.R.id.text2));
        shadowOf(list).performItemClick(1);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(made[0]).getState());
        assertEquals(DataSource.toDataSource(app, uri), shadowOf(made[0]).getDataSource());
        // Back from the music screen starts home.
        music.onBackPressed();
        assertEquals(StartActivity.class.getName(), shadowOf(music).getNextStartedActivity().getComponent().getClassName());
    }
}
