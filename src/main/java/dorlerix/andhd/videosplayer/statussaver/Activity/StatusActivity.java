/*
 * Shows a three-tab screen whose titles come from the image, video and download strings, with a
 * banner ad and a storage permission check. onCreate first writes a selection preference from the
 * StatusSelector's two flags. It then builds the tabs, narrows their views, links the TabLayout
 * and ViewPager in both directions and asks Dexter for WRITE_EXTERNAL_STORAGE. Dexter answers
 * through this activity's PermissionListener methods. A grant rebuilds the pager adapter, and a
 * denial shows a dialog whose retry button starts the same check again.
 */
package dorlerix.andhd.videosplayer.statussaver.Activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import fastest.videos.playing.application.R;

import dorlerix.andhd.videosplayer.CustomAdClasses.AdBanner;
import dorlerix.andhd.videosplayer.mediaadapters.TabsPagerAdapter;
import dorlerix.andhd.videosplayer.statussaver.Util.StatusSelector;

public class StatusActivity extends AppCompatActivity implements PermissionListener {

    AdBanner adLoader;
    LinearLayout adContainer;

    private StatusSelector statusSelector;

    private ViewPager viewPager;
    private TabsPagerAdapter pagerAdapter;
    /**
     * Array order sets tab positions: index 0, 1 and 2 become pager pages 0, 1 and 2.
     */
    private String[] tabTitles;
    private TabLayout tabLayout;

    public void onBackPressed() {
        super.onBackPressed();

    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_wstatus);
        adLoader = new AdBanner(this);
        adContainer =findViewById(R.id.rl_ads);
        adLoader.loadBanner(adContainer);

        this.statusSelector = new StatusSelector(this);
        // initialize() runs before saveStatusPreference() reads the selector's flags and writes
        // through its editor.
        this.statusSelector.initialize();
        this.saveStatusPreference();

        this.tabTitles = new String[]{this.getResources().getString(R.string.image), this.getResources().getString(R.string.video), this.getResources().getString(R.string.download)};

        this.viewPager = this.findViewById(R.id.view_pager);

        this.tabLayout = this.findViewById(R.id.tab_layout);

        for (int i = 0; i < tabTitles.length; i++) {
            TabLayout.Tab tab = this.tabLayout.newTab();
            tab.setText(tabTitles[i]);
            this.tabLayout.addTab(tab);
        }

        // The first child of a TabLayout is the strip that holds one view per tab.
        ViewGroup tabStrip = (ViewGroup) this.tabLayout.getChildAt(0);

            // Narrow every tab view except the last one
            for (int i = 0; i < tabStrip.getChildCount()-1; i++) {

                View v = tabStrip.getChildAt(i);
                // The cast works because the strip lays out its tab views as a LinearLayout.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v.getLayoutParams();
                // A weight of 0 stops the strip sharing free space, so the width of 10 px and the
                // 15 px end margin apply; with three tabs only indices 0 and 1 change.
                params.weight = 0;
                params.setMarginEnd(15);
                params.width = 10;
                v.setLayoutParams(params);
                this.tabLayout.requestLayout();

            }

        this.tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // The adapter gets the tab count, 3, so it builds one page per tab.
        this.pagerAdapter = new TabsPagerAdapter(this.getSupportFragmentManager(), this.tabLayout.getTabCount(), this);
        this.viewPager.setAdapter(this.pagerAdapter);
        // Swiping the pager moves the tab selection, and the listener below moves the pager when a
        // tab is tapped.
        this.viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(this.tabLayout));
        this.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            public void onTabReselected(TabLayout.Tab tab) {
            }

            public void onTabSelected(TabLayout.Tab tab) {
                StatusActivity.this.viewPager.setCurrentItem(tab.getPosition());
            }

            public void onTabUnselected(TabLayout.Tab tab) {
            }
        });
        // Exactly one of the three listener callbacks below handles the result.
        Dexter.withActivity(this).withPermission("android.permission.WRITE_EXTERNAL_STORAGE").withListener(this).check();
    }

    public void onPermissionGranted(PermissionGrantedResponse permissionGrantedResponse) {
        // A new adapter instance replaces the one from onCreate, with the same arguments, so the
        // pager builds its pages again after the grant.
        this.pagerAdapter = new TabsPagerAdapter(this.getSupportFragmentManager(), this.tabLayout.getTabCount(), this);
        this.viewPager.setAdapter(this.pagerAdapter);
    }

    public void onPermissionDenied(PermissionDeniedResponse permissionDeniedResponse) {
        permissionDeniedResponse.isPermanentlyDenied();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.pleas_allow_permission));
        builder.setIcon(R.mipmap.ic_launcher);
        // The dialog cannot be dismissed, so the user must press exit or retry.
        builder.setCancelable(false);
        builder.setNegativeButton(getResources().getString(R.string.exit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
               // finishAffinity() closes this activity and the ones below it in the task that
               // share its affinity.
               finishAffinity();
            }
        });
        builder.setPositiveButton(getResources().getString(R.string.allow_permission), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The retry uses this activity as the listener again, so each new denial shows
                // this dialog again until the user grants or exits.
                Dexter.withActivity(StatusActivity.this).withPermission("android.permission.WRITE_EXTERNAL_STORAGE").withListener(StatusActivity.this).check();
            }
        });
        builder.create().show();

    }

    public void onPermissionRationaleShouldBeShown(PermissionRequest permissionRequest, PermissionToken permissionToken) {
        // The request goes on to the system prompt without showing any rationale.
        permissionToken.continuePermissionRequest();
    }

    /**
     * Both flags true stores "wball", only the primary flag stores "w", and only the secondary
     * flag stores "wb". When neither flag is true nothing is written and any earlier value stays;
     * commit() writes synchronously.
     */
    public void saveStatusPreference() {
        if (this.statusSelector.isPrimaryEnabled() && this.statusSelector.isSecondaryEnabled()) {
            this.statusSelector.editor.putString(this.statusSelector.selectionKey, "wball");
            this.statusSelector.editor.commit();
        } else if (this.statusSelector.isPrimaryEnabled()) {
            this.statusSelector.editor.putString(this.statusSelector.selectionKey, "w");
            this.statusSelector.editor.commit();
        } else if (this.statusSelector.isSecondaryEnabled()) {
            this.statusSelector.editor.putString(this.statusSelector.selectionKey, "wb");
            this.statusSelector.editor.commit();
        }
    }
}
