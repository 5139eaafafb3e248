/*
 * Prepares process-wide services at startup: multidex in attachBaseContext, then in onCreate
 * file-extension setup, a VM policy, ad SDK initialization and a main-thread Handler. The handler
 * drives a check of AdBanner.adUnitId, and an AppOpenManager is created only once that id is
 * non-empty, so app open ads wait until the id is known.
 */
package dorlerix.andhd.videosplayer;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.StrictMode;

import androidx.multidex.MultiDex;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import dorlerix.andhd.videosplayer.CustomAdClasses.AdBanner;
import dorlerix.andhd.videosplayer.CustomAdClasses.AppOpenManager;
import dorlerix.andhd.videosplayer.Services.FileExtensions;

public class App extends Application {

    AppOpenManager appOpenManager;
    Handler handler;

    // Polls every second until the ad unit id is known, then sets up the app open ad manager.
    public void scheduleAppOpenAd() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Null and empty both count as not ready. Each retry posts a fresh Runnable
                // another 1000 ms out, with no cap on attempts, so polling goes on for as long as
                // the id stays empty.
                if (AdBanner.adUnitId == null || AdBanner.adUnitId.equals("")) {
                    App.this.scheduleAppOpenAd();
                } else {
                    App.this.appOpenManager = new AppOpenManager(App.this);
                    App.this.handler.removeCallbacks(this);
                }
            }
        }, 1000L);
    }

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        FileExtensions.init(this);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
        // The completion callback is empty, so nothing here waits for the ad SDK to finish
        // starting.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // Must be assigned before scheduleAppOpenAd runs, because that method posts to this
        // handler straight away.
        this.handler = new Handler();
        scheduleAppOpenAd();
    }
}
