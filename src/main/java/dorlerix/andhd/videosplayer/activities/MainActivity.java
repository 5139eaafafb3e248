/*
 * Main menu with start, rate, share and more buttons, plus a banner and a native ad. Start and the
 * back key both go through adManager.showAdAndRoute, and navigation happens only when adListener
 * receives the matching tag: "start_main_videolist" opens StartActivity and "back" opens
 * MainStartPage. Rate, share and more start their activities directly. Creating the screen also
 * asks for both external-storage permissions.
 */
package dorlerix.andhd.videosplayer.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;

import com.facebook.ads.NativeAdLayout;

import fastest.videos.playing.application.R;

import dorlerix.andhd.videosplayer.CustomAdClasses.AdBanner;
import dorlerix.andhd.videosplayer.CustomAdClasses.AdCallback;

public class MainActivity extends Activity implements View.OnClickListener {

    RelativeLayout mainLayout;
    ImageView startImage, rateImage, shareImage, moreImage;
    AdBanner adManager;
    LinearLayout adLayout;


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.start_imgview:
                // The tag must match a case in adListener; otherwise the ad finishes and nothing
                // opens.
                adManager.showAdAndRoute(0, "start_main_videolist", "0", true);
                break;
            case R.id.rate_imgview:
                // Tries the store app first with a market URI. If no activity can handle that, it
                // opens the store web page for the same package id.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                    return;
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                    return;
                }

            case R.id.share_imgview:
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                // The share text is built from the app name resource and this app's package id.
                intent.putExtra(Intent.EXTRA_TEXT, "I Love this , " + getResources().getString(R.string.app_name) + " is Amazing app\n\nhttp://play.google.com/store/apps/details?id=" + getPackageName());
                intent.setType("text/plain");
                startActivity(Intent.createChooser(intent, "share"));
                return;
            case R.id.more_imgview:
                startActivity(new Intent(this, moreActivity.class));
                break;
        }
    }

    /**
     * Routes by the name passed to showAdAndRoute. Names without a case do nothing.
     */
    AdCallback adListener = new AdCallback() {
        @Override
        public void onAdFinished(int position, String tag, String extra) {
            Intent intent = null;
            switch (tag) {
                case "start_main_videolist":
                    intent = new Intent(MainActivity.this, StartActivity.class);
                    startActivity(intent);
                    break;
                case "back":
                    intent = new Intent(MainActivity.this, MainStartPage.class);
                    startActivity(intent);
                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Going back waits for the ad flow to finish and then opens MainStartPage through the
        // "back" tag. This activity is not finished here.
        adManager.showAdAndRoute(0, "back", "0", true);
    }


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main1);

        // The listener is passed in here, so the tags given to showAdAndRoute come back through
        // adListener.onAdFinished.
        adManager = new AdBanner(this, adListener);

        adLayout = findViewById(R.id.rl_ads);
        adManager.loadBanner(adLayout);
        adManager.loadNativeAd(
                this,
                findViewById(R.id.native_fb_ad_container),
                findViewById(R.id.nativead_container)
        );

        mainLayout = findViewById(R.id.main_rl);

        startImage = findViewById(R.id.start_imgview);
        rateImage = findViewById(R.id.rate_imgview);
        shareImage = findViewById(R.id.share_imgview);
        moreImage = findViewById(R.id.more_imgview);

        startImage.setOnClickListener(this);
        rateImage.setOnClickListener(this);
        shareImage.setOnClickListener(this);
        moreImage.setOnClickListener(this);

        // Asks for both storage permissions with request code 1 each time the screen is created.
        ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
    }
}
