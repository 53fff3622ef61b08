/*
 * Stand-in for OpenCV's Android camera bridge view (org.opencv.android), which no served package
 * runs on the JVM: a SurfaceView that hands camera frames to a listener and draws what it returns.
 */
package org.opencv.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceView;

import org.opencv.core.Mat;

public abstract class CameraBridgeViewBase extends SurfaceView {

    public interface CvCameraViewFrame {
        Mat rgba();
    }

    public interface CvCameraViewListener2 {
        void onCameraViewStarted(int width, int height);

        void onCameraViewStopped();

        Mat onCameraFrame(CvCameraViewFrame inputFrame);
    }

    protected int mCameraIndex;
    protected CvCameraViewListener2 mListener;
    protected boolean mEnabled;

    public CameraBridgeViewBase(Context context, int cameraId) {
        super(context);
        mCameraIndex = cameraId;
    }

    public void setCvCameraViewListener(CvCameraViewListener2 listener) {
        mListener = listener;
    }

    /** Opens the camera and starts its frames, without waiting for a surface. */
    public void enableView() {
        if (!mEnabled)
            mEnabled = connectCamera();
    }

    /** Stops the frames, releases the camera and tells the listener. */
    public void disableView() {
        if (!mEnabled)
            return;
        mEnabled = false;
        disconnectCamera();
        if (mListener != null)
            mListener.onCameraViewStopped();
    }

    protected abstract boolean connectCamera();

    protected abstract void disconnectCamera();

    /** Hands the frame to the listener and draws the Mat it returns, scaled, where the holder gives a canvas. */
    protected void deliverAndDrawFrame(CvCameraViewFrame frame) {
        Mat shown = mListener != null ? mListener.onCameraFrame(frame) : frame.rgba();
        if (shown == null || shown.empty())
            return;
        Canvas canvas = getHolder().lockCanvas();
        if (canvas == null)
            return;
        Bitmap bitmap = Bitmap.createBitmap(shown.cols(), shown.rows(), Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(shown, bitmap);
        // Stretched over the whole canvas, whatever the aspect ratio; OpenCV's view centres the
        // bitmap instead.
        canvas.drawBitmap(bitmap, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
        getHolder().unlockCanvasAndPost(canvas);
    }
}
