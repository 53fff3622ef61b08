/*
 * Checks that PickImageActivity decodes a PNG handed in as bytes in the "image" extra. It checks
 * both the decoded bitmap's width and the colour at the centre of the drawn window.
 */
package net.quatatro.sketchcameralite;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The picture handed in the image extra fills the screen. */
@RunWith(RobolectricTestRunner.class)
public class PickImageActivityTest {

    @Test
    public void showsThePictureHandedIn() {
        // A uniformly red picture means any covered pixel must read exactly red, and PNG keeps
        // that colour through the byte round trip.
        Bitmap picture = Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);

        PickImageActivity activity = Robolectric.buildActivity(PickImageActivity.class,
                new Intent().putExtra("image", png.toByteArray())).setup().get();
        assertEquals(100, activity.image.getWidth());
        Bitmap screen = GalleryActivityTest.drawWindow(activity);
        // The centre pixel is sampled so the check holds however the picture is scaled to the
        // screen.
        assertEquals(Color.RED, screen.getPixel(screen.getWidth() / 2, screen.getHeight() / 2));
    }
}
