/*
 * Background job that reloads the image at the activity's imagePath with OpenCV, runs the
 * activity's frame processing on it, writes it as a quality-100 JPEG to a new output path and
 * starts a media scan. The finally block posts message 101, which the handler maps to
 * onSaveComplete; errors show a save-failed alert.
 */
package net.quatatro.sketchcameralite;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.highgui.Highgui;

class ImageFileSaveTask implements Runnable {
    final MainActivity activity;
    
    ImageFileSaveTask(MainActivity activity){
        this.activity = activity ;
    }

    @Override
    public void run() {
        try {
            final Mat mat = Highgui.imread(this.activity.imagePath);
            activity.needsRebuild = true;
            this.activity.processFrame(mat, false);
            // Width from cols and height from rows, since matToBitmap needs the bitmap to match
            // the Mat's size.
            Bitmap bmp = Bitmap.createBitmap(mat.cols(), mat.rows(), Bitmap.Config.ARGB_8888);
            Utils.matToBitmap(mat, bmp);
            String imagePath = this.activity.buildOutputPath();
            // A null path means no output file could be chosen, so nothing is written.
            if (imagePath == null) {
                AppUtils.showMessageAlert(R.string.failed_to_save_image);
                activity.handler.sendEmptyMessage(101);
                return;
            }
            File imageFile = new File(imagePath);
            // The stream is closed on every exit from this block, including the early return.
            try (FileOutputStream fos = new FileOutputStream(imageFile)) {
                if(!bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos)){
                    AppUtils.showMessageAlert(R.string.failed_to_save_image);
                    activity.handler.sendEmptyMessage(101);
                    return;
                }
            }
            // The scanner runs on its own after construction; no reference is kept.
            new ImageMediaScanner(this, activity.getApplicationContext(), imageFile);
        } catch (Exception ex) {
            AppUtils.showMessageAlert(R.string.failed_to_save_image);
        } finally {
            activity.handler.sendEmptyMessage(101);
        }
    }
}
