/*
 * Stand-in for OpenCV 2's org.opencv.highgui.Highgui, gone from Debian's OpenCV: imread is
 * Imgcodecs.imread.
 */
package org.opencv.highgui;

import org.opencv.core.Mat;
import org.opencv.imgcodecs.Imgcodecs;

public class Highgui {
    public static Mat imread(String filename) {
        return Imgcodecs.imread(filename);
    }
}
