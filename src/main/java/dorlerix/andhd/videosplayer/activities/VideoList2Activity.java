/*
 * Shows the videos of one folder in a FolderVideoFragment and handles its list, grid and
 * multi-select menus. onCreate commits the fragment, loads a banner ad with adListener, and titles
 * the bar with the name of appState.currentFolder. Back, up and onPlaylistUpdated leave
 * multi-select through exitMultiSelect, while both menu methods choose their layout from
 * appState.selectionMode. Switching to list or grid saves the choice in PrefsHelper and swaps in a
 * fresh fragment after 500 ms; going to the player passes through the ad flow, whose callback
 * opens PlayVideoActivity.
 */
package dorlerix.andhd.videosplayer.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import fastest.videos.playing.application.R;

import java.util.ArrayList;

import dorlerix.andhd.videosplayer.CustomAdClasses.AdBanner;
import dorlerix.andhd.videosplayer.CustomAdClasses.AdCallback;
import dorlerix.andhd.videosplayer.Services.FolderInfo;
import dorlerix.andhd.videosplayer.Services.PrefsHelper;
import dorlerix.andhd.videosplayer.Services.VideoItem;
import dorlerix.andhd.videosplayer.fragment.FolderVideoFragment;

/**
 * Lists the videos of the folder in appState.currentFolder. appState.selectionMode marks multi-select
 * mode, which swaps the menu and the title.
 */
public class VideoList2Activity extends BaseActivity {
    AdBanner adManager;
    LinearLayout adContainer;

   @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       // The fragment is created before setContentView and committed just after it, so fragment is
       // set before any menu handler can run.
       fragment =  new FolderVideoFragment();
        setContentView(R.layout.activity_videolist2);
       adManager= new AdBanner(this, adListener);
       adContainer =findViewById(R.id.rl_ads);
       adManager.loadBanner(adContainer);

       FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
       transaction.replace(R.id.nav_host_fragment, fragment);
       transaction.commit();

        if ( getSupportActionBar() != null) {
             getSupportActionBar().setDisplayHomeAsUpEnabled(true);
             getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
       FolderInfo folder = appState.currentFolder;
       // A missing folder or folder name leaves the default title.
       if (folder != null && folder.getName() != null) {
           setActionBarTitle(folder.getName());
        }
    }

    /**
     * Outside multi-select, back opens StartActivity in place of this screen. Inside it, back only
     * leaves selection mode.
     */
    @Override
    public void onBackPressed() {

        if (!appState.selectionMode) {
            startActivity(new Intent(this, StartActivity.class));
            finish();
        }
        else
            exitMultiSelect();
    }
    /**
     * Maps route tags back to actions: "back" leaves multi-select and "start_main_videolist" opens
     * the player with a slide-in. The "grid" tag sent from onOptionsItemSelected matches no case,
     * so nothing follows when that route finishes.
     */
    AdCallback adListener = new AdCallback() {
        @Override
        public void onAdFinished(int position, String tag, String extra) {
            switch (tag) {
                case "back":
                    exitMultiSelect();
                    break;

                case "start_main_videolist":
                {
                    Intent intent = new Intent(VideoList2Activity.this, PlayVideoActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_stay_x);
                }
                break;
            }
        }
    };
    /**
     * Leaves multi-select and restores the folder title, so appState.currentFolder must be non-null
     * here.
     */
    private void exitMultiSelect() {
        appState.selectionMode = false;
        setActionBarTitle(appState.currentFolder.getName());
        if (fragment != null) {
            fragment.unselectAll();
        }

    }
    /**
     * Does nothing when there is no action bar.
     */
    public void setActionBarTitle(String title) {
        if ( getSupportActionBar() !=null)  getSupportActionBar().setTitle(title);
    }
    @Override
    public boolean onSupportNavigateUp() {

        // Up differs from back: outside multi-select it only finishes, without opening
        // StartActivity.
        if (!appState.selectionMode)
            finish();
        else
            exitMultiSelect();
        return true;
    }
    /**
     * Uses the multi-select menu while selectionMode is set, otherwise the grid or list menu per the
     * saved mode. onPrepareOptionsMenu makes the same choice, so the two must stay in step.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // For example, with selectionMode false and grid view saved, R.menu.start is inflated;
        // with list view saved, R.menu.start1.
        MenuInflater menuInflater;
        int menuRes;
        if (!appState.selectionMode) {
            if (PrefsHelper.getInstance(this).isGridView()) {
                menuInflater = getMenuInflater();
                menuRes = R.menu.start;
            } else {
                menuInflater = getMenuInflater();
                menuRes = R.menu.start1;
            }

        } else {
            menuInflater = getMenuInflater();
            menuRes = R.menu.menu_multiselected_option;
        }
        menuInflater.inflate(menuRes, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The Handler is made on the main thread, so each delayed fragment swap below also runs
        // there, 500 ms after the tap.
        Handler handler = new  Handler();
        if (id == R.id.action_view_list) {
                // The preference is saved first, so the next onPrepareOptionsMenu picks the list
                // menu.
                PrefsHelper.getInstance(this).setGridView(false);
                fragment = new FolderVideoFragment();
                handler .postDelayed(()-> {
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.nav_host_fragment, fragment);
                        transaction.commit();
                },500);

        }
        if (id == R.id.action_view_grid) {
            // Grid also starts the ad flow with tag "grid", then saves the preference and swaps
            // the fragment on the same 500 ms delay.
            adManager.showAdAndRoute(0, "grid", "0", true);
            PrefsHelper.getInstance(this).setGridView(true);
            fragment = new FolderVideoFragment();
            handler .postDelayed(()-> {
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.nav_host_fragment, fragment);
                        transaction.commit();
                    },500);

        }
        // The main chain starts here; the list and grid ids match none of its branches.
        if (id == R.id.action_play) {
            // Play acts on the current selection, then leaves multi-select so the title and menu
            // return to the folder view.
            fragment.playSelected();
            exitMultiSelect();
        }
        else if (id == R.id.action_share) {
            fragment.shareSelected();
        }
        else if (id == R.id.action_delete) {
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
            if (!(appState.service == null) && appState.currentItem != null) {
                // The player is opened by adListener once the ad flow reports this tag, not here.
                adManager.showAdAndRoute(0, "start_main_videolist", "0", true);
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
        // Clears and re-inflates before each display, so switching selection mode or view mode
        // updates the toolbar.
        menu.clear();
        if (!appState.selectionMode) {
            if (PrefsHelper.getInstance(VideoList2Activity.this).isGridView()) {
                getMenuInflater().inflate(R.menu.start, menu);
            } else {
                getMenuInflater().inflate(R.menu.start1, menu);
            }
        } else {
            getMenuInflater().inflate(R.menu.menu_multiselected_option, menu);
        }

        return true;
    }

    /**
     * A fresh list fragment takes the container; listChanged stays set, so StartActivity's onResume
     * still sees it.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (appState.listChanged) {
            fragment = new FolderVideoFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.nav_host_fragment, fragment).commit();
        }
    }
    @Override
    public void onVideoListReady(ArrayList<VideoItem> videos) {
        // Videos that arrive before a fragment exists are dropped.
        if (fragment == null) return;
        fragment.setVideos(videos);
    }

    @Override
    public void onPlaylistUpdated() {
        if (fragment == null) return;
        int count = fragment.getSelectedCount();
        // With no items selected, multi-select ends; otherwise the title shows the count, e.g. 3
        // selected gives "3 " followed by the video string.
        if (count == 0) {
            exitMultiSelect();
        } else {
            if ( getSupportActionBar() !=null)  getSupportActionBar().setTitle(String.valueOf(count) + " " + getString(R.string.video));

        }

    }
}
