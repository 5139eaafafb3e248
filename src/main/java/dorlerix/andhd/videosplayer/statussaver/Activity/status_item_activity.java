/*
 * Pages through a snapshot of the status list that the "type" extra picks, starting at the
 * "position" extra, and copies the page on screen into a status/ folder on external storage.
 * onCreate copies the chosen StatusCache list into its own ArrayList, so pager positions and the
 * indexes used by saveShown always refer to the same list. The Save button only calls saveShown,
 * which reads the pager's current item to pick the file to copy.
 */
package dorlerix.andhd.videosplayer.statussaver.Activity;

import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import fastest.videos.playing.application.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

import dorlerix.andhd.videosplayer.mediaadapters.ImagePagerAdapter;
import dorlerix.andhd.videosplayer.statussaver.Util.StatusCache;

/**
 * Pages through the list of the tapped tab ("type": image, video or all) from "position"; Save copies the shown
 * file into the status/ folder that the Download tab lists (already there for "all", so no Save there).
 */
public class status_item_activity extends AppCompatActivity {

    private ViewPager viewPager;
    /**
     * The copy made in onCreate: its indexes are the pager's page indexes, so getCurrentItem() can
     * index it directly.
     */
    private List<File> files;

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_status_item);
        // Any value other than "image" or "video", including a missing extra (null), falls through
        // to allFiles.
        String type = getIntent().getStringExtra("type");
        if ("image".equals(type)) files = new ArrayList<>(StatusCache.imageFiles);
        else if ("video".equals(type)) files = new ArrayList<>(StatusCache.videoFiles);
        else files = new ArrayList<>(StatusCache.allFiles);

        viewPager = findViewById(R.id.viewPager_status_item);
        viewPager.setAdapter(new ImagePagerAdapter(this, files, type));
        viewPager.setCurrentItem(getIntent().getIntExtra("position", 0));

        Button save = findViewById(R.id.button_save_status);
        save.setVisibility("all".equals(type) ? View.GONE : View.VISIBLE);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveShown();
            }
        });
    }

    private void saveShown() {
        // With no pages the pager still reports item 0, so get(0) on an empty list would throw
        // without this guard.
        if (files.isEmpty()) return;
        File source = files.get(viewPager.getCurrentItem());
        File folder = new File(Environment.getExternalStorageDirectory() + "/status/");
        // If the folder cannot be made, opening the output stream below fails and the catch shows
        // the not-saved toast.
        folder.mkdirs();
        try (FileChannel in = new FileInputStream(source).getChannel();
             FileChannel out = new FileOutputStream(new File(folder, source.getName())).getChannel()) {
            // Copies from byte 0 for the source channel's full size; the success toast is shown
            // only after this returns.
            in.transferTo(0, in.size(), out);
            Toast.makeText(this, R.string.status_saved, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            // Every failure, such as an unreadable source or unwritable target, ends here: it is
            // logged and the user sees the not-saved toast.
            Log.d("error", e.toString());
            Toast.makeText(this, R.string.status_not_saved, Toast.LENGTH_SHORT).show();
        }
    }
}
