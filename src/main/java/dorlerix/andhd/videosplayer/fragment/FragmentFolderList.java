/*
 * Shows video folders in a vertical RecyclerView and sorts them on request. onCreateView sets up
 * the list and a FolderListAdapter, then loadFolders runs a VideoLoader. Its callback stores every
 * loaded video as PlayerManager's playlist, groups the videos with FolderGrouper into the folders
 * field and posts them. Each sort replaces or reorders that field and posts it again. Before the
 * callback has run the field is null, so sorts do nothing.
 */
package dorlerix.andhd.videosplayer.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;

import fastest.videos.playing.application.R;
import dorlerix.andhd.videosplayer.Custom_elements.LinearLayout;
import dorlerix.andhd.videosplayer.Custom_elements.SpacingItemDecoration;
import dorlerix.andhd.videosplayer.Services.FolderGrouper;
import dorlerix.andhd.videosplayer.Services.FolderInfo;
import dorlerix.andhd.videosplayer.Services.VideoItem;
import dorlerix.andhd.videosplayer.Services.VideoLoadListener;
import dorlerix.andhd.videosplayer.Services.VideoLoader;
import dorlerix.andhd.videosplayer.PlayerManager;
import dorlerix.andhd.videosplayer.adapters.FolderListAdapter;

public class FragmentFolderList extends BaseListFragment {
    RecyclerView recyclerView;
    FolderListAdapter adapter;
    /**
     * Null until the loader callback runs, and it stays null if loading fails.
     */
    ArrayList<FolderInfo> folders;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    /**
     * Needs the adapter to exist, because the success callback posts to it. onCreateView creates
     * the adapter first.
     */
    private void loadFolders() {
        VideoLoader loader = new VideoLoader(getActivity());
        loader.load(new VideoLoadListener() {
            @Override
            public void onVideosLoaded(ArrayList<VideoItem> videos) {
                PlayerManager.getInstance().playlist = videos;
                folders = FolderGrouper.group(videos);
                adapter.setFolders(folders);
            }
            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
    }

    private void setupLayoutManager() {
        recyclerView.setLayoutManager(new LinearLayout(getActivity(), RecyclerView.VERTICAL, false));
    }
    /**
     * Sorts case-insensitively on the key "name_path" into a new list and leaves the input
     * unchanged. Each key is matched back to every folder with that exact key.
     */
    private ArrayList<FolderInfo> sortFoldersByName(ArrayList<FolderInfo> folders) {
        ArrayList<FolderInfo> sortedFolders = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < folders.size(); i++) {
            names.add(folders.get(i).getName() + "_" + folders.get(i).getPath());
        }
        Collections.sort(names, String::compareToIgnoreCase);
        for (int i = 0; i < names.size(); i++) {
            String n = names.get(i);
            for (int j = 0; j < folders.size(); j++) {
                if (n.equals(folders.get(j).getName() + "_" + folders.get(j).getPath())) {
                    sortedFolders.add(folders.get(j));
                }
            }
        }
        return sortedFolders;
    }

    /**
     * Bubble sort by video count, most first, in place on the folders field, repeating passes
     * until none swaps. Equal counts keep their order. Example: counts 2, 5, 3 become 5, 2, 3 then
     * 5, 3, 2, and a pass with no swap ends the loop.
     */
    private ArrayList<FolderInfo> sortFoldersByCount() {
        ArrayList<FolderInfo> arr = folders;
        boolean isSorted = false;
        while (!isSorted) {
            isSorted = true;
            for (int i = 0; i < arr.size() - 1; i++) {
                if (arr.get(i).getVideos().size() < arr.get(i + 1).getVideos().size()) {
                    Collections.swap(arr, i, i + 1);
                    isSorted = false;
                }
            }
        }
        return arr;
    }

    /**
     * Gives Z-to-A order by reversing the new list from the name sort.
     */
    private ArrayList<FolderInfo> sortFoldersByNameReversed(ArrayList<FolderInfo> folders) {
        ArrayList<FolderInfo> sortedFolders = sortFoldersByName(folders);
        Collections.reverse(sortedFolders);
        return sortedFolders;
    }
    @Override
    public void sortByName() {
        if (folders != null && folders.size() > 0) {
            folders = sortFoldersByName(folders);
            adapter.setFolders(folders);
        }
    }
    @Override
    public void sortDescending() {
        if (folders != null && folders.size() > 0) {
            folders = sortFoldersByCount();
            adapter.setFolders(folders);
        }
    }
    @Override
    public void sortReversed() {
        if (folders != null && folders.size() > 0) {
            folders = sortFoldersByNameReversed(folders);
            adapter.setFolders(folders);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_folderlist, container, false);
        recyclerView = view.findViewById(R.id.recyclerView);
        // Always a vertical list, whatever the orientation or grid preference.
        setupLayoutManager();
        int padding = (int) getResources().getDimension(R.dimen.default_padding);
        recyclerView.addItemDecoration(new SpacingItemDecoration(padding));
        adapter = new FolderListAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        // Called last, since its callback posts to the adapter set just above.
        loadFolders();
        return view;
    }
}
