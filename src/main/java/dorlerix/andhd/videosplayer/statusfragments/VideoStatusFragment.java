/*
 * Shows .mp4 status videos from the WhatsApp statuses folder, the WhatsApp Business one, or both,
 * in a two-column grid. onCreateView builds the click listener and selector, finds the views and
 * starts VideoLoadTask. The task reads the selected status source and scans the matching folders
 * off the UI thread into the shared StatusCache.videoFiles. It then shows the no-data text or a
 * ThumbnailAdapter over that list with the type "video". A failure during the lookup is recorded
 * in hadError, and the grid is then skipped. A tap opens the item activity with the position and
 * type as extras.
 */
package dorlerix.andhd.videosplayer.statusfragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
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

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import fastest.videos.playing.application.R;
import dorlerix.andhd.videosplayer.mediaadapters.ThumbnailAdapter;
import dorlerix.andhd.videosplayer.statussaver.Activity.status_item_activity;
import dorlerix.andhd.videosplayer.statussaver.Util.StatusCache;
import dorlerix.andhd.videosplayer.statussaver.Util.StatusClickListener;
import dorlerix.andhd.videosplayer.statussaver.Util.StatusSelector;

public class VideoStatusFragment extends Fragment {

    /**
     * Assigned by the background task; in the "wball" case it ends on the WhatsApp Business path.
     */
    private String statusDir;

    private StatusSelector statusSelector;
    private StatusClickListener clickListener;
    /**
     * Loaded in onCreateView and set on the grid only after videos are found.
     */
    private LayoutAnimationController layoutAnimation;

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private ThumbnailAdapter statusAdapter;
    private MaterialTextView noDataText;

    public VideoStatusFragment() {
    }

    /**
     * Breadth-first walk that keeps names ending in ".mp4", case sensitive. A missing root makes
     * listFiles return null, which throws inside the try, so the result is an empty list.
     */
    private List<File> findVideoFiles(File rootFile) {
        List<File> fileList = new ArrayList<>();
        try {
            Queue<File> files = new LinkedList<>(Arrays.asList(rootFile.listFiles()));

            while (!files.isEmpty()) {
                File file = files.remove();
                if (file.isDirectory()) {
                    // Queued subfolders are visited after everything already waiting, so top-level
                    // videos come before nested ones.
                    files.addAll(Arrays.asList(file.listFiles()));
                } else if (file.getName().endsWith(".mp4")) {
                    fileList.add(file);
                }
            }
        } catch (Exception e) {
            // Any exception ends the walk early and the partial list is returned.
            Log.d("error", e.toString());
        }
        return fileList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment, container, false);
        clickListener = new StatusClickListener() {
            @Override
            public void onItemClick(int position, String type) {
                // Sends the tapped position and the reported type to the item activity as Intent
                // extras.
                startActivity(new Intent(getContext(), status_item_activity.class).putExtra("position", position).putExtra("type", type));
            }
        };
        statusSelector = new StatusSelector(getContext(), clickListener);
        layoutAnimation = AnimationUtils.loadLayoutAnimation(getContext(), R.anim.layout_animation_from_bottom);
        progressBar = rootView.findViewById(R.id.progressbar_fragment);
        recyclerView = rootView.findViewById(R.id.recyclerView_fragment);
        noDataText = rootView.findViewById(R.id.textView_noData_fragment);
        noDataText.setVisibility(View.GONE);

        recyclerView.setHasFixedSize(true);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(layoutManager);
        // Started last, since the task's callbacks touch the progress bar, text and grid assigned
        // above.
        new VideoLoadTask().execute();

        return rootView;
    }

    /**
     * A non-static inner class, so it can use the fragment's fields and findVideoFiles; the
     * annotation silences the lint warning about keeping that reference.
     */
    @SuppressLint("StaticFieldLeak")
    public class VideoLoadTask extends AsyncTask<String, String, String> {

        /**
         * Set when doInBackground throws. onPostExecute then shows the no-data text even if the
         * cache still holds an earlier list.
         */
        boolean hadError = false;

        @Override
        protected String doInBackground(String... strings) {
            try {
                // A status value outside the three cases changes nothing, and the previous
                // StatusCache.videoFiles is shown again.
                String statusType = statusSelector.getStatus();
                // "w": WhatsApp, "wb": WhatsApp Business, "wball": both
                switch (statusType) {
                    case "w":
                        statusDir = Environment.getExternalStorageDirectory() + "/WhatsApp/Media/.Statuses";
                        File statusFolder = new File(statusDir);
                        StatusCache.videoFiles.clear();
                        StatusCache.videoFiles = findVideoFiles(statusFolder);
                        break;
                    case "wb":
                        statusDir = Environment.getExternalStorageDirectory() + "/WhatsApp Business/Media/.Statuses";
                        statusFolder = new File(statusDir);
                        StatusCache.videoFiles.clear();
                        StatusCache.videoFiles = findVideoFiles(statusFolder);
                        break;
                    case "wball":
                        statusDir = Environment.getExternalStorageDirectory() + "/WhatsApp/Media/.Statuses";
                        statusFolder = new File(statusDir);
                        StatusCache.videoFiles.clear();
                        StatusCache.videoFiles = findVideoFiles(statusFolder);
                        statusDir = Environment.getExternalStorageDirectory() + "/WhatsApp Business/Media/.Statuses";
                        statusFolder = new File(statusDir);
                        // Adds Business videos after the WhatsApp ones: 4 WhatsApp videos and 1
                        // Business video give positions 0 to 3 and 4.
                        StatusCache.videoFiles.addAll(findVideoFiles(statusFolder));
                        break;
                }
            } catch (Exception e) {
                // Marks the failure, for example a null status in the String switch, so
                // onPostExecute skips building the grid.
                hadError = true;
                Log.d("error", e.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {

            if (!hadError) {
                if (StatusCache.videoFiles.size() == 0) {
                    noDataText.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                } else {
                    noDataText.setVisibility(View.GONE);
                    // Built over the same list the cache holds, with the type "video".
                    statusAdapter = new ThumbnailAdapter(getActivity(), StatusCache.videoFiles, "video", statusSelector);
                    recyclerView.setAdapter(statusAdapter);
                    // Applied after the adapter, so the animation plays for the items it supplies.
                    recyclerView.setLayoutAnimation(layoutAnimation);
                }
            } else {
                noDataText.setVisibility(View.VISIBLE);
            }
            // Runs on every path, so the spinner shown in onPreExecute is always hidden.
            progressBar.setVisibility(View.GONE);
            super.onPostExecute(s);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the background scan begins.
            progressBar.setVisibility(View.VISIBLE);
        }
    }
}
