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

import c.i.a.a.q;

import com.facebook.ads.NativeAdLayout;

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
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    AdCallback adListener = new AdCallback() {
        @Override
        public void onAction(int position, String key, String msg) {
            switch (key) {
                case "back":
                    break;
            }
        }
    };

    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_more);

        adManager= new AdBanner(moreActivity.this,adListener);
        adContainer = (LinearLayout) findViewById(R.id.rl_ads);
        adManager.loadBanner(adContainer);

        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            public void onClick(View v) {
                onBackPressed();
            }
        });

        NativeAdLayout nativeAdLayout=findViewById(R.id.native_fb_ad_container);
        LinearLayout adView = (LinearLayout) findViewById(R.id.nativead_container);
        adManager.loadNativeAd(moreActivity.this,nativeAdLayout,adView);


        recyclerView = (RecyclerView) findViewById(R.id.recyel_view);

        RecyclerAdHelper.addTo(recyclerView).setOnItemClickListener(new RecyclerAdHelper.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView view, int position, View v) {
                String appPackageName = AdBanner.sponsorApps.get(position).getPackageName(); // package name of the app
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        });

        loadSponsors();
    }

    public void loadSponsors() {
        if (adManager != null && adManager.isNetworkAvailable(getApplicationContext())) {
            requestSponsorList();
        }
    }


    public void requestSponsorList() {

        q requestParams = new q();
        c.i.a.a.a_2 httpClient = new c.i.a.a.a_2(true, 80, 443);
        httpClient.q(60 * 1000);

        requestParams.g("pkg_name", getPackageName());
        httpClient.m("http://203.0.113.13:3056/Api_Sponser.php", requestParams, new SponsorResponseHandler());
    }

    class SponsorResponseHandler extends c.i.a.a.c_2 {
        SponsorResponseHandler() {
        }

        @Override
        public void w() {
            super.w();
        }

        @Override
        public void s(int statusCode, d.a.a.a.e_2[] headers, byte[] responseBody, Throwable error) {
        }

        @Override
        public void x(int statusCode, d.a.a.a.e_2[] headers, byte[] responseBody) {
            try {
                AdBanner.sponsorApps = new ArrayList<>();
                String packagename = getPackageName();
                JSONArray ads_response = new JSONArray(new String(responseBody));
                AdBanner.sponsorApps= new ArrayList<>();
                for (int i = 0; i<ads_response.length(); i++) {
                    JSONObject ads = ads_response.getJSONObject(i);
                    AppInfo sponsor = new AppInfo();
                    if (!packagename.equals(ads.getString("apppkg"))) {
                        sponsor.setPackageName(ads.getString("apppkg"));
                        sponsor.setAppName(ads.getString("appname"));
                        sponsor.setAppLogo(ads.getString("applogo"));
                        AdBanner.sponsorApps.add(sponsor);
                    }
                }

                AppListAdapter adapter = new AppListAdapter(getApplicationContext(), AdBanner.sponsorApps);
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
