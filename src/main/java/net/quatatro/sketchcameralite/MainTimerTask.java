/*
 * Timer task that posts message code 2, the periodic tick, to the main activity's handler from the
 * timer thread.
 */
package net.quatatro.sketchcameralite;

import java.util.TimerTask;

class MainTimerTask extends TimerTask {
    final MainActivity activity;
    MainTimerTask(MainActivity activity){
        this.activity = activity ;
    }
    public void run() {
        activity.handler.sendEmptyMessage(2);
    }
}
