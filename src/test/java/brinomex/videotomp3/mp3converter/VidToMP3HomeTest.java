/*
 * Drives the home screen on Robolectric. Each tile is tapped through its ripple and the intent it
 * starts is checked, and the folder tile's pick result is fed back. The banner is checked against
 * the shadow network state, and Back is pressed across fresh home instances to pin how often the
 * rating prompt appears. JUnit makes a new test-class instance per test, so each test gets its own
 * set-up home.
 */
package brinomex.videotomp3.mp3converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import brinomex.videotomp3.mp3converter.mycutingvideo.MyCutingVideo;
import brinomex.videotomp3.mp3converter.settings.Settingst;
import brinomex.videotomp3.mp3converter.t.R;

@RunWith(RobolectricTestRunner.class)
public class VidToMP3HomeTest {
    private static final String MARKET = "market://details?id=brinomex.videotomp3.mp3converter.t";
    /**
     * Built with setup, so create, start and resume have all run before any test body starts.
     */
    private final ActivityController<VidToMP3Home> controller = Robolectric.buildActivity(VidToMP3Home.class).setup();
    private final VidToMP3Home home = controller.get();

    /**
     * A ripple reports a tap only after its animation frames are drawn, which tapRipple does; the
     * started intent is then taken from the shadow.
     */
    private Intent tap(int id) {
        Screens.tapRipple(home.findViewById(id));
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void buttonsOpenTheirScreensAndSettingsCloses() {
        assertEquals(VidSelectVideo.class.getName(), tap(R.id.videos).getComponent().getClassName());
        assertEquals(MyCutingVideo.class.getName(), tap(R.id.images).getComponent().getClassName());
        Intent settings = tap(R.id.setting);
        assertEquals(Settingst.class.getName(), settings.getComponent().getClassName());

        Settingst screen = Robolectric.buildActivity(Settingst.class, settings).setup().get();
        screen.findViewById(R.id.BackButton).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void folderPicksAVideoAndOpensTheCutterWithIt() throws Exception {
        Screens.tapRipple(home.findViewById(R.id.folder));
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("video/*", pick.intent.getType());
        // The pick is started for a result; receiveResult below replies to this same intent, so
        // the answer arrives with request code 230.
        assertEquals(230, pick.requestCode);

        Uri picked = Screens.addToMediaStore(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "Movies", "holiday.mp4", 5000, 3000);
        // RESULT_OK with the store uri as data; the home resolves that uri to the store's path and
        // display name.
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));

        Intent cutter = shadowOf(home).getNextStartedActivity();
        assertEquals(VidCutter.class.getName(), cutter.getComponent().getClassName());
        String path = Screens.pathInMediaStore(picked);
        assertTrue(path, path.contains("/Movies/holiday"));
        assertEquals(path, cutter.getStringExtra("videopath"));
        assertEquals("holiday.mp4", cutter.getStringExtra("videoname"));
        assertEquals(picked.toString(), cutter.getStringExtra("videouri"));
    }

    @Test
    public void rateOpensTheMarketAndShareAChooser() {
        // The rate tile and the rating image both open the market page for the app id.
        assertEquals(MARKET, tap(R.id.rate).getDataString());
        home.findViewById(R.id.img_rating).performClick();
        assertEquals(MARKET, shadowOf(home).getNextStartedActivity().getDataString());

        Intent chooser = tap(R.id.share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual ACTION_SEND intent as its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Video to MP3") && text.endsWith("id=brinomex.videotomp3.mp3converter.t"));
    }

    @Test
    public void bannerShowsOnlyWhileTheNetworkIsUp() {
        // Robolectric reports a connected network by default, so the banner shows and the rating
        // image is hidden.
        assertEquals(View.VISIBLE, home.findViewById(R.id.webview).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.img_rating).getVisibility());

        ConnectivityManager manager = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        // Visibility is decided again on resume, so a pause and a resume pick up the lost network.
        controller.pause().resume();
        assertEquals(View.GONE, home.findViewById(R.id.webview).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.img_rating).getVisibility());
    }

    @Test
    public void backAsksForARatingOnceInThreeExits() {
        // The first Back shows the rating dialog instead of leaving.
        home.onBackPressed();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        assertFalse(home.isFinishing());
        // Rating opens the market and closes the dialog, but keeps the home open.
        rate.findViewById(R.id.tvSave).performClick();
        assertEquals(MARKET, shadowOf(home).getNextStartedActivity().getDataString());
        assertFalse(rate.isShowing());
        assertFalse(home.isFinishing());

        // The next two exits finish at once with no new dialog, since the latest dialog is still
        // the first one; the exit count carries over between instances.
        for (int exit = 0; exit < 2; exit++) {
            VidToMP3Home again = Robolectric.buildActivity(VidToMP3Home.class).setup().get();
            again.onBackPressed();
            assertTrue(again.isFinishing());
            assertEquals(rate, ShadowDialog.getLatestDialog());
        }

        // On the fourth exit a new dialog appears; cancelling it closes the dialog and finishes
        // the home.
        VidToMP3Home fourth = Robolectric.buildActivity(VidToMP3Home.class).setup().get();
        fourth.onBackPressed();
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again != rate && again.isShowing());
        again.findViewById(R.id.tvCancel).performClick();
        assertFalse(again.isShowing());
        assertTrue(fourth.isFinishing());
    }
}
