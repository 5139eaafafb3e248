/*
 * Wraps the app's private "video_player_prefs" store with typed getters and setters. getInstance
 * builds a new wrapper on every call, but all wrappers read and write the same store. Setters use
 * apply, which updates the in-memory values at once and writes to disk in the background.
 */
package dorlerix.andhd.videosplayer.Services;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings: list or grid view, background audio, theme colour index and launch count.
 */
public class PrefsHelper {
    private static final String PREFS_NAME = "video_player_prefs";
    private final SharedPreferences prefs;

    private PrefsHelper(Context context) {
        // The application context is used so a wrapper doesn't hold on to the calling activity or
        // service.
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static PrefsHelper getInstance(Context context) {
        return new PrefsHelper(context);
    }

    /**
     * Unset values default to list view, background audio off, colour index 0 and launch count 0.
     */
    public boolean isGridView() {
        return prefs.getBoolean("grid_view", false);
    }

    public void setGridView(boolean grid) {
        prefs.edit().putBoolean("grid_view", grid).apply();
    }

    public boolean isBackgroundAudioEnabled() {
        return prefs.getBoolean("background_audio", false);
    }

    public void setBackgroundAudioEnabled(boolean enabled) {
        prefs.edit().putBoolean("background_audio", enabled).apply();
    }

    public int getColorIndex() {
        return prefs.getInt("color_index", 0);
    }

    public void setColorIndex(int index) {
        prefs.edit().putInt("color_index", index).apply();
    }

    public int getLaunchCount() {
        return prefs.getInt("launch_count", 0);
    }

    public void setLaunchCount(int count) {
        prefs.edit().putInt("launch_count", count).apply();
    }
}
