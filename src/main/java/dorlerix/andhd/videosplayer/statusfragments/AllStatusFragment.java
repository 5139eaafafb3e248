/*
 * Lists every .jpg, .gif and .mp4 file found under the "status" folder of external storage in a
 * two-column thumbnail grid. findMediaFiles walks that folder breadth first on the calling thread.
 * Its result replaces the shared StatusCache.allFiles list in onCreateView and again in every
 * onResume, so files added or removed while the fragment was away show up on return. The grid's
 * adapter is built over that cache list with the type "all". A tap opens the item activity. When
 * the scan finds nothing, a no-data text stands in for the grid.
 */
package dorlerix.andhd.videosplayer.statusfragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textview.MaterialTextView;

import fastest.videos.playing.application.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import dorlerix.andhd.videosplayer.mediaadapters.ThumbnailAdapter;
import dorlerix.andhd.videosplayer.statussaver.Activity.status_item_activity;
import dorlerix.andhd.videosplayer.statussaver.Util.StatusCache;
import dorlerix.andhd.videosplayer.statussaver.Util.StatusClickListener;
import dorlerix.andhd.videosplayer.statussaver.Util.StatusSelector;

/*
This class shows all the status media files found in the status folder
 */
public class AllStatusFragment extends Fragment {

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private ThumbnailAdapter statusAdapter;
    private MaterialTextView noDataText;

    private String statusDir;
    /**
     * Set in onCreateView and read again by onResume, which the fragment lifecycle calls later, so
     * the folder is already known there.
     */
    private File statusFolder;
    private StatusSelector statusSelector;
    private StatusClickListener clickListener;


    //constructor
    public AllStatusFragment() {

    }

    /*
    function to find all media files in a folder via BFS
     */
    private List<File> findMediaFiles(File rootFile) {

        List<File> fileList = new ArrayList<>();

        try {
            // Seeds the queue with the root's direct children. If the root is missing or not a
            // directory, listFiles returns null, Arrays.asList throws a NullPointerException, and
            // the catch below returns the still-empty list.
            Queue<File> files = new LinkedList<>(Arrays.asList(rootFile.listFiles()));
            while (!files.isEmpty()) {

                // Subfolders join the back of the queue, so shallower files come first: for
                // status/a.jpg and status/sub/b.mp4, a.jpg is added before b.mp4.
                File file = files.remove();
                if (file.isDirectory()) {
                    files.addAll(Arrays.asList(file.listFiles()));

                } else if (file.getName().endsWith(".jpg") || file.getName().endsWith(".gif") || file.getName().endsWith(".mp4")) {
                    // The suffix test is case sensitive, so names such as x.JPG or x.mp4.tmp are
                    // skipped.
                    fileList.add(file);
                }
            }
        } catch (Exception e) {
            // An exception part way through ends the walk, and the files collected so far are
            // still returned.
            Log.d("error", e.toString());
        }
        return fileList;
    }

    /*
    method called to create the fragment's view
    responsible for all the UI stuff
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment, container, false);

        statusDir = Environment.getExternalStorageDirectory() + "/status/";
        statusFolder = new File(statusDir);
        // Clearing first also empties any adapter still bound to the old list object before the
        // cache points at the new scan.
        StatusCache.allFiles.clear();
        StatusCache.allFiles = findMediaFiles(statusFolder);

        //layout animation for the list items
        LayoutAnimationController layoutAnim = AnimationUtils.
                loadLayoutAnimation(getContext(),
                        R.anim.layout_animation_from_bottom);

        progressBar = rootView.findViewById(R.id.progressbar_fragment);
        recyclerView = rootView.findViewById(R.id.recyclerView_fragment);
        noDataText = rootView.findViewById(R.id.textView_noData_fragment);
        noDataText.setVisibility(View.GONE);

        // The scan above has already finished synchronously, so there is no loading phase to show.
        progressBar.setVisibility(View.GONE);
        recyclerView.setHasFixedSize(true);

        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setLayoutAnimation(layoutAnim);

        /*
        * onClickListener to listen and receive clicks in the current fragment
        * */
        clickListener = new StatusClickListener() {
            @Override
            public void onItemClick(int position, String type) {
                // Sends the tapped position and the reported type to the item activity as Intent
                // extras.
                startActivity(new Intent(getContext(), status_item_activity.class).putExtra("position", position).putExtra("type", type));
            }
        };

        // The listener is handed to the selector, which is handed to the adapter together with the
        // cache list and the type "all".
        statusSelector = new StatusSelector(getContext(), clickListener);
        statusAdapter = new ThumbnailAdapter(getActivity(), StatusCache.allFiles, "all", statusSelector);

        // With an empty list no adapter is attached, and the no-data text is shown instead.
        if (StatusCache.allFiles.size() == 0) {
            noDataText.setVisibility(View.VISIBLE);
        } else {
            noDataText.setVisibility(View.GONE);
            recyclerView.setAdapter(statusAdapter);
        }

        return rootView;
    }

    /**
     * Rescans statusFolder on every resume; the view updates run only after onCreateView has built
     * both the adapter and the selector.
     */
    @Override


    /*
    called when user enters back in the current fragment
     */
    public void onResume() {

        StatusCache.allFiles.clear();
        StatusCache.allFiles = findMediaFiles(statusFolder);
        if (statusAdapter != null && statusSelector != null) {
            if (StatusCache.allFiles.size() == 0) {
                noDataText.setVisibility(View.VISIBLE);
                // The shown adapter holds the list cleared above.
                statusAdapter.notifyDataSetChanged();
            } else {
                noDataText.setVisibility(View.GONE);
                // A new adapter is needed because the current one still holds the old list that
                // clear() emptied; for example, after growing from 3 files to 5, all 5 appear only
                // through this new adapter.
                statusAdapter = new ThumbnailAdapter(getActivity(), StatusCache.allFiles, "all", statusSelector);
                recyclerView.setAdapter(statusAdapter);
            }
        }
        super.onResume();
    }
}
