/*
 * Callback that receives either the loaded video items or the failure.
 */
package dorlerix.andhd.videosplayer.Services;

import java.util.ArrayList;

public interface VideoLoadListener {

    void onVideosLoaded(ArrayList<VideoItem> videoItems);

    void onError(Exception e);
}
