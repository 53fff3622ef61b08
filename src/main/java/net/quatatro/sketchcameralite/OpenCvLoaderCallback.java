/*
 * Receives the OpenCV manager's status; on success it loads the native library "mixed_sample" and
 * only then enables the camera view, which depends on OpenCV being ready. Any other status goes to
 * the base class's default handling.
 */
package net.quatatro.sketchcameralite;

import android.content.Context;

import org.opencv.android.BaseLoaderCallback;
import org.opencv.android.LoaderCallbackInterface;

class OpenCvLoaderCallback extends BaseLoaderCallback {
    final MainActivity activity;
    OpenCvLoaderCallback(MainActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onManagerConnected(int status) {
        switch (status) {
        case LoaderCallbackInterface.SUCCESS:
        {
            System.loadLibrary("mixed_sample");
            activity.cameraView.enableView();
        } break;
        default:
        {
            super.onManagerConnected(status);
        } break;
        }
    }
}
