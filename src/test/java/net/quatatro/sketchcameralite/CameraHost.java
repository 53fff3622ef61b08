/*
 * Works in tests between MainActivity and its OpenCV camera view. It takes the view's listener
 * role, passes start, stop and each frame on to the activity, and keeps the last Mat the activity
 * returned. addCamera registers a camera with Robolectric before the activity opens one. show
 * turns a bitmap into NV21 at the current preview size, pushes it through the camera's preview
 * callback and returns the kept Mat as a bitmap.
 */
package net.quatatro.sketchcameralite;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.hardware.Camera;

import org.opencv.android.CameraBridgeViewBase.CvCameraViewFrame;
import org.opencv.android.CameraBridgeViewBase.CvCameraViewListener2;
import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.robolectric.shadows.ShadowCamera;

/**
 * Test helper playing the camera's part: registers cameras with the host's camera stand-in, hands
 * MainActivity's camera view NV21 preview frames and keeps the frame that MainActivity returns.
 */
class CameraHost implements CvCameraViewListener2 {
    final MainActivity activity;
    Mat shown;

    CameraHost(MainActivity activity) {
        this.activity = activity;
        // This replaces the activity's listener on the view, so each callback below must hand on
        // to the activity for the screen to behave as usual.
        activity.cameraView.setCvCameraViewListener(this);
    }

    static void addCamera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        // The camera is registered with Robolectric's camera shadow, which
        // Camera.getNumberOfCameras and Camera.open then see.
        ShadowCamera.addCameraInfo(id, info);
    }

    @Override
    public void onCameraViewStarted(int width, int height) {
        activity.onCameraViewStarted(width, height);
    }

    @Override
    public void onCameraViewStopped() {
        activity.onCameraViewStopped();
    }

    @Override
    public Mat onCameraFrame(CvCameraViewFrame inputFrame) {
        return shown = activity.onCameraFrame(inputFrame);
    }

    /** Hands the camera stand-in the picture as one preview frame; returns the frame shown. */
    Bitmap show(Bitmap picture) {
        Camera camera = activity.cameraView.getCamera();
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The picture is scaled to the preview size first, because the preview bytes must match
        // the size the view was started with.
        shadowOf(camera).invokePreviewCallback(nv21(Bitmap.createScaledBitmap(picture, size.width, size.height, true)));
        // shown is read straight after the callback, so the preview callback has to reach
        // onCameraFrame before it returns.
        Bitmap frame = Bitmap.createBitmap(shown.cols(), shown.rows(), Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(shown, frame);
        return frame;
    }

    /** The camera's NV21 bytes of the bitmap (BT.601 video range). */
    static byte[] nv21(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // The buffer holds w*h luma bytes followed by w*h/2 bytes of V,U pairs at half resolution.
        // For a 4x2 bitmap that is 12 bytes, with chroma starting at index 8.
        byte[] yuv = new byte[w * h * 3 / 2];
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++) {
                int c = pixels[y * w + x], r = (c >> 16) & 0xFF, g = (c >> 8) & 0xFF, b = c & 0xFF;
                // Luma of white is ((220*255 + 128) >> 8) + 16 = 219 + 16 = 235.
                yuv[y * w + x] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                if (y % 2 == 0 && x % 2 == 0) {
                    // Chroma is written only where x and y are both even. That pixel fills the
                    // pair at w*h + (y/2)*w + x, V first as NV21 orders it. For w=4 and pixel
                    // (2,0) these are bytes 10 and 11, and for white both come out as 128.
                    int i = w * h + (y / 2) * w + x;
                    yuv[i] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                    yuv[i + 1] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                }
            }
        return yuv;
    }
}
