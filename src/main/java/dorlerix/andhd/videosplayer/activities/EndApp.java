/*
 * Exit confirmation screen that shows a banner and a native ad, plus Yes and No buttons. Yes is
 * disabled for a four-second countdown that shows the seconds remaining on the button, and it is
 * enabled once the countdown finishes. No returns to MainStartPage, and Yes closes every activity
 * in the task and ends the process.
 */
package dorlerix.andhd.videosplayer.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.NativeAdLayout;

import fastest.videos.playing.application.R;

import dorlerix.andhd.videosplayer.CustomAdClasses.AdBanner;

public class EndApp extends AppCompatActivity implements View.OnClickListener {

    AdBanner adManager;
    LinearLayout bannerLayout;
    public TextView yesButton, noButton;
    /**
     * Starting value shown on the Yes button; each tick displays it and then lowers it by one.
     */
    int secondsLeft = 4;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.no:
                // Goes back to the start page and finishes this screen, so it is not left on the
                // back stack.
                Intent backIntent = new Intent(EndApp.this, MainStartPage.class);
                startActivity(backIntent);
                finish();
                break;

            case R.id.yes:
                // finishAffinity closes all activities in this task before System.exit stops the
                // process.
                finishAffinity();
                System.exit(0);
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);

        adManager = new AdBanner(this);
        bannerLayout = findViewById(R.id.bannerbottom_ll);
        adManager.loadBanner(bannerLayout);

        adManager.loadNativeAd(
                this,
                findViewById(R.id.native_fb_ad_container),
                findViewById(R.id.nativead_container)
        );

        yesButton = findViewById(R.id.yes);
        noButton = findViewById(R.id.no);

        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);

        // This must come after setOnClickListener, which makes a non-clickable view clickable
        // again; the call keeps Yes disabled until the countdown finishes.
        yesButton.setClickable(false);

        // Runs for 4000 ms, ticking every 1000 ms. onFinish replaces the number with "Yes" and
        // enables the button.
        new CountDownTimer(4000, 1000) {

            public void onTick(long millisUntilFinished) {
                yesButton.setText("" + secondsLeft);
                secondsLeft--;
            }

            public void onFinish() {

                yesButton.setText("Yes");
                yesButton.setClickable(true);

            }

        }.start();
    }
}
