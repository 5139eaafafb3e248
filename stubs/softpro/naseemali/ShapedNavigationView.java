package softpro.naseemali;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.navigation.NavigationView;

/**
 * Stand-in for softpro.naseemali's ShapedNavigationView (a NavigationView with a shaped
 * background; the library is not served): a plain NavigationView.
 */
public class ShapedNavigationView extends NavigationView {
    public ShapedNavigationView(Context context) {
        super(context);
    }

    public ShapedNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShapedNavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
