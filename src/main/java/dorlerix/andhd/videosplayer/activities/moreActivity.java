/*
 * Shows a grid of sponsor apps fetched from a remote list, together with a banner ad and a native
 * ad. onCreate loads the ads, wires up the back button and an item-click handler, and, if the
 * network is available, posts this app's package name to the sponsor_url endpoint. The response
 * handler parses a JSON array into the static AdBanner.sponsorApps, skipping this app's own entry,
 * and installs a three-column adapter. The click handler reads the same static list by position to
 * open the chosen app's store page.
 */
package dorlerix.andhd.videosplayer.activities;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import com.facebook.ads.NativeAdLayout;

import cz.msebera.android.httpclient.Header;

import fastest.videos.playing.application.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import dorlerix.andhd.videosplayer.CustomAdClasses.AdBanner;
import dorlerix.andhd.videosplayer.CustomAdClasses.AdCallback;
import dorlerix.andhd.videosplayer.CustomAdClasses.AppInfo;
import dorlerix.andhd.videosplayer.CustomAdClasses.AppListAdapter;
import dorlerix.andhd.videosplayer.CustomAdClasses.RecyclerAdHelper;

public class moreActivity extends AppCompatActivity{

    RecyclerView recyclerView;
    LinearLayout adContainer;

    private AdBanner adManager;
    ImageView backButton;

    @Override
    public void onBackPressed() {
        // Back always starts MainActivity and closes this screen, whatever screen was shown
        // before.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * Handles only the "back" tag, and that case does nothing; the listener exists because
     * AdBanner takes one in its constructor.
     */
    AdCallback adListener = new AdCallback() {
        @Override
        public void onAdFinished(int position, String tag, String extra) {
            switch (tag) {
                case "back":
                    break;
            }
        }
    };

    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_more);

        adManager= new AdBanner(moreActivity.this,adListener);
        adContainer = findViewById(R.id.rl_ads);
        adManager.loadBanner(adContainer);

        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            public void onClick(View v) {
                onBackPressed();
            }
        });

        NativeAdLayout nativeAdLayout=findViewById(R.id.native_fb_ad_container);
        LinearLayout nativeAdContainer = findViewById(R.id.nativead_container);
        adManager.loadNativeAd(moreActivity.this,nativeAdLayout,nativeAdContainer);


        recyclerView = findViewById(R.id.recyel_view);

        // The click position indexes AdBanner.sponsorApps, the same list the adapter shows, so
        // positions line up with the tiles.
        RecyclerAdHelper.addTo(recyclerView).setOnItemClickListener(new RecyclerAdHelper.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView view, int position, View v) {
                String appPackageName = AdBanner.sponsorApps.get(position).getPackageName(); // package name of the app
                try {
                    // Tries the store app through the market scheme first; if no activity handles
                    // it, the ActivityNotFoundException leads to the web page for the same
                    // package.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        });

        // Without a network nothing is requested and the grid stays empty.
        loadSponsors();
    }

    public void loadSponsors() {
        if (adManager != null && adManager.isNetworkAvailable(getApplicationContext())) {
            requestSponsorList();
        }
    }


    public void requestSponsorList() {

        RequestParams requestParams = new RequestParams();
        // Uses port 80 for HTTP and 443 for HTTPS, with a timeout of 60 * 1000 = 60000 ms.
        AsyncHttpClient httpClient = new AsyncHttpClient(true, 80, 443);
        httpClient.setTimeout(60 * 1000);

        // Sends this app's package name as the pkg_name form field.
        requestParams.put("pkg_name", getPackageName());
        httpClient.post(getString(R.string.sponsor_url), requestParams, new SponsorResponseHandler());
    }

    class SponsorResponseHandler extends AsyncHttpResponseHandler {
        SponsorResponseHandler() {
        }

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            try {
                AdBanner.sponsorApps = new ArrayList<>();
                String packageName = getPackageName();
                // The body is decoded with the platform default charset and must be an array of
                // objects with apppkg, appname and applogo fields.
                JSONArray sponsorArray = new JSONArray(new String(responseBody));
                AdBanner.sponsorApps= new ArrayList<>();
                for (int i = 0; i<sponsorArray.length(); i++) {
                    JSONObject sponsorJson = sponsorArray.getJSONObject(i);
                    AppInfo sponsor = new AppInfo();
                    // This app's own entry is skipped. For example, three entries that include
                    // this package give two tiles, and list indexes then differ from the JSON
                    // indexes.
                    if (!packageName.equals(sponsorJson.getString("apppkg"))) {
                        sponsor.setPackageName(sponsorJson.getString("apppkg"));
                        sponsor.setAppName(sponsorJson.getString("appname"));
                        sponsor.setAppLogo(sponsorJson.getString("applogo"));
                        AdBanner.sponsorApps.add(sponsor);
                    }
                }

                AppListAdapter adapter = new AppListAdapter(getApplicationContext(), AdBanner.sponsorApps);
                // Three columns, scrolling vertically.
                GridLayoutManager manager = new GridLayoutManager(getApplicationContext(), 3, RecyclerView.VERTICAL, false);
                recyclerView.setLayoutManager(manager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setHasFixedSize(true);
                recyclerView.setAdapter(adapter);
            } catch (Exception ignored) {
            }
        }
    }

}
