/*
 * Runs GalleryActivity under Robolectric against three small PNGs written to the app folder, with
 * last-modified times 10 s apart. The tests drive it only through touches, keys and handler
 * messages, the way a user and its timer would. Each test starts the screen itself with the timer
 * stopped, so tick decides when the toolbar countdown moves. The delete test also registers
 * MediaStoreProvider under the media authority, so the activity's media lookups and deletes hit a
 * plain list of paths. The delete helper runs the confirm alert for real and feeds its result
 * back.
 */
package net.quatatro.sketchcameralite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The gallery's jobs: browsing, delete, share, info and back to camera. */
@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {
    ActivityController<GalleryActivity> controller;
    GalleryActivity activity;
    File oldest, middle, newest;

    /** Test stand-in for the device's media store: one row a saved picture's path. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Holds one path per row, and a row's id is its index in this list. Removing a path
         * therefore renumbers the rows after it.
         */
        final List<String> paths = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Only the DATA column is offered, whatever projection is asked for.
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.MediaColumns.DATA});
            // A search names the path; a picture's own uri ends in its row number.
            String path = args != null ? args[0] : paths.get((int) ContentUris.parseId(uri));
            // An unknown path gives an empty cursor rather than an error, which the caller sees as
            // no matching row.
            if (paths.contains(path))
                cursor.addRow(new Object[] {path});
            return cursor;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // uri and selection are ignored and the first argument is taken as the path. The
            // return is 1 or 0, telling whether a row went.
            return paths.remove(args[0]) ? 1 : 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Writes a 160x120 PNG of one flat colour and sets its modification time. These dimensions are
     * what the info test expects in its Resolution line.
     */
    static File savePicture(String name, int color, long modified) throws Exception {
        File dir = new File(AppUtils.getAppDir());
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap picture = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // setLastModified takes milliseconds since the epoch, so the times given order the
        // pictures whatever order they were written in.
        file.setLastModified(modified);
        return file;
    }

    @Before
    public void savePictures() throws Exception {
        // The files are written middle, newest, oldest, so the order they were created in differs
        // from their time order.
        long now = System.currentTimeMillis();
        middle = savePicture("20260101-120001.png", Color.GREEN, now - 20000);
        newest = savePicture("20260101-120002.png", Color.BLUE, now - 10000);
        oldest = savePicture("20260101-120000.png", Color.RED, now - 30000);
    }

    void start() {
        // setup runs create, start and resume and makes the window visible.
        controller = Robolectric.buildActivity(GalleryActivity.class).setup();
        activity = controller.get();
        // Stopping the auto-hide timer leaves tick as the only thing that advances the countdown.
        activity.stopTimer();
        drawWindow(activity);
    }

    /** The window drawn as the screen shows it. */
    static Bitmap drawWindow(Activity activity) {
        // Draws the whole decor view into a bitmap of its laid-out size, so the window must
        // already be laid out.
        View root = activity.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        return screen;
    }

    static void press(View view) {
        // A down and an up at the view's centre, 10 ms apart, reach the view as a tap rather than
        // a drag or a long press.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f, 0));
    }

    void fling(float fromX, float toX) {
        // Sends events to galleryLayout along its middle: a down at fromX, moves at the two
        // thirds, and an up at toX, 20 ms apart. From 600 to 100 the moves fall near 433 and 267,
        // a 500 px leftward swipe over 60 ms.
        View view = activity.galleryLayout;
        float y = view.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (2 * fromX + toX) / 3, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, (fromX + 2 * toX) / 3, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, toX, y, 0));
        // Redraws so the checks that follow see the screen as it stands after the fling.
        drawWindow(activity);
    }

    String counter() {
        // The counter reads index/total, or No image when the folder is empty.
        return activity.counterView.primaryText;
    }

    void tick() {
        // Each message 2 is one timer tick, and idling the main looper runs it at once.
        activity.handler.sendEmptyMessage(2);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void galleryShowsNewestFirstAndFlingsBetweenPictures() {
        start();
        // The newest picture comes first.
        assertEquals("1/3", counter());
        assertEquals(newest, activity.gallery.currentFile);

        // A leftward swipe moves to the next older picture, and a rightward swipe goes back.
        fling(600, 100);
        assertEquals("2/3", counter());
        assertEquals(middle, activity.gallery.currentFile);
        fling(100, 600);
        assertEquals("1/3", counter());

        // At the first picture a rightward swipe changes nothing, and three leftward swipes from
        // 1/3 stop at 3/3, so browsing never wraps round.
        fling(100, 600);
        assertEquals("1/3", counter());
        fling(600, 100);
        fling(600, 100);
        fling(600, 100);
        assertEquals("3/3", counter());
        assertEquals(oldest, activity.gallery.currentFile);
    }

    @Test
    public void emptyGalleryShowsNoImage() {
        // All three pictures are removed before start, so the gallery opens on an empty folder.
        assertTrue(oldest.delete() && middle.delete() && newest.delete());
        start();
        assertEquals("No image", counter());
        assertNull(activity.gallery.currentFile);
    }

    @Test
    public void toolbarHidesAfterThreeTicksAndATapShowsIt() {
        start();
        // The toolbar survives three ticks and hides on the fourth. A tap on the picture shows it
        // again and sets the countdown back to 3.
        for (int i = 0; i < 3; i++) {
            tick();
            assertEquals(View.VISIBLE, activity.toolbar.getVisibility());
        }
        tick();
        assertEquals(View.INVISIBLE, activity.toolbar.getVisibility());

        press(activity.gallery);
        assertEquals(View.VISIBLE, activity.toolbar.getVisibility());
        assertEquals(3, activity.hideCountdown);
    }

    /** Presses a key as the window delivers it. */
    static void key(Activity activity, int keyCode) {
        // The key goes down and then up through the decor view, so the activity's own key handling
        // runs as for a real press.
        View decor = activity.getWindow().getDecorView();
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    @Test
    public void menuKeyTogglesTheToolbar() {
        start();
        // The first menu key hides the toolbar and the second shows it again.
        key(activity, KeyEvent.KEYCODE_MENU);
        assertEquals(View.INVISIBLE, activity.toolbar.getVisibility());
        key(activity, KeyEvent.KEYCODE_MENU);
        assertEquals(View.VISIBLE, activity.toolbar.getVisibility());
    }

    /** Presses delete, answers the confirm alert with the given button (or back, 0). */
    void delete(int button) {
        // 105 is the toolbar's delete button, and the gallery asks for confirmation through
        // startActivityForResult.
        press(activity.toolbar.findViewById(105));
        Intent ask = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(AlertActivity.class.getName(), ask.getComponent().getClassName());
        assertEquals(2, ask.getIntExtra("type", 0));
        // A real AlertActivity is built from the captured intent, so its own buttons decide the
        // answer.
        AlertActivity alert = Robolectric.buildActivity(AlertActivity.class, ask).setup().get();
        if (button == 0)
            alert.onBackPressed();
        else
            press(alert.findViewById(button));
        assertTrue(alert.isFinishing());
        // Hands the alert's code and data back to the gallery, as the system would when the alert
        // closes.
        shadowOf(activity).receiveResult(ask, shadowOf(alert).getResultCode(), shadowOf(alert).getResultIntent());
        drawWindow(activity);
    }

    @Test
    public void deleteAsksAndYesRemovesFileAndMediaRow() {
        // The provider is registered under the media authority, and only newest has a row.
        MediaStoreProvider media = Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        media.paths.add(newest.getAbsolutePath());
        start();

        // No (310) and back (0) both keep the file and the current position.
        delete(310);
        delete(0);
        assertTrue(newest.exists());
        assertEquals("1/3", counter());

        // Yes (309) removes the file and its media row. The gallery then moves on to the next
        // older picture, which is now 1 of 2.
        delete(309);
        assertFalse(newest.exists());
        assertTrue(media.paths.isEmpty());
        assertEquals("1/2", counter());
        assertEquals(middle, activity.gallery.currentFile);
    }

    @Test
    public void shareInfoAndCameraButtons() {
        start();
        // 127 is share: a chooser wrapping a SEND of the current PNG as a file uri.
        press(activity.toolbar.findViewById(127));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        assertEquals(Uri.fromFile(newest), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // 129 opens an info alert of type 4. Its message has five lines: title without extension,
        // time, resolution, size and path.
        press(activity.toolbar.findViewById(129));
        Intent info = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlertActivity.class.getName(), info.getComponent().getClassName());
        assertEquals(4, info.getIntExtra("type", 0));
        String[] lines = info.getStringExtra("msg").split("\n");
        assertEquals("Title: 20260101-120002", lines[0]);
        assertTrue(lines[1].startsWith("Time: 20"));
        assertEquals("Resolution: 160x120", lines[2]);
        // Size is given in bytes or kilobytes, so the test accepts either unit.
        assertTrue(lines[3].matches("Size: \\d+ (B|KB)"));
        assertEquals("Path: " + newest.getAbsolutePath(), lines[4]);

        // 130 goes back to the camera by finishing the gallery.
        press(activity.toolbar.findViewById(130));
        assertTrue(activity.isFinishing());
    }
}
