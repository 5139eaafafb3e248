/*
 * Callback contract for taps and long presses on a row, given the view and its adapter position.
 */
package dorlerix.andhd.videosplayer.folderhide;

import android.view.View;

public interface PrivateListListener {
    void onItemClick(View view, int pos);
    void onItemLongClick(View view, int pos);
}
