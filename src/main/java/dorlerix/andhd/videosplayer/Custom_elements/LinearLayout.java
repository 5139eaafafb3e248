package dorlerix.andhd.videosplayer.Custom_elements;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * List layout manager (orientation as in RecyclerView: 1 is vertical).
 */
public class LinearLayout extends LinearLayoutManager {
    /**
     * This name shadows android.widget.LinearLayout, so imports must pick the right one.
     */
    public LinearLayout(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
