/*
 * Shows a list of VideoItem rows in a RecyclerView and routes taps to playback, multi-select or a
 * per-video options sheet. The adapter owns the videos list. updateVideos refills it and the
 * delete paths shrink it. On each row tap the same list object is handed to PlayerManager as the
 * play queue, so later changes are visible through that reference. Plain taps go through an
 * AdBanner whose callback opens PlayVideoActivity once the ad step ends, while long presses in
 * folder_infoActivity switch PlayerManager into selection mode, after which taps toggle each row's
 * mark. Mark changes and deletions are pushed back to a host BaseActivity through
 * onPlaylistUpdated and onVideoListReady.
 */
package dorlerix.andhd.videosplayer.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import fastest.videos.playing.application.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import dorlerix.andhd.videosplayer.CustomAdClasses.AdBanner;
import dorlerix.andhd.videosplayer.CustomAdClasses.AdCallback;
import dorlerix.andhd.videosplayer.PlayerManager;
import dorlerix.andhd.videosplayer.Services.FileExtensions;
import dorlerix.andhd.videosplayer.Services.PrefsHelper;
import dorlerix.andhd.videosplayer.Services.RenameDialogFragment;
import dorlerix.andhd.videosplayer.Services.VideoItem;
import dorlerix.andhd.videosplayer.activities.PlayVideoActivity;
import dorlerix.andhd.videosplayer.activities.BaseActivity;
import dorlerix.andhd.videosplayer.activities.folder_infoActivity;
import dorlerix.andhd.videosplayer.activities.searchActivity;

public class VideoListAdapter
        extends
        RecyclerView.Adapter<VideoListAdapter.VideoHolder>
{

    /**
     * Runs when the ad step started by a row tap ends. The intent carries no extras, because the
     * tap has already stored the queue, the current item and a zero timestamp in PlayerManager.
     */
    AdCallback adCallback = new AdCallback()
    {
        @Override
        public void onAdFinished(int position, String action, String extra)
        {
            // Only "start_main_videolist" opens the player.
            switch(action)
            {
                case "start_main_videolist" :
                    Log.d("TAG", "position: PlayVideoActivity");
                    Intent video = new Intent(activity, PlayVideoActivity.class);
                    activity.startActivity(video);
                    break;

            }
        }
    };
    /**
     * Rows owned by the adapter. updateVideos refills this same object instead of replacing it,
     * and each row tap assigns it as PlayerManager's queue.
     */
    private ArrayList<VideoItem> videos = new ArrayList<>();
    Activity activity;
    /**
     * Every VideoHolder constructor replaces this with a new AdBanner tied to adCallback, so taps
     * go through the most recently created holder's banner. It stays null until the first holder
     * is built.
     */
    AdBanner adBanner;
    /**
     * Holds the views of one row. Whichever layout onCreateViewHolder inflates, vertical or grid,
     * must contain these ids, or binding fails when it sets text on a null view.
     */
    public class VideoHolder
            extends RecyclerView.ViewHolder
    {

        protected TextView titleView, durationView, pathView;
        protected ImageView thumbnailView, optionView;
        View rootView;

        public VideoHolder(final View view)
        {
            super(view);
            adBanner = new AdBanner(activity, adCallback);
            rootView = view;
            pathView = view.findViewById(R.id.txtVideoPath);
            titleView = view.findViewById(R.id.txtVideoTitle);
            thumbnailView = view.findViewById(R.id.imageView);
            durationView = view.findViewById(R.id.txtVideoDuration);
            optionView = view.findViewById(R.id.imageViewOption);

        }
    }

    public VideoListAdapter(final Activity activity)
    {

        this.activity = activity;

    }

    /**
     * True for 0 to size-1. With 3 rows, 2 passes while 3 and -1 fail.
     */
    private boolean isValidPosition(List<VideoItem> list,
                                    int position)
    {

        return list.size() > position && position >= 0;

    }

    public int getSelectedCount()
    {

        // A null or empty list counts as no selection.
        if(videos == null || videos.size() == 0)
        {
            return 0;
        }

        int selectedCount = 0;

        for(VideoItem videoItem: videos)
        {
            if(videoItem.isMarked())
            {
                selectedCount++;
            }
        }
        return selectedCount;

    }

    public ArrayList<VideoItem> getVideos()
    {

        // Never returns null. When the list exists, callers get the adapter's live list rather
        // than a copy.
        return videos == null? new ArrayList<>(): videos;

    }

    /**
     * Collects marked rows in list order. deleteSelectedVideos uses the result as the fixed set it
     * deletes from.
     */
    public ArrayList<VideoItem> getSelectedVideos()
    {

        ArrayList<VideoItem> selectedVideos = new ArrayList<>();

        for(VideoItem videoItem: videos)
        {
            if(videoItem.isMarked())
            {
                selectedVideos.add(videoItem);
            }
        }
        return selectedVideos;

    }

    @Override
    public void onBindViewHolder(final VideoHolder holder,
                                 final int position)
    {

        final VideoItem videoItem = videos.get(position);

        holder.titleView.setText(videoItem.getName());
        holder.durationView.setText(videoItem.getDurationText());
        Glide.with(activity.getApplicationContext()).load(videoItem.getPath()).into(holder.thumbnailView);


        // Recycled views keep the color of their last row, so the mark color is applied on every
        // bind.
        holder.rootView.setBackgroundColor(ContextCompat.getColor(activity, videoItem.isMarked()? R.color.multiselected: R.color.transparent));


        // For folder "Camera" this shows "/Camera", then five spaces, then the size text.
        holder.pathView.setText("/".concat(videoItem.getFolderName()).concat("     ").concat(videoItem.getSizeText()));

        holder.rootView.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                // Long press only starts selection in folder_infoActivity. Elsewhere it does
                // nothing here.
                if(activity instanceof folder_infoActivity)
                {
                    PlayerManager.getInstance().selectionMode = true;
                    // The selected flag tells the click that follows this long press not to toggle
                    // the mark a second time.
                    videoItem.setSelected(true);
                    videoItem.setMarked(!videoItem.isMarked());
                    holder.rootView.setBackgroundColor(ContextCompat.getColor(activity, videoItem.isMarked()? R.color.multiselected: R.color.transparent));
                    if(activity instanceof BaseActivity)
                    {
                        ((BaseActivity) activity).onPlaylistUpdated();
                    }
                }
                // Returning false leaves the long press unconsumed, so the click listener also
                // runs on release. The selected flag above keeps that click from undoing the
                // toggle.
                return false;
            }
        });

        // Plays the video, or toggles its mark while in selection mode
        holder.rootView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {


                // The live list becomes the queue, and the zero timestamp makes playback start
                // from the beginning. This happens on every tap, even in selection mode.
                PlayerManager.getInstance().queue = videos;
                PlayerManager.getInstance().currentItem = videoItem;
                PlayerManager.getInstance().lastTimestamp = 0;

                if(PlayerManager.getInstance().currentItem == null)
                {
                    return;
                }


                if(!PlayerManager.getInstance().selectionMode)
                {

                    // With no popup active, the ad step runs and adCallback opens the player. With
                    // a popup active, the host checks overlay permission instead.
                    if(!PlayerManager.getInstance().isPopupActive())
                    {
                        adBanner.showAdAndRoute(0, "start_main_videolist", "0", true);
                    }
                    else
                    {
                        ((BaseActivity) activity).checkOverlayPermission(activity, true);
                    }

                }
                // the click that follows a long press does not toggle the mark again
                else if(isValidPosition(videos, position) && !videos.get(position).isSelected())
                {
                    // selecting using single click
                    videoItem.setMarked(!videoItem.isMarked());
                    holder.rootView.setBackgroundColor(ContextCompat.getColor(activity, videoItem.isMarked()? R.color.multiselected: R.color.transparent));
                    if(activity instanceof BaseActivity)
                    {
                        ((BaseActivity) activity).onPlaylistUpdated();
                    }
                }

                try
                {
                    // Clearing the flag after a long-press-then-click pair means the next plain
                    // tap in selection mode toggles the mark again.
                    videoItem.setSelected(false);
                }
                catch(IndexOutOfBoundsException e)
                {
                    e.printStackTrace();
                }


            }
        });

        holder.optionView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showVideoOptions(videoItem);
            }
        });

    }

    @Override
    public VideoHolder onCreateViewHolder(ViewGroup parent,
                                          int viewType)
    {

        View item;

        // searchActivity always gets the vertical row. Other hosts get the grid cell only when the
        // grid preference is on.
        if(activity instanceof searchActivity || !PrefsHelper.getInstance(activity).isGridView())
        {
            item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_vertical, null);
        }
        else
        {
            item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_grid, null);
        }
        return new VideoHolder(item);

    }

    public void updateVideos(ArrayList<VideoItem> newVideos)
    {

        // A null list is treated as empty, so the adapter ends with no rows.
        if(newVideos == null)
        {
            newVideos = new ArrayList<>();
        }

        // The copy is needed because callers such as the delete paths pass the adapter's own list.
        // Without it, videos.clear() would empty the source before addAll ran.
        ArrayList<VideoItem> videoItems = new ArrayList<>(newVideos);
        int oldSize = videos.size();

        // When old rows exist, it reports them removed and then reports the whole new list
        // inserted; e.g. 5 old and 3 new gives remove(0,5) then insert(0,3).
        if(oldSize != 0)
        {
            videos.clear();
            videos.addAll(videoItems);
            notifyItemRangeRemoved(0, oldSize);
        }
        else
        {
            videos.addAll(videoItems);
        }

        notifyItemRangeInserted(0, videoItems.size());

    }

    @Override
    public int getItemCount()
    {

        return videos.size();

    }

    public void deleteSelectedVideos()
    {

        // Marked rows are captured when the dialog is built, so the confirm action deletes exactly
        // what the count in the message showed.
        final ArrayList<VideoItem> selectedVideos = getSelectedVideos();
        MaterialDialog.Builder confirm = new MaterialDialog.Builder(activity);
        confirm.title(activity.getString(R.string.delete_video));
        // For three marked rows the message reads the confirm string, then "3", then the video
        // string, then " ?".
        confirm.content(activity.getString(R.string.confirm) + " " + selectedVideos.size() + " " + activity.getString(R.string.video) + " ?");
        confirm.positiveText(activity.getString(R.string.confirm_delete));
        confirm.negativeText(activity.getString(R.string.confirm_cancel));
        confirm.onPositive((dialog, which) ->
        {
            for(VideoItem selected: selectedVideos)
            {
                File video = new File(selected.getPath());
                // A file that is missing, or that fails to delete, keeps its row in the list.
                if(video.exists())
                {
                    boolean deleted = video.delete();
                    if(deleted)
                    {
                        // Each removal is reported, so updateVideos' ranges match what the list shows.
                        notifyItemRemoved(videos.indexOf(selected));
                        videos.remove(selected);
                    }
                }
            }
            // Passing the adapter's own list is sound here because updateVideos copies it before
            // clearing.
            updateVideos(videos);
            // As for a single delete, the host's list is brought in step, else leaving
            // multi-select would bring the deleted rows back.
            if(activity instanceof BaseActivity)
            {
                ((BaseActivity) activity).onVideoListReady(videos);
            }
        });

        confirm.onNegative((dialog, which) ->
        {
            dialog.dismiss();
        });

        confirm.show();

    }

    /**
     * Fills the info layout from the item's getters and shows it in an AlertDialog without
     * buttons.
     */
    private void showVideoInfo(final VideoItem selectedItem)
    {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View rootView = activity.getLayoutInflater().inflate(R.layout.content_video_info, null);

        ((TextView) rootView.findViewById(R.id.txtVideoTitle)).setText(selectedItem.getName());
        ((TextView) rootView.findViewById(R.id.txtLocation_value)).setText(selectedItem.getPath());
        ((TextView) rootView.findViewById(R.id.txtFormat_value)).setText(FileExtensions.lastSegment(selectedItem.getPath()));
        ((TextView) rootView.findViewById(R.id.txtDuration_value)).setText(selectedItem.getDurationText());
        ((TextView) rootView.findViewById(R.id.txtDateAdded_value)).setText(selectedItem.getDateAdded());
        ((TextView) rootView.findViewById(R.id.txtFileSize_value)).setText(selectedItem.getSizeText());
        ((TextView) rootView.findViewById(R.id.txResolution_value)).setText(selectedItem.getResolution());

        builder.setView(rootView);
        AlertDialog dialog = builder.create();
        dialog.show();

    }

    /**
     * Builds a bottom sheet with six actions for one video, and each of them dismisses the sheet.
     */
    private void showVideoOptions(final VideoItem selectedItem)
    {

        View displayView = activity.getLayoutInflater().inflate(R.layout.videooption, null);
        final BottomSheetDialog videoOptions = new BottomSheetDialog(activity);

        LinearLayout playPopup = displayView.findViewById(R.id.option_play_popup);
        LinearLayout playAudio = displayView.findViewById(R.id.option_play_audio);
        LinearLayout shareVideo = displayView.findViewById(R.id.option_share);
        LinearLayout renameVideo = displayView.findViewById(R.id.option_rename);
        LinearLayout infoVideo = displayView.findViewById(R.id.option_info);
        LinearLayout deleteVideo = displayView.findViewById(R.id.option_delete);

        // Popup playback of the chosen video from its start happens only when the activity is a
        // BaseActivity; the sheet closes in either case.
        playPopup.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                PlayerManager.getInstance().currentItem = selectedItem;
                PlayerManager.getInstance().queue = videos;
                PlayerManager.getInstance().lastTimestamp = 0;

                if(activity instanceof BaseActivity)
                {
                    ((BaseActivity) activity).checkOverlayPermission(activity, true);
                }
                videoOptions.dismiss();

            }
        });

        playAudio.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                // Sets the audio preference, then plays the chosen video from its start.
                PrefsHelper.getInstance(activity).setBackgroundAudioEnabled(true);
                PlayerManager.getInstance().queue = videos;
                PlayerManager.getInstance().currentItem = selectedItem;
                PlayerManager.getInstance().lastTimestamp = 0;
                PlayerManager.getInstance().service.startPlayback(PlayerManager.getInstance().lastTimestamp, false);
                videoOptions.dismiss();

            }
        });


        shareVideo.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {

                activity.startActivity(Intent.createChooser(FileExtensions.createShareIntent(activity, selectedItem), activity.getString(R.string.action_share)));

                videoOptions.dismiss();

            }
        });

        renameVideo.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                // The fragment receives this adapter and the item. Showing it casts the host to
                // FragmentActivity, so a host that is not one throws ClassCastException.
                RenameDialogFragment renameDialogFragment = RenameDialogFragment.newInstance(activity, VideoListAdapter.this, selectedItem);
                renameDialogFragment.show(((FragmentActivity) activity).getSupportFragmentManager(), "");

                videoOptions.dismiss();

            }
        });

        infoVideo.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                // The sheet closes before the info dialog opens.
                videoOptions.dismiss();
                showVideoInfo(selectedItem);

            }
        });

        deleteVideo.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                videoOptions.dismiss();

                MaterialDialog.Builder confirm = new MaterialDialog.Builder(activity);
                confirm.title(activity.getString(R.string.delete_video));
                confirm.content(activity.getString(R.string.confirm) + " " + selectedItem.getName() + " ?");
                confirm.positiveText(activity.getString(R.string.confirm_delete));
                confirm.negativeText(activity.getString(R.string.confirm_cancel));
                confirm.onPositive((dialog, which) ->
                {

                    File video = new File(selectedItem.getPath());
                    if(video.exists())
                    {
                        boolean deleted = video.delete();
                        // The row is removed and the host updated only when the file existed and
                        // was deleted. Otherwise the list stays unchanged.
                        if(deleted)
                        {
                            // The index is read before removal, so the notification names the
                            // row's old position.
                            notifyItemRemoved(videos.indexOf(selectedItem));
                            videos.remove(selectedItem);
                            updateVideos(videos);
                            if(activity instanceof BaseActivity)
                            {
                                ((BaseActivity) activity).onVideoListReady(videos);
                            }
                        }
                    }

                });
                confirm.onNegative((dialog, which) ->
                {

                    dialog.dismiss();

                });

                confirm.show();
            }
        });

        videoOptions.setContentView(displayView);
        videoOptions.show();

    }

}
