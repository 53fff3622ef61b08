// The app's native pencil-sketch filter (library mixed_sample), built with OpenCV.
#include <jni.h>
#include <opencv2/core.hpp>
#include <opencv2/imgproc.hpp>

using namespace cv;

// Repeats the tile across a rows x cols area.
static Mat tileAcross(const Mat& tile, int rows, int cols) {
    Mat tiled;
    repeat(tile, (rows + tile.rows - 1) / tile.rows, (cols + tile.cols - 1) / tile.cols, tiled);
    return tiled(Rect(0, 0, cols, rows));
}

extern "C" JNIEXPORT void JNICALL
Java_net_quatatro_sketchcameralite_MainActivity_jniProcess(JNIEnv*, jobject, jlong matAddrRgba, jint cameraId,
        jlong back0, jlong back1, jlong back2, jint brightness, jint contrast, jint lineWidth, jint lineLevel) {
    Mat& frame = *(Mat*) matAddrRgba;
    const bool rgba = frame.channels() == 4;

    // Grey level, adjusted around the middle grey: 50 is neutral for both brightness and contrast.
    Mat grey;
    cvtColor(frame, grey, rgba ? COLOR_RGBA2GRAY : COLOR_BGR2GRAY);
    double gain = contrast / 50.0;
    grey.convertTo(grey, CV_8U, gain, 128.0 * (1.0 - gain) + (brightness - 50) * 2.55);

    // Light, middle and dark tones take the three texture tiles.
    Mat sketch = tileAcross(*(Mat*) back2, grey.rows, grey.cols).clone();
    tileAcross(*(Mat*) back1, grey.rows, grey.cols).copyTo(sketch, grey >= 85);
    tileAcross(*(Mat*) back0, grey.rows, grey.cols).copyTo(sketch, grey >= 170);

    // Edges drawn as dark lines: thicker with line width, darker with line contrast (none at 0).
    if (lineLevel > 0) {
        Mat edges;
        GaussianBlur(grey, edges, Size(3, 3), 0);
        Canny(edges, edges, 40, 120);
        int radius = lineWidth / 34;
        if (radius > 0)
            dilate(edges, edges, getStructuringElement(MORPH_ELLIPSE, Size(2 * radius + 1, 2 * radius + 1)));
        Mat dark;
        sketch.convertTo(dark, CV_8U, 1.0 - lineLevel / 100.0);
        dark.copyTo(sketch, edges);
    }

    // The front camera (1) is mirrored.
    if (cameraId == 1)
        flip(sketch, sketch, 1);

    cvtColor(sketch, frame, rgba ? COLOR_GRAY2RGBA : COLOR_GRAY2BGR);
}
