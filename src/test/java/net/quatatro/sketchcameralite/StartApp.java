package net.quatatro.sketchcameralite;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: plays the host's part on a landscape screen with a back and a front camera, starts
 * the launcher activity, lets the splash hand over, starts the activity it asked for and writes
 * screenshots to target/screens/; with -Dimage=FILE it also hands the camera one preview frame of
 * that picture and writes the frame that MainActivity returns. Run with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        CameraHost.addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        CameraHost.addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);

        Context context = RuntimeEnvironment.getApplication();
        // The launcher is read from the manifest, so the run starts whatever activity it declares.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = start(launch);
        screenshot(splash, "splash");

        Intent next = null;
        // Polls every 50 ms for at most 100 tries, about 5 s, as the splash hands over only after
        // its wait.
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(50);
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull("the splash started no activity", next);
        Activity main = start(next);
        screenshot(main, "main");

        String image = System.getProperty("image");
        if (image != null) {
            Bitmap picture = BitmapFactory.decodeFile(image);
            assertNotNull("cannot decode " + image, picture);
            Bitmap frame = new CameraHost((MainActivity) main).show(picture);
            write(frame, "frame");
        }
    }

    @SuppressWarnings("unchecked")
    static Activity start(Intent intent) throws ClassNotFoundException {
        // The cast is not checked at run time; a class that is no Activity gets past this line.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Runs what setup posted to the main looper, so the screenshot shows the settled screen.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static void screenshot(Activity activity, String name) throws Exception {
        write(GalleryActivityTest.drawWindow(activity), name);
    }

    static void write(Bitmap bitmap, String name) throws Exception {
        File dir = new File("target/screens");
        // The result of mkdirs is ignored; if the folder is missing, the FileOutputStream below
        // throws.
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }
}
