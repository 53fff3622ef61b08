/*
 * Stand-in for OpenCV's Android camera view (org.opencv.android), which no served package runs on
 * the JVM: opens an android.hardware.Camera, turns each NV21 preview frame into an RGBA Mat with
 * Debian's OpenCV and hands it on through CameraBridgeViewBase.
 */
package org.opencv.android;

import android.content.Context;
import android.hardware.Camera;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

public class JavaCameraView extends CameraBridgeViewBase implements Camera.PreviewCallback {
    protected Camera mCamera;
    private Mat yuvFrame;
    private Mat rgbaFrame;
    private final CvCameraViewFrame frame = new CvCameraViewFrame() {
        @Override
        public Mat rgba() {
            return rgbaFrame;
        }
    };

    public JavaCameraView(Context context, int cameraId) {
        super(context, cameraId);
    }

    /** Opens camera mCameraIndex; a subclass may set its parameters before the preview starts. */
    protected Camera openCamera() {
        return Camera.open(mCameraIndex);
    }

    @Override
    protected boolean connectCamera() {
        try {
            mCamera = openCamera();
        } catch (RuntimeException e) {
            mCamera = null;
        }
        if (mCamera == null)
            return false;
        Camera.Size size = mCamera.getParameters().getPreviewSize();
        yuvFrame = new Mat(size.height + size.height / 2, size.width, CvType.CV_8UC1);
        rgbaFrame = new Mat();
        mCamera.setPreviewCallback(this);
        mCamera.startPreview();
        if (mListener != null)
            mListener.onCameraViewStarted(size.width, size.height);
        return true;
    }

    @Override
    protected void disconnectCamera() {
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (!mEnabled)
            return;
        yuvFrame.put(0, 0, data);
        Imgproc.cvtColor(yuvFrame, rgbaFrame, Imgproc.COLOR_YUV2RGBA_NV21, 4);
        // Runs on the preview callback's thread; OpenCV's view hands frames to a worker thread of
        // its own.
        deliverAndDrawFrame(frame);
    }
}
