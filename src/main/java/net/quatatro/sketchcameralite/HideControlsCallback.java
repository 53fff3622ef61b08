/*
 * Hides the gallery toolbar after a countdown: each message with what == 2 decrements
 * activity.hideCountdown, and at zero it sets the countdown to -1 and makes a visible toolbar
 * INVISIBLE. Returning false lets the Handler still run its own handleMessage.
 */
package net.quatatro.sketchcameralite;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class HideControlsCallback implements Handler.Callback {

	final GalleryActivity activity;
	
	HideControlsCallback(GalleryActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == 2) {
			if (activity.hideCountdown == 0) {
				activity.hideCountdown = -1;
				if (activity.toolbar.getVisibility() == View.VISIBLE) {
					activity.toolbar.setVisibility(View.INVISIBLE);
				}
			} else if (activity.hideCountdown > 0) {
				activity.hideCountdown--;
			}
		}
		return false;
	}

}
