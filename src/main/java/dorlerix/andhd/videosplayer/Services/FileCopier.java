/*
 * Moves source to dest and refuses when source is missing or dest already exists, so nothing is
 * overwritten. It tries a rename first and falls back to streaming the bytes in 64 KiB chunks,
 * then deletes the source.
 */
package dorlerix.andhd.videosplayer.Services;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Moves a file: a rename when the file system allows it, otherwise a copy followed by deleting the
 * source.
 */
public class FileCopier {
    public static boolean moveFile(Context context, File source, File dest) {
        if (!source.exists() || dest.exists()) {
            return false;
        }
        if (source.renameTo(dest)) {
            return true;
        }
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[64 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A partial copy is removed, so a failed copy leaves only the source.
            dest.delete();
            return false;
        }
        // The result is whether the source was deleted. If that delete fails, false is returned
        // while both files remain.
        return source.delete();
    }
}
