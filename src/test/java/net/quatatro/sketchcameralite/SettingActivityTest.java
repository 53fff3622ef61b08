/*
 * Drives SettingActivity through taps and reads the intents it starts. The picture-size row opens
 * ContextMenuActivity with the back camera's sizes, and the tapped size goes to preferences. A
 * size list with no camera shows its empty text. The tutorial, buy, about and close rows toggle a
 * preference, open a link, open AboutActivity and finish.
 */
package net.quatatro.sketchcameralite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static net.quatatro.sketchcameralite.GalleryActivityTest.press;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Settings with the picture-size list and the about screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /** Taps the title menu at the title bar's right end. */
    static void closeByTitleMenu(BaseActivity activity) {
        LabelView title = activity.titleBar;
        // 0.92 of the width lands near the bar's right end, and half the height keeps the tap
        // inside the bar.
        float x = title.getWidth() * 0.92f, y = title.getHeight() / 2f;
        // A down and an up at one point, 10 ms apart, make a single tap rather than a drag.
        title.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        title.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void pictureSizeRowListsTheCameraSizesAndStoresTheTappedOne() {
        // The back camera is registered before the defaults are set and the screen is built, and
        // the row then reads 800 x 600.
        CameraHost.addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        AppUtils.initDefaults();
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity settings = controller.get();
        assertEquals("800 x 600", settings.sizeItem.text);

        press(settings.sizeItem);
        Intent open = shadowOf(settings).getNextStartedActivity();
        assertEquals(ContextMenuActivity.class.getName(), open.getComponent().getClassName());
        ContextMenuActivity menu = Robolectric.buildActivity(ContextMenuActivity.class, open).setup().get();
        ItemListView list = menu.listView;
        // Three sizes are listed, and the size stored before any tap is the selected row.
        assertEquals(3, list.getItemCount());
        assertEquals("800 x 600", list.getSelItem().title);
        // The row is found by its title rather than fixed, so the test holds whatever order the
        // sizes come in.
        int row = 0;
        while (!list.getItem(row).title.equals("640 x 480"))
            row++;
        // Rows are taken to be of equal height, so the tap lands mid-row: row 2 with 40-pixel rows
        // gives y = 2 * 40 + 20 = 100.
        float y = row * list.getItem(0).height + list.getItem(0).height / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 50, y, 0));
        assertTrue(menu.isFinishing());
        assertEquals(640, AppUtils.getIntPref("BACK_PIC_SIZE_WIDTH", 0));
        // The tapped size is stored as two int preferences, one for width and one for height.
        assertEquals(480, AppUtils.getIntPref("BACK_PIC_SIZE_HEIGHT", 0));

        // Pausing and resuming makes the settings screen show the newly stored size.
        controller.pause().resume();
        assertEquals("640 x 480", settings.sizeItem.text);
    }

    @Test
    public void sizeListWithoutCameraShowsItsEmptyText() {
        // No camera is registered in this test, so the type 1 list has no rows and shows the
        // no_camera text.
        ContextMenuActivity menu = Robolectric.buildActivity(ContextMenuActivity.class,
                new Intent().putExtra("type", 1)).setup().get();
        assertEquals(0, menu.listView.getItemCount());
        assertEquals(menu.getString(R.string.no_camera), menu.listView.emptyText);
    }

    @Test
    public void tutorialBuyAboutAndCloseRows() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        press(settings.tutorialItem);
        // A default of -1 tells an unset value apart from 0 and 1, and the two presses show the
        // row flipping 0 then 1.
        assertEquals(0, AppUtils.getIntPref("TUTORIAL_MODE", -1));
        press(settings.tutorialItem);
        assertEquals(1, AppUtils.getIntPref("TUTORIAL_MODE", -1));

        press(settings.buyItem);
        Intent buy = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, buy.getAction());
        // The buy row opens buy_url in a view intent instead of starting an activity of the app.
        assertEquals(Uri.parse(settings.getString(R.string.buy_url)), buy.getData());

        press(settings.aboutItem);
        Intent open = shadowOf(settings).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), open.getComponent().getClassName());
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, open).setup().get();
        assertEquals(about.getString(R.string.setting_about), about.titleBar.primaryText);
        assertTrue(about.aboutView.primaryText.contains(about.getString(R.string.app_name)));
        // The about text is only checked to contain the app name and "1.0", not matched as a
        // whole.
        assertTrue(about.aboutView.primaryText.contains("1.0"));
        closeByTitleMenu(about);
        assertTrue(about.isFinishing());

        closeByTitleMenu(settings);
        assertTrue(settings.isFinishing());
    }
}
