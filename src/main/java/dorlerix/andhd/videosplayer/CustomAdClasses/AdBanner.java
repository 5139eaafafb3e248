package dorlerix.andhd.videosplayer.CustomAdClasses;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.NativeAdLayout;

import java.util.ArrayList;

/**
 * The app's way between screens through ads: a screen change asks showAdAndRoute, which would show
 * an interstitial and then hands the same values to the screen's AdCallback. The ad SDKs are
 * stand-ins that fill no ad, so no ad is shown and the callback runs at once; banner and native
 * ad slots stay hidden.
 */
public class AdBanner {
    /** Ad unit id set by AdPreloader; App waits for it before creating the AppOpenManager. */
    public static String adUnitId;
    /** Sponsor apps of the "more apps" screen, filled from the sponsor server's answer. */
    public static ArrayList<AppInfo> sponsorApps = new ArrayList<>();

    /**
     * isLoaded is false when no interstitial loaded.
     */
    public interface AdReadyListener {
        void onAdReady(boolean isLoaded);
    }

    public interface AdRetryListener {
        void onRetry();
    }

    /**
     * May be null; showAdAndRoute then routes nowhere.
     */
    private final AdCallback callback;

    public AdBanner(Activity activity) {
        this(activity, null);
    }

    public AdBanner(Activity activity, AdCallback callback) {
        this.callback = callback;
    }

    /** No interstitial is available, so the callback gets (position, tag, extra) at once. */
    public void showAdAndRoute(int position, String tag, String extra, boolean show) {
        // Without a callback the screen change is dropped silently, so screens that route must
        // pass one.
        if (callback != null) {
            callback.onAdFinished(position, tag, extra);
        }
    }

    /** Loads the interstitial; none loads, which the listener is told at once. */
    public void loadAd(Activity activity, AdReadyListener listener) {
        // The listener runs synchronously, before loadAd returns, so callers must be ready for it
        // inside the call.
        listener.onAdReady(false);
    }

    /** No banner fills, so its slot is hidden. */
    public void loadBanner(ViewGroup container) {
        // The container is hidden, not removed, so layouts around it keep their structure.
        container.setVisibility(View.GONE);
    }

    /** No native ad fills, so both native ad slots are hidden. */
    public void loadNativeAd(Activity activity, NativeAdLayout nativeAdLayout, LinearLayout adContainer) {
        // Both views are hidden, since either may hold the native ad.
        nativeAdLayout.setVisibility(View.GONE);
        adContainer.setVisibility(View.GONE);
    }

    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // True only when an active network exists and reports itself connected; no active network
        // gives false.
        return info != null && info.isConnected();
    }

    /**
     * Shows the message and a button inside the layout; the button removes this view and calls the
     * listener.
     */
    public void showRetry(Activity activity, final ViewGroup layout, String message, String buttonText,
                          final AdRetryListener listener) {
        // Each call adds a new view, so calling twice before a tap stacks two retry views.
        final LinearLayout retryView = new LinearLayout(activity);
        retryView.setOrientation(LinearLayout.VERTICAL);
        retryView.setGravity(Gravity.CENTER);
        TextView messageView = new TextView(activity);
        messageView.setText(message);
        retryView.addView(messageView);
        Button button = new Button(activity);
        button.setText(buttonText);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view is removed before the listener runs, so a retry that fails again can
                // add a fresh one without leftovers.
                layout.removeView(retryView);
                listener.onRetry();
            }
        });
        retryView.addView(button);
        layout.addView(retryView);
    }
}
