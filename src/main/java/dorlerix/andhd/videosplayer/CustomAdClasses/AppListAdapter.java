/*
 * RecyclerView adapter that lists AppInfo entries, each row showing a name and a Glide-loaded
 * logo. onCreateViewHolder inflates app_list_row and wraps it in an AppViewHolder that looks its
 * views up once. onBindViewHolder then fills those views for each position.
 */
package dorlerix.andhd.videosplayer.CustomAdClasses;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import fastest.videos.playing.application.R;

import java.util.List;

public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppViewHolder> {
    private Context context;
    /**
     * Kept by reference as passed, so later changes to the list show only after the adapter is
     * notified.
     */
    private List<AppInfo> items;

    public class AppViewHolder extends RecyclerView.ViewHolder {
        public ImageView logo;
        public RelativeLayout imageContainer;
        public TextView title;

        public AppViewHolder(View view) {
            super(view);
            // app_list_row must define these ids with these view types.
            this.title = view.findViewById(R.id.txt_name);
            this.logo = view.findViewById(R.id.img_logo);
            this.imageContainer = view.findViewById(R.id.image_rl);
        }
    }

    public AppListAdapter(Context context, List<AppInfo> list) {
        this.context = context;
        this.items = list;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, int position) {
        holder.title.setText(this.items.get(position).getName());
        // A TextView set to marquee scrolls long text only while selected, so this lets long names
        // scroll.
        holder.title.setSelected(true);
        Glide.with(this.context).load(this.items.get(position).getLogo()).into(holder.logo);
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_list_row, parent, false);
        // Minimum height is a third of the parent's measured width: a 900 px wide list gives rows
        // at least 300 px tall. Before the parent is measured this is 0.
        row.setMinimumHeight(parent.getMeasuredWidth() / 3);
        return new AppViewHolder(row);
    }
}
