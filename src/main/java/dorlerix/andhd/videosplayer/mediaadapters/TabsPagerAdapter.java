/*
 * Supplies the status tabs as fragments, creating a new one whenever the pager asks. Position 0
 * gives ImageStatusFragment, 1 gives VideoStatusFragment and 2 gives AllStatusFragment. The tab
 * count comes from the constructor. Any position other than 0 to 2 returns null.
 */
package dorlerix.andhd.videosplayer.mediaadapters;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import dorlerix.andhd.videosplayer.statusfragments.AllStatusFragment;
import dorlerix.andhd.videosplayer.statusfragments.ImageStatusFragment;
import dorlerix.andhd.videosplayer.statusfragments.VideoStatusFragment;

public class TabsPagerAdapter extends FragmentStatePagerAdapter {

    int pageCount;
    Activity activity;
    public TabsPagerAdapter(FragmentManager fm, int pageCount, Activity activity) {
        super(fm);
        this.pageCount = pageCount;
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {


            case 0:
                return new ImageStatusFragment();
            case 1:
                return new VideoStatusFragment();
            case 2:
                return new AllStatusFragment();


        }
        return null;
    }
    @Override
    public int getCount() {
        return pageCount;
    }
}
