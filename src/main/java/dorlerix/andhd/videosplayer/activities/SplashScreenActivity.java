/*
 * Launch screen that makes the system bars transparent, builds the ad manager and an AdPreloader,
 * and then tries to load an ad. With a network it loads the ad and, once the ready callback fires,
 * waits 2.5 seconds and routes with tag "splash". Without a network it shows a retry view whose
 * button calls onRetry, which runs loadAds again. The "splash" tag opens MainStartPage and
 * finishes every activity in the task, so back does not return here.
 */
package dorlerix.andhd.videosplayer.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import fastest.videos.playing.application.R;

import dorlerix.andhd.videosplayer.CustomAdClasses.AdBanner;
import dorlerix.andhd.videosplayer.CustomAdClasses.AdCallback;
import dorlerix.andhd.videosplayer.CustomAdClasses.AdPreloader;

public class SplashScreenActivity extends AppCompatActivity implements AdBanner.AdRetryListener {

    static {
        // Runs once when the class loads, before any layout in this activity is inflated.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    LinearLayout splashLayout;
    private AdBanner adManager;

    /**
     * Called from the retry view shown by showRetry; it repeats the network check and the ad load.
     */
    @Override
    public void onRetry() {
        loadAds();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Transparent bar colors need LOLLIPOP or later and the flag that lets the window draw the
        // bar backgrounds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }

        setContentView(R.layout.start_splash);
        adManager = new AdBanner(this, adListener);
        new AdPreloader(this);

        splashLayout = findViewById(R.id.splash_ll);

        loadAds();
    }

    public void loadAds() {
        if (adManager != null && adManager.isNetworkAvailable(getApplicationContext())) {
            adManager.loadAd(this, new AdBanner.AdReadyListener() {
                @Override
                public void onAdReady(boolean isLoaded) {
                    // The route starts 2500 ms after the ready callback, whatever value isLoaded
                    // has.
                    new Handler(getMainLooper()).postDelayed(() -> adManager.showAdAndRoute(0, "splash", "", true), 2500);
                }
            });
        }
        else if(adManager != null) {
            // This activity is passed as the AdRetryListener, so a tap on "Try Again" comes back
            // through onRetry.
            adManager.showRetry(this, splashLayout, "No Internet Connection!", "Try Again", this);
        }
    }

    AdCallback adListener = new AdCallback() {
        @Override
        public void onAdFinished(int position, String tag, String extra) {
            switch (tag) {
                case "splash":
                    Intent intent = new Intent(SplashScreenActivity.this, MainStartPage.class);
                    startActivity(intent);
                    // finishAffinity clears the splash and anything below it in the task, so
                    // MainStartPage is the root once it opens.
                    finishAffinity();
                    break;
            }
        }
    };
}
