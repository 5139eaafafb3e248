/*
 * Reads and writes the app's default SharedPreferences: a layout mode, a service flag, two PIN
 * strings, a storage path and a list of private videos stored as Gson JSON. Each method fetches
 * the preferences again and reuses the shared prefs and editor fields, so nothing is cached
 * between calls. Every setter writes with the synchronous commit except setPrivateVideoList, which
 * uses apply.
 */
package dorlerix.andhd.videosplayer.folderhide;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class PrivateStorage {
    private SharedPreferences.Editor editor;
    private SharedPreferences prefs;
    private Context context;

    public PrivateStorage(Context context) {
        this.context = context;
    }

    public int getGridView() {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Gives 0 when no mode has been saved.
        return prefs.getInt("grid_view", 0);
    }


    public String getPrivatePin() {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // With nothing stored this returns the four-letter text "null", not a Java null, so
        // callers must compare against that string.
        return prefs.getString("private_pin", "null");
    }

    public String getPrivatePinConfirm() {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The key is spelled "private_pin_conform" and must match the one setPrivatePinConfirm
        // writes; the default is the text "null" as above.
        return prefs.getString("private_pin_conform", "null");
    }

    public ArrayList<VideoItem> getPrivateVideoList() {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Gson gson = new Gson();
        // The default is the JSON of an empty list, so with nothing saved fromJson yields an empty
        // ArrayList instead of null.
        String json = gson.toJson(new ArrayList<>());
        String jsonString = prefs.getString("video_list_private", json);

        // The anonymous TypeToken keeps the generic element type, so Gson builds VideoItem objects
        // and not generic maps.
        Type listType = new TypeToken<ArrayList<VideoItem>>() {
        }.getType();
        return gson.fromJson(jsonString, listType);
    }

    public String getValidPath() {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // An empty string stands for no saved path.
        return prefs.getString("valid_path", "");
    }

    public void setGridView(int viewMode) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        editor = prefs.edit();
        editor.putInt("grid_view", viewMode);
        editor.commit();
    }

    public void setServiceEnabled(boolean enabled) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        editor = prefs.edit();
        editor.putBoolean("service", enabled);
        editor.commit();
    }

    public void setPrivatePin(String pin) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        editor = prefs.edit();
        editor.putString("private_pin", pin);
        editor.commit();
    }

    public void setPrivatePinConfirm(String pin) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        editor = prefs.edit();
        editor.putString("private_pin_conform", pin);
        editor.commit();
    }

    public void setPrivateVideoList(ArrayList<VideoItem> videoItems) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        editor = prefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(videoItems);
        editor.putString("video_list_private", json);
        // apply returns before the data reaches disk, though a read straight after it already sees
        // the new list in memory.
        editor.apply();
    }

    public void setValidPath(String path) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        editor = prefs.edit();
        editor.putString("valid_path", path);
        editor.commit();
    }

}
