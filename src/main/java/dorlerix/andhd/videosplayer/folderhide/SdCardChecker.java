/*
 * Classifies Storage Access Framework tree URIs from the external storage documents provider:
 * whether a URI comes from that provider, whether its tree id names the primary volume, and
 * whether it is the root of another volume.
 */
package dorlerix.andhd.videosplayer.folderhide;

import android.net.Uri;
import android.provider.DocumentsContract;

public class SdCardChecker {


    public boolean isExternalStorageUri(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public boolean isPrimaryVolumeUri(Uri uri) {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP && isExternalStorageUri(uri)
                && DocumentsContract.getTreeDocumentId(uri).contains("primary");
    }

    public boolean isSecondaryStorageRoot(Uri uri) {
        return isExternalStorageUri(uri) && isTreeRootUri(uri)
                && !isPrimaryVolumeUri(uri);
    }

    public boolean isTreeRootUri(Uri uri) {
        // Below Lollipop this is false without calling getTreeDocumentId; a root tree id ends in a
        // colon, so "primary:" passes while "primary:Movies" does not.
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP
                && DocumentsContract.getTreeDocumentId(uri).endsWith(":");
    }

}
