/*
 * Shows all videos: onCreate loads a banner ad, shows a spinner dialog that cannot be cancelled
 * and that a helper thread dismisses after about one second, and commits a VideoListFragment into
 * body_frame while adding it to the back stack. Back does not close this screen; it starts
 * StartActivity on top of it.
 */
package dorlerix.andhd.videosplayer.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import fastest.videos.playing.application.R;

import dorlerix.andhd.videosplayer.CustomAdClasses.AdBanner;
import dorlerix.andhd.videosplayer.fragment.VideoListFragment;

public class VideoList1Activity extends BaseActivity {

    AdBanner adManager;
    LinearLayout adContainer;
    ImageView backButton;
    ProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_allvideo1);
        adManager= new AdBanner(this);
        adContainer =findViewById(R.id.rl_ads);
        adManager.loadBanner(adContainer);
        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The dialog gets the progressdilog style through a theme wrapper around this activity.
        progressDialog = new ProgressDialog(new ContextThemeWrapper(this, R.style.progressdilog));
        progressDialog.setMessage("Loading Videos...");
        progressDialog.setTitle("Progress");
        progressDialog.setProgressStyle(ProgressDialog. STYLE_SPINNER );
        progressDialog.show();
        progressDialog.setCancelable(false);
        // To dismiss the dialog
        new Thread(new Runnable() {
            public void run() {
                try {
                    Thread. sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                progressDialog.dismiss();
            }
        }).start();
        FragmentManager fragmentManager = getSupportFragmentManager();
        VideoListFragment fragment = new VideoListFragment();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.body_frame, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        getFragmentManager().executePendingTransactions();
        android.app.FragmentManager fragmentManager = getFragmentManager();
        Intent intent;
        // Both branches build the same StartActivity intent, so the back-stack count does not
        // change the result; this activity is not finished and stays below the new screen.
        if (fragmentManager.getBackStackEntryCount() > 1) {
            intent = new Intent(VideoList1Activity.this, StartActivity.class);
        }
        else {
            intent = new Intent(VideoList1Activity.this, StartActivity.class);
        }
        startActivity(intent);
    }
}
