/*
 * Pages through a list of media files in a ViewPager, loading each file with Glide into its
 * touchimageview and showing a play button unless the file counts as an image. Tapping play runs
 * an ad step through AdBanner. The ad callback then opens VideoPlayer with the path of the file at
 * the reported position as the "link" extra.
 */
package dorlerix.andhd.videosplayer.mediaadapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;

import fastest.videos.playing.application.R;

import java.io.File;
import java.util.List;

import dorlerix.andhd.videosplayer.CustomAdClasses.AdBanner;
import dorlerix.andhd.videosplayer.CustomAdClasses.AdCallback;
import dorlerix.andhd.videosplayer.statussaver.Activity.VideoPlayer;
import dorlerix.andhd.videosplayer.statussaver.Util.touchimageview;

public class ImagePagerAdapter extends PagerAdapter
{

    AdCallback adCallback = new AdCallback()
    {
        @Override
        public void onAdFinished(int position, String action, String extra)
        {
            // Only "go" opens the player, using the file at the reported position.
            switch(action)
            {
                // The position is the page index passed to showAdAndRoute, so files must still
                // hold that index when the ad ends.
                case "go" :
                    activity.startActivity(new Intent(activity, VideoPlayer.class).putExtra("link", files.get(position).toString()));
                    break;

            }
        }
    };
    AdBanner adHelper;
    private Activity activity;
    private List<File> files;
    private String type;

    public ImagePagerAdapter(Activity activity, List<File> filesList, String type)
    {
        this.activity = activity;
        files = filesList;
        this.type = type;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        container.removeView((View) object);
    }

    @Override
    public int getCount()
    {
        return files.size();
    }

    @Override
    public int getItemPosition(Object object)
    {
        // Returning POSITION_NONE makes every notifyDataSetChanged discard and rebuild all pages,
        // so changes to files always show.
        return POSITION_NONE;
    }


    @Override
    public Object instantiateItem(ViewGroup container, final int position)
    {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.show_adapter, container, false);
        // Each built page replaces adHelper with a new AdBanner, and taps use whichever one is
        // current at tap time.
        adHelper = new AdBanner(activity, adCallback);

        touchimageview imageView = view.findViewById(R.id.imageView_image_show_adapter);
        ImageView buttonView = view.findViewById(R.id.imageView_play);

        // && binds tighter than ||, so the button hides when type is "image", or when type is
        // "all" and the path contains ".jpg". With type "video" it always shows, and with "all" a
        // path ending ".mp4" shows it too.
        if(type.equals("image") || type.equals("all") && files.get(position).toString().contains(".jpg"))
            buttonView.setVisibility(View.GONE);

        buttonView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                adHelper.showAdAndRoute(position, "go", "0", true);


            }
        });

        Glide.with(activity).load(files.get(position).toString()).placeholder(R.drawable.place_landscap).into(imageView);

        container.addView(view);

        return view;


    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        // Each page object is the inflated view itself, as returned by instantiateItem.
        return view == object;
    }
}
