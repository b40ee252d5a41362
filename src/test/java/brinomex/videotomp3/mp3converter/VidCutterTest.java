/*
 * Checks VidCutter end to end on Robolectric, using real ffmpeg and ffprobe to make and probe
 * media. Also checks the IBAR range bar's drag rules on their own, and the layouts of
 * VidCutter.formatTime. The cutter test drives playback by hand: the clip's duration is registered
 * with ShadowMediaPlayer, and the VideoView's prepared listener is called directly with a prepared
 * player.
 */
package brinomex.videotomp3.mp3converter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import brinomex.videotomp3.mp3converter.t.R;

@RunWith(RobolectricTestRunner.class)
public class VidCutterTest {
    /**
     * Runs a tool found on the PATH with empty input and stderr dropped, fails unless it exits 0,
     * and answers its trimmed stdout. Stdout is read to the end before waitFor, so a full pipe
     * cannot stall the tool.
     */
    private static String run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null")))
                .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        String out = new String(process.getInputStream().readAllBytes());
        assertEquals(0, process.waitFor());
        return out.trim();
    }

    private static String text(VidCutter cutter, int id) {
        return ((TextView) cutter.findViewById(id)).getText().toString();
    }

    @Test
    public void doneCutsTheRangesAudioIntoAnMp3InTheAppFolder() throws Exception {
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "beach.mp4");
        // Makes a 6-second clip with a generated test picture and a 440 Hz tone, so the cut has
        // real audio to extract.
        run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=160x120:rate=10", "-f", "lavfi",
                "-i", "sine=frequency=440", "-t", "6", "-c:v", "mpeg4", "-c:a", "aac", "-y", clip.getPath());
        File folder = new File(Environment.getExternalStorageDirectory(), "VideoToMP3");
        folder.mkdirs();
        Intent open = new Intent().putExtra("videopath", clip.getPath()).putExtra("videoname", "beach.mp4")
                .putExtra("videouri", "content://media/external/video/media/3");
        VidCutter cutter = Robolectric.buildActivity(VidCutter.class, open).setup().get();
        assertEquals("beach.mp4", text(cutter, R.id.txt_videoname));

        // Registers 6000 ms as the clip's duration for the shadow player, so the prepared player
        // reports the length that the labels then show.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getPath()), new ShadowMediaPlayer.MediaInfo(6000, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(clip.getPath());
        player.prepare();
        // The listener is taken from the VideoView's shadow and fed the player prepared above.
        shadowOf((VideoView) cutter.findViewById(R.id.videoView)).getOnPreparedListener().onPrepared(player);
        // Once prepared, the range spans the whole clip, 0 to 6 s, and the third label shows the
        // span's length.
        assertEquals("00:00:00 00:00:06 00:00:06", text(cutter, R.id.left_pointer) + " "
                + text(cutter, R.id.right_pointer) + " " + text(cutter, R.id.txt_totalduration));

        IBAR bar = (IBAR) cutter.findViewById(R.id.seek_bar);
        // Each setter reports to the cutter's listener, which relabels; the third label is right
        // minus left, 4 - 1 = 3 s.
        bar.setLeftProgress(1000);
        bar.setRightProgress(4000);
        assertEquals("00:00:01 00:00:04 00:00:03", text(cutter, R.id.left_pointer) + " "
                + text(cutter, R.id.right_pointer) + " " + text(cutter, R.id.txt_totalduration));

        cutter.findViewById(R.id.imgbtn_done).performClick();
        // The cut runs off the main thread; the media scanner receiving a path marks its end.
        Screens.await(() -> !ShadowMediaScannerConnection.getSavedPaths().isEmpty());
        String[] made = folder.list();
        assertEquals(1, made.length);
        // The output is named from the clip's base name plus digits, with .mp3 in place of the
        // video extension.
        assertTrue(made[0], made[0].matches("beach\\d+\\.mp3"));
        File mp3 = new File(folder, made[0]);
        assertEquals(Arrays.asList(mp3.getPath()), new ArrayList<>(ShadowMediaScannerConnection.getSavedPaths()));
        // Splitting the csv output on whitespace and commas gives the stream's codec, then the
        // container's format name and its duration.
        String[] probe = run("ffprobe", "-v", "error", "-show_entries", "stream=codec_name:format=format_name,duration",
                "-of", "csv=p=0", mp3.getPath()).split("[\\s,]+");
        assertEquals("mp3 mp3", probe[0] + " " + probe[1]);
        // The 1000..4000 ms range yields 3 s of audio, within 0.1 s.
        assertEquals(3.0, Double.parseDouble(probe[2]), 0.1);
    }

    private static void touch(IBAR bar, int action, float x) {
        long now = SystemClock.uptimeMillis();
        // A one-pointer event at y 10, with its down time equal to its event time; only x matters
        // to the bar.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 10, 0));
    }

    @Test
    public void rangeBarDragsStayInBoundsAndApartAndReportTheRange() {
        IBAR bar = new IBAR(RuntimeEnvironment.getApplication(), null);
        // Laid out 1000 px wide, so each pixel is 10 units of maxValue 10000.
        bar.layout(0, 0, 1000, 40);
        List<String> reports = new ArrayList<>();
        bar.setSeekBarChangeListener((left, right) -> reports.add(left + "-" + right + "@" + bar.getSelectedThumb()));
        bar.setMaxValue(10000);
        bar.setLeftProgress(0);
        bar.setRightProgress(10000);
        bar.setProgressMinDiff(1000);
        // Setters report too: right is still 0 at the first call, hence 0-0, and no thumb is
        // selected.
        assertEquals(Arrays.asList("0-0@0", "0-10000@0"), reports);

        reports.clear();
        touch(bar, MotionEvent.ACTION_DOWN, 10);
        touch(bar, MotionEvent.ACTION_MOVE, -50);
        touch(bar, MotionEvent.ACTION_MOVE, 995);
        touch(bar, MotionEvent.ACTION_UP, 995);
        assertEquals(0, bar.getSelectedThumb());
        touch(bar, MotionEvent.ACTION_DOWN, 2000);
        touch(bar, MotionEvent.ACTION_MOVE, 0);
        // Trace: a down at x 10 is value 100, below the 5000 midpoint, so the left thumb; -50
        // clamps to 0; 995 gives 9950, held at 10000-1000 = 9000; the up reports nothing. A down
        // at 2000 clamps to 10000, not below the 9500 midpoint, so the right thumb, which cannot
        // go under 9000+1000.
        assertEquals(Arrays.asList("100-10000@1", "0-10000@1", "9000-10000@1", "9000-10000@2", "9000-10000@2"), reports);

        touch(bar, MotionEvent.ACTION_UP, 0);
        bar.setSliceBlocked(true);
        // While blocked, a down changes nothing.
        touch(bar, MotionEvent.ACTION_DOWN, 0);
        assertArrayEquals(new int[] {9000, 10000}, new int[] {bar.getLeftProgress(), bar.getRightProgress()});
    }

    @Test
    public void timesShowHoursMinutesBelowSixtyAndPaddedSeconds() {
        // 65000 ms is 1 min 5 s. With padding off, hours and minutes lose their leading zero, but
        // seconds keep two digits.
        assertEquals("00:01:05", VidCutter.formatTime(65000, true));
        assertEquals("01:02:03", VidCutter.formatTime(3723000, true));
        assertEquals("10:00:09", VidCutter.formatTime(36009000, true));
        assertEquals("0:1:05", VidCutter.formatTime(65000, false));
    }
}
