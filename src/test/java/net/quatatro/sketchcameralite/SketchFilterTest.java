/*
 * Runs the sketch filter through MainActivity.jniProcess on small synthetic frames, with 4x4 grey
 * tiles for the light, middle and dark tones. Each test builds a frame of grey blocks, filters it
 * in place and reads pixels back at fixed positions. Every test starts the activity and stops its
 * timer first, then destroys the activity afterwards.
 */
package net.quatatro.sketchcameralite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.hardware.Camera;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Rect;
import org.opencv.core.Scalar;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The native filter's rules, through MainActivity.jniProcess as the app loads it. */
@RunWith(RobolectricTestRunner.class)
public class SketchFilterTest {
    ActivityController<MainActivity> controller;
    MainActivity activity;
    Mat light, middle, dark;

    @Before
    public void start() {
        CameraHost.addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        activity.stopTimer();
        // The light tile has a pattern, so that its repetition shows.
        light = new Mat(4, 4, CvType.CV_8UC1, new Scalar(200));
        light.put(0, 0, 180);
        middle = new Mat(4, 4, CvType.CV_8UC1, new Scalar(120));
        dark = new Mat(4, 4, CvType.CV_8UC1, new Scalar(40));
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    void sketch(Mat frame, int cameraId, int lineWidth, int lineLevel) {
        // The two 50s are the same in every test; only the camera id, line width and line level
        // vary.
        activity.jniProcess(frame.getNativeObjAddr(), cameraId, light.getNativeObjAddr(), middle.getNativeObjAddr(),
                dark.getNativeObjAddr(), 50, 50, lineWidth, lineLevel);
    }

    static Mat frame(int type, double grey) {
        // The frame is 60 rows by 90 columns; the fourth value 255 is alpha and matters only for
        // 4-channel frames.
        return new Mat(60, 90, type, new Scalar(grey, grey, grey, 255));
    }

    static int at(Mat frame, int row, int col) {
        // Only channel 0 is read, which is enough because the filter writes equal grey channels.
        return (int) frame.get(row, col)[0];
    }

    @Test
    public void eachToneBandTakesItsOwnRepeatedTile() {
        Mat frame = frame(CvType.CV_8UC4, 20);
        frame.submat(new Rect(30, 0, 30, 60)).setTo(new Scalar(128, 128, 128, 255));
        // The frame becomes three full-height bands of 30 columns each, at 20, 128 and 240.
        frame.submat(new Rect(60, 0, 30, 60)).setTo(new Scalar(240, 240, 240, 255));
        sketch(frame, 0, 50, 0);

        // Each band takes its tile's value: 40, 120 and 200.
        assertEquals(40, at(frame, 30, 10));
        assertEquals(120, at(frame, 30, 45));
        assertEquals(200, at(frame, 30, 75));
        // Both pixels read 180, the light tile's marked corner, because rows 32 and 36 and columns
        // 72 and 64 are all multiples of 4. That shows the tile repeating from the frame origin.
        assertEquals(180, at(frame, 32, 72));
        assertEquals(180, at(frame, 36, 64));
        double[] pixel = frame.get(30, 75);
        assertTrue(pixel[0] == pixel[1] && pixel[1] == pixel[2] && pixel[3] == 255);
    }

    /**
     * A 20-grey block covers columns 30-59 and rows 20-39 on a 240 background. Row 30, columns
     * 26..34, crosses its left edge, and the lowest value found there is returned.
     */
    int darkestOutline(int lineWidth, int lineLevel) {
        Mat frame = frame(CvType.CV_8UC4, 240);
        frame.submat(new Rect(30, 20, 30, 20)).setTo(new Scalar(20, 20, 20, 255));
        sketch(frame, 0, lineWidth, lineLevel);
        int darkest = 255;
        for (int col = 26; col <= 34; col++)
            darkest = Math.min(darkest, at(frame, 30, col));
        return darkest;
    }

    /**
     * Counts the pixels below 200 in columns 20..29, just left of the block, where only an outline
     * drawn at level 100 can darken the light background.
     */
    int outlineWidth(int lineWidth) {
        Mat frame = frame(CvType.CV_8UC4, 240);
        frame.submat(new Rect(30, 20, 30, 20)).setTo(new Scalar(20, 20, 20, 255));
        sketch(frame, 0, lineWidth, 100);
        int width = 0;
        for (int col = 20; col < 30; col++)
            if (at(frame, 30, col) < 200)
                width++;
        return width;
    }

    @Test
    public void lineContrastDarkensTheOutlineAndLineWidthThickensIt() {
        // At line level 0 the darkest point is the dark tile's own 40, so no darker line is drawn.
        // Level 30 goes below 40, and level 90 goes lower still.
        assertEquals(40, darkestOutline(50, 0));
        assertTrue(darkestOutline(50, 30) < 40);
        assertTrue(darkestOutline(50, 90) < darkestOutline(50, 30));
        assertTrue(outlineWidth(100) > outlineWidth(0));
    }

    @Test
    public void frontCameraIsMirrored() {
        Mat back = frame(CvType.CV_8UC4, 240);
        // A dark block fills the left 30 columns; the clone gets the same frame for the front
        // camera.
        back.submat(new Rect(0, 0, 30, 60)).setTo(new Scalar(20, 20, 20, 255));
        Mat front = back.clone();
        sketch(back, 0, 50, 0);
        sketch(front, 1, 50, 0);
        assertEquals(40, at(back, 30, 5));
        // Camera id 1 mirrors the frame, so column 5 maps to 89 - 5 = 84, which takes the dark
        // tile's 40, while column 5 reads light.
        assertEquals(40, at(front, 30, 84));
        assertTrue(at(front, 30, 5) > 150);
    }

    @Test
    public void threeChannelFrameStaysThreeChannelGrey() {
        Mat frame = frame(CvType.CV_8UC3, 128);
        sketch(frame, 0, 50, 50);
        assertEquals(CvType.CV_8UC3, frame.type());
        assertEquals(60, frame.rows());
        double[] pixel = frame.get(30, 45);
        // A CV_8UC3 input keeps its type and size. Its grey 128 falls in the middle band, giving
        // 120 on all three channels.
        assertTrue(pixel[0] == 120 && pixel[1] == 120 && pixel[2] == 120);
    }
}
