package dorlerix.andhd.videosplayer.Custom_elements;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Vertical grid layout manager with the given number of columns.
 */
public class GridLayout extends GridLayoutManager {
    /**
     * spanCount must be at least 1; GridLayoutManager throws otherwise.
     */
    public GridLayout(Context context, int spanCount) {
        super(context, spanCount);
    }
}
