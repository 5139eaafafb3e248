/*
 * Runtime-permission helpers plus small file, size and duration formatters and share-intent
 * builders, all static. init stores a context and a preferences file, and it must run before
 * hasPermission, getGrantedPermissions or savePreviousPermissions, which throw or fail without it.
 * requestPermissions either calls the callback at once or records a RandomTag in pendingRequests
 * and asks the system. onPermissionsResult later finds that entry by request code, reports grant
 * or denial, removes it, and saves the set of currently granted permissions. The share helpers
 * turn VideoItem paths into URIs through VideoPlayerProvider.getFileUri and wrap them in send
 * intents.
 */
package dorlerix.andhd.videosplayer.Services;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import fastest.videos.playing.application.R;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class FileExtensions {

    /**
     * Set only by init; savePreviousPermissions writes the granted set here, so it must not run
     * before init.
     */
    private static SharedPreferences prefs;
    /**
     * Null until init runs; hasPermission and getGrantedPermissions throw a RuntimeException while
     * it is null.
     */
    private static Context appContext;
    /**
     * Requests waiting for a system result, each pairing a request code with its callback;
     * onPermissionsResult removes an entry once it has reported it.
     */
    private static ArrayList<RandomTag> pendingRequests = new ArrayList<>();

    public static void requestPermission(Activity activity, String permission, VideoList callback) {
        requestPermissions(activity, new String[]{permission}, callback);
    }

    /**
     * A null callback makes this a no-op, with no request sent. When every permission is already
     * held, the callback fires at once and no system dialog appears; otherwise the request is
     * queued and the RandomTag id becomes the request code.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static void requestPermissions(Activity activity, String[] permissions, VideoList callback) {
        if (callback == null) {
            return;
        } else if (hasAllPermissions(activity, permissions)) {
            callback.onPermissionGranted();
            return;
        } else {
            RandomTag request = new RandomTag(new ArrayList<String>(Arrays.asList(permissions)), callback);
            pendingRequests.add(request);
            // The code passed here is the one onPermissionsResult later uses to find this entry
            // and its callback.
            activity.requestPermissions(permissions, request.getId());
            return;
        }
    }

    /**
     * Checks against the stored application context, not an activity, so init must have been
     * called first.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean hasPermission(String permission) {
        if (appContext == null) {
            throw new RuntimeException("Before comparing permissions you need to call FileExtensions.init(context)");
        } else if (appContext.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    /**
     * Returns the text after the last dot: "clip.MP4" gives "MP4", and a name without a dot comes
     * back whole. Trailing empty parts are dropped by split, so "a." gives "a".
     */
    public static String lastSegment(String name) {
        String[] parts = name.split("\\.");
        return parts[parts.length - 1];
    }

    public static String getFileName(String filePath) {
        // A null path yields this placeholder instead of throwing.
        String fileName = "Unknown File";
        if (filePath == null) {
            return fileName;
        }
        // The returned name keeps its leading slash: "/sdcard/v.mp4" gives "/v.mp4". A path whose
        // only slash is at index 0, or that has none, is returned unchanged.
        int index = filePath.lastIndexOf("/");
        if (index <= 0) {
            return filePath;
        }
        return filePath.substring(index);
    }

    /**
     * Checks a fixed list of permissions and returns, in list order, only those currently granted.
     * Three entries are added only on JELLY_BEAN or later, and one only on KITKAT_WATCH or later.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static ArrayList<String> getGrantedPermissions() {
        if (appContext != null) {
            ArrayList<String> permissions = new ArrayList<>();
            ArrayList<String> granted = new ArrayList<>();
            permissions.add("android.permission.ACCESS_FINE_LOCATION");
            permissions.add("android.permission.ACCESS_COARSE_LOCATION");
            permissions.add("android.permission.WRITE_CALENDAR");
            permissions.add("android.permission.READ_CALENDAR");
            permissions.add("android.permission.CAMERA");
            permissions.add("android.permission.WRITE_CONTACTS");
            permissions.add("android.permission.READ_CONTACTS");
            permissions.add("android.permission.GET_ACCOUNTS");
            permissions.add("android.permission.RECORD_AUDIO");
            permissions.add("android.permission.CALL_PHONE");
            permissions.add("android.permission.READ_PHONE_STATE");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                permissions.add("android.permission.READ_CALL_LOG");
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                permissions.add("android.permission.WRITE_CALL_LOG");
            }
            permissions.add("com.android.voicemail.permission.ADD_VOICEMAIL");
            permissions.add("android.permission.USE_SIP");
            permissions.add("android.permission.PROCESS_OUTGOING_CALLS");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                permissions.add("android.permission.BODY_SENSORS");
            }
            permissions.add("android.permission.SEND_SMS");
            permissions.add("android.permission.READ_SMS");
            permissions.add("android.permission.RECEIVE_SMS");
            permissions.add("android.permission.RECEIVE_WAP_PUSH");
            permissions.add("android.permission.RECEIVE_MMS");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                permissions.add("android.permission.READ_EXTERNAL_STORAGE");
            }
            permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
            Iterator<String> iterator = permissions.iterator();
            while (iterator.hasNext()) {
                String permission = iterator.next();
                if (appContext.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                    granted.add(permission);
                }
            }
            return granted;
        }
        throw new RuntimeException("Must call init() earlier");
    }

    /**
     * Picks the largest unit that keeps the value below 1024: 1536 gives "1.50 Kb" and 5242880
     * gives "5.00 Mb". Values under 1024 bytes still use Kb, so 512 gives "0.50 Kb". DecimalFormat
     * uses the default locale's symbols, so the decimal separator can vary.
     */
    public static String formatFileSize(long size) {
        String hrSize = "";
        DecimalFormat dec = new DecimalFormat("0.00");

        if (size < 1048576F) {
            hrSize = dec.format(size / 1024F) + " Kb";
        } else if (size < 1073741824F) {
            hrSize = dec.format(size / 1048576F) + " Mb";
        } else if (size < 1099511627776F) {
            hrSize = dec.format(size / 1073741824F) + " Gb";
        }
        return hrSize;
    }

    /**
     * Stops at the first permission that is not granted; an empty array returns true.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean hasAllPermissions(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void init(Context context) {
        // The stored context is used for every later permission check.
        prefs = context.getSharedPreferences("pl.tajchert.runtimepermissionhelper", Context.MODE_PRIVATE);
        appContext = context;
    }

    public static boolean isMarshmallowOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Splits whole seconds into hours, minutes and seconds: 3725 gives 1, 2 and 5 and uses the
     * long format. When hours are zero the short format string is used, but all three values are
     * still passed to String.format.
     */
    public static String formatDuration(Context context, long seconds) {
        long hour = (seconds / 3600);
        long minute = ((seconds % 3600) / 60);
        long second = (seconds % 60);

        String durationFormat;
        if (hour == 0) {
            durationFormat = context.getResources().getString(R.string.durationformatshort);
        } else {
            durationFormat = context.getResources().getString(R.string.durationformatlong);
        }
        return String.format(durationFormat, hour, minute, second);
    }

    /**
     * The key is built from the request code alone, and contains, indexOf and remove find the
     * stored entry through equals. An empty grantResults array counts as granted. Unknown codes
     * skip the callback but still reach the save step.
     */
    public static void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        RandomTag key = new RandomTag(requestCode);
        if (pendingRequests.contains(key)) {
            int index = pendingRequests.indexOf(key);
            RandomTag request = pendingRequests.get(index);
            boolean granted = allGranted(grantResults);
            VideoList callback = request.getCallback();
            if (granted) {
                callback.onPermissionGranted();
            } else {
                callback.onPermissionDenied();
            }
            // Removing the entry after reporting means a repeated result with the same code finds
            // nothing and calls no callback.
            pendingRequests.remove(key);
        }
        savePreviousPermissions();
    }

    /**
     * Replaces the stored "previous_permissions" set with the permissions granted right now. apply
     * writes it asynchronously.
     */
    public static void savePreviousPermissions() {
        ArrayList<String> grantedPermissions = getGrantedPermissions();
        Set<String> set = new HashSet<>();
        Iterator<String> it = grantedPermissions.iterator();
        while (it.hasNext()) {
            String permission = it.next();
            set.add(permission);
        }
        prefs.edit().putStringSet("previous_permissions", set).apply();
    }

    /**
     * Files that no longer exist, or whose URI lookup throws or returns null, are skipped. If none
     * remain, no chooser is shown.
     */
    public static void shareVideos(Context context, List<VideoItem> videos) {
        ArrayList<Uri> uris = new ArrayList<Uri>();

        Iterator<VideoItem> iterator = videos.iterator();
        while (iterator.hasNext()) {
            VideoItem item = iterator.next();
            File currentFile = new File(item.getPath());
            if (currentFile.exists()) {
                Uri uri = null;
                try {
                    uri = VideoPlayerProvider.getFileUri(context, currentFile);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                if (uri != null) {
                    uris.add(uri);
                }
            }
        }

        if (uris.size() > 0) {
            try {
                Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE);
                share.putExtra(Intent.EXTRA_SUBJECT, "Share all video files.");
                share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                // The read grant lets the receiving app open the content URIs placed in
                // EXTRA_STREAM.
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                share.setType("file/*");
                context.startActivity(Intent.createChooser(share, "Share To"));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Returns an empty Intent when the item or its path is null, the file is missing, or the URI
     * lookup throws, so callers get a non-null Intent with no action in those cases.
     */
    public static Intent createShareIntent(Context context, VideoItem item) {
        Intent intent = new Intent();
        if (item != null) {
            String filePath = item.getPath();
            if (filePath != null) {
                File currentFile = new File(filePath);
                if (currentFile.exists()) {
                    String extension = FileExtensions.lastSegment(filePath);
                    if (currentFile.exists()) {
                        // Only these three spellings get the "video/mp4" type; other casings such
                        // as "mP4" fall through to the generic type.
                        if (extension.equals("Mp4") || extension.equals("mp4") || extension.equals("MP4")) {
                            try {
                                intent = new Intent()
                                        .setAction(Intent.ACTION_SEND)
                                        .putExtra(Intent.EXTRA_STREAM,
                                                VideoPlayerProvider.getFileUri(context,
                                                        currentFile))
                                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                        .setType("video/mp4");
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                                // On failure the exception message is shown to the user and the
                                // empty Intent is returned.
                                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT)
                                        .show();
                            }
                        } else {
                            try {
                                intent = new Intent()
                                        .setAction(Intent.ACTION_SEND)
                                        .putExtra(Intent.EXTRA_STREAM,
                                                VideoPlayerProvider.getFileUri(context,
                                                        currentFile))
                                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                        .setType("file/*");
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT)
                                        .show();
                            }
                        }
                    }
                }
            }
        }
        return intent;
    }

    /**
     * Every entry must be PERMISSION_GRANTED. An empty array returns true.
     */
    public static boolean allGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
