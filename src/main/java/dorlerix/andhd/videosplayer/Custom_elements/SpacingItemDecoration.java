package dorlerix.andhd.videosplayer.Custom_elements;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts half the spacing on each side of every item, so neighbours are one spacing apart.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int half;

    public SpacingItemDecoration(int spacingPx) {
        // Integer division drops an odd pixel: 9 px gives 4 per side, so neighbours end up 8
        // apart.
        half = spacingPx / 2;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(half, half, half, half);
    }
}
