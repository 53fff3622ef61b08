/*
 * Background job that processes a copy of the loaded image, stores the result as the activity's
 * bitmap and posts message 102 so the handler shows it.
 */
package net.quatatro.sketchcameralite;

import android.graphics.Bitmap;

import org.opencv.android.Utils;
import org.opencv.core.Mat;

class PreviewBitmapTask implements Runnable {
    final MainActivity activity;
    
    PreviewBitmapTask(MainActivity activity){
        this.activity = activity ;
    }

    @Override
    public void run() {
        try {
            // Cloned because processing and conversion work on the Mat itself, so the loaded
            // original stays unchanged for later reprocessing.
            Mat mat = activity.loadedImage.clone();
            this.activity.processFrame(mat, false);
            //Convert BMP
            this.activity.bitmap = Bitmap.createBitmap(mat.cols(), mat.rows(), Bitmap.Config.ARGB_8888);
            Utils.matToBitmap(mat, this.activity.bitmap);
            this.activity.handler.sendEmptyMessage(102);
        } catch (Exception ex) {
            
        }
    }
}
