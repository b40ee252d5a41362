/*
 * Fills Robolectric's media store with four videos and checks that the picker lists two of them,
 * with formatted duration and size. It also checks that a tap opens VidCutter with the row's path,
 * name and uri, and that Back closes the picker. VidSelectVideo.formatFileSize is checked in SI
 * and in binary units.
 */
package brinomex.videotomp3.mp3converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import brinomex.videotomp3.mp3converter.t.R;

@RunWith(RobolectricTestRunner.class)
public class VidSelectVideoTest {
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheDevicesVideosButTheAppsOwnAndATapOpensTheCutter() throws Exception {
        Uri videos = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        Uri first = Screens.addToMediaStore(videos, "Movies", "holiday.mp4", 1500000, 125000);
        // 3,000,000,000 bytes needs a long; it shows as 3.0 GB in SI units.
        Screens.addToMediaStore(videos, "DCIM", "party.mp4", 3000000000L, 4000);
        Screens.addToMediaStore(videos, "Movies", "broken.mp4", 0, 1000);
        // broken.mp4 has size 0 and own.mp4 sits in the VideoToMP3 folder; the expected count of 2
        // shows both left out.
        Screens.addToMediaStore(videos, "Movies/VideoToMP3", "own.mp4", 4000, 1000);

        VidSelectVideo screen = Robolectric.buildActivity(VidSelectVideo.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.listview);
        // The list is filled by a background load, so the test waits for the adapter to be set.
        Screens.await(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        View other = list.getAdapter().getView(1, null, list);
        assertEquals("holiday.mp4", text(row, R.id.tv_videoName));
        // 125000 ms is 2 min 5 s, shown as mm:ss.
        assertEquals("Time : 02:05", text(row, R.id.fileduration));
        assertEquals("Size : 1.5 MB", text(row, R.id.filesize));
        assertEquals("party.mp4 Time : 00:04 Size : 3.0 GB",
                text(other, R.id.tv_videoName) + " " + text(other, R.id.fileduration) + " " + text(other, R.id.filesize));

        row.performClick();
        Intent cutter = shadowOf(screen).getNextStartedActivity();
        assertEquals(VidCutter.class.getName(), cutter.getComponent().getClassName());
        String path = Screens.pathInMediaStore(first);
        // The store chooses the file's absolute path, and the extra must match it exactly.
        assertTrue(path, path.startsWith("/") && path.contains("/Movies/holiday"));
        assertEquals(path, cutter.getStringExtra("videopath"));
        assertEquals("holiday.mp4", cutter.getStringExtra("videoname"));
        assertEquals(first.toString(), cutter.getStringExtra("videouri"));

        screen.findViewById(R.id.BackButton).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void fileSizesUseBytesBelowOneUnitThenSiOrBinaryPrefixes() {
        assertEquals("999 B", VidSelectVideo.formatFileSize(999, true));
        // Binary units: 1023 is under one 1024 unit, so it stays in bytes; 1536*1024 is 1.5 times
        // 1024².
        assertEquals("1023 B", VidSelectVideo.formatFileSize(1023, false));
        assertEquals("1.0 kB", VidSelectVideo.formatFileSize(1000, true));
        assertEquals("1.5 MB", VidSelectVideo.formatFileSize(1500000, true));
        assertEquals("1.5 MiB", VidSelectVideo.formatFileSize(1536 * 1024, false));
    }
}
