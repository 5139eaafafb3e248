/*
 * Shows the downloaded-status list: onCreate loads a banner ad, wires the on-screen back button to
 * onBackPressed, and commits an AllStatusFragment into body_frame while adding it to the back
 * stack.
 */
package dorlerix.andhd.videosplayer.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import fastest.videos.playing.application.R;

import dorlerix.andhd.videosplayer.CustomAdClasses.AdBanner;
import dorlerix.andhd.videosplayer.statusfragments.AllStatusFragment;

public class StatusDown_Act extends FragmentActivity {

    AdBanner adManager;
    LinearLayout adContainer;
    ImageView backButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        adManager= new AdBanner(this);
        adContainer =findViewById(R.id.rl_ads);
        adManager.loadBanner(adContainer);
        backButton = findViewById(R.id.back);
        // The toolbar back icon takes the same path as the system back key.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        FragmentManager fragmentManager = getSupportFragmentManager();
        AllStatusFragment fragment = new AllStatusFragment();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.body_frame, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // Both branches call finish(), so back closes this screen whatever the back-stack count
        // is; the entry added in onCreate is not popped first.
        getFragmentManager().executePendingTransactions();
        android.app.FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 0) {
            finish();
        }
        else {
            finish();
        }
    }
}
