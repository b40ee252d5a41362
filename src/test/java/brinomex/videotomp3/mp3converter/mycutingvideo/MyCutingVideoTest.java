/*
 * Robolectric tests for the converted-audio list screen and its player. Each test starts with two
 * files in the media store's app folder. The list tests open MyCutingVideo, wait for its
 * background load, then drive row clicks, popup menus and delete dialogs. The player tests start
 * ViewPlay with the "song" path and "song_uri" extras the list sends, then prepare its VideoView
 * by hand. Both screens share through an ACTION_SEND chooser, and both delete only after a
 * confirmation dialog.
 */
package brinomex.videotomp3.mp3converter.mycutingvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

import brinomex.videotomp3.mp3converter.Screens;
import brinomex.videotomp3.mp3converter.VidToMP3Home;
import brinomex.videotomp3.mp3converter.t.R;

@RunWith(RobolectricTestRunner.class)
public class MyCutingVideoTest {
    private static final Uri AUDIO = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    /**
     * Content URIs of the two files that setup inserts; tests pass them to share and delete checks
     * and look up their paths through them.
     */
    private Uri older, newer;

    /**
     * Judging by the first row's expected text, the last two arguments show as size and duration:
     * 3000000000 becomes "3.0 GB" and 3000 becomes "00:03".
     */
    @Before
    public void putTwoConvertedFilesInTheMediaStore() throws Exception {
        older = Screens.addToMediaStore(AUDIO, "VideoToMP3", "older.mp3", 1500000, 125000);
        newer = Screens.addToMediaStore(AUDIO, "VideoToMP3", "newer.mp3", 3000000000L, 3000);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Adds two files the list should skip: one outside the app folder and one with size 0. That is
     * why the tests expect a count of 2 and not 4.
     */
    private MyCutingVideo openList() throws Exception {
        ContentValues later = new ContentValues();
        // Moves newer's DATE_ADDED one minute into the future, so newest-first order puts it at
        // row 0 whatever time setup inserted it.
        later.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000 + 60);
        RuntimeEnvironment.getApplication().getContentResolver().update(newer, later, null, null);
        Screens.addToMediaStore(AUDIO, "Music", "elsewhere.mp3", 4000, 1000);
        Screens.addToMediaStore(AUDIO, "VideoToMP3", "empty.mp3", 0, 1000);
        MyCutingVideo screen = Robolectric.buildActivity(MyCutingVideo.class).setup().get();
        // The list fills in the background, so the adapter is null until that load ends; rows
        // cannot be read before this wait.
        Screens.await(() -> ((ListView) screen.findViewById(R.id.listview)).getAdapter() != null);
        return screen;
    }

    private static View row(MyCutingVideo screen, int position) {
        ListView list = (ListView) screen.findViewById(R.id.listview);
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Idling the main looper after the positive click runs any work the click posts, so the file
     * checks that follow see the finished delete.
     */
    private static void confirmDelete() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to delete this file ?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The started intent is a chooser; the real ACTION_SEND sits in its EXTRA_INTENT, and the
     * shared file's URI is in EXTRA_STREAM.
     */
    private static Uri sharedUri(Intent chooser) {
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    @Test
    public void listsTheAppFoldersAudioNewestFirstAndBackGoesHome() throws Exception {
        MyCutingVideo screen = openList();
        assertEquals(2, MyCutingVideo.adapter.getCount());
        View first = row(screen, 0);
        assertEquals("newer.mp3 Time : 00:03 Size : 3.0 GB", text(first, R.id.tv_videoName) + " "
                + text(first, R.id.fileduration) + " " + text(first, R.id.filesize));
        assertEquals("older.mp3", text(row(screen, 1), R.id.tv_videoName));

        screen.onBackPressed();
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(VidToMP3Home.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void returningToTheListTwiceQuicklyShowsEachFileOnce() throws Exception {
        // The paused executor holds each AsyncTask until runAll(). Both reloads from the two
        // pause/resume cycles are queued before either one runs. The count of 2 shows that the
        // overlapping loads do not add rows twice.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        ActivityController<MyCutingVideo> screen = Robolectric.buildActivity(MyCutingVideo.class).setup();
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        screen.pause().resume().pause().resume();
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, MyCutingVideo.adapter.getCount());
    }

    @Test
    public void rowMenuSharesAndDeletesTheFile() throws Exception {
        MyCutingVideo screen = openList();
        // The row's menu button opens a PopupWindow whose first child is Share and whose second is
        // Delete.
        row(screen, 0).findViewById(R.id.btn_menu).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        ViewGroup items = (ViewGroup) menu.getContentView();
        assertEquals("Share Delete", ((TextView) items.getChildAt(0)).getText() + " " + ((TextView) items.getChildAt(1)).getText());
        items.getChildAt(0).performClick();
        assertFalse(menu.isShowing());
        assertEquals(newer, sharedUri(shadowOf(screen).getNextStartedActivity()));

        // The path is read before deleting, because the media-store lookup returns null once the
        // entry is gone.
        String path = Screens.pathInMediaStore(older);
        assertTrue(new File(path).exists());
        row(screen, 1).findViewById(R.id.btn_menu).performClick();
        ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(1).performClick();
        confirmDelete();
        assertFalse(new File(path).exists());
        assertNull(Screens.pathInMediaStore(older));
        assertEquals(1, MyCutingVideo.adapter.getCount());
        assertEquals("newer.mp3", text(row(screen, 0), R.id.tv_videoName));
    }

    @Test
    public void tappingARowOpensThePlayerOnIt() throws Exception {
        MyCutingVideo screen = openList();
        row(screen, 1).performClick();
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(ViewPlay.class.getName(), play.getComponent().getClassName());
        assertEquals(Screens.pathInMediaStore(older), play.getStringExtra("song"));
        assertEquals(older.toString(), play.getStringExtra("song_uri"));
    }

    /**
     * The shadow VideoView never prepares by itself. This helper registers a 5000 ms duration for
     * the path, with no preparation delay. It prepares a MediaPlayer from that info, copies the
     * duration into the view, and calls the screen's OnPreparedListener by hand.
     */
    private ViewPlay openPlayer(Uri song) throws Exception {
        String path = Screens.pathInMediaStore(song);
        Intent intent = new Intent().putExtra("song", path).putExtra("song_uri", song.toString());
        ViewPlay player = Robolectric.buildActivity(ViewPlay.class, intent).setup().get();
        VideoView video = (VideoView) player.findViewById(R.id.videoView);
        assertEquals(path, shadowOf(video).getVideoPath());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(5000, 0));
        MediaPlayer mediaPlayer = new MediaPlayer();
        mediaPlayer.setDataSource(path);
        mediaPlayer.prepare();
        shadowOf(video).setDuration(mediaPlayer.getDuration());
        shadowOf(video).getOnPreparedListener().onPrepared(mediaPlayer);
        return player;
    }

    @Test
    public void playerPlaysPausesFollowsPlaybackAndSeeksOnADrag() throws Exception {
        ViewPlay player = openPlayer(newer);
        VideoView video = (VideoView) player.findViewById(R.id.videoView);
        SeekBar bar = (SeekBar) player.findViewById(R.id.sbVideo);
        assertEquals("00:00 00:05", text(player.getWindow().getDecorView(), R.id.tvStartVideo) + " " + text(player.getWindow().getDecorView(), R.id.tvEndVideo));
        assertEquals(5000, bar.getMax());

        player.findViewById(R.id.btnPlayVideo).performClick();
        assertTrue(video.isPlaying());
        assertEquals(View.GONE, player.findViewById(R.id.ivScreen).getVisibility());
        video.seekTo(2000);
        // The seek bar follows playback through updates posted on the main looper, so the clock
        // must move before progress reads 2000.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(2000, bar.getProgress());
        assertEquals("00:02", text(player.getWindow().getDecorView(), R.id.tvStartVideo));
        player.findViewById(R.id.btnPlayVideo).performClick();
        assertFalse(video.isPlaying());

        long now = SystemClock.uptimeMillis();
        // x is 70% of the way along the track between the paddings. With max 5000 that is 0.7 ×
        // 5000 = 3500 ms, and the label shows "00:03" because seconds are truncated.
        float x = bar.getPaddingLeft() + 0.7f * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 5, 0));
        // The delta of 50 covers rounding from the pixel-to-progress conversion.
        assertEquals(3500, video.getCurrentPosition(), 50);
        assertEquals("00:03", text(player.getWindow().getDecorView(), R.id.tvStartVideo));
    }

    @Test
    public void playerSharesAndDeletesItsFile() throws Exception {
        ViewPlay player = openPlayer(newer);
        VideoView video = (VideoView) player.findViewById(R.id.videoView);
        View play = player.findViewById(R.id.btnPlayVideo);
        player.findViewById(R.id.btn_share).performClick();
        assertEquals(newer, sharedUri(shadowOf(player).getNextStartedActivity()));
        play.performClick();
        assertTrue(video.isPlaying());

        // This pauses first. The Cancel on the delete dialog must leave the file in place, and the
        // next click must still play.
        play.performClick();
        player.findViewById(R.id.btn_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        play.performClick();
        assertTrue(video.isPlaying());

        String path = Screens.pathInMediaStore(newer);
        // The delete button stops playback before it asks for confirmation, so the dialog is shown
        // over a paused video.
        player.findViewById(R.id.btn_delete).performClick();
        assertFalse(video.isPlaying());
        confirmDelete();
        assertFalse(new File(path).exists());
        assertNull(Screens.pathInMediaStore(newer));
        assertTrue(player.isFinishing());
    }

    @Test
    public void playerOpensAFileWhoseNameHasNoExtension() {
        // The path has no dot, and the player must hand it to the VideoView unchanged.
        Intent intent = new Intent().putExtra("song", "/sdcard/VideoToMP3/voice").putExtra("song_uri", older.toString());
        ViewPlay player = Robolectric.buildActivity(ViewPlay.class, intent).setup().get();
        assertEquals("/sdcard/VideoToMP3/voice", shadowOf((VideoView) player.findViewById(R.id.videoView)).getVideoPath());
    }

    @Test
    public void playerTimesAreMinutesAndPaddedSeconds() {
        // 65000 ms is 1 minute and 5 seconds. 3725000 ms gives 62 minutes, with no hours field.
        // 59999 ms shows as 59 seconds, because the seconds are truncated, not rounded.
        assertEquals("01:05", ViewPlay.formatTime(65000));
        assertEquals("62:05", ViewPlay.formatTime(3725000));
        assertEquals("00:59", ViewPlay.formatTime(59999));
    }
}
