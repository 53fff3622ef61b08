/*
 * Stand-in for OpenCV's Android helpers (org.opencv.android), which no served package runs on the
 * JVM: moves pixels between Android bitmaps and Debian's OpenCV Mats, and decodes resources.
 */
package org.opencv.android;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.IOException;
import java.io.InputStream;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfByte;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

public class Utils {
    /** Decodes the resource's bytes with the given imread flags. */
    public static Mat loadResource(Context context, int resourceId, int flags) throws IOException {
        try (InputStream in = context.getResources().openRawResource(resourceId)) {
            return Imgcodecs.imdecode(new MatOfByte(in.readAllBytes()), flags);
        }
    }

    /** Fills mat with the bitmap's pixels as 8-bit RGBA, rows by columns of the bitmap's size. */
    public static void bitmapToMat(Bitmap bmp, Mat mat) {
        // Any bitmap config is accepted here; OpenCV's throws unless ARGB_8888 or RGB_565.
        int w = bmp.getWidth(), h = bmp.getHeight();
        int[] pixels = new int[w * h];
        bmp.getPixels(pixels, 0, w, 0, 0, w, h);
        byte[] rgba = new byte[pixels.length * 4];
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            rgba[4 * i] = (byte) (c >> 16);
            rgba[4 * i + 1] = (byte) (c >> 8);
            rgba[4 * i + 2] = (byte) c;
            rgba[4 * i + 3] = (byte) (c >>> 24);
        }
        mat.create(h, w, CvType.CV_8UC4);
        mat.put(0, 0, rgba);
    }

    /** Draws an 8-bit Mat of 1 (grey), 3 (RGB) or 4 (RGBA) channels into a bitmap of its size. */
    public static void matToBitmap(Mat mat, Bitmap bmp) {
        Mat rgba = mat;
        if (mat.channels() == 1) {
            rgba = new Mat();
            Imgproc.cvtColor(mat, rgba, Imgproc.COLOR_GRAY2RGBA);
        } else if (mat.channels() == 3) {
            rgba = new Mat();
            Imgproc.cvtColor(mat, rgba, Imgproc.COLOR_RGB2RGBA);
        }
        byte[] data = new byte[(int) rgba.total() * 4];
        rgba.get(0, 0, data);
        int[] pixels = new int[(int) rgba.total()];
        for (int i = 0; i < pixels.length; i++)
            pixels[i] = (data[4 * i + 3] & 0xFF) << 24 | (data[4 * i] & 0xFF) << 16
                    | (data[4 * i + 1] & 0xFF) << 8 | (data[4 * i + 2] & 0xFF);
        // No size check here; OpenCV's throws when bitmap and Mat sizes differ.
        bmp.setPixels(pixels, 0, rgba.cols(), 0, 0, rgba.cols(), rgba.rows());
        if (rgba != mat)
            rgba.release();
    }
}
