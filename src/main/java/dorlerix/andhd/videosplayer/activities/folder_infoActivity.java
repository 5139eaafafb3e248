/*
 * Shows the videos of the open folder, appState.currentFolder, in a FolderVideoFragment, under a
 * banner ad and a toolbar titled with the folder name. The screen switches between normal mode and
 * a multi-selection mode kept in appState.selectionMode. The options menu, back and up navigation
 * all branch on that mode, and exitSelection restores the title and clears the fragment's
 * selection. Menu actions either switch between list and grid layout, by saving the preference and
 * swapping in a new fragment, or pass play, share, delete and sort commands to the current
 * fragment. Some actions run through AdBanner.showAdAndRoute, whose tag comes back to
 * actionListener to carry out the navigation.
 */
package dorlerix.andhd.videosplayer.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import fastest.videos.playing.application.R;

import java.util.ArrayList;

import dorlerix.andhd.videosplayer.CustomAdClasses.AdBanner;
import dorlerix.andhd.videosplayer.CustomAdClasses.AdCallback;
import dorlerix.andhd.videosplayer.Services.PrefsHelper;
import dorlerix.andhd.videosplayer.Services.VideoItem;
import dorlerix.andhd.videosplayer.fragment.FolderVideoFragment;

public class folder_infoActivity extends BaseActivity {

    LinearLayout adContainer;
    AdBanner adManager;


    /**
     * Runs when an ad flow ends; the tag chooses the follow-up. "back" leaves selection mode and
     * "start_main_videolist" opens PlayVideoActivity with a slide animation. Other tags, such as
     * "grid", do nothing here.
     */
    AdCallback actionListener = new AdCallback() {
        @Override
        public void onAdFinished(int position, String tag, String extra) {
            switch (tag) {

                case "back":
                    exitSelection();
                    break;
                case "start_main_videolist":
                {
                    Log.d("TAG", "position:PlayVideoActivity ");
                    Intent intent = new Intent(folder_infoActivity.this, PlayVideoActivity.class);
                    folder_infoActivity.this.startActivity(intent);
                    folder_infoActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_stay_x);
                }
                break;
            }
        }
    };

    private void exitSelection(){
        appState.selectionMode = false;

        // Puts the folder name back as the title, replacing the selection count that
        // onPlaylistUpdated shows.
        setActionBarTitle(appState.currentFolder.getName());

        if (fragment != null)
            fragment.unselectAll();
    }

    public void setActionBarTitle(String text) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(text);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // In selection mode, up navigation only leaves that mode instead of closing the screen.
        if (!appState.selectionMode)
            finish();
        else
            exitSelection();
        return true;
    }

    @Override
    public void onBackPressed() {
        // Outside selection mode, back starts StartActivity and closes this screen rather than
        // simply returning to the previous one.
        if (!appState.selectionMode) {
            startActivity(new Intent(this, StartActivity.class));
            finish();
        }
        else
            exitSelection();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Replaces the base class's default fragment before anything is attached, so every later
        // fragment call reaches the folder fragment.
        fragment = new FolderVideoFragment();

        setContentView(R.layout.activity_folderinfo);

        Toolbar toolbar = findViewById(R.id.toolbar);

        // The overridden setSupportActionBar also applies the saved theme colour to the toolbar.
        setSupportActionBar(toolbar);

        adManager= new AdBanner(folder_infoActivity.this,actionListener);
        adContainer = findViewById(R.id.rl_ads);
        adManager.loadBanner(adContainer);


        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.nav_host_fragment, fragment);
        transaction.commit();

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // The title is set only when both the folder and its name exist; otherwise the default
        // title stays.
        if (appState.currentFolder != null && appState.currentFolder.getName() != null)
            setActionBarTitle(appState.currentFolder.getName());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Outside selection mode the grid preference picks the menu: "start" when grid view is on,
        // "start1" when it is off.
        if (!appState.selectionMode){
            if (PrefsHelper.getInstance(this).isGridView())
                getMenuInflater().inflate(R.menu.start, menu);
            else
                getMenuInflater().inflate(R.menu.start1, menu);
        }

        else {
            getMenuInflater().inflate(R.menu.menu_multiselected_option, menu);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Created on the UI thread, so the delayed fragment swaps below also run on that thread.
        final Handler handler = new Handler();


        if (id == R.id.action_view_list) {
            PrefsHelper.getInstance(folder_infoActivity.this).setGridView(false);
            fragment = new FolderVideoFragment();


            // The transaction is posted 500 ms later; in the meantime the fragment field already
            // points to the new, not yet attached fragment.
            handler.postDelayed(() -> {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.nav_host_fragment, fragment);
                transaction.commit();
            },500);
        }

        if (id == R.id.action_view_grid) {
            // Also starts an ad flow tagged "grid". actionListener ignores that tag, and the
            // layout change below goes ahead without waiting for the ad.
            adManager.showAdAndRoute(0, "grid", "0", true);

            PrefsHelper.getInstance(folder_infoActivity.this).setGridView(true);
            fragment = new FolderVideoFragment();

            handler.postDelayed(() -> {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.nav_host_fragment, fragment);
                transaction.commit();
            },500);
        }


        // These ids form a single else-if chain, separate from the two view-switch checks above.
        // Play hands the selected videos to the fragment and then leaves selection mode.
        if (id == R.id.action_play){
            fragment.playSelected();
            exitSelection();
        }

        else if (id == R.id.action_share){
            fragment.shareSelected();
        }

        else if (id == R.id.action_delete){
            fragment.deleteSelected();
        }

        else if (id == R.id.menu_sort_by_az) {
            fragment.sortByName();
        }
        else if (id == R.id.menu_sort_by_za) {
            fragment.sortReversed();
        }
        else if (id == R.id.menu_sort_by_size) {
            fragment.sortDescending();
        }

        else if (id == R.id.action_go_to_playing) {
            // Needs both a bound service and a current item; if either is missing a toast appears.
            // Otherwise the ad flow's "start_main_videolist" tag opens the player.
            if (appState.service == null || appState.currentItem == null) {
                Toast.makeText(this, getString(R.string.no_video_playing), Toast.LENGTH_SHORT).show();
            } else {
                adManager.showAdAndRoute(0, "start_main_videolist", "0", true);
            }

        }
        // Returns false for every item, including the ones handled above.
        return false;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is cleared and rebuilt by the same rules as onCreateOptionsMenu, so a change of
        // mode or view preference appears the next time it is prepared.
        menu.clear();

        if (!appState.selectionMode) {
            if (PrefsHelper.getInstance(this).isGridView())
                getMenuInflater().inflate(R.menu.start, menu);
            else
                getMenuInflater().inflate(R.menu.start1, menu);
        } else {
            getMenuInflater().inflate(R.menu.menu_multiselected_option, menu);
        }

        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the shared listChanged flag is set, a fresh fragment is swapped in so the folder
        // contents are rebuilt. The flag is not reset here.
        if (appState.listChanged) {
            fragment = new FolderVideoFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.nav_host_fragment, fragment).commit();
        }

    }

    @Override
    public void onVideoListReady(ArrayList<VideoItem> videoList) {
        if (fragment == null) return;
        // Ignored when there is no fragment; otherwise the list goes straight to the fragment.
        fragment.setVideos(videoList);
    }

    @Override
    public void onPlaylistUpdated(){
        if (fragment == null) return;
        // With 3 videos selected, the title becomes "3" followed by a space and the video string.
        // A count of zero leaves selection mode instead.
        int selected = fragment.getSelectedCount();

        if (selected == 0){
            exitSelection();
        }

        else if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(String.valueOf(selected) + " " + getString(R.string.video));
        }
    }
}
