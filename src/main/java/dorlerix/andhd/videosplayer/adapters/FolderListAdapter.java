/*
 * Lists video folders with name, path and video count, and handles what happens when a folder is
 * picked. A row tap stores the folder as PlayerManager's current folder, then asks an AdBanner to
 * show an ad and route; navigationCallback finishes the route by opening folder_infoActivity. The
 * option button opens a bottom sheet with two entries. Both load the folder's videos into
 * PlayerManager and start playback from its first video at lastTimestamp; one opens the video
 * screen and the other turns on background audio instead.
 */
package dorlerix.andhd.videosplayer.adapters;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import fastest.videos.playing.application.R;

import java.util.ArrayList;

import dorlerix.andhd.videosplayer.CustomAdClasses.AdBanner;
import dorlerix.andhd.videosplayer.CustomAdClasses.AdCallback;
import dorlerix.andhd.videosplayer.PlayerManager;
import dorlerix.andhd.videosplayer.Services.FolderInfo;
import dorlerix.andhd.videosplayer.Services.PrefsHelper;
import dorlerix.andhd.videosplayer.activities.PlayVideoActivity;
import dorlerix.andhd.videosplayer.activities.folder_infoActivity;

public class FolderListAdapter extends RecyclerView.Adapter<FolderListAdapter.FolderViewHolder> {
    Activity activity;
    private ArrayList<FolderInfo> folders = new ArrayList<>();

    /**
     * Shared by all rows and replaced each time a view holder is created; every instance uses
     * navigationCallback.
     */
    AdBanner adNavigator;

    public FolderListAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_folder, null);
        return new FolderViewHolder(v);
    }

    private void showFolderOptions(FolderInfo folder) {
        View view = activity.getLayoutInflater().inflate(R.layout.folder_option, null);
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(activity);

        view.findViewById(R.id.option_play).setOnClickListener(v -> {
            // A null folder or one without videos leaves the tap without effect and the sheet
            // open.
            if (folder==null||folder.getVideos() == null || folder.getVideos().size() == 0) {
            } else {
                // Playlist, folder and current item are all set before startPlayback is called,
                // with the first video as current item; playback resumes at
                // PlayerManager.lastTimestamp rather than at zero.
                PlayerManager.getInstance().playlist = folder.getVideos();
                PlayerManager.getInstance().currentFolder = folder;
                PlayerManager.getInstance().currentItem = folder.getVideos().get(0);
                PlayerManager.getInstance().service.startPlayback(PlayerManager.getInstance().lastTimestamp,false);
                Log.d("TAG", "showBottomDialog: PlayVideoActivity.class");
                Intent intent = new Intent(activity, PlayVideoActivity.class);
                activity.startActivity(intent);
                // After the video screen is started, the service is told the player was opened.
                if (PlayerManager.getInstance().service != null) {
                    PlayerManager.getInstance().service.onPlayerOpened();
                }
                bottomSheetDialog.dismiss();
            }
        });
        view.findViewById(R.id.option_play_audio).setOnClickListener(v -> {
            if (folder==null||folder.getVideos() == null || folder.getVideos().size() == 0) {
            } else {
                // The audio option saves background audio as enabled before playback starts, and
                // opens no activity.
                PrefsHelper.getInstance(activity).setBackgroundAudioEnabled(true);
                PlayerManager.getInstance().currentFolder = folder;
                PlayerManager.getInstance().playlist = folder.getVideos();
                PlayerManager.getInstance().currentItem = folder.getVideos().get(0);
                PlayerManager.getInstance().service.startPlayback(PlayerManager.getInstance().lastTimestamp,false);

                bottomSheetDialog.dismiss();
            }
        });

        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.show();
    }

    AdCallback navigationCallback = new AdCallback() {
        @Override
        public void onAdFinished(int position, String tag, String extra) {

            // Only the tag sent by row taps is handled; any other tag does nothing, and position
            // and extra are ignored.
            switch (tag) {
                case "start_main_videolist":
                    Intent intent = new Intent(activity, folder_infoActivity.class);
                    activity.startActivity(intent);
                    // slide_in_left plays for the new screen while slide_stay_x plays for the one
                    // being left.
                    activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_stay_x);
                    break;
            }
        }

    };

    @Override
    public void onBindViewHolder(final FolderViewHolder holder, int position) {
        final FolderInfo folder = folders.get(position);

        holder.folderName.setText(folder.getName());
        holder.folderPath.setText(folder.getPath());
        // The count label is the number of videos, a space and the video string; for example, 12
        // videos give "12 " followed by that string.
        holder.folderSize.setText(String.valueOf(folder.getVideos().size()).concat(" ").concat(activity.getString(R.string.video)));
        holder.rootView.setOnClickListener((view) -> {
            // The current folder is set before the ad runs, since navigationCallback opens
            // folder_infoActivity without passing any folder in the intent.
            PlayerManager.getInstance().currentFolder = folder;
            adNavigator.showAdAndRoute(0, "start_main_videolist", "0",true);
        });

        holder.optionButton.setOnClickListener((view) -> {
            showFolderOptions(folder);
        });
    }

    /**
     * Null is treated as an empty list. The whole list is reported changed.
     */
    public void setFolders(ArrayList<FolderInfo> newFolders) {
        if (newFolders == null) {
            newFolders = new ArrayList<>();
        }
        final int dataSize = this.folders.size();
        if (dataSize != 0) {
            this.folders.clear();
            this.folders.addAll(newFolders);
        } else {
            this.folders.addAll(newFolders);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    public class FolderViewHolder extends RecyclerView.ViewHolder {

        View rootView;
        protected TextView folderName;
        protected TextView folderPath;
        protected TextView folderSize;
        protected ImageView optionButton;


        public FolderViewHolder(View v) {
            super(v);
            rootView = v;

            folderName = v.findViewById(R.id.txtFolderName);
            folderPath = v.findViewById(R.id.txtFolderPath);
            folderSize = v.findViewById(R.id.txtFolderSize);
            optionButton = v.findViewById(R.id.imageViewOption);
            // Each new holder overwrites adNavigator, so row taps go through whichever AdBanner
            // was built last.
            adNavigator = new AdBanner(activity, navigationCallback);

        }
    }
}
