/*
 * Runs MainActivity under Robolectric with camera 0 registered as a back camera before each test,
 * and tears the activity down after. Frames reach the screen through CameraHost, which turns
 * bitmaps into NV21 preview data and keeps the Mat the activity returns. Pixel checks read only
 * the red channel because processed frames are grey. Controls are driven by dispatchClick with the
 * activity's ids, by touches and by keys. The timer is stepped with handler messages, and
 * autofocus callbacks are answered by hand, so a whole capture runs inside the test.
 */
package net.quatatro.sketchcameralite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

/** The camera screen's jobs, the host's camera stand-in playing the camera. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    ActivityController<MainActivity> controller;
    MainActivity activity;
    CameraHost host;

    @Before
    public void addBackCamera() {
        CameraHost.addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    @After
    public void close() {
        // Only tests that started the screen have a controller, and it is torn down in lifecycle
        // order.
        if (controller != null)
            controller.pause().stop().destroy();
    }

    /** Starts the main screen; its own timer is stopped (ticks it sent run now) so that a test plays the ticks. */
    void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        activity.stopTimer();
        shadowOf(Looper.getMainLooper()).idle();
        // The host is attached after setup, so it is the view's listener for every frame the test
        // sends.
        host = new CameraHost(activity);
    }

    Camera camera() {
        return activity.cameraView.getCamera();
    }

    Bitmap previewPicture() {
        // The picture is sized to the current preview, so the scaling in CameraHost.show leaves it
        // unchanged.
        Camera.Size size = camera().getParameters().getPreviewSize();
        Bitmap picture = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.WHITE);
        return picture;
    }

    static int grey(Bitmap frame, int x, int y) {
        // Frames are grey, so the red channel stands for all three.
        return Color.red(frame.getPixel(x, y));
    }

    static double meanGrey(Bitmap frame) {
        double sum = 0;
        for (int y = 0; y < frame.getHeight(); y += 4)
            for (int x = 0; x < frame.getWidth(); x += 4)
                sum += grey(frame, x, y);
        // Samples every fourth pixel in both directions and divides by the number of samples. For
        // a width of 10, x takes 0, 4 and 8, which is (10+3)/4 = 3 columns.
        return sum / ((frame.getHeight() + 3) / 4) / ((frame.getWidth() + 3) / 4);
    }

    void tick(int count) {
        // All count ticks are queued first and then run together in one idle.
        for (int i = 0; i < count; i++)
            activity.handler.sendEmptyMessage(2);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The start-up autofocus request is answered, so that the next one can start. */
    void answerFocus() {
        shadowOf(camera()).invokeAutoFocusCallback(true, camera());
    }

    static byte[] jpeg(int width, int height) {
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.WHITE);
        // A new Paint draws black, so the picture is a black circle of radius height/4 on white,
        // compressed as JPEG at quality 90.
        new Canvas(picture).drawCircle(width / 2f, height / 2f, height / 4f, new Paint());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    Intent waitForStartedActivity() throws InterruptedException {
        // Each round idles the main looper, checks for a started activity and sleeps 25 ms. 200
        // rounds give about five seconds before it returns null.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null)
                return started;
            Thread.sleep(25);
        }
        return null;
    }

    static File[] savedFiles() {
        File[] files = new File(AppUtils.getAppDir()).listFiles();
        // listFiles gives null when the folder doesn't exist, which here means nothing was saved.
        return files == null ? new File[0] : files;
    }

    @Test
    public void cameraFrameBecomesGreySketchWithDarkOutline() {
        start();
        Bitmap picture = previewPicture();
        int w = picture.getWidth(), h = picture.getHeight();
        // A black square covers the middle third of a white frame.
        new Canvas(picture).drawRect(w / 3, h / 3, 2 * w / 3, 2 * h / 3, new Paint());

        Bitmap frame = host.show(picture);

        assertEquals(w, frame.getWidth());
        assertEquals(h, frame.getHeight());
        // Every third pixel in each direction must be opaque with equal channels.
        for (int y = 0; y < h; y += 3)
            for (int x = 0; x < w; x += 3) {
                int c = frame.getPixel(x, y);
                assertEquals(255, Color.alpha(c));
                assertTrue(Color.red(c) == Color.green(c) && Color.green(c) == Color.blue(c));
            }
        // outside is sampled at w/6 on the white side and inside at the centre. outline is the
        // darkest of the 9 pixels across the square's left edge at w/3.
        int outside = grey(frame, w / 6, h / 2), inside = grey(frame, w / 2, h / 2);
        int outline = 255;
        for (int x = w / 3 - 4; x <= w / 3 + 4; x++)
            outline = Math.min(outline, grey(frame, x, h / 2));
        assertTrue(outside > inside);
        // The edge must come out darker than the square's inside, and the inside darker than the
        // white outside.
        assertTrue("outline " + outline + " inside " + inside, outline < inside);
    }

    @Test
    public void slidersChangeTheSketchAndResetSetsFifty() {
        start();
        Bitmap picture = previewPicture();
        int w = picture.getWidth(), h = picture.getHeight();
        // Grey rises from 0 at the left edge to just under 255 at the right, so mean shifts show
        // up as changes in the sketch.
        for (int x = 0; x < w; x++)
            for (int y = 0; y < h; y++)
                picture.setPixel(x, y, Color.rgb(x * 255 / w, x * 255 / w, x * 255 / w));
        double before = meanGrey(host.show(picture));

        activity.sliders[0].setCur(90);
        // Each dispatchClick here reports the slider set just before it: 40 with slider 0 and 42
        // with slider 2. Raising slider 0 to 90 lightens the mean.
        activity.dispatchClick(40, 90);
        assertTrue(meanGrey(host.show(picture)) > before);

        int tile = activity.backLayer0.cols();
        activity.sliders[2].setCur(90);
        activity.dispatchClick(42, 90);
        host.show(picture);
        // With slider 2 at 90 the tile width becomes w/5*50/30. For a 600 px preview that is
        // 120*50/30 = 200 columns.
        assertEquals(w / 5 * 50 / 30, activity.backLayer0.cols());
        assertNotEquals(tile, activity.backLayer0.cols());

        // 120 resets every slider to 50.
        activity.dispatchClick(120, 0);
        for (SeekBarView slider : activity.sliders)
            assertEquals(50, slider.getCur());
    }

    @Test
    public void shutterFocusesTakesAndSavesTheSketch() throws Exception {
        start();
        // Answers the start-up autofocus so the shutter can request its own.
        answerFocus();
        byte[] jpeg = jpeg(400, 300);
        Camera.PictureCallback app = activity.pictureCallback;
        // Every picture taken passes the 400x300 test JPEG to the activity's real callback.
        activity.pictureCallback = (data, camera) -> app.onPictureTaken(jpeg, camera);

        // 123 is the shutter, which asks for autofocus before taking the picture.
        activity.dispatchClick(123, 0);
        assertTrue(activity.autoFocusPending);
        assertTrue(shadowOf(camera()).hasRequestedAutoFocus());
        // Answering focus lets the picture be taken, and a finished save starts the gallery.
        answerFocus();

        Intent gallery = waitForStartedActivity();
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        File[] files = savedFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().matches("\\d{8}-\\d{6}\\.png"));
        byte[] head = new byte[2];
        try (FileInputStream in = new FileInputStream(files[0])) {
            in.read(head);
        }
        // The file opens with the JPEG start-of-image bytes FF D8, whatever its extension.
        assertEquals((byte) 0xFF, head[0]);
        assertEquals((byte) 0xD8, head[1]);
        Bitmap saved = BitmapFactory.decodeFile(files[0].getPath());
        assertEquals(400, saved.getWidth());
        assertEquals(300, saved.getHeight());
        int c = saved.getPixel(200, 150);
        // The centre of the circle must be near grey, with channels within 8 of each other to
        // allow for JPEG noise.
        assertTrue(Math.abs(Color.red(c) - Color.green(c)) < 8 && Math.abs(Color.green(c) - Color.blue(c)) < 8);
        // After saving, the preview runs again and no capture is in progress.
        assertTrue(shadowOf(camera()).isPreviewing());
        assertFalse(activity.isCapturing());
    }

    /** The camera's preview callback hands a frame on to the screen. */
    void assertPreviewRuns() {
        // shown is cleared first, so a non-null value afterwards proves this frame got through.
        host.shown = null;
        shadowOf(camera()).invokePreviewCallback(CameraHost.nv21(previewPicture()));
        assertNotNull(host.shown);
    }

    @Test
    public void cameraFailingToTakeThePictureEndsTheCapture() {
        start();
        answerFocus();
        // The shutter callback throws during the capture, so the failure happens after focus is
        // answered.
        activity.shutterCallback = () -> {
            throw new RuntimeException("takePicture failed");
        };
        activity.dispatchClick(123, 0);
        answerFocus();
        assertFalse(activity.isCapturing());
        // The capture flag, the control's rotation and the preview are all back as they were
        // before the shutter.
        assertEquals(-1, activity.controlView.rotation);
        assertPreviewRuns();

        // With focus fixed no focus answer is given, so this path has to end the failed capture on
        // its own.
        Camera.Parameters params = camera().getParameters();
        params.setFocusMode(Camera.Parameters.FOCUS_MODE_FIXED);
        camera().setParameters(params);
        activity.dispatchClick(123, 0);
        assertFalse(activity.isCapturing());
        assertEquals(-1, activity.controlView.rotation);
        assertPreviewRuns();
    }

    @Test
    public void liteShutterResetsAdjustedSlidersAndStopsPastAHundredFiles() throws IOException {
        start();
        answerFocus();
        // Slider 1 is moved off 50 before the shutter.
        activity.sliders[1].setCur(70);
        activity.dispatchClick(123, 0);
        // The lite build shows a buy toast and resets the slider, yet the capture still starts.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.buy_alert_adjust_value),
                ShadowToast.getTextOfLatestToast());
        assertEquals(50, activity.sliders[1].getCur());
        assertTrue(activity.isCapturing());

        // The capture started above is cleared by hand, so the second press starts from idle.
        activity.setCapturing(false);
        activity.autoFocusPending = false;
        // 101 empty files take the folder past a hundred pictures.
        for (int i = 0; i < 101; i++)
            assertTrue(new File(AppUtils.getAppDir(), "old" + i + ".png").createNewFile());
        // Earlier started intents are dropped, so the next one read is the alert.
        shadowOf(activity).clearNextStartedActivities();
        activity.dispatchClick(123, 0);
        Intent alert = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlertActivity.class.getName(), alert.getComponent().getClassName());
        // The alert is type 3, a buy alert, carrying the too-many-pictures message.
        assertEquals(3, alert.getIntExtra("type", 0));
        assertEquals(activity.getString(R.string.buy_alert_exceed_pic_num), alert.getStringExtra("msg"));
        assertFalse(activity.isCapturing());
        // Once the limit is hit, neither a capture nor a focus request starts.
        assertFalse(activity.autoFocusPending);
    }

    @Test
    public void timerCyclesAndTheShutterCountsDownToThePicture() {
        start();
        // Starting from no timer, 126 steps through 5, 10 and 20 seconds, then off, then round to
        // 5 again.
        int[] cycle = {5, 10, 20, 0, 5};
        for (int seconds : cycle) {
            activity.dispatchClick(126, 0);
            assertEquals(seconds, activity.controlView.time);
        }
        answerFocus();
        // With the 5 s timer on, the shutter starts a countdown instead of capturing.
        activity.dispatchClick(123, 0);
        assertFalse(activity.isCapturing());
        // Ten ticks make one second: 10 ticks leave 4, 49 leave 1, and the 50th reaches 0 and
        // starts the capture with autofocus.
        tick(10);
        assertEquals(4, activity.controlView.time);
        tick(39);
        assertEquals(1, activity.controlView.time);
        assertFalse(activity.isCapturing());
        tick(1);
        assertEquals(0, activity.controlView.time);
        assertTrue(activity.isCapturing());
        assertTrue(activity.autoFocusPending);
    }

    @Test
    public void flashOnIsStoredAndAppliedToThePicture() {
        start();
        // 107 toggles the flash, and the mode is stored as on.
        activity.dispatchClick(107, 0);
        assertTrue(activity.controlView.flashOn);
        assertEquals("on", AppUtils.getFlashMode());

        String[] flashAtPicture = new String[1];
        // Records the flash mode the camera has at the moment the picture is taken.
        activity.pictureCallback = (data, camera) -> flashAtPicture[0] = camera.getParameters().getFlashMode();
        answerFocus();
        activity.dispatchClick(123, 0);
        answerFocus();
        assertEquals("on", flashAtPicture[0]);
    }

    @Test
    public void flashStaysOffWhereTheCameraHasNoFlashOn() {
        // Camera 0 is set up and released before start, so the activity opens it with these
        // parameters.
        Camera camera = Camera.open(0);
        Camera.Parameters params = camera.getParameters();
        // Only off is supported, so the camera has no flash-on mode.
        shadowOf(params).setSupportedFlashModes("off");
        camera.setParameters(params);
        camera.release();
        start();
        // 107 leaves the flash off and the stored mode off.
        activity.dispatchClick(107, 0);
        assertFalse(activity.controlView.flashOn);
        assertEquals("off", AppUtils.getFlashMode());
    }

    @Test
    public void switchReopensTheOtherCameraOnlyWithTwo() {
        start();
        // With a single camera, 102 keeps the same camera and CAMERA_ID stays 0.
        Camera back = camera();
        activity.dispatchClick(102, 0);
        assertSame(back, camera());
        assertEquals(0, AppUtils.getIntPref("CAMERA_ID", -1));
        // The screen is torn down before a second camera is added, so the next start sees two.
        controller.pause().stop().destroy();

        CameraHost.addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        start();
        back = camera();
        // With two cameras, 102 stores id 1, releases the back camera, opens camera 1 and starts
        // its preview.
        activity.dispatchClick(102, 0);
        assertEquals(1, AppUtils.getIntPref("CAMERA_ID", -1));
        assertTrue(shadowOf(back).isReleased());
        assertNotSame(back, camera());
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(camera()).isPreviewing());
    }

    static MotionEvent touch(long down, int action, float... xy) {
        // xy holds x,y pairs, one pair per finger. Pointer i gets id i, finger tool type, and
        // pressure and size 1.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // downTime comes from the caller and eventTime is now, so the events of one gesture share
        // their down time.
        return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void pinchOnThePreviewSetsTheCameraZoomStep() {
        Camera camera = Camera.open(0);
        Camera.Parameters params = camera.getParameters();
        // The camera offers four zoom steps with ratios 100, 150, 200 and 300 percent, starting at
        // step 0.
        params.set("zoom-supported", "true");
        params.set("max-zoom", "3");
        params.set("zoom-ratios", "100,150,200,300");
        params.set("zoom", "0");
        camera.setParameters(params);
        camera.release();
        start();
        // maxZoom is the largest ratio, 300.
        assertEquals(300f, activity.controlView.maxZoom, 0f);

        View root = activity.cameraLayout;
        long down = SystemClock.uptimeMillis();
        // The first touch takes the tutorial away.
        root.dispatchTouchEvent(touch(down, MotionEvent.ACTION_DOWN, 330, 270));
        root.dispatchTouchEvent(touch(down, MotionEvent.ACTION_UP, 330, 270));
        down = SystemClock.uptimeMillis();
        // The fingers start 100 px apart at 280 and 380, then move to 250 and 410, 160 px apart.
        root.dispatchTouchEvent(touch(down, MotionEvent.ACTION_DOWN, 280, 270));
        root.dispatchTouchEvent(touch(down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 280, 270, 380, 270));
        root.dispatchTouchEvent(touch(down, MotionEvent.ACTION_MOVE, 250, 270, 410, 270));

        // Zoom follows the finger spread: 160/100 of the starting 100 percent gives 160.
        assertEquals(160f, activity.controlView.zoom, 0.5f);
        // 160 lies between the ratios 150 and 200, and the step applied and stored is 2, the index
        // of 200.
        assertEquals(2, camera().getParameters().getZoom());
        assertEquals(2, AppUtils.getIntPref("ZOOM_UNIT", -1));
    }

    @Test
    public void orientationSensorsDriveTheLevelIndicatorOverThePreview() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadowSensors = shadowOf(sensors);
        // The sensors are added before start, so the activity can register for both when it
        // starts.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        shadowSensors.addSensor(accelerometer);
        shadowSensors.addSensor(magnetometer);
        start();
        // The level indicator sits in cameraLayout below controlView, because it has the lower
        // child index and is drawn first.
        assertSame(activity.cameraLayout, activity.rotationTracker.getParent());
        assertTrue(activity.cameraLayout.indexOfChild(activity.rotationTracker) < activity.cameraLayout.indexOfChild(activity.controlView));

        // Any non-flat readings will do here, and both pitch and roll must come out non-zero.
        shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[] {3f, 5f, 7.5f}).build());
        shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(magnetometer).setValues(new float[] {0f, 25f, -40f}).build());
        assertTrue(activity.rotationTracker.pitch != 0 && activity.rotationTracker.roll != 0);

        // The roll tick runs through the centre: vertical at roll 0, horizontal at roll 90.
        OrientationView level = activity.rotationTracker;
        // The point checked is at the centre column, half of 5% of the width above the centre. For
        // a width of 1000 that is 25 px up.
        int x = level.getWidth() / 2, y = level.getHeight() / 2 - (int) (level.getWidth() * .05f) / 2;
        Bitmap drawn = Bitmap.createBitmap(level.getWidth(), level.getHeight(), Bitmap.Config.ARGB_8888);
        level.setOrientation(0, 0, 0);
        level.draw(new Canvas(drawn));
        assertNotEquals(0, Color.alpha(drawn.getPixel(x, y)));
        drawn.eraseColor(Color.TRANSPARENT);
        // At roll 90 the tick lies flat, so the same point stays transparent.
        level.setOrientation(0, 0, 90);
        level.draw(new Canvas(drawn));
        assertEquals(0, Color.alpha(drawn.getPixel(x, y)));
    }

    @Test
    public void litePictureLoadGivesTheBuyAlert() {
        start();
        // 125 is loading a picture, which the lite build answers with a buy alert and no image
        // mode.
        activity.dispatchClick(125, 0);
        Intent alert = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlertActivity.class.getName(), alert.getComponent().getClassName());
        assertEquals(3, alert.getIntExtra("type", 0));
        assertEquals(activity.getString(R.string.buy_alert_convert_to_sketch), alert.getStringExtra("msg"));
        assertNull(activity.loadedImage);
        assertFalse(activity.isImageMode());
    }

    @Test
    public void pickedPictureThatCannotBeDecodedLeavesTheCameraOn() throws IOException {
        // The provider's row 0 points to a file that is plain text, not an image.
        GalleryActivityTest.MediaStoreProvider media = Robolectric.setupContentProvider(GalleryActivityTest.MediaStoreProvider.class, "media");
        File picked = File.createTempFile("picked", ".jpg");
        java.nio.file.Files.write(picked.toPath(), "not a picture".getBytes());
        media.paths.add(picked.getPath());
        start();
        // The uri ends in 0, so the provider looks it up as paths.get(0).
        Intent result = new Intent().setData(android.net.Uri.parse("content://media/external/images/media/0"));
        // The result is delivered under request code 18, as if the pick had returned.
        activity.onActivityResult(18, android.app.Activity.RESULT_OK, result);
        assertFalse(activity.isImageMode());
        assertEquals(View.VISIBLE, activity.cameraView.getVisibility());
        assertNull(activity.loadedImage);
    }

    TutorialOverlayView tutorial() {
        // Looks for the tutorial overlay among cameraLayout's children and returns null when it
        // isn't there.
        for (int i = 0; i < activity.cameraLayout.getChildCount(); i++)
            if (activity.cameraLayout.getChildAt(i) instanceof TutorialOverlayView)
                return (TutorialOverlayView) activity.cameraLayout.getChildAt(i);
        return null;
    }

    @Test
    public void tutorialShowsUntilATouchTurnsItOff() {
        start();
        TutorialOverlayView tutorial = tutorial();
        assertNotNull(tutorial);
        long down = SystemClock.uptimeMillis();
        // Any touch on the camera layout removes the overlay.
        activity.cameraLayout.dispatchTouchEvent(touch(down, MotionEvent.ACTION_DOWN, 700, 400));
        assertNull(tutorial.getParent());
        // TUTORIAL_MODE is stored as 0, so the next start shows no tutorial.
        assertEquals(0, AppUtils.getIntPref("TUTORIAL_MODE", -1));
        controller.pause().stop().destroy();

        start();
        assertNull(tutorial());
    }

    @Test
    public void backClosesAndMenuOpensSettings() {
        start();
        // The menu key opens settings and leaves the camera screen running.
        GalleryActivityTest.key(activity, android.view.KeyEvent.KEYCODE_MENU);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());
        assertFalse(activity.isFinishing());

        // The back key finishes the camera screen.
        GalleryActivityTest.key(activity, android.view.KeyEvent.KEYCODE_BACK);
        assertTrue(activity.isFinishing());
    }
}
