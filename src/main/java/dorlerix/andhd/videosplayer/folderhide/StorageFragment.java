/*
 * Collects the root paths of removable or secondary storage volumes from the app's external files
 * directories.
 */
package dorlerix.andhd.videosplayer.folderhide;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.util.ArrayList;

public class StorageFragment extends Fragment {

    public static String[] getStoragePaths(Context context) {

        String secondaryStorages = System.getenv("SECONDARY_STORAGE");
        ArrayList<String> paths = new ArrayList<>();

        File[] files = context.getExternalFilesDirs(null);
        for (File dir : files) {
            // An unmounted volume has no directory.
            if (dir == null) continue;
            // Cuts each app directory back to its volume root, so
            // /storage/sdcard1/Android/data/pkg/files becomes /storage/sdcard1.
            String path = dir.getPath().split("/Android")[0];
            // A root is kept if the system reports it removable, or if it appears as a substring
            // of the SECONDARY_STORAGE variable; a volume that meets neither test is skipped.
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Environment.isExternalStorageRemovable(dir))
                    || (secondaryStorages != null && secondaryStorages.contains(path))) {
                paths.add(path);
            }
        }
        return paths.toArray(new String[0]);
    }
}
