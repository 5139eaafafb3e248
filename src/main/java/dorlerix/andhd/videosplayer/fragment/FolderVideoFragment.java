/*
 * Shows videos in a RecyclerView and carries out the list actions declared by BaseListFragment.
 * onCreateView picks a grid or linear layout from the orientation and the grid preference,
 * attaches a VideoListAdapter, then fills the list by host. A StartActivity host loads every video
 * through a VideoLoader callback, and a folder_infoActivity host takes the current folder's videos
 * from the PlayerManager singleton. Sorts, setVideos and unselectAll work on the videos field and
 * post it to the adapter, and that list can be the same object PlayerManager holds.
 */
package dorlerix.andhd.videosplayer.fragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;

import fastest.videos.playing.application.R;
import dorlerix.andhd.videosplayer.Custom_elements.GridLayout;
import dorlerix.andhd.videosplayer.Custom_elements.LinearLayout;
import dorlerix.andhd.videosplayer.Custom_elements.SpacingItemDecoration;
import dorlerix.andhd.videosplayer.Services.FileExtensions;
import dorlerix.andhd.videosplayer.Services.PrefsHelper;
import dorlerix.andhd.videosplayer.Services.VideoItem;
import dorlerix.andhd.videosplayer.Services.VideoLoadListener;
import dorlerix.andhd.videosplayer.Services.VideoLoader;
import dorlerix.andhd.videosplayer.PlayerManager;
import dorlerix.andhd.videosplayer.activities.BaseActivity;
import dorlerix.andhd.videosplayer.activities.PlayVideoActivity;
import dorlerix.andhd.videosplayer.activities.StartActivity;
import dorlerix.andhd.videosplayer.activities.folder_infoActivity;
import dorlerix.andhd.videosplayer.activities.searchActivity;
import dorlerix.andhd.videosplayer.adapters.VideoListAdapter;

public class FolderVideoFragment extends BaseListFragment {
    /**
     * Created in onCreateView. deleteSelected, playSelected and unselectAll use it without a null
     * check, so they need the view to exist.
     */
    VideoListAdapter adapter;
    RecyclerView recyclerView;
    VideoLoader loader;
    /**
     * Starts empty. Loading, setVideos and the name sorts replace it, while the duration sort
     * reorders it in place.
     */
    ArrayList<VideoItem> videos = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Makes the same layout choice as applyInitialLayout, then posts the videos again. Other hosts
     * are left alone. An orientation that is neither portrait nor landscape keeps the old layout
     * manager but still posts.
     */
    private void updateLayout(int orientation) {
        if (getActivity() instanceof StartActivity||getActivity() instanceof folder_infoActivity) {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (PrefsHelper.getInstance(getActivity()).isGridView()) {
                    recyclerView.setLayoutManager(new GridLayout(getActivity(), 2));
                } else {
                    recyclerView.setLayoutManager(new LinearLayout(getActivity(), RecyclerView.VERTICAL, false));
                }
            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (PrefsHelper.getInstance(getActivity()).isGridView()) {
                    recyclerView.setLayoutManager(new GridLayout(getActivity(), 4));
                } else {
                    recyclerView.setLayoutManager(new LinearLayout(getActivity(), RecyclerView.VERTICAL, false));
                }
            }
            adapter.updateVideos(videos);
        }
    }

    /**
     * Needs the fragment to be attached, since it reads the context's resources.
     */
    private int getOrientation() {
        return getResources().getConfiguration().orientation;
    }

    /**
     * Only StartActivity and folder_infoActivity hosts change the videos field here.
     */
    private void loadVideos() {
            if (getActivity() instanceof StartActivity) {
                loader = new VideoLoader(getActivity());
                loader.load(new VideoLoadListener() {
                    @Override
                    public void onVideosLoaded(ArrayList<VideoItem> loadedVideos) {
                        // From here the field and PlayerManager's playlist are one list, so a
                        // duration sort reorders the playlist too.
                        videos = loadedVideos;
                        PlayerManager.getInstance().playlist = videos;
                        adapter.updateVideos(loadedVideos);
                    }
                    @Override
                    public void onError(Exception e) {
                        // On failure the list keeps its old contents and only the stack trace is
                        // printed.
                        e.printStackTrace();
                    }
                });
            } else if (getActivity() instanceof folder_infoActivity) {
                // This is the folder's own list object, not a copy.
                videos = PlayerManager.getInstance().currentFolder.getVideos();
                adapter.updateVideos(videos);
            }
            else if (getActivity() instanceof searchActivity) {
            }
    }

    /**
     * Runs before the adapter exists, so unlike updateLayout it posts nothing. Example: portrait
     * with the grid preference on gives 2 columns, landscape gives 4, and with it off both give a
     * vertical list.
     */
    private void applyInitialLayout(int orientation) {
        if (getActivity() instanceof StartActivity||getActivity() instanceof folder_infoActivity) {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (PrefsHelper.getInstance(getActivity()).isGridView()) {
                    recyclerView.setLayoutManager(new GridLayout(getActivity(), 2));
                } else {
                    recyclerView.setLayoutManager(new LinearLayout(getActivity(), RecyclerView.VERTICAL, false));
                }
            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (PrefsHelper.getInstance(getActivity()).isGridView()) {
                    recyclerView.setLayoutManager(new GridLayout(getActivity(), 4));
                } else {
                    recyclerView.setLayoutManager(new LinearLayout(getActivity(), RecyclerView.VERTICAL, false));
                }
            }
        }
    }

    /**
     * Bubble sort, longest first, done in place on the videos field itself and returning that same
     * object. Passes repeat until one swaps nothing, and equal durations keep their order.
     * Example: durations 5, 9, 7 become 9, 5, 7 then 9, 7, 5 in one pass, and the next pass swaps
     * nothing.
     */
    private ArrayList<VideoItem> sortVideosByDuration() throws NumberFormatException {
        ArrayList<VideoItem> arr = videos;
        boolean isSorted = false;
        while (!isSorted) {
            isSorted = true;
            for (int i = 0; i < arr.size() - 1; i++) {
                if (arr.get(i).getDuration() < arr.get(i + 1).getDuration()) {
                    Collections.swap(arr, i, i + 1);
                    isSorted = false;
                }
            }
        }
        return arr;
    }

    /**
     * Orders case-insensitively by folder name, then by path, using the key "folderName_path".
     * Each sorted key is matched back to every video with that key, so keys are assumed unique.
     */
    private ArrayList<VideoItem> sortVideosByName(ArrayList<VideoItem> videos) {
        ArrayList<VideoItem> sortedVideos = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < videos.size(); i++) {
            names.add(videos.get(i).getFolderName() + "_" + videos.get(i).getPath());
        }
        // Example: keys "b_/x" and "A_/y" order as "A_/y", "b_/x", since case is ignored.
        Collections.sort(names, String::compareToIgnoreCase);
        // Each key rescans every video, so the cost grows with the square of the list size. The
        // input list is left as it was.
        for (int i = 0; i < names.size(); i++) {
            String n = names.get(i);
            for (int j = 0; j < videos.size(); j++) {
                if (n.equals(videos.get(j).getFolderName() + "_" + videos.get(j).getPath())) {
                    sortedVideos.add(videos.get(j));
                }
            }
        }
        return sortedVideos;
    }

    private ArrayList<VideoItem> sortVideosByNameReversed(ArrayList<VideoItem> videos) {
        ArrayList<VideoItem> sortedVideos = sortVideosByName(videos);
        Collections.reverse(sortedVideos);
        return sortedVideos;
    }

    @Override
    public void sortByName() {
        // Null or empty lists are skipped, so nothing is posted before loading fills the list.
        if (videos != null && videos.size() > 0) {
            videos = sortVideosByName(videos);
            adapter.updateVideos(videos);
        }
    }

    @Override
    public void sortDescending() {
        if (videos != null && videos.size() > 0) {
            videos = sortVideosByDuration();
            adapter.updateVideos(videos);
        }
    }

    @Override
    public void sortReversed() {
        if (videos != null && videos.size() > 0) {
            videos = sortVideosByNameReversed(videos);
            adapter.updateVideos(videos);
        }
    }

    @Override
    public void setVideos(ArrayList<VideoItem> videos) {
        // A null list is ignored. Otherwise this same list object is shared with the current
        // folder and listChanged is set. The adapter is not refreshed here.
        if (videos == null) return;
        this.videos = videos;
        // currentFolder must already be set, as it is dereferenced here.
        PlayerManager.getInstance().currentFolder.setVideos(videos);
        PlayerManager.getInstance().listChanged = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: the layout manager goes on before the adapter exists, and loadVideos
        // comes last because both of its branches post to the adapter.
        View view = inflater.inflate(R.layout.frag_video_list, container, false);
        recyclerView = view.findViewById(R.id.recyclerView);
        int orientation = getOrientation();
        applyInitialLayout(orientation);
        int padding = (int) getResources().getDimension(R.dimen.default_padding);
        // Item spacing comes from the default padding dimension, truncated to whole pixels.
        recyclerView.addItemDecoration(new SpacingItemDecoration(padding));
        adapter = new VideoListAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        loadVideos();
        return view;
    }

    @Override
    public void deleteSelected() {
        // The adapter does the deletion, and the videos field is not touched here.
        adapter.deleteSelectedVideos();
    }

    @Override
    public int getSelectedCount() {
        // Returns 0 before onCreateView has created the adapter.
        if (adapter == null) return 0;
        return adapter.getSelectedCount();
    }

    @Override
    public void playSelected() {
        // The selection becomes PlayerManager's queue and its first item the current one. When
        // nothing is playing, a non-null service starts from lastTimestamp, PlayVideoActivity
        // opens and onPlayerOpened is called if the service is set. Otherwise the host, which must
        // be a BaseActivity, checks the overlay permission.
        ArrayList<VideoItem> selectedVideos = adapter.getSelectedVideos();
        // An empty selection or a detached fragment does nothing.
        if (selectedVideos.size() > 0 && getActivity() != null) {
            PlayerManager.getInstance().queue = selectedVideos;
            PlayerManager.getInstance().currentItem = selectedVideos.get(0);

            if (!PlayerManager.getInstance().isPlaying()) {
                if (PlayerManager.getInstance().service != null) {
                    PlayerManager.getInstance().service.startPlayback(PlayerManager.getInstance().lastTimestamp, false);
                }
                Log.d("TAG", "playItemSelected: PlayVideoActivity");
                Intent intent = new Intent(getActivity(), PlayVideoActivity.class);
                getActivity().startActivity(intent);
                if(PlayerManager.getInstance().service!=null) {
                    PlayerManager.getInstance().service.onPlayerOpened();
                }
            } else {
                ((BaseActivity) getActivity()).checkOverlayPermission(getActivity(), true);
            }
        }
    }

    @Override
    public void unselectAll() {
        // Clears each video's mark in the field directly, then posts the list again so the adapter
        // redraws.
        for (VideoItem v : videos) {
            v.setMarked(false);
        }
        adapter.updateVideos(videos);
    }

    @Override
    public void onLayoutChanged(int orientation) {
        updateLayout(orientation);
    }

    @Override
    public void shareSelected() {
        // Nothing is shared before the view exists or after the fragment detaches.
        if (adapter == null || getActivity() == null) return;
        ArrayList<VideoItem> selectedVideos = adapter.getSelectedVideos();
        FileExtensions.shareVideos(getActivity(), selectedVideos);
    }
}
