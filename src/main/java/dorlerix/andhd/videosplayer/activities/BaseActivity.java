/*
 * Shared base for the app's screens. On creation it starts and binds the playback service and
 * creates an ad banner, and it provides storage-permission and overlay-permission flows that
 * subclasses hook into. When the service connects, its instance is stored on the PlayerManager
 * singleton, and any pending resume or queued play-on-connect request is then carried out. The
 * overlay settings screen is launched for a result, and returning from it resumes playback at the
 * saved position. Storage permission requests go through FileExtensions, and
 * onRequestPermissionsResult hands the results back to it so that permissionCallback can be told
 * the outcome.
 */
package dorlerix.andhd.videosplayer.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import dorlerix.andhd.videosplayer.CustomAdClasses.AdBanner;
import dorlerix.andhd.videosplayer.Custom_elements.ColorItem;
import dorlerix.andhd.videosplayer.PlayerManager;
import dorlerix.andhd.videosplayer.Services.FileExtensions;
import dorlerix.andhd.videosplayer.Services.PrefsHelper;
import dorlerix.andhd.videosplayer.Services.VideoItem;
import dorlerix.andhd.videosplayer.Services.VideoList;
import dorlerix.andhd.videosplayer.Services.VideoService;
import dorlerix.andhd.videosplayer.fragment.BaseListFragment;
import dorlerix.andhd.videosplayer.fragment.FragmentFolderList;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * True only while bindService reported success. onServiceDisconnected clears it, and onDestroy
     * skips unbinding when it is false.
     */
    boolean bound;

    /**
     * Static, so it is shared by every instance. resumePlayback does nothing while it is null, so
     * nothing resumes until startVideoService has run at least once in the process.
     */
    protected static Intent serviceIntent;
    PlayerManager appState = PlayerManager.getInstance();
    /**
     * Set on return from the overlay settings screen, so that a later service connection also
     * resumes playback.
     */
    boolean resumePending = false;
    /**
     * Default fragment that subclasses replace. onConfigurationChanged forwards the orientation to
     * whichever fragment is current.
     */
    BaseListFragment fragment = new FragmentFolderList();

    protected ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // cast the IBinder and get myService instance
            VideoService.ServiceBinder binder = (VideoService.ServiceBinder) service;
            // The service is published on the singleton first, because resumePlayback and the
            // play-on-connect branch below reach it through it.
            PlayerManager.getInstance().service = binder.getService();

            if (resumePending){
                resumePlayback();
            }

            // One-shot request: the flag is cleared before playback starts from position 0, so a
            // reconnect does not start it again. checkOverlayPermission then either resumes
            // playback or opens the overlay settings screen, and finish closes this activity.
            if (appState.playOnConnect){
                appState.playOnConnect = false;
                appState.service.startPlayback(0, false);
                checkOverlayPermission(BaseActivity.this, true);
                finish();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            bound = false;
        }
    };


    /**
     * Request code that onActivityResult matches to recognise the return from the overlay settings
     * screen.
     */
    int overlayRequestCode = 1;

    protected final VideoList permissionCallback = new VideoList() {
        @Override
        public void onPermissionDenied() {
            finish();
        }

        @Override
        public void onPermissionGranted() {
            // Runs each time a requested permission is granted. If write access is still missing,
            // it is requested next with this same callback, which chains the read and write
            // requests. Once both are held, onStoragePermissionGranted runs.
            if (FileExtensions.hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE) &&  FileExtensions.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                onStoragePermissionGranted();
            } else  if (!FileExtensions.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                FileExtensions.requestPermission(BaseActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, permissionCallback);
            }
        }
    };

    /**
     * When a permission is missing, read access is asked for first; permissionCallback then asks
     * for write access if needed.
     */
    protected void requestStoragePermission() {
        if (FileExtensions.hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE) && FileExtensions.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            onStoragePermissionGranted();
        } else {
            FileExtensions.requestPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE, permissionCallback);
        }
    }

    /**
     * Hook that subclasses override to start loading media; it does nothing here.
     */
    protected void onStoragePermissionGranted(){  }

    /**
     * Called when playlist data is available
     */
    public void onVideoListReady(ArrayList<VideoItem> videoList){  }

    public void onPlaylistUpdated(){

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startVideoService();
        new AdBanner(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * The toolbar takes the theme colour chosen in settings, from settings' own list of colours.
     */
    @Override
    public void setSupportActionBar(Toolbar toolbar) {
        super.setSupportActionBar(toolbar);
        // Scans every colour choice from settingsactivity and applies the one whose index equals
        // the saved index. If none matches, the toolbar keeps its theme background.
        int chosen = PrefsHelper.getInstance(this).getColorIndex();
        for (ColorItem color : settingsactivity.buildColorChoices()) {
            if (color.getIndex() == chosen) {
                toolbar.setBackgroundColor(ContextCompat.getColor(this, color.getColorRes()));
            }
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The result code is not checked, so playback resumes whether or not the overlay
        // permission was granted.
        if (overlayRequestCode == requestCode) {
            resumePending = true;
            resumePlayback();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarded so that FileExtensions can pass the outcome to the callback that was given to
        // requestPermission.
        FileExtensions.onPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unbinds only when the bind succeeded and no disconnect has been reported since.
        if (!bound) return;
        unbindService(serviceConnection);
    }

    public void startVideoService(){
        // Start playback service
        serviceIntent = new Intent(BaseActivity.this, VideoService.class);

        try {
            // From API 26 a service started this way has to be started with
            // startForegroundService. If the start is refused with IllegalStateException, the
            // method returns without binding, which leaves bound false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(serviceIntent);
            } else {
                startService(serviceIntent);
            }
        }
        catch (IllegalStateException e){
            e.printStackTrace();
            return;
        }

        // BIND_AUTO_CREATE creates the service if it is not already running.
        bound = bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @SuppressLint("NewApi")
    public void checkOverlayPermission(Context context, boolean request){
        // Up to API 22 there is no overlay permission to check, so playback resumes directly.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            resumePlayback();
        } else {
            if (Settings.canDrawOverlays(context)) {
                resumePlayback();
            } else {
                // If the permission is missing and request is false, nothing happens.
                if (request) {
                    startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName())), overlayRequestCode);
                }
            }
        }
    }

    public void resumePlayback(){
        if (serviceIntent == null) return;
        // Resumes from appState.lastTimestamp, the position that ExoPlayerManager.saveState
        // records.
        PlayerManager.getInstance().service.startPlayback(appState.lastTimestamp, true);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (fragment != null)
            fragment.onLayoutChanged(newConfig.orientation);

    }
}
