/*
 * Start page with a single start button, a banner and a native ad. Both the button and the back
 * key go through adManager.showAdAndRoute: tag "ads1" leads to MainActivity and "ads2" leads to
 * the EndApp exit screen, and the routing happens in adListener. The window is made fullscreen,
 * and storage permissions are requested when the page is created.
 */
package dorlerix.andhd.videosplayer.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.facebook.ads.NativeAdLayout;

import fastest.videos.playing.application.R;

import dorlerix.andhd.videosplayer.CustomAdClasses.AdBanner;
import dorlerix.andhd.videosplayer.CustomAdClasses.AdCallback;

public class MainStartPage extends AppCompatActivity {

    ImageView startButton;
    RelativeLayout mainLayout;
    LinearLayout adLayout;
    private AdBanner adManager;

    @Override
    public void onBackPressed() {
        // Back does not close this screen directly; after the ad flow, the "ads2" tag opens the
        // exit screen.
        adManager.showAdAndRoute(1, "ads2", "", true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window flags are set before setContentView so the layout is created fullscreen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.main_start);

        adManager = new AdBanner(this, adListener);

        adLayout = findViewById(R.id.rl_ads);
        adManager.loadBanner(adLayout);

        mainLayout = findViewById(R.id.main);
        startButton = findViewById(R.id.startbtn);

        startButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            public void onClick(View v) {
                // The click is ignored only on M or later when neither storage permission is
                // granted; if either one is held, the flow continues to the ad and MainActivity.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED && checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                adManager.showAdAndRoute(0, "ads1", "", true);
            }
        });


        adManager.loadNativeAd(
                this,
                findViewById(R.id.native_fb_ad_container),
                findViewById(R.id.nativead_container)
        );

        // Requests the storage permissions as soon as the page opens, so the start button's check
        // can pass on a later tap.
        ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
    }

    AdCallback adListener = new AdCallback() {
        @Override
        public void onAdFinished(int position, String tag, String extra) {
            Intent intent = null;
            switch (tag) {
                case "ads1":
                    intent = new Intent(MainStartPage.this, MainActivity.class);
                    startActivity(intent);
                    break;
                case "ads2":
                    intent = new Intent(MainStartPage.this, EndApp.class);
                    startActivity(intent);
            }
        }
    };
}
