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

/**
 * Shows app name and logo rows; the list is kept by reference, not copied.
 */
public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppViewHolder> {
    private Context context;
    private List<AppInfo> items;

    public class AppViewHolder extends RecyclerView.ViewHolder {
        public ImageView logo;
        public RelativeLayout imageContainer;
        public TextView title;

        public AppViewHolder(View view) {
            super(view);
            // The casts assume app_list_row defines these ids with these view types.
            this.title = (TextView) view.findViewById(R.id.txt_name);
            this.logo = (ImageView) view.findViewById(R.id.img_logo);
            this.imageContainer = (RelativeLayout) view.findViewById(R.id.image_rl);
        }
    }

    public AppListAdapter(Context context, List<AppInfo> list) {
        this.context = context;
        this.items = list;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        // A null list fails here.
        return this.items.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(AppViewHolder appViewHolder, int i) {
        appViewHolder.title.setText(this.items.get(i).getName());
        // Selection is what lets a marquee-ellipsized TextView scroll its text.
        appViewHolder.title.setSelected(true);
        Glide.with(this.context).load(this.items.get(i).getLogo()).into(appViewHolder.logo);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public AppViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.app_list_row, viewGroup, false);
        // Rows are at least a third of the parent's width tall; for example, a 1080 px wide parent
        // gives 360 px.
        inflate.setMinimumHeight(viewGroup.getMeasuredWidth() / 3);
        return new AppViewHolder(inflate);
    }
}
