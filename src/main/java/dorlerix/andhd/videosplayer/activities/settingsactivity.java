/*
 * Settings screen that loads a banner ad, binds a switch for background audio and shows a grid of
 * color choices. The switch sends each change both to the PlayerManager singleton and to
 * PrefsHelper, while ColorAdapter itself writes color picks to preferences. The color index read
 * in onCreate is kept so that Up navigation can tell whether the color changed and, if so,
 * relaunch StartActivity on a cleared task. Back always returns to StartActivity.
 */
package dorlerix.andhd.videosplayer.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import fastest.videos.playing.application.R;

import java.util.ArrayList;

import dorlerix.andhd.videosplayer.CustomAdClasses.AdBanner;
import dorlerix.andhd.videosplayer.Custom_elements.ColorItem;
import dorlerix.andhd.videosplayer.Custom_elements.GridLayout;
import dorlerix.andhd.videosplayer.PlayerManager;
import dorlerix.andhd.videosplayer.Services.PrefsHelper;
import dorlerix.andhd.videosplayer.adapters.ColorAdapter;

public class settingsactivity extends BaseActivity {

    PlayerManager player =PlayerManager.getInstance();

    PrefsHelper prefs;
    ColorAdapter colorAdapter;
    /**
     * Stored color index as read in onCreate, compared against the current preference on Up
     * navigation.
     */
    int initialColorIndex;
    RecyclerView recyclerView;
    Switch backgroundAudioSwitch;
    AdBanner adBanner;
    LinearLayout adLayout;


    /**
     * Ten swatches whose index values 0 to 9 match their list positions; ColorAdapter compares and
     * saves the index, not the color resource.
     */
    static ArrayList<ColorItem> buildColorChoices() {
        ArrayList<ColorItem> colors = new ArrayList<>();


        colors.add(new ColorItem(R.color.nice_green,0));
        colors.add(new ColorItem(R.color.nice_pink,1));
        colors.add(new ColorItem(R.color.nice_pink1,2));
        colors.add(new ColorItem(R.color.nice_pink2,3));
        colors.add(new ColorItem(R.color.nice_blue,4));
        colors.add(new ColorItem(R.color.nice_red,5));
        colors.add(new ColorItem(R.color.nice_pink3,6));
        colors.add(new ColorItem(R.color.nice_green1,7));
        colors.add(new ColorItem(R.color.nice_purple,8));
        colors.add(new ColorItem(R.color.nice_yellow,9));
        return colors;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Only a changed color relaunches StartActivity; the clear-task flags drop the existing
        // activities so none from before the change stay on the stack. Otherwise this screen just
        // finishes.
        if (prefs.getColorIndex()!=initialColorIndex) {
            Intent intent = new Intent(this, StartActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);

        }
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        // Unlike Up, Back starts StartActivity whether or not the color changed, and with no
        // flags.
        Intent intent = new Intent(this, StartActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);
        Toolbar topToolBar = findViewById(R.id.toolbar);

        setSupportActionBar(topToolBar);

        adBanner = new AdBanner(this);
        adLayout=findViewById(R.id.rl_ads);
        adBanner.loadBanner(adLayout);
        prefs = PrefsHelper.getInstance(this);
        initialColorIndex = prefs.getColorIndex();
        backgroundAudioSwitch=findViewById(R.id.backgroundAudioSwitch);
        // The checked state is set before the listener is attached, so restoring the saved value
        // does not call the player.
        backgroundAudioSwitch.setChecked(prefs.isBackgroundAudioEnabled());
        backgroundAudioSwitch.setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked)->{
            if (isChecked){
               player.onBackgroundAudioEnabled();
            }else {
                player.onBackgroundAudioDisabled();
            }
            prefs.setBackgroundAudioEnabled( isChecked);
        });


        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        recyclerView = findViewById(R.id.recyclerView);
        colorAdapter = new ColorAdapter(this);
        GridLayout layoutManager = new GridLayout(this,5);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(colorAdapter);
        colorAdapter.setColors(buildColorChoices());
    }
}
