package brinomex.videotomp3.mp3converter;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;

import java.util.function.BooleanSupplier;

/** What a test does in a user's or the host's place. */
public class Screens {
    /** A finger's tap on a RippleView, then the frames of its ripple, after which it reports. */
    public static void tapRipple(View ripple) {
        // A down and an up 20 ms apart at (5,5) make a tap. Each draw steps the ripple, and 60
        // draws are taken as enough for it to end and report the click.
        long now = SystemClock.uptimeMillis();
        ripple.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        ripple.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 5, 5, 0));
        Canvas canvas = new Canvas(Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 60; frame++) {
            ripple.draw(canvas);
        }
    }

    /** Runs the main looper until a background task has handed on what the test waits for. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // Runs at most 3000 rounds of 10 ms, about 30 s. Each round runs what the background task
        // posted to the main looper, and the final assert fails the test on timeout.
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Puts a file in the host's media store (Robolectric's SQLite one), as the device's scanner
     * would, and makes the file at the path that the store gives it; answers the file's uri.
     */
    public static Uri addToMediaStore(Uri collection, String folder, String name, long size, long durationMs)
            throws IOException {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, folder + "/");
        values.put(MediaStore.MediaColumns.SIZE, size);
        values.put(MediaStore.MediaColumns.DURATION, durationMs);
        Uri uri = RuntimeEnvironment.getApplication().getContentResolver().insert(collection, values);
        // The store picks the path from RELATIVE_PATH and the name. The file is created there so
        // code that checks for it finds it, though it stays empty.
        File file = new File(pathInMediaStore(uri));
        file.getParentFile().mkdirs();
        file.createNewFile();
        return uri;
    }

    /** The file path that the media store holds for a uri, or null when it holds no row. */
    public static String pathInMediaStore(Uri uri) {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        try (Cursor row = resolver.query(uri, new String[] {MediaStore.MediaColumns.DATA}, null, null, null)) {
            return row.moveToFirst() ? row.getString(0) : null;
        }
    }
}
