/*
 * Shows a list of VideoItem objects in a RecyclerView, where each item's own viewType picks the
 * layout: types 1 to 3 inflate the list row and 4 the grid cell. Binding derives a title from the
 * stored path, loads the thumbnail with Glide, formats the duration as minutes and seconds, and
 * wires taps, long presses and the more button to the PrivateListListener given through
 * setItemClickListener. The context passed in must be a PlayerPrivateList, because its actionMode
 * flag decides whether checkboxes or more buttons show, and its onCheckChanged receives checkbox
 * taps.
 */
package dorlerix.andhd.videosplayer.folderhide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import fastest.videos.playing.application.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<VideoItem> videos;
    /**
     * Set by the constructor and changed by enableListMode and toggleListMode, while
     * onCreateViewHolder picks layouts from each item's viewType and not from this flag.
     */
    private boolean listMode = true;
    private Context context;
    public PlayerPrivateList playerActivity;
    public PrivateListListener listener;

    public VideoListAdapter(ArrayList<VideoItem> videos, Context context, boolean listMode) {
        this.videos = videos;
        this.context = context;
        // The cast throws ClassCastException at construction when the context is not a
        // PlayerPrivateList.
        playerActivity = (PlayerPrivateList) context;
        this.listMode = listMode;
    }

    public boolean enableListMode() {
        // The assignment is the return value, so this always sets list mode and returns true.
        return listMode = true;
    }

    // true (list layout) and false (grid layout) take turns; returns the new state
    public boolean toggleListMode() {
        return listMode = !listMode;
    }

    /**
     * ArrayList.remove(Object) matches with equals, which VideoItem does not override, so toRemove
     * must hold the same instances and only the first occurrence of each goes; the list changes
     * without any notify call here, so the caller is left to refresh the view.
     */
    public void removeVideos(ArrayList<VideoItem> toRemove) {
        try {
            Iterator<VideoItem> it = toRemove.iterator();
            while (it.hasNext()) {
                videos.remove(it.next());
            }
        } catch (Exception e) {
            e.printStackTrace();
            showError();
        }
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The stored viewType decides which layout onCreateViewHolder inflates for this position.
        return videos.get(position).getViewType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int itemViewType = holder.getItemViewType();
        // Each holder built by onCreateViewHolder has a type from 1 to 4, so those holders all get
        // bound.
        if (itemViewType == 1 || itemViewType == 2 || itemViewType == 3 || itemViewType == 4) {
            bindItem(position, holder);
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        if (viewType == 1) {
            return new VideoViewHolder(inflater.inflate(R.layout.hdmxplayerrow_videolist, parent, false));
        }
        if (viewType == 2) {
            return new VideoViewHolder(inflater.inflate(R.layout.hdmxplayerrow_videolist, parent, false));
        }
        if (viewType == 3) {
            return new VideoViewHolder(inflater.inflate(R.layout.hdmxplayerrow_videolist, parent, false));
        }
        // Types 1, 2 and 3 all inflate the same list row; only type 4 uses the grid layout.
        if (viewType != 4) {
            return null;
        }
        return new VideoViewHolder(inflater.inflate(R.layout.item_layout_grid, parent, false));
    }

    private void bindItem(int position, final RecyclerView.ViewHolder holder) {
        try {
            VideoViewHolder vh = (VideoViewHolder) holder;
            String filePath = videos.get(position).getName();
            String fileName = new File(filePath).getName();
            // Drops the first character of the file name and then keeps the text before the last
            // dot, so ".clip.mp4" gives the title "clip"; a name with no dot is used whole.
            String unhiddenName = fileName.substring(1);
            String title = unhiddenName.lastIndexOf(".") < 0 ? unhiddenName : unhiddenName.substring(0, unhiddenName.lastIndexOf("."));
            vh.titleText.setText(title);

            Glide.with(context).load(videos.get(position).getThumbnailPath()).into(vh.thumbnail);

            if (videos.get(position).getDuration() > 0) {
                long millis = videos.get(position).getDuration();
                // Minutes are the total minutes and seconds the remainder, so 125000 ms shows
                // 02:05, and 3725000 ms shows 62:05 because hours are not split out.
                String time = String.format(Locale.getDefault(), "%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes(millis),
                        TimeUnit.MILLISECONDS.toSeconds(millis) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
                vh.durationText.setText(time);
            } else {
                vh.durationText.setText("00:00");
            }
            vh.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // The position is read at click time so it stays right after items move;
                        // it is NO_POSITION (-1) if the item has been removed.
                        listener.onItemClick(view, holder.getAdapterPosition());
                    }
                }
            });
            vh.container.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Returning true consumes the long press, so no normal click follows it.
                    listener.onItemLongClick(view, holder.getAdapterPosition());
                    return true;
                }
            });

            // The more button reports the same onItemClick as the row, so the listener can tell
            // them apart only by the view it receives.
            vh.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemClick(view, holder.getAdapterPosition());
                    }
                }
            });

            // controlling checkBox and more button visibility
            if (playerActivity.actionMode) {
                // Clearing the tick on every bind keeps a recycled row from showing a check left
                // over from another item.
                vh.checkBox.setVisibility(View.VISIBLE);
                vh.checkBox.setChecked(false);
                vh.moreButton.setVisibility(View.GONE);
            } else {
                vh.checkBox.setVisibility(View.GONE);
                vh.moreButton.setVisibility(View.VISIBLE);
            }

        } catch (NumberFormatException e) {
            e.printStackTrace();
            showError();
        }
    }

    public void setItemClickListener(PrivateListListener listener) {
        this.listener = listener;
    }

    public void showError() {
        ToastHelper.showToast(context, "Some error occurs");
    }

    /**
     * Looks up the same view ids in both the list row and the grid cell, so both layouts must
     * define all six.
     */
    class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public LinearLayout container;
        public TextView titleText;
        public ImageView thumbnail;
        public ImageView moreButton;
        public CheckBox checkBox;
        public TextView durationText;

        VideoViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tv_row_videoList_name);
            thumbnail = itemView.findViewById(R.id.img_row_videoList_thumb);
            container = itemView.findViewById(R.id.cv_row_videoList);
            moreButton = itemView.findViewById(R.id.img_row_more_videoList);
            durationText = itemView.findViewById(R.id.tv_row_videoList_duration);
            checkBox = itemView.findViewById(R.id.ckb_row_videoList);
            // The holder handles checkbox taps itself and forwards them, with the current adapter
            // position, to PlayerPrivateList.onCheckChanged.
            checkBox.setOnClickListener(this);
        }

        public void onClick(View view) {
            try {
                playerActivity.onCheckChanged(view, getAdapterPosition());
            } catch (Exception e) {
                e.printStackTrace();
                showError();
            }
        }
    }
}
