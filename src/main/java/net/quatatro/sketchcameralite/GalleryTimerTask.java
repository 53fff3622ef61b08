/*
 * Timer task that posts message code 2 to the gallery activity's handler from the timer thread.
 */
package net.quatatro.sketchcameralite;

import java.util.TimerTask;

class GalleryTimerTask extends TimerTask {
    final GalleryActivity activity;
    GalleryTimerTask(GalleryActivity activity){
        this.activity = activity ;
    }
    public void run() {
        activity.handler.sendEmptyMessage(2);
    }
}
