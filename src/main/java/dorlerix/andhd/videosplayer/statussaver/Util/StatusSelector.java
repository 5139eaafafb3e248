package dorlerix.andhd.videosplayer.statussaver.Util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;

/**
 * Keeps which statuses are shown: "w" (WhatsApp), "wb" (WhatsApp Business) or "wball" (both), stored in the
 * preferences under selectionKey; and passes a tapped status on to its listener.
 */
public class StatusSelector {

    public static final String WHATSAPP_DIR = "/WhatsApp/Media/.Statuses";
    public static final String BUSINESS_DIR = "/WhatsApp Business/Media/.Statuses";

    /**
     * editor and selectionKey are null until initialize() runs. setup, prepare and getStatus call
     * it first when needed.
     */
    public SharedPreferences.Editor editor;
    public String selectionKey;

    private final Context context;
    private StatusClickListener listener;
    private SharedPreferences prefs;

    public StatusSelector(Context context) {
        this.context = context;
    }

    public StatusSelector(Context context, StatusClickListener listener) {
        this(context);
        this.listener = listener;
    }

    /** Opens the preferences: editor and selectionKey are set from here on. */
    public void initialize() {
        selectionKey = "status_type";
        prefs = context.getSharedPreferences("status_prefs", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /** Stores the default choice ("w") while none is stored. */
    public void setup() {
        if (prefs == null) initialize();
        // commit() writes at once, so a getStatus right after this already reads "w".
        if (!prefs.contains(selectionKey)) editor.putString(selectionKey, "w").commit();
    }

    /** Makes the helper ready to open items. */
    public void prepare() {
        if (prefs == null) initialize();
    }

    /** True when WhatsApp's status folder is there. */
    public boolean isPrimaryEnabled() {
        // The folder is found by string concatenation, so both directory constants must start with
        // a slash.
        return new File(Environment.getExternalStorageDirectory() + WHATSAPP_DIR).isDirectory();
    }

    /** True when WhatsApp Business's status folder is there. */
    public boolean isSecondaryEnabled() {
        return new File(Environment.getExternalStorageDirectory() + BUSINESS_DIR).isDirectory();
    }

    public String getStatus() {
        if (prefs == null) initialize();
        // Falls back to "w" when nothing is stored, which is the same default setup writes.
        return prefs.getString(selectionKey, "w");
    }

    public void openItem(int position, String type) {
        // Does nothing when the helper was built with the one-argument constructor.
        if (listener != null) listener.onItemClick(position, type);
    }
}
