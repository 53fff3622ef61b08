/*
 * Stand-in for OpenCV's Android loader callback interface (org.opencv.android), which no served
 * package runs on the JVM: the status a loader hands on when the library is ready.
 */
package org.opencv.android;

public interface LoaderCallbackInterface {
    int SUCCESS = 0;

    void onManagerConnected(int status);
}
