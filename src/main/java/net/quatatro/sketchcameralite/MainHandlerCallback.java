/*
 * Handles messages on the handler's thread by code: 2 is the periodic tick from MainTimerTask, 100
 * restarts the preview after a capture save, 101 completes a file save and 102 shows the processed
 * preview bitmap.
 */
package net.quatatro.sketchcameralite;

import android.os.Handler;
import android.os.Message;

class MainHandlerCallback implements Handler.Callback {
    final MainActivity activity;
    MainHandlerCallback(MainActivity activity) {
        this.activity = activity;
    }
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 2) {
            // The self-timer counts down in ticks and pauses while capturing; 30 shows 2 after ten
            // ticks, then 1, and takes the picture when it reaches 0.
            if (activity.savedTimerDelay > 0 && !activity.isCapturing()) {
                activity.savedTimerDelay--;
                // 0 is a multiple of 10, so the nested zero check is reached on the last tick.
                if (activity.savedTimerDelay % 10 == 0) {
                    activity.controlView.setTime(activity.savedTimerDelay/10);
                    if (activity.savedTimerDelay == 0) {
                        activity.takePicture();
                    }
                }
            }
            // Autofocus is requested every refreshInterval ticks.
            activity.tickCount++;
            if (activity.tickCount % activity.refreshInterval  == 0) {
                activity.requestAutoFocus();
            }
            activity.controlView.advanceRotation();
            
            //Reprocess the loaded image after a slider change
            if (activity.viewMode == 2 && (activity.tickCount % 10) == 0 && activity.sliderTouched) {
                activity.sliderTouched = false;
                activity.processLoadedImage();
            }
        } else if (msg.what == 100) {
            activity.restartPreview();
        } else if (msg.what == 101) {
            activity.onSaveComplete();
        } else if (msg.what == 102) {
            activity.showBitmap();
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }
}
