/*
 * Adapter for the now-playing list, showing each video's title, formatted duration, a Glide
 * thumbnail loaded from its path, and the path itself. Tapping a row makes that video
 * PlayerManager's current item and restarts playback at zero. Removing a row edits the adapter's
 * list in place and hands that same list object to PlayerManager as the playlist, so afterwards
 * both refer to one list.
 */
package dorlerix.andhd.videosplayer.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import fastest.videos.playing.application.R;

import java.util.ArrayList;

import net.steamcrafted.materialiconlib.MaterialIconView;

import dorlerix.andhd.videosplayer.PlayerManager;
import dorlerix.andhd.videosplayer.Services.FileExtensions;
import dorlerix.andhd.videosplayer.Services.VideoItem;

public class PlayingListAdapter extends RecyclerView.Adapter<PlayingListAdapter.PlayingViewHolder> {
    private ArrayList<VideoItem> videos = new ArrayList<>();
    Activity activity;

    public PlayingListAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public PlayingListAdapter.PlayingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_playing, null);
        return new PlayingViewHolder(v);
    }


    public void setVideos(ArrayList<VideoItem> newVideos) {

        if (newVideos == null) {
            newVideos = new ArrayList<>();
        }
        // The copy matters because the remove listener passes this.videos itself; clearing it
        // without a copy would leave the list empty.
        ArrayList<VideoItem> videosCopy = new ArrayList<>(newVideos);
        final int dataSize = this.videos.size();
        if (dataSize != 0) {

            this.videos.clear();
            this.videos.addAll(videosCopy);

        } else {
            this.videos.addAll(videosCopy);
        }
        // The whole list is reported changed.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public void onBindViewHolder(PlayingViewHolder holder, int position) {
        final VideoItem video = videos.get(position);
        holder.videoTitle.setText(video.getName());
        // The duration is divided by 1000 with integer truncation before formatting; for example,
        // 125999 becomes 125.
        holder.videoDuration.setText(FileExtensions.formatDuration(activity, (long) video.getDuration() / 1000));
        Glide.with(activity.getApplicationContext())
                .load(video.getPath())
                .into(holder.thumbnail);
        holder.videoPath.setText(video.getPath());

        holder.rootView.setOnClickListener((v) -> {
            PlayerManager.getInstance().currentItem = video;
            // Starts at 0L, unlike the folder options, which resume at lastTimestamp.
            PlayerManager.getInstance().service.startPlayback(0L, false);
        });
        holder.removeButton.setOnClickListener((v) -> {

            // The row is dropped by the position given at bind time; setVideos then rebinds every
            // row, which also rebinds these listeners with the new positions.
            videos.remove(position);
            setVideos(PlayerManager.getInstance().playlist = videos);
        });


    }

    public class PlayingViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        protected TextView videoPath;
        protected TextView videoTitle;
        protected ImageView thumbnail;
        protected TextView videoDuration;
        protected MaterialIconView removeButton;

        public PlayingViewHolder(View v) {
            super(v);
            rootView = v;

            videoPath = v.findViewById(R.id.txtVideoPath);
            videoTitle = v.findViewById(R.id.txtVideoTitle);
            thumbnail = v.findViewById(R.id.imageView);
            videoDuration = v.findViewById(R.id.txtVideoDuration);
            removeButton = v.findViewById(R.id.btn_remove_to_playingList);

        }
    }
}
