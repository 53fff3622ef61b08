/*
 * Background job for a camera capture: it takes the rotated RGBA Mat from PictureTakenCallback,
 * opens a new output file, runs the activity's frame processing on the Mat, converts it to a
 * bitmap of the given size, writes a quality-100 JPEG and starts a media scan. The finally block
 * posts message 100, which the handler maps to restartPreview, so the preview restarts whether the
 * save worked or failed.
 */
package net.quatatro.sketchcameralite;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

import org.opencv.android.Utils;
import org.opencv.core.Mat;

class JpegSaveTask implements Runnable {
    /**
     * Changed in place by processFrame before it is converted.
     */
    private final Mat image;
    /**
     * The decoded photo's dimensions, used to size the output bitmap, which must match the Mat for
     * matToBitmap.
     */
    private final int width;
    private final int height;
    final PictureTakenCallback pictureCallback;

    JpegSaveTask(PictureTakenCallback callback, Mat image, int width, int height){
        this.pictureCallback = callback ;
        this.image = image;
        this.width = width;
        this.height = height;
        
    }
    @Override
    public void run() {
        try {
            String imagePath = pictureCallback.activity.buildOutputPath();
            if (imagePath == null) {
                AppUtils.showMessageAlert(R.string.failed_to_save_image);
                pictureCallback.activity.handler.sendEmptyMessage(100);
                return;
            }
            File imageFile = new File(imagePath);
            // The file is opened before the costly processing, so an unwritable path fails early;
            // the stream closes on every exit, including the early return.
            try (FileOutputStream fos = new FileOutputStream(imageFile)) {
                pictureCallback.activity.needsRebuild = true;
                pictureCallback.activity.processFrame(image, false);
                Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Utils.matToBitmap(image, bmp);
                if(!bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos)){
                    AppUtils.showMessageAlert(R.string.failed_to_save_image);
                    pictureCallback.activity.handler.sendEmptyMessage(100);
                    return;
                }
            }
            new CameraMediaScanner(this, pictureCallback.activity.getApplicationContext(), imageFile);
        }
        catch(Exception ex){
            // The return still runs the finally block, so the preview restart message is posted.
            AppUtils.logError("Take Picture Error:"+ex.toString());
            AppUtils.showMessageAlert(R.string.failed_to_save_image);
            return;
        }
        finally{
            pictureCallback.activity.handler.sendEmptyMessage(100);
        }
    }
}
