/*
 * Runs the home screen: a drawer, a bottom bar, a toolbar menu and a folder list fragment, plus a
 * banner ad. Drawer, bottom-bar and back choices never change screens themselves; they pass a
 * position and tag to adManager.showAdAndRoute, and adListener.onAdFinished switches on that tag
 * to start the target activity. The song choice goes further: it runs LoadSongsTask, which reads
 * MediaStore audio rows into songs off the main thread, hands the list to MusicActivity and
 * finishes this screen. onCreate must set adManager, fragment and songs before any of these paths
 * run, and onResume rebuilds the folder list when appState.listChanged is set.
 */
package dorlerix.andhd.videosplayer.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

import fastest.videos.playing.application.R;

import java.util.ArrayList;

import dorlerix.andhd.videosplayer.CustomAdClasses.AdBanner;
import dorlerix.andhd.videosplayer.CustomAdClasses.AdCallback;
import dorlerix.andhd.videosplayer.Mediaplayer.MusicActivity;
import dorlerix.andhd.videosplayer.Mediaplayer.SongItem;
import dorlerix.andhd.videosplayer.Services.FileExtensions;
import dorlerix.andhd.videosplayer.Services.MediaButtonIntentReceiver;
import dorlerix.andhd.videosplayer.Services.PrefsHelper;
import dorlerix.andhd.videosplayer.Services.VideoItem;
import dorlerix.andhd.videosplayer.folderhide.PlayerPrivateFolder;
import dorlerix.andhd.videosplayer.fragment.FragmentFolderList;
import dorlerix.andhd.videosplayer.statussaver.Activity.StatusActivity;

import softpro.naseemali.ShapedNavigationView;

/**
 * Home screen with a drawer, a bottom bar and a folder list. Navigation choices only call
 * adManager.showAdAndRoute with a tag; the screen change itself happens in adListener when the ad flow
 * reports that tag back.
 */
public class StartActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener, BottomNavigationView.OnNavigationItemSelectedListener {
    /**
     * Drawer view; onCreate registers this activity as its item listener and turns off icon
     * tinting so the icons keep their own colours.
     */
    public ShapedNavigationView navigationView;
    /**
     * Tracks collected by loadSongs and sent to MusicActivity; onCreate creates it empty, and it
     * must exist before LoadSongsTask runs.
     */
    ArrayList<SongItem> songs;

    BottomNavigationView bottomNav;

    /**
     * Built in onCreate with adListener, so every route tag passed to showAdAndRoute comes back
     * through adListener.onAdFinished.
     */
    private AdBanner adManager;
    LinearLayout adContainer;
    /**
     * Builds an AlertDialog with no content and keeps it in dialog; it is not shown here.
     */
    private void createDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        getLayoutInflater();
        dialog = builder.create();
    }



    //    ----------------music-----------------------

    int songCount;
    /**
     * Runs loadSongs on a worker thread, then on the main thread sends the filled list to
     * MusicActivity as the "songs" extra and finishes this activity, so the home screen is gone
     * once music opens.
     */
    private class LoadSongsTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(Void... params) {
            loadSongs();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            Intent intent = new Intent(getBaseContext(), MusicActivity.class);
            intent.putExtra("songs", songs);
            startActivity(intent);
            finish();
        }
    }
    /**
     * Queries every row of external MediaStore audio with no projection, filter or sort order, and
     * appends each track longer than 500 ms to songs while counting it in songCount. It runs on
     * the AsyncTask worker thread, so it only fills these fields and touches no views.
     */
    private void loadSongs() {
        // retrieve song info
        ContentResolver musicResolver = getContentResolver();
        Uri musicUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        Cursor musicCursor = musicResolver.query(musicUri, null, null, null, null);

        runOnUiThread(new Runnable() {
            public void run() {
            }
        });

        // A null cursor or an empty result adds nothing; a non-null cursor is still closed at the
        // end.
        if (musicCursor != null && musicCursor.moveToFirst()) {
            // Column indexes are looked up once, before the loop, so each row is read by index.
            int titleColumn = musicCursor.getColumnIndex
                    (MediaStore.Audio.Media.TITLE);
            int idColumn = musicCursor.getColumnIndex
                    (MediaStore.Audio.Media._ID);
            int artistColumn = musicCursor.getColumnIndex
                    (MediaStore.Audio.Media.ARTIST);
            int albumColumn = musicCursor.getColumnIndex
                    (MediaStore.Audio.Media.ALBUM);
            int durationColumn = musicCursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
            int nameColumn = musicCursor.getColumnIndex
                    (MediaStore.Audio.Media.DISPLAY_NAME);
            // The do-while reads the row that moveToFirst already selected, then advances until
            // the rows run out or loadCancelled becomes true; onCreate sets it to false.
            do {
                long thisId = musicCursor.getLong(idColumn);
                String thisTitle = musicCursor.getString(titleColumn);
                String songName = musicCursor.getString(nameColumn);
                String thisArtist = musicCursor.getString(artistColumn);
                String albumName = musicCursor.getString(albumColumn);
                // Duration arrives as a string, for example "450" is dropped by the next check
                // while "240000" is kept.
                String duration = musicCursor.getString(durationColumn);
                // Skipping tracks not longer than 500 ms
                if (duration != null && Integer.valueOf(duration) > 500) {
                    songs.add(new SongItem(thisId, thisTitle, songName, thisArtist, albumName, duration));
                    songCount++;
                }

                runOnUiThread(new Runnable() {
                    public void run() {

                    }
                });
            }
            while (!loadCancelled && musicCursor.moveToNext());

            runOnUiThread(new Runnable() {
                public void run() {
                }
            });
        }
        // Closes the cursor on both the filled and the empty path.
        if (musicCursor != null) musicCursor.close();
    }

    /**
     * Stop flag checked after each row of the song scan.
     */
    boolean loadCancelled;
    AlertDialog dialog;
    //    ---------search----------
    public static void openSearch(Activity act) {
        // Static so any activity can open search with itself as the context; the no-animation flag
        // makes the switch instant.
        Intent intent = new Intent(act, searchActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        act.startActivity(intent);
    }

    /**
     * Each tag must match the one passed to showAdAndRoute. ads1 is home, ads2 all videos, ads3 songs,
     * ads4 status, ads5 downloads, ads6 private folder, and ads7 comes from back. Any other tag
     * does nothing.
     */
    AdCallback adListener = new AdCallback() {
        @Override
        public void onAdFinished(int position, String tag, String extra) {
            // tag must be non-null here, because a switch on a String throws NullPointerException
            // for null.
            switch (tag)
            {
                case "ads1" :
                    try {
                        // ads1 starts a new StartActivity on top of this one, so choosing home
                        // opens a fresh copy rather than staying put.
                        Intent intent = new Intent(StartActivity.this, StartActivity.class);
                        startActivity(intent);
                    }catch (Exception e)
                    {
                        // If the activity cannot be started the stack trace is printed and the
                        // current screen stays.
                        e.printStackTrace();
                    }
                    break;

                case "ads2" :
                    try {
                        Intent intent = new Intent(StartActivity.this, VideoList1Activity.class);
                        startActivity(intent);
                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    break;



                case "ads3" :
                    // The song route opens MusicActivity only after the whole MediaStore scan
                    // finishes in the background.
                    new LoadSongsTask().execute();
                    break;

                case "ads4" :
                    try {
                        Intent intent = new Intent(StartActivity.this, StatusActivity.class);
                        startActivity(intent);
                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    break;

                case "ads5" :
                    try {

                        Intent intent = new Intent(StartActivity.this, StatusDown_Act.class);
                        startActivity(intent);
                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    break;



                case "ads6" :

                    try {
                        Intent intent = new Intent(StartActivity.this, PlayerPrivateFolder.class);
                        startActivity(intent);
                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    break;

                case "ads7" :
                    // Unlike the other cases, ads7 has no try/catch, and this screen is not
                    // finished, so MainActivity opens above it.
                    Intent intent = new Intent(StartActivity.this, MainActivity.class);
                    startActivity(intent);
                    break;

            }
        }
    };

    /**
     * Bottom home, videos, songs and status use positions 0 to 3 with tags ads1 to ads4, the same
     * pairs as the drawer. It returns true for any id, including unknown ones, so the bottom bar
     * marks every tapped item as selected.
     */
    @SuppressLint("NonConstantResourceId")
    public boolean onBottomItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.bottom_home:
                adManager.showAdAndRoute(0, "ads1", "", true);
                return true;
            case R.id.bottom_video:
                adManager.showAdAndRoute(1, "ads2", "", true);
                return true;
            case R.id.bottom_song:
                adManager.showAdAndRoute(2, "ads3", "", true);
                return true;
            case R.id.bottom_whatsp:
                adManager.showAdAndRoute(3, "ads4", "", true);
                return true;
        }
        return true;
    }

    /**
     * Replaces the container with a fresh folder list, so the earlier sort order is lost. It is
     * called from onResume when appState.listChanged is set.
     */
    public void showFolderList() {
        fragment = new FragmentFolderList();

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // replace removes whatever fragment is in the container; the new one is also kept in
        // fragment, so the sort menu items act on it.
        transaction.replace(R.id.fragment_container, fragment);
        transaction.commit();
    }
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        // Downloads and private folder exist only in the drawer, with positions 4 and 5.
        int id = item.getItemId();
            if (id == R.id.nav_home) {
                adManager.showAdAndRoute(0, "ads1", "", true);
            }  else if (id == R.id.nav_allvideo) {
                adManager.showAdAndRoute(1, "ads2", "", true);
            }
            else if (id == R.id.nav_allsong) {
                adManager.showAdAndRoute(2, "ads3", "", true);
                // This branch returns before the drawer is closed, so the drawer stays open while
                // songs load.
                return true;
            }
            else if (id == R.id.nav_whatspp) {
                adManager.showAdAndRoute(3, "ads4", "", true);
            }
            else if (id == R.id.nav_download) {
                adManager.showAdAndRoute(4, "ads5", "", true);
            }
            else if (id == R.id.nav_videolock) {
                adManager.showAdAndRoute(5, "ads6", "", true);
            }
            else if (id == R.id.nav_share) {
                    // Builds a plain-text share holding the app name and a store link for this
                    // package, shown in a chooser whose title is that same text.
                    Intent share = new Intent();
                    share.setAction(Intent.ACTION_SEND);
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append(getResources().getString(R.string.app_name) + "Is an Amazing app Download on\n\nhttp://play.google.com/store/apps/details?id=");
                    stringBuilder.append(getPackageName());
                    share.putExtra(Intent.EXTRA_TEXT, stringBuilder.toString());
                    share.setType("text/plain");
                    share = Intent.createChooser(share, stringBuilder);
                    startActivity(share);

            } else if (id == R.id.nav_send) {
                try {
                    // Tries the market: scheme first; when no app handles it,
                    // ActivityNotFoundException falls back to the web store URL.
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + getPackageName())));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
            }

        // Every branch except songs ends here, closing the drawer and reporting the item as
        // handled.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Back never closes this screen directly: it goes through "ads7". If showAdAndRoute throws, the
     * exception is only printed and back does nothing.
     */
    @Override
    public void onBackPressed() {
        try {
            // Position 6 with tag ads7 is used only by back.
            adManager.showAdAndRoute(6, "ads7", "", true);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        // adManager must exist before any listener below is set, because every navigation handler
        // calls showAdAndRoute.
        adManager = new AdBanner(this, adListener);
        adContainer = findViewById(R.id.rl_ads);
        adManager.loadBanner(adContainer);

        Toolbar toolbar = findViewById(R.id.toolbar1);
        // fragment must be set before the permission branch, because onStoragePermissionGranted
        // commits it into the container, and on versions before Marshmallow that happens right
        // away.
        fragment = new FragmentFolderList();
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // From Marshmallow on, the folder list waits for the permission flow; earlier versions
        // show it at once.
        if (FileExtensions.isMarshmallowOrLater()) {
            requestStoragePermission();
        } else {
            onStoragePermissionGranted();
        }

        if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
            // When opened with ACTION_VIEW, the intent's data URI becomes a one-item queue;
            // getData() must be non-null here.
            String path = getIntent().getData().toString();

            // Create a new currentItem
            appState.currentItem = new VideoItem();
            appState.currentItem.setPath(path);
            appState.currentItem.setName(FileExtensions.getFileName(path));
            appState.queue = new ArrayList<>();
            appState.queue.add(appState.currentItem);

            // Without a playback service, only playOnConnect is set and the screen stays. With one,
            // playback starts at 0 and finish() is called, but finish() does not return, so the
            // rest of onCreate still runs.
            if (appState.service == null) {
                appState.playOnConnect = true;
            } else {
                appState.service.startPlayback(0L, false);
                checkOverlayPermission(this, true);
                finish();
            }

        }

        createDialog();

        // The stored launch count rises by one on every onCreate, including when the activity is
        // recreated.
        int  launchCount = PrefsHelper.getInstance(this).getLaunchCount();
        PrefsHelper.getInstance(this).setLaunchCount(launchCount + 1);


        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The toggle links the drawer to the toolbar's home button, and syncState makes the icon
        // match the drawer's current state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        // This class receives drawer selections through onNavigationItemSelected.
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.setItemIconTintList(null);


        bottomNav = findViewById(R.id.nevigationbottom);
        // The method reference sends bottom taps to onBottomItemSelected, not to the drawer
        // handler this class also implements.
        bottomNav.setOnNavigationItemSelectedListener(this::onBottomItemSelected);

        // Music state is reset last; it is read only when a song route runs, which needs a tap
        // after onCreate.
        songCount = 0;
        songs = new ArrayList<>();
        loadCancelled = false;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflates the same menu that onPrepareOptionsMenu rebuilds before each display.
        getMenuInflater().inflate(R.menu.secound, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Search opens only before Marshmallow or once read-storage permission is held; otherwise
        // the tap does nothing.
        if (id == R.id.action_search) {
            if (!FileExtensions.isMarshmallowOrLater()
                    || FileExtensions.hasPermission("android.permission.READ_EXTERNAL_STORAGE")) {
                openSearch(this);
            }
        }

        // A new if starts here, so search is checked apart from this chain; the ids differ, so at
        // most one branch acts.
        if (id == R.id.action_setting) {
            Intent intent = new Intent(this, settingsactivity.class);
            startActivity(intent);
        }

        else if (id == R.id.menu_sort_by_az) {
            // The three sorts act on the fragment field, which holds the folder list committed
            // last; "total videos" maps to sortDescending.
            fragment.sortByName();
        }
        else if (id == R.id.menu_sort_by_za) {
            fragment.sortReversed();
        }
        else if (id == R.id.menu_sort_by_total_videos) {
            fragment.sortDescending();
        }
        else if (id == R.id.action_go_to_playing) {
            // Opens the player only when both a playback service and a current item exist;
            // otherwise a short toast says nothing is playing.
            if (!(appState.service == null) && appState.currentItem != null) {
                try {
                    Log.d("TAG", "onOptionsItemSelected: PlayVideoActivity.class");
                    startActivity(new Intent(this, PlayVideoActivity.class));
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_stay_x);
            } else {
                Toast.makeText(this, getString(R.string.no_video_playing), Toast.LENGTH_SHORT)
                        .show();
            }
        }
        // Returns false for every item, handled or not.
        return false;

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Clearing before inflating keeps the toolbar from holding two copies of R.menu.secound,
        // which onCreateOptionsMenu already inflated.
        menu.clear();
        getMenuInflater().inflate(R.menu.secound, menu);

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Request code 10 counts as granted only when the first two results are both granted;
            // success only logs, and refusal only shows a long toast.
            case 10:
                if (grantResults.length != 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] ==
                        PackageManager.PERMISSION_GRANTED) {

                    Log.d(MediaButtonIntentReceiver.TAG, "Storage permission granted");

                    // Permission granted
                } else {
                    Toast.makeText(this, "You must Grants Storage Permission to continue", Toast.LENGTH_LONG).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // listChanged is a one-shot flag: it is cleared here and the list is rebuilt once.
        if (appState.listChanged && fragment != null) {
            appState.listChanged = false;
            showFolderList();
        }
    }

    @Override
    protected void onStoragePermissionGranted() {
        // show the folder list fragment
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.fragment_container, fragment);
        transaction.commit();
    }

}
