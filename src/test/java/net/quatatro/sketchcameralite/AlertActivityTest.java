/*
 * Starts AlertActivity under Robolectric with a title, a message and left alignment, then checks
 * what each type builds and how it ends. The single-button types close on 37, the buy type opens
 * the store page and closes without a result, and the confirm type's title menu closes it. Presses
 * go through GalleryActivityTest.press, so they arrive as real touch events.
 */
package net.quatatro.sketchcameralite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static net.quatatro.sketchcameralite.GalleryActivityTest.press;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Alerts: message, info, buy; the confirm type's answers run in the gallery's delete test. */
@RunWith(RobolectricTestRunner.class)
public class AlertActivityTest {

    /**
     * Every alert gets the same title and left alignment. setup runs the activity through create,
     * start and resume.
     */
    static AlertActivity show(int type, String msg) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlertActivity.class)
                .putExtra("type", type).putExtra("title", "Heading").putExtra("msg", msg).putExtra("align", Paint.Align.LEFT);
        return Robolectric.buildActivity(AlertActivity.class, intent).setup().get();
    }

    @Test
    public void messageAndInfoShowTheirTextAndOkCloses() {
        // Types 1 and 4 both take the default branch, so each has exactly one button, id 37.
        for (int type : new int[] {1, 4}) {
            AlertActivity alert = show(type, "Saved at noon");
            assertEquals("Heading", alert.titleBar.primaryText);
            assertEquals("Saved at noon", alert.messageView.primaryText);
            assertTrue(alert.messageView.multiLine);
            assertEquals(Paint.Align.LEFT, alert.messageView.align);
            assertEquals(1, alert.buttonLayout.getChildCount());
            press(alert.findViewById(37));
            assertTrue(alert.isFinishing());
        }
    }

    @Test
    public void buyOpensTheStorePageAndCloseCloses() {
        AlertActivity alert = show(3, "Buy it");
        assertEquals(2, alert.buttonLayout.getChildCount());
        // 132 starts a VIEW of the buy URL but must not finish the alert.
        press(alert.findViewById(132));
        Intent buy = shadowOf(alert).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, buy.getAction());
        assertEquals(Uri.parse(alert.getString(R.string.buy_url)), buy.getData());
        assertFalse(alert.isFinishing());

        press(alert.findViewById(37));
        assertTrue(alert.isFinishing());
        // Closing sets no result intent, because only the confirm's answers carry command.
        assertNull(shadowOf(alert).getResultIntent());
    }

    @Test
    public void titleMenuCloses() {
        AlertActivity alert = show(2, "Delete?");
        SettingActivityTest.closeByTitleMenu(alert);
        assertTrue(alert.isFinishing());
    }
}
