/*
 * Gives every list action a do-nothing default, so a host can call sorting, selection, playback,
 * sharing and layout methods on any subclass.
 */
package dorlerix.andhd.videosplayer.fragment;

import java.util.ArrayList;

import dorlerix.andhd.videosplayer.Services.VideoItem;

public abstract class BaseListFragment extends BaseFragment {
    public void sortByName() {
    }
    public void sortDescending() {
    }
    public void sortReversed() {
    }
    public void setVideos(ArrayList<VideoItem> videos) {
    }
    public void deleteSelected() {
    }
    public int getSelectedCount() {
        // Without an override, nothing counts as selected.
        return 0;
    }
    public void playSelected() {
    }
    public void unselectAll() {
    }
    public void onLayoutChanged(int orientation) {
    }
    public void shareSelected() {
    }
}
