/*
 * Receives the JPEG bytes from camera.takePicture: it marks the preview stopped and the capture no
 * longer pending, turns the flash off, decodes and rotates the image to match the activity's
 * orientation code, converts it to an RGBA Mat and starts JpegSaveTask on a new thread to save it.
 */
package net.quatatro.sketchcameralite;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;

import org.opencv.android.Utils;
import org.opencv.core.CvType;
import org.opencv.core.Mat;

class PictureTakenCallback implements Camera.PictureCallback {
    final MainActivity activity;
    
    PictureTakenCallback(MainActivity activity){
        this.activity = activity ;
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        activity.previewRunning = false;
        activity.autoFocusPending = false;
        activity.cameraView.setFlashMode("off");
        try {
            if (data != null) {
                Bitmap rotated = BitmapFactory.decodeByteArray(data, 0, data.length);
                // Orientation codes map to rotations: 0 to 180 degrees, 1 to 90, 2 none, 3 to 270;
                // any other value keeps the image as decoded.
                if (activity.orientation == 0) {
                    rotated = MainActivity.rotateBitmap(rotated, 180, false); 
                } else if (activity.orientation == 1) {
                    rotated = MainActivity.rotateBitmap(rotated, 90, false);
                } else if (activity.orientation == 2) {
                    //do nothing
                } else if (activity.orientation == 3) {
                    rotated = MainActivity.rotateBitmap(rotated, 270, false);
                }
                
                // Undecodable data gives null; posting 100 restarts the preview, because no save
                // task will run to do it.
                if (rotated == null) {
                    AppUtils.showMessageAlert(R.string.failed_to_save_image);
                    activity.handler.sendEmptyMessage(100);
                    return;
                }
                
                int w = rotated.getWidth();
                int h = rotated.getHeight();
                // bitmapToMat fills the Mat with the bitmap's RGBA pixels; w and h go to the save
                // task to size its output bitmap.
                final Mat mat = new Mat(w, h, CvType.CV_8UC4);
                Utils.bitmapToMat(rotated, mat);
                (new Thread(new JpegSaveTask(this, mat, w, h))).start();
                
            }
        } catch (Exception ex) {
        }
    }
}
