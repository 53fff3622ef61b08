/*
 * Stand-in for OpenCV's Android loader (org.opencv.android), which no served package runs on the
 * JVM: loads the opencv_java library (Debian's OpenCV Java natives) from the library path.
 */
package org.opencv.android;

public class OpenCVLoader {
    public static boolean initDebug() {
        try {
            System.loadLibrary("opencv_java");
            return true;
        } catch (UnsatisfiedLinkError e) {
            return false;
        }
    }
}
