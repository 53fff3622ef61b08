/*
 * Shutter callback passed to takePicture; nothing happens at the shutter moment.
 */
package net.quatatro.sketchcameralite;

import android.hardware.Camera;

class ShutterListener implements Camera.ShutterCallback {
    final MainActivity activity;
    
    ShutterListener(MainActivity activity){
        this.activity = activity ;
    }

    @Override
    public void onShutter() {
    }
}
