/*
 * Runs when the camera finishes autofocus and, if a capture is waiting on focus, takes the picture
 * whether or not focus succeeded, then clears the activity's focusing flag.
 */
package net.quatatro.sketchcameralite;

import android.hardware.Camera;

class AutoFocusListener implements Camera.AutoFocusCallback {
    final MainActivity activity;
    
    AutoFocusListener(MainActivity activity){
        this.activity = activity ;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        AppUtils.logError("End Focusing");
        // The pending flag is cleared before takePicture so a later focus callback cannot start a
        // second capture.
        if (activity.autoFocusPending) {
            activity.autoFocusPending = false;
            // Flash is switched on only right before the shot; PictureTakenCallback turns it back
            // off.
            if (AppUtils.getFlashMode().equals("on")) {
                activity.cameraView.setFlashMode("on");
            }
            try {
                camera.takePicture(activity.shutterCallback, null, activity.pictureCallback);
            } catch (RuntimeException e) {
                activity.captureFailed();
            }
        }
        activity.setFocusing(false);
    }
}
