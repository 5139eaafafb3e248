package dorlerix.andhd.videosplayer.Services;

/**
 * Answer to a permission request made through FileExtensions.requestPermission(s).
 */
public interface VideoList {
    void onPermissionGranted();

    void onPermissionDenied();
}
