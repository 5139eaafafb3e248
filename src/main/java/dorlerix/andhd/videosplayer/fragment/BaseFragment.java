/*
 * A Fragment subclass whose onCreate only defers to the androidx Fragment.
 */
package dorlerix.andhd.videosplayer.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
