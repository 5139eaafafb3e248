/*
 * An AppCompatImageView that adds only the two constructors used from code and from layout
 * inflation; it adds no behaviour of its own to the base view.
 */
package dorlerix.andhd.videosplayer.statussaver.Util;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The image view of a status page.
 */
public class touchimageview extends AppCompatImageView {

    public touchimageview(Context context) {
        super(context);
    }

    public touchimageview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
