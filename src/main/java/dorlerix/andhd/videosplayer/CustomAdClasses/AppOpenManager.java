/*
 * Loads app open ads and shows them when the app process comes back to the foreground. The
 * constructor registers for activity callbacks, which track the activity to show on, and for
 * process lifecycle events. Each process ON_START calls showAdIfAvailable, which shows a held ad
 * once, drops it and loads another. At most one ad is held at a time, and loadAd does nothing
 * while one is held.
 */
package dorlerix.andhd.videosplayer.CustomAdClasses;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

public class AppOpenManager implements Application.ActivityLifecycleCallbacks, LifecycleObserver {
    private static boolean isShowingAd;
    private Activity currentActivity;
    private final Application application;
    private AppOpenAd appOpenAd = null;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;

    public AppOpenManager(Application application) {
        this.application = application;
        application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    private AdRequest createAdRequest() {
        return new AdRequest.Builder().build();
    }

    public void loadAd() {
        if (isAdAvailable()) {
            return;
        }
        this.loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.d("AppOpenManager", "error in loading");
            }

            @Override
            public void onAdLoaded(AppOpenAd appOpenAd) {
                // Only a successful load fills the field. A failed load leaves it null, so the
                // next loadAd call tries again.
                AppOpenManager.this.appOpenAd = appOpenAd;
            }
        };
        AdRequest request = createAdRequest();
        // The ad unit id is read from AdBanner at each load, not once at construction.
        AppOpenAd.load(this.application, AdBanner.adUnitId, request, 1, this.loadCallback);
    }

    public boolean isAdAvailable() {
        return this.appOpenAd != null;
    }

    public void showAdIfAvailable() {
        if (!isShowingAd && isAdAvailable()) {
            this.appOpenAd.show(this.currentActivity);
            // A shown ad is spent: it is dropped and the next one is asked for.
            this.appOpenAd = null;
            loadAd();
        } else {
            // A load is started even on this path, so the first foreground start begins the first
            // load.
            Log.d("AppOpenManager", "Can not show ad.");
            loadAd();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared when any activity is destroyed, not only the one currently recorded.
        this.currentActivity = null;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        this.currentActivity = activity;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Both start and resume record the activity, so the ad targets whichever activity most
        // recently reached either state.
        this.currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        showAdIfAvailable();
        Log.d("AppOpenManager", "onStart");
    }
}
