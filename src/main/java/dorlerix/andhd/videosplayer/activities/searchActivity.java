/*
 * Searches the names of the videos in PlayerManager's playlist as the user types and shows the
 * matches in a vertical list. The search view is expanded as soon as the menu is created, and
 * collapsing it closes the activity. Each query change builds a new result list: names that start
 * with the query, ignoring case, come first, then names that contain it with exact case and are
 * not yet listed. That list is handed to the adapter. Touching the list hides the keyboard.
 */
package dorlerix.andhd.videosplayer.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import fastest.videos.playing.application.R;

import java.util.ArrayList;
import java.util.regex.Pattern;

import dorlerix.andhd.videosplayer.Custom_elements.LinearLayout;
import dorlerix.andhd.videosplayer.Custom_elements.SpacingItemDecoration;
import dorlerix.andhd.videosplayer.PlayerManager;
import dorlerix.andhd.videosplayer.Services.VideoItem;
import dorlerix.andhd.videosplayer.adapters.VideoListAdapter;

public class searchActivity extends BaseActivity implements SearchView.OnQueryTextListener, View.OnTouchListener {

    private VideoListAdapter adapter;
    private ArrayList<VideoItem> results = new ArrayList<>();
    private SearchView searchView;
    private InputMethodManager inputMethodManager;
    private String lastQuery;

    /**
     * A video counts as already listed when any result's path contains its path as a substring.
     */
    private boolean containsPath(String path){
        if (results == null) return false;
        if (results.size() == 0) return false;
        for (VideoItem video : results) {
            if (video.getPath().contains(path)) return true;
        }
        return false;
    }

    private void searchVideos(String query){
        // The query is matched literally as a case-insensitive prefix
        String prefixRegex = "(?i)(bea).*".replace("bea", Pattern.quote(query));

        // results is replaced rather than cleared, so the list given to the adapter by the
        // previous search is not changed. With no playlist, or an empty one, the method returns
        // before updating the adapter, so the earlier results stay on screen.
        results = new ArrayList<>();
        if (PlayerManager.getInstance().playlist == null) return;
        if (PlayerManager.getInstance().playlist.size() == 0) return;

        for (VideoItem video : PlayerManager.getInstance().playlist) {
            if (video.getName().matches(prefixRegex))
                results.add(video);
        }

        // This second pass is case-sensitive: for "cat" it adds "my cat" but not "My Cat".
        for (VideoItem video : PlayerManager.getInstance().playlist) {
            if (video.getName().contains(query) && !containsPath(video.getPath())) {
                results.add(video);
            }
        }


        adapter.updateVideos(results);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.searchactivity);

        inputMethodManager =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        // The Custom_elements LinearLayout class serves as the list's layout manager.
        recyclerView.setLayoutManager(new LinearLayout(this, RecyclerView.VERTICAL, false));
        recyclerView.addItemDecoration(new SpacingItemDecoration((int) getResources().getDimension(R.dimen.default_padding)));

        adapter = new VideoListAdapter(this);
        recyclerView.setAdapter(adapter);
        // onTouch returns false, so the list still scrolls after the keyboard is hidden.
        recyclerView.setOnTouchListener(this);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_menu, menu);

        MenuItem item= menu.findItem(R.id.action_search);
        searchView = (SearchView) item.getActionView();
        searchView.setOnQueryTextListener(this);
        searchView.setQueryHint(getString(R.string.search_title));
        searchView.setIconifiedByDefault(false);
        // Opens the field already expanded, and setMaxWidth lets it fill the toolbar.
        searchView.setIconified(false);
        searchView.setMaxWidth(Integer.MAX_VALUE);

        item.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {

                return true;  // Return true to expand action view
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {

                // Collapsing closes the screen; the activity finishes even though the collapse
                // itself is refused by returning false.
                finish();
                return false;
            }
        });

        // Expanding the item right away means the search field is open when the screen appears.
        menu.findItem(R.id.action_search).expandActionView();

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        hideKeyboard();
        return false;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // Repeating the same text does nothing. On the first call lastQuery is null, so equals is
        // false and the search runs.
        if (query.equals(lastQuery)) return true;

        lastQuery = query;

        // A query of only spaces clears the results in place instead of searching.
        if (query.trim().equals("")) {
            results.clear();
            adapter.updateVideos(results);
        }

        else {
            // The untrimmed text is searched, so "cat " needs the trailing space in the name.
            searchVideos(lastQuery);
        }

        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submit reuses the change handler, so submitting the text already searched does not
        // search again; it only hides the keyboard.
        onQueryTextChange(query);
        hideKeyboard();
        return true;
    }

    public void hideKeyboard(){
        if (searchView != null) {
            if (inputMethodManager != null) {
                // Flag 0 hides the keyboard without any special conditions; clearing focus
                // afterwards stops it from reopening for the search field.
                inputMethodManager.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
            }
            searchView.clearFocus();
        }
    }
}
