/*
 * Shows file thumbnails through Glide in a RecyclerView and opens a tapped item through a
 * StatusSelector after an ad step. Each tap calls showAdAndRoute with the row position, the action
 * "go" and the adapter's type string. The callback then passes that position and string on to
 * statusSelector.openItem.
 */
package dorlerix.andhd.videosplayer.mediaadapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.makeramen.roundedimageview.RoundedImageView;

import fastest.videos.playing.application.R;

import java.io.File;
import java.util.List;

import dorlerix.andhd.videosplayer.CustomAdClasses.AdBanner;
import dorlerix.andhd.videosplayer.CustomAdClasses.AdCallback;
import dorlerix.andhd.videosplayer.statussaver.Util.StatusSelector;

public class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailAdapter.ThumbnailHolder>
{

    /**
     * Runs when the ad step ends, and any action other than "go" is ignored.
     */
    AdCallback adCallback = new AdCallback()
    {
        @Override
        public void onAdFinished(int position, String action, String extra)
        {
            switch(action)
            {
                case "go" :
                    statusSelector.openItem(position, extra);
                    break;
            }
        }
    };
    /**
     * Every ThumbnailHolder constructor replaces this, so taps go through the AdBanner of the most
     * recently created holder.
     */
    AdBanner adHelper;
    private Activity activity;
    private List<File> files;
    private String type;
    private StatusSelector statusSelector;

    public ThumbnailAdapter(Activity activity, List<File> filesList,
            String type, StatusSelector statusSelector)
    {
        this.activity = activity;
        files = filesList;
        this.type = type;
        this.statusSelector = statusSelector;
        // prepare runs once at construction, before any item can be opened through the selector.
        statusSelector.prepare();
    }

    @Override
    public void onBindViewHolder(ThumbnailHolder holder, final int position)
    {
        // The placeholder shows until Glide has loaded the file at this position from its path
        // string.
        Glide.with(activity).load(files.get(position).toString()).placeholder(R.drawable.place_portrait).into(holder.imageView);
        holder.imageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The adapter type goes to the ad callback as extra and reaches statusSelector.openItem
                // alongside the bound position.
                adHelper.showAdAndRoute(position, "go", type, true);
            }
        });

    }

    @Override
    public ThumbnailHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Inflating against parent without attaching applies the layout's own params and leaves
        // adding the view to RecyclerView.
        View view = LayoutInflater.from(activity).inflate(R.layout.view_adapter, parent, false);
        return new ThumbnailHolder(view);
    }

    @Override
    public int getItemCount()
    {
        return files.size();
    }

    public class ThumbnailHolder
            extends RecyclerView.ViewHolder
    {

        private RoundedImageView imageView;

        public ThumbnailHolder(View itemView)
        {

            super(itemView);
            adHelper = new AdBanner(activity, adCallback);
            imageView = itemView.findViewById(R.id.imageView_view_adapter);
        }
    }
}
