package dorlerix.andhd.videosplayer.mediaadapters;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import com.makeramen.roundedimageview.RoundedImageView;

import fastest.videos.playing.application.R;

import java.io.File;
import java.util.List;

import dorlerix.andhd.videosplayer.CustomAdClasses.AdBanner;
import dorlerix.andhd.videosplayer.CustomAdClasses.AdCallback;
import dorlerix.andhd.videosplayer.statussaver.Util.StatusSelector;

public class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailAdapter.ThumbnailHolder>
{

    AdCallback clickListener = new AdCallback()
    {
        @Override
        public void onAdFinished(int position, String action, String extra)
        {
            int id = -1;
            switch(action.hashCode())
            {
                case 3304 :
                    if(action.equals("go"))
                    {
                        id = 0;
                    }
                    break;
            }
            switch(id)
            {
                case 0 :
                    helper.openItem(position, extra);
                    break;
            }
        }
    };
    AdBanner adHelper;
    private Activity activity;
    private List<File> files;
    private String type;
    private StatusSelector helper;

    public ThumbnailAdapter(Activity activity, List<File> filesList,
            String Type, StatusSelector Helper)
    {
        this.activity = activity;
        files = filesList;
        type = Type;
        helper = Helper;
        // prepare runs once at construction, before any item can be opened through the helper.
        helper.prepare();
    }

    @Override
    public void onBindViewHolder(ThumbnailHolder holder, final int position)
    {
        RequestBuilder<Drawable> test = Glide.with(activity).load(files.get(position).toString()).placeholder(R.drawable.place_portrait);
        test.into(holder.imageView);
        holder.imageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The adapter type goes to the ad callback as extra and reaches helper.openItem
                // alongside the bound position.
                adHelper.showAdAndRoute(position, "go", type, true);
            }
        });

    }

    @Override
    public ThumbnailHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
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
            // Each new holder replaces the shared adHelper, so all thumbnails use the banner from
            // the most recently created holder.
            adHelper = new AdBanner(activity, clickListener);
            imageView = itemView.findViewById(R.id.imageView_view_adapter);
        }
    }
}
