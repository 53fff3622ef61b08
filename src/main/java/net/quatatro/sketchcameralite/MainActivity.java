/*
 * Runs the main camera screen. A live camera frame, or an image picked from the gallery, is passed
 * through the native jniProcess routine together with three pattern tiles and four slider values,
 * and the result is drawn in place. onCreate builds the whole layout in code from screen-fraction
 * coordinates and loads OpenCV and the sensors; onResume and onPause start and stop the camera
 * view, sensor listeners and a 100 ms repeating task. Button presses reach onClick as command
 * codes that match the ids given to the buttons and sliders. The capturing flag is set when a shot
 * or save starts and cleared when it ends; viewMode picks live camera (1) or loaded image (2).
 */
package net.quatatro.sketchcameralite;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.ads.AdView;
import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.ServerManagedPolicy;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.opencv.android.BaseLoaderCallback;
import org.opencv.android.CameraBridgeViewBase.CvCameraViewFrame;
import org.opencv.android.CameraBridgeViewBase.CvCameraViewListener2;
import org.opencv.android.LoaderCallbackInterface;
import org.opencv.android.OpenCVLoader;
import org.opencv.android.Utils;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.highgui.Highgui;
import org.opencv.imgproc.Imgproc;

/**
 * Acts as its own listener for both the OpenCV camera view (frames in onCameraFrame) and the
 * motion sensors (onSensorChanged), so both callbacks share the fields below without extra
 * locking.
 */
public class MainActivity extends BaseActivity implements SensorEventListener, CvCameraViewListener2 {
    /**
     * True from the start of a shot or save until onSaveComplete, restartPreview, captureFailed or
     * a rejected takePicture clears it; onClick ignores every command while it is set.
     */
    private boolean capturing;

    /**
     * Sized to the preview in onCameraViewStarted and freed in onCameraViewStopped; it only serves
     * as the size reference for the first tile build.
     */
    private Mat rgbaFrame;
    ZoomView controlView;
    public CameraView cameraView;
    /**
     * Static, so every instance of the activity shares the one service handle fetched in onCreate.
     */
    private static SensorManager sensorManager;
    Bitmap bitmap;
    WindowManager windowManager;
    BaseRelativeLayout overlay;
    RelativeLayout cameraLayout;
    Sensor accelerometer;
    Sensor magnetometer;
    /**
     * Latest accelerometer and magnetometer readings; orientation is computed only once both have
     * arrived at least once.
     */
    float[] gravity;
    float[] geomagnetic;

    OrientationView rotationTracker;

    ActionButton galleryButton;
    ActionButton swapButton;
    ActionButton settingButton;
    ActionButton timerButton;
    ActionButton flashButton;
    ActionButton shutterButton;
    ActionButton resetButton;
    ActionButton cropButton;
    int cameraId;

    String imagePath;

    Mat loadedImage;

    Timer timer;

    /**
     * Delay chosen with the timer button, cycling 0, 50, 100, 200; the control shows a tenth of
     * it. savedTimerDelay gets a copy when the shutter is pressed with a delay set.
     */
    int timerDelay;
    int savedTimerDelay;

    private AdView adView;

    private LicenseCheckerCallback licenseCallback;
    final String licenseKey = "YOUR_BASE64_PUBLIC_KEY";
    final byte[] obfuscationSalt = new byte[] {
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0
    };
    private LicenseChecker licenseChecker= null;

    // tutorial layer
    RelativeLayout tutorialLayout = null;

    /**
     * 1 is live camera, 2 is a loaded gallery image; setViewMode is the only shown writer.
     */
    int refreshInterval = 5;
    int viewMode = 1;

    /**
     * Set to true each time setCapturing(false) ends a capture; nothing in this class reads it
     * back.
     */
    boolean resultPending = false;
    boolean flashOn = false;
    boolean sliderTouched = false;
    /**
     * When true, the next processFrame rebuilds the pattern tiles before processing; set by an
     * orientation change or a touch on the line-width slider (command 42).
     */
    boolean needsRebuild = false;
    /**
     * Brightness, contrast, line width and line contrast, in that order, each ranging 0 to 100 and
     * passed straight to jniProcess.
     */
    SeekBarView[] sliders = new SeekBarView[4];
    boolean guideShown = false;
    String[] sliderLabels = new String[] {"Brightness", "Contrast", "Line width", "Line contrast"};
    int tickCount = 0;
    boolean autoFocusPending = false;
    boolean focusing = false;
    int defaultSliderValue = 50;
    boolean previewRunning = false;
    /**
     * -1 until the sensors first classify a pose, then 0 to 3 as set in onSensorChanged.
     */
    int orientation = -1;

    /**
     * Square single-channel pattern tiles sized by loadBackgroundMats; jniProcess reads them
     * through their native addresses.
     */
    Mat backLayer0;
    Mat backLayer1;
    Mat backLayer2;

    /**
     * Rotates about the bitmap centre, then, if flip is set, mirrors horizontally by scaling x by
     * -1. Any exception on the way makes the result null, so callers must check it.
     */
    public static Bitmap rotateBitmap(Bitmap source, float angle, boolean flip) {
        Bitmap bp;

        try {

            Matrix matrix = new Matrix();
            matrix.setRotate(angle, source.getWidth() / 2, source.getHeight() / 2);

            bp = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, false);

            if (flip) {
                Matrix matrixFlip = new Matrix();
                matrixFlip.preScale(-1, 1);
                return Bitmap.createBitmap(bp, 0, 0, bp.getWidth(), bp.getHeight(), matrixFlip, false);
            }

        } catch (Exception e) {
            bp = null;
        }

        return bp;
    }

    void resetTimerDelay() {
        timerDelay = 0;
    }

    /**
     * Hands the loaded image to PreviewBitmapTask on a new thread so processing does not block the
     * UI thread.
     */
    synchronized void processLoadedImage() {
        (new Thread(new PreviewBitmapTask(this))).start();
    }

    void showBitmap() {
        try {

            if (bitmap != null)
                controlView.setBitmap(bitmap);

        } catch (Exception e) {
        }
    }

    /**
     * Marks a capture in progress and starts the spinner before the background save starts, so
     * onClick ignores further taps until onSaveComplete runs.
     */
    void startCapture() {
        try {

            setCapturing(true);
            resetControls();
            (new Thread(new ImageFileSaveTask(this))).start();

        } catch (Exception e) {
        }
    }

    /**
     * Ends a save: clears capturing, stops the spinner, clears the timer display, returns to live
     * camera mode and opens the gallery to show the new file.
     */
    void onSaveComplete() {

        try {
            AppUtils.logError("postSave");

            setCapturing(false);
            resetTimerDelay();
            controlView.stopSpin();

            resetState();
            setViewMode(1);
            openGallery();

        } catch (Exception e) {
        }
    }


    boolean isImageMode(){
        return viewMode == 2;
    }

    void registerSensors() {
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * Shows the camera view only in mode 1. In mode 2 the shutter and crop buttons swap to save
     * and back-to-camera images; going back to mode 1 clears the bitmap from the control view.
     */
    void setViewMode(int state) {
        viewMode = state;
        cameraView.setVisibility(state == 1 ? View.VISIBLE : View.INVISIBLE);

        if (state == 1) {
            shutterButton.setImages(R.drawable.take_picture, R.drawable.take_picture_select);
            cropButton.setImages(R.drawable.right_crop, R.drawable.right_crop_select);
            controlView.setBitmap(null);
        } else {
            shutterButton.setImages(R.drawable.right_save, R.drawable.right_save_select);
            cropButton.setImages(R.drawable.right_camera, R.drawable.right_camera_select);
        }
    }

    @Override
    public void onClick(int cmd, int controlId, int keyCode) {
        // While a capture runs every command is dropped, including slider moves.
        if (isCapturing()) return;

        // Commands 40 to 43 are the four sliders, whose ids are set as 40 + index in onCreate.
        if (cmd >= 40 && cmd < 44 && isImageMode())
            sliderTouched = true;
        // 42 is the line-width slider, whose value sets the tile size, so the tiles must be
        // rebuilt.
        if (cmd == 42)
            needsRebuild = true;

        switch (cmd) {
            case 123:
                // Shutter button
                if (AppUtils.checkGalleryFull(this))
                    break;

                // Without the paid quota, any slider away from 50 is snapped back with a warning,
                // but the shutter action still goes ahead with the default values.
                if (!AppUtils.checkPaidQuota(this) && !slidersAtDefault()) {
                    AppUtils.showResToast( R.string.buy_alert_adjust_value, Toast.LENGTH_LONG);
                    resetSliders();
                }

                // With a delay set, no shot is taken here: the delay is only copied into
                // savedTimerDelay. With no delay, image mode saves the processed image and camera
                // mode takes a picture.
                if (timerDelay > 0)
                    savedTimerDelay = timerDelay;
                else if (isImageMode())
                    startCapture();
                else
                    takePicture();
                break;

            case 128:
                openSettings();
                break;
            case 126:
                // Timer
                cycleTimer();
                break;

            case 120:
                // Reset (slider)
                resetSliders();
                break;
            case 107:
                // Flash
                toggleFlash();
                break;

            case 102:
                // Swap Camera
                switchCamera();
                break;
            case 124:
                // Gallery
                openGallery();
                break;
            case 125:
                // Crop
                pickImage();
                break;
            case 200:
                // Zoom
                setZoomByValue(controlId);
                break;

        }
    }

    void loadBackgroundMats(Mat mat, boolean bApplyRotation) {
        try {

            // Tile side grows with the line-width slider. For a 640-wide frame at 50: 640 / 5 =
            // 128 in integer division, then 128 * 50 / (100 - 50 + 20) = 6400 / 70 = 91. Slider 0
            // gives 6400 / 120 = 53 and slider 100 gives 6400 / 20 = 320.
            int line_width = (int) (mat.width() / 5 * 50.0f / (100 - sliders[2].getCur() + 20));
            AppUtils.logInfo("LINE WIDTH:" + line_width);

            backLayer0 = new Mat(line_width, line_width, CvType.CV_8UC1);
            backLayer1 = new Mat(line_width, line_width, CvType.CV_8UC1);
            backLayer2 = new Mat(line_width, line_width, CvType.CV_8UC1);

            // Loaded as single-channel greyscale, matching the CV_8UC1 layers they are resized
            // into.
            Mat tile0 = Utils.loadResource(this, R.drawable.back_0, 0);
            Mat tile1 = Utils.loadResource(this, R.drawable.back_1, 0);
            Mat tile2 = Utils.loadResource(this, R.drawable.back_2, 0);

            // Surface.ROTATION_90 has the value 1, which is the landscape case set in
            // onSensorChanged, so tiles are turned a quarter turn only in that pose and when the
            // caller asks for it.
            if (orientation == Surface.ROTATION_90 && bApplyRotation) {

                // Rotate the tiles by 90 degrees
                Point center = new Point(tile0.width() / 2, tile0.height() / 2);

                Mat rotationMatrix = Imgproc.getRotationMatrix2D(center, 90, 1.0);//1.0 means 100 % scale
                Imgproc.warpAffine(tile0, tile0, rotationMatrix, tile0.size());
                Imgproc.warpAffine(tile1, tile1, rotationMatrix, tile1.size());
                Imgproc.warpAffine(tile2, tile2, rotationMatrix, tile2.size());
                rotationMatrix.release();
            }

            // All three layers are resized to backLayer0's size, which works because the three are
            // created with the same size.
            Imgproc.resize(tile0, backLayer0, backLayer0.size());
            Imgproc.resize(tile1, backLayer1, backLayer0.size());
            Imgproc.resize(tile2, backLayer2, backLayer0.size());
            tile0.release();
            tile1.release();
            tile2.release();

        } catch (Exception e) {
        }
    }
    /**
     * Ending a capture also marks a result as pending.
     */
    void setCapturing(boolean capturing) {
        if (!capturing)
            resultPending = true;
        this.capturing = capturing;
    }


    void unregisterSensors() {
        sensorManager.unregisterListener(this);
    }


    /**
     * Picks the first zoom ratio at or above the requested value and stores its index. For ratios
     * 100, 120, 150 and value 130, index 2 is chosen. A value above every ratio leaves the zoom
     * unchanged.
     */
    void setZoomByValue(int value) {

        try {

            for (int k = 0; k < cameraView.zoomRatios.size(); k++)
                if (value <= cameraView.zoomRatios.get(k)) {
                    cameraView.setZoomUnit(k);
                    AppUtils.putIntPref("ZOOM_UNIT", k);
                    break;
                }

        } catch (Exception e) {
        }
    }

    /**
     * Rebuilds the tiles first when flagged, then runs the native filter in place on matSrc. If
     * the tiles were never built, the exception is swallowed and the frame passes through
     * unchanged.
     */
    void processFrame(Mat matSrc, boolean bApplyRotation) {
        try {

            if (needsRebuild) {
                needsRebuild = false;
                loadBackgroundMats(matSrc, bApplyRotation);
            }

            // The camera id is read from preferences on each frame, so it follows switchCamera
            // without restarting processing.
            jniProcess(matSrc.getNativeObjAddr(), AppUtils.getIntPref("CAMERA_ID", 0), backLayer0.getNativeObjAddr(),
                    backLayer1.getNativeObjAddr(), backLayer2.getNativeObjAddr(), sliders[0].getCur(),
                    sliders[1].getCur(), sliders[2].getCur(), sliders[3].getCur());

        } catch (Exception e) {
        }
    }



    void setFocusing(boolean f) {
        AppUtils.logInfo("InFocusing:" + f);
        focusing = f;
    }

    /**
     * Creates the app folder if needed and writes defaults only when the back-picture width
     * preference is missing (-1). Every launch starts on camera 0 at zoom unit 0 with flash off.
     */
    void initSettings() {
        // Set initial camera parameters
        String strAppDir = AppUtils.getAppDir();
        File file =  new File(strAppDir);
        if (!file.exists())
            file.mkdirs();

        if (AppUtils.getIntPref("BACK_PIC_SIZE_WIDTH", -1) == -1)
            AppUtils.initDefaults();

        AppUtils.putIntPref("CAMERA_ID", 0);
        AppUtils.putIntPref("ZOOM_UNIT", 0);
        resetFlash();
        cameraId = 0;
    }


    void showGuide() {
        try {

            // guideShown limits the tutorial to once per activity instance, even though onResume
            // calls this each time.
            if (guideShown)
                return;

            guideShown = true;

            // Tutorial overlay
            AppUtils.logInfo("addGuideView");
            TutorialOverlayView view = new TutorialOverlayView(this);
            view.setLayoutParams( new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            cameraLayout.addView(view);

        } catch (Exception e) {
        }
    }


    void resetSliders() {
        sliders[0].setCur(defaultSliderValue);
        sliders[1].setCur(defaultSliderValue);
        sliders[2].setCur(defaultSliderValue);
        sliders[3].setCur(defaultSliderValue);
    }

    /**
     * True only if all four sliders sit exactly at 50; used to allow unpaid captures.
     */
    boolean slidersAtDefault() {
        return (sliders[0].getCur() == defaultSliderValue
                && sliders[1].getCur() == defaultSliderValue
                && sliders[2].getCur() == defaultSliderValue
                && sliders[3].getCur() == defaultSliderValue);
    }

    void switchCamera() {
        // Works only in camera mode on a device with at least two cameras.
        if (!isImageMode() && Camera.getNumberOfCameras() >= 2){
            try {
                cameraId = AppUtils.getIntPref("CAMERA_ID", 0);
                AppUtils.putIntPref("ZOOM_UNIT", 0);

                // Toggles between 0 and 1; any other stored id becomes 1.
                if (cameraId == 1)
                    cameraId = 0;
                else
                    cameraId = 1;

                AppUtils.putIntPref("CAMERA_ID", cameraId);

                // The view is disabled before the id changes and enabled afterwards so the preview
                // restarts on the new camera.
                cameraView.disableView();
                cameraView.setCameraId(cameraId);
                cameraView.enableView();

                // Flash and timer go back to off and 0 after the switch.
                resetFlash();
                resetTimer();

            } catch (Exception e) {
            }
        }
    }

    void resetFlash() {
        AppUtils.setFlashMode("off");
        controlView.setFlash(false);
    }


    void resetTimer() {
        timerDelay = 0;
        savedTimerDelay = 0;

        controlView.setTime(0);
    }

    void cycleTimer() {
        if (isImageMode())
            return;

        // Cycle among 0 - 50 - 100 - 200
        try {

            // Cycles 0, 50, 100, 200, 0; any other value is left as it is. The control shows a
            // tenth, so 50 shows as 5.
            if (timerDelay == 0)
                timerDelay = 50;
            else if (timerDelay == 50)
                timerDelay = 100;
            else if (timerDelay == 100)
                timerDelay = 200;
            else if (timerDelay == 200)
                timerDelay = 0;

            controlView.setTime(timerDelay / 10);

        } catch (Exception e) {
        }
    }

    /**
     * Synchronized on the activity, so frame processing and any other synchronized call on this
     * object never overlap.
     */
    public synchronized native void jniProcess(long matAddrRgba,int cameraId, long back0, long back1,long back2, int brightness, int contrast, int lineWidth, int lineLevel);


    void toggleFlash() {
        if (isImageMode())
            return;

        String flashMode = "";
        try {

            // Does nothing on a camera without flash-on support; otherwise the new mode is stored
            // and read back by takePicture.
            if (cameraView.supportsFlashOn()) {
                if (flashOn)
                    flashOn = false;
                else
                    flashOn = true;

                flashMode = flashOn ? "on" : "off";
                controlView.setFlash(flashOn);
                AppUtils.setFlashMode(flashMode);
            }

        } catch (Exception e) {
        }

    }

    /**
     * Back presses use this so a visible overlay is removed first and the activity finishes only
     * when none is showing.
     */
    boolean dismissOverlay() {
        // Dismiss Overlay, return true if there's overlay to dismiss, false otherwise

        boolean ret = false;
        try {

            if (overlay != null) {
                cameraLayout.removeView(overlay);
                overlay = null;
                ret = true;
            }

        } catch (Exception e) {
        }

        return ret;
    }


    void openSettings() {
        Intent intent = new Intent(this, SettingActivity.class);
        startActivity(intent);
    }

    void openGallery() {
        Intent intent = new Intent(this, GalleryActivity.class);
        startActivity(intent);
    }



    void resetControls() {
        controlView.startSpin();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Called when back from a sub-activity

        if (resultCode == RESULT_OK) {

            try {

                // 20 is the save confirmation started by pickImage in image mode, 18 is the image
                // chooser, 101 asks for a picture.
                if (requestCode == 20) {
                    // Save confirmation returned

                    if (data.getIntExtra("command", 0) == 309)
                        startCapture();
                    else
                        setViewMode(1);

                } else if (requestCode == 18 && data != null && data.getData() != null) {
                    // Image picked from gallery

                    Uri selectedImageUri = data.getData();

                    // Turns the picked content URI into a file path through the media store DATA
                    // column, which imread needs.
                    String[] filePathColumn = { MediaStore.Images.Media.DATA };

                    Cursor cursor = getContentResolver().query(selectedImageUri,
                            filePathColumn, null, null, null);
                    try {
                        cursor.moveToFirst();

                        imagePath = cursor.getString(0);
                        AppUtils.logInfo(imagePath);
                    } finally {
                        cursor.close();
                    }

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Decodes only the image bounds, so the size check runs without loading
                    // pixels.
                    options.inJustDecodeBounds =true;
                    BitmapFactory.decodeFile(imagePath, options);
                    int imageHeight = options.outWidth;
                    int imageWidth = options.outHeight;

                    // Pictures larger than 2000 in either dimension are rejected before any full
                    // decode.
                    if ((imageHeight > 2000) || (imageWidth > 2000)){
                        AppUtils.showMessageAlert(R.string.too_large);
                        return;
                    }

                    Mat matLoad = Highgui.imread(imagePath);
                    // Scales the picture to a height taken from the front preview width preference
                    // (default 640), keeping its aspect in integer math: a 1200 by 1600 picture
                    // (cols by rows) gets width 640 * 1200 / 1600 = 480.
                    int orgH = AppUtils.getIntPref("FRONT_PREVIEW_SIZE_WIDTH", 640);
                    int orgW = orgH * matLoad.cols() / matLoad.rows();
                    loadedImage = new Mat(orgH, orgW,CvType.CV_8UC4);
                    Imgproc.resize(matLoad, loadedImage, loadedImage.size());
                    // Image mode starts only once the picture is loaded, so a picture that can't
                    // be decoded leaves the camera on.
                    setViewMode(2);
                    processLoadedImage();

                } else if (requestCode == 101) {
                    // Take a picture
                    takePicture();
                }

            } catch (Exception e) {
                AppUtils.logError(e.toString());
            }

            super.onActivityResult(requestCode, resultCode, data);
        }

    }


    @Override
    public void onBackPressed() {
        // A back press removes an overlay if one is present; otherwise it closes the activity.
        if (!dismissOverlay())
            finish();
    }

    @Override
    public Mat onCameraFrame(CvCameraViewFrame inputFrame) {

        // Counts frames; it is reset to 0 when the view starts.
        cameraView.frameCount++;

        // The frame is filtered in place and the same Mat is returned for display.
        Mat rgba = inputFrame.rgba();
        processFrame(rgba, true);
        return rgba;

    }

    @Override
    public void onCameraViewStarted(int width, int height) {

        try {

            // Tiles are first built from a blank Mat of the preview size, since only its width is
            // used.
            rgbaFrame = new Mat(height, width, CvType.CV_8UC4);

            controlView.setMaxZoom(cameraView.getMaxZoom());

            loadBackgroundMats(rgbaFrame, true);

            int unit = AppUtils.getIntPref("ZOOM_UNIT", 0);
            // Control is set to 100 before the zoom unit saved in preferences is restored on the
            // camera.
            controlView.setZoom(100.0f);
            cameraView.setZoomUnit(unit);

        } catch (Exception e) {
        }

        cameraView.frameCount = 0;
        focusing = false;
        // Must be set before requestAutoFocus, which returns at once while the preview is not
        // running.
        previewRunning = true;

        requestAutoFocus();

    }

    @Override
    public void onCameraViewStopped() {
        // Stops later autofocus requests until the view starts again.
        previewRunning = false;
        AppUtils.logInfo("onCameraViewStopped");
        rgbaFrame.release();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        // Enable always-on-screen feature
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        float left, top, right, bottom;

        cameraLayout = new RelativeLayout(this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        cameraLayout.setLayoutParams(params);
        cameraLayout.setBackgroundResource(R.drawable.back_camera4);

        // Creating Camera view
        cameraView = new CameraView(this, 0);
        RelativeLayout.LayoutParams relParams = null;
        cameraView.setCvCameraViewListener(this);


        // The preview frame as fractions of the screen: with a 1280-wide screen it is (0.63 - 0.2)
        // * 1280 = 550 wide and starts 256 from the left.
        left = 0.2f;
        top = 0.236f;
        right = 0.63f;
        bottom = 0.883f;



        relParams = new RelativeLayout.LayoutParams((int)((right - left) * screenWidth),
                (int) ((bottom - top) * screenHeight));
        relParams.leftMargin = (int) (left * screenWidth);
        relParams.topMargin = (int) (top * screenHeight);
        cameraLayout.addView(cameraView, relParams);

        controlView = new ZoomView(this);
        controlView.setCrop(left, top, right, bottom);
        // The zoom control shares the camera view's exact bounds and lies on top of it.
        cameraLayout.addView(controlView, relParams);

        rotationTracker = new OrientationView(this);
        // Inserted at the control view's index, so the orientation view sits between the camera
        // view and the zoom control.
        cameraLayout.addView(rotationTracker, cameraLayout.indexOfChild(controlView), relParams);


        // Left-column buttons are spaced 17 percent apart, giving tops of 24.8, 41.8, 58.8 and
        // 75.8 percent.
        float space = 41.8f - 24.8f;

        left = 11.2f;
        top = 24.8f;
        right = 19.4f;
        bottom = 34.8f;

        swapButton = new ActionButton(this);
        // Each button id equals the command code handled in onClick.
        swapButton.setId(102);
        swapButton.setImages(R.drawable.left_swap, R.drawable.left_swap_select);
        swapButton.placeInLayout(cameraLayout, screenWidth, screenHeight, left, 0 * space + top, right, 0 * space + bottom, 1);

        timerButton = new ActionButton(this);
        timerButton.setType(1);
        timerButton.setId(126);

        timerButton.setImages(R.drawable.left_timer, R.drawable.left_timer_select);
        timerButton.placeInLayout(cameraLayout, screenWidth, screenHeight, left, 1 * space + top, right, 1 * space + bottom, 1);

        flashButton = new ActionButton(this);
        flashButton.setType(1);
        flashButton.setId(107);

        flashButton.setImages(R.drawable.left_flash, R.drawable.left_flash_select);
        flashButton.placeInLayout(cameraLayout, screenWidth, screenHeight, left, 2 * space + top, right, 2 * space + bottom, 1);

        settingButton = new ActionButton(this);
        settingButton.setType(1);
        settingButton.setImages(R.drawable.left_setting, R.drawable.left_setting_select);
        settingButton.setId(128);

        settingButton.placeInLayout(cameraLayout, screenWidth, screenHeight, left, 3 * space + top, right, 3 * space + bottom, 1);

        left = 66.5f;
        top = 64.1f;
        bottom = 89.5f;
        right = 81.6f;

        shutterButton = new ActionButton(this);
        shutterButton.pinned = true;
        shutterButton.setId(123);

        shutterButton.setImages(R.drawable.take_picture, R.drawable.take_picture_select);

        shutterButton.placeInLayout(cameraLayout,screenWidth, screenHeight, left, top, right, bottom, 0);

        left = 81.0f;
        top = 80.6f;
        bottom = 91.7f;
        right = 88.1f;
        galleryButton = new ActionButton(this);
        galleryButton.pinned = true;

        galleryButton.setId(124);

        galleryButton.setImages(R.drawable.right_gallery, R.drawable.right_gallery_select);
        galleryButton.placeInLayout(cameraLayout,screenWidth, screenHeight, left, top, right, bottom, 0);

        left = 82.0f;
        top = 62.7f;
        bottom = 76.7f;
        right = 89.1f;
        cropButton = new ActionButton(this);
        cropButton.pinned = true;

        cropButton.setId(125);

        cropButton.setImages(R.drawable.right_crop, R.drawable.right_crop_select);
        cropButton.placeInLayout(cameraLayout,  screenWidth, screenHeight, left, top, right, bottom, 0);

        left = 84.4f;
        top = 23.4f;
        bottom = 29.8f;
        right = 88.6f;
        resetButton = new ActionButton(this);
        cropButton.pinned = true;

        resetButton.setImages(R.drawable.right_reset, R.drawable.right_reset_select);
        resetButton.setId(120);

        resetButton.placeInLayout(cameraLayout, screenWidth, screenHeight, left, top, right, bottom, 0);


        float sliderSpace = (37.3f - 28.8f);
        left = 67.1f;
        top = 28.8f;

        bottom = 37.3f;
        right = 88.5f;

        // Sliders stack 8.5 percent apart from 28.8 percent down, with ids 40 to 43 and range 0 to
        // 100.
        for (int i = 0; i < 4; i++) {
            sliders[i] = new SeekBarView(this);
            sliders[i].setText(sliderLabels[i]);
            sliders[i].setId(40 + i);
            sliders[i].layoutIn(cameraLayout, screenWidth, screenHeight, left, top + i * sliderSpace, right, bottom + i * sliderSpace);
            sliders[i].setMinValue(0);
            sliders[i].setMaxValue(100);
        }

        // Runs after the shutter and crop buttons exist, since it sets their images.
        setViewMode(1);

        try {
            // If the native library or OpenCV init fails, the activity closes before sensors,
            // settings or content are set up.
            System.loadLibrary("opencv_java");
            if (!OpenCVLoader.initDebug()) {
                finish();
                return;
            } else {
                // This calls the loader callback directly for static initialisation. The SUCCESS
                // branch loads mixed_sample and enables the camera view.
                new OpenCvLoaderCallback(this, this).onManagerConnected(LoaderCallbackInterface.SUCCESS);
            }
        } catch (Exception | UnsatisfiedLinkError e) {
            AppUtils.showMessageAlert(R.string.cannot_support_os_version);
            finish();
            return;
        }

        // Sensors are fetched here so registerSensors in onResume has them.
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        accelerometer = sensorManager
                .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

        initSettings();
        setContentView(cameraLayout);

        // handler is not declared in this class; it gets a callback bound to this activity.
        handler = new Handler(new MainHandlerCallback(this));

        // check if _Lite installed
        if (AppUtils.isFullVersion(this) && !AppUtils.getBooleanPref("UNINSTALL_LITE", false))
             AppUtils.promptUninstallLite(this);

        checkLicense();
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        openSettings();

        return false;
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        // The camera view is disabled and ads, licensing and the loaded image are freed, each only
        // if it exists.
        if (cameraView != null)
            cameraView.disableView();

        if (adView != null) {
            adView.destroy();
            adView = null;
        }

        if (licenseChecker != null)
            licenseChecker.onDestroy();

        if (loadedImage != null)
            loadedImage.release();
    }

    @Override
    public void onPause() {
        super.onPause();
        try {

            // Clears the timer and stops the camera, sensors and repeating task; onResume restarts
            // them in matching order.
            resetTimer();

            if (cameraView != null)
                cameraView.disableView();

            unregisterSensors();

            stopTimer();

        } catch (Exception e) {
        }

    }

    /**
     * Handles only the default branch itself; SUCCESS does nothing here.
     */
    private BaseLoaderCallback mOpenCVCallBack = new BaseLoaderCallback(this) {
        @Override
        public void onManagerConnected(int status) {
            switch (status) {
                case LoaderCallbackInterface.SUCCESS: {
                }
                break;
                default: {
                    super.onManagerConnected(status);
                }
                break;
            }
        }
    };


    @Override
    public void onResume() {

        super.onResume();

        // Clears any spinner or pending autofocus shot left from before the pause.
        controlView.stopSpin();
        autoFocusPending = false;
        try {

            if (cameraView != null)
                cameraView.enableView();

            registerSensors();

            startTimer();

            focusing = false;

            // Tutorial
            if (AppUtils.getFlagPref("TUTORIAL_MODE", 1))
                showGuide();

        } catch (Exception e) {
        }

    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        try {

            // Keeps copies of the latest readings, as the event array may be reused by the system.
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                gravity = event.values.clone();
            }

            if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                geomagnetic = event.values.clone();
            }

            // Get Device Orientation
            if (gravity != null && geomagnetic != null) {

                float rotation[] = new float[9];

                // getRotationMatrix returns false when the readings cannot give a matrix, so that
                // event changes nothing.
                if (SensorManager.getRotationMatrix(rotation, new float[9],
                        gravity, geomagnetic)) {
                    float angles[] = new float[3];
                    SensorManager.getOrientation(rotation,
                            angles);
                    angles[0] = (float) Math.toDegrees(angles[0]);
                    angles[1] = (float) Math.toDegrees(angles[1]);
                    angles[2] = (float) Math.toDegrees(angles[2]);
                    float azimuth = angles[0];
                    float pitch = angles[1];
                    float roll = angles[2];

                    rotationTracker.setOrientation(azimuth, pitch, roll);
                    int k = -1;

                    // Pitch and roll in degrees pick one of four poses; positions between the
                    // bands leave k at -1 and the last orientation stands.
                    if (pitch >= -45 && pitch < 45 && roll >= 45)
                        k = 0; // PORTRAIT
                    else if (pitch < -45 && roll >= -45 && roll < 45)
                        k = 1; // LANDSCAPE
                    else if (pitch >= -45 && pitch < 45 && roll < -45)
                        k = 2; // REVERSED PORTRAIT
                    else if (pitch >= 45 && roll >= -45 && roll < 45)
                        k = 3; // REVERSED LANDSCAPE
                    if (k != -1) {
                        // New Orientation
                        if (orientation != k) {
                            // Only an actual change rebuilds the tiles, so steady readings do not
                            // reload them each frame.
                            needsRebuild = true;
                            AppUtils.logInfo("Orientation changed:"
                                    + orientation + "->" + k);
                        }

                        orientation = k;
                    }

                }
            }

        } catch (Exception e) {
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        AppUtils.logInfo("MainActivity onStart");
        resetState();
    }


    void pickImage() {
        // Without the paid quota a buy alert is shown and neither the chooser nor the save prompt
        // opens.
        if (!AppUtils.checkPaidQuota(this)) {
            AppUtils.showBuyAlert(this, 2);
            return;
        }

        // In image mode this button asks to save the current image (request 20); in camera mode it
        // opens an image chooser (request 18).
        if (isImageMode()) {
            Intent intent = new Intent(this, AlertActivity.class);
            intent.putExtra("type", 2);
            intent.putExtra("title", getString(R.string.save_image));
            intent.putExtra("msg", getString(R.string.save_image_confirm));
            startActivityForResult(intent, 20);
        } else {

            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), 18);

        }

    }

    boolean isCapturing() {
        return capturing;
    }

    String buildOutputPath() {
        String file = null;
        Calendar calNow = Calendar.getInstance(Locale.getDefault());
        // Names files after the current time to the second in the app folder; the month gets 1
        // added because Calendar months start at 0.
        final String path = String.format(Locale.getDefault(),
                "%s/%04d%02d%02d-%02d%02d%02d.png",
                AppUtils.getAppDir(), calNow.get(Calendar.YEAR),
                calNow.get(Calendar.MONTH) + 1,
                calNow.get(Calendar.DAY_OF_MONTH), calNow.get(Calendar.HOUR_OF_DAY),
                calNow.get(Calendar.MINUTE), calNow.get(Calendar.SECOND));

        // Check if filename already exists
        File f = new File(path);
        // Returns null when the name is taken, which happens for two saves within the same second.
        if (!f.exists())
            file = path;

        return file;
    }

     /**
      * Ends a shot: clears capturing, reattaches the preview callback that takePicture removed,
      * restarts the preview and opens the gallery.
      */
     void restartPreview() {

        try {
            AppUtils.logError("postProcess");
            setCapturing(false);
            resetTimerDelay();
            cameraView.getCamera().setPreviewCallback(cameraView);

            cameraView.getCamera().startPreview();

            controlView.stopSpin();

            resetState();
            galleryButton.invalidate();
            openGallery();

        } catch (Exception e) {
        }
    }

    Camera.ShutterCallback shutterCallback = new ShutterListener(this);
    Camera.PictureCallback pictureCallback = new PictureTakenCallback(this );

    boolean isFocusing() {
        return focusing;
    }


    void requestAutoFocus() {
        // Autofocus is requested only while frames are flowing and no focus is already running.
        if (!previewRunning) return;
        try {

            if (isFocusing()) {
                AppUtils.logDebug("isInFocusing true");
                return;
            }
            else {
                // focusing is set before the camera call, so a second request during focus returns
                // early.
                setFocusing(true);
                Camera cam = cameraView.getCamera();
                // The autofocus call is made only when the camera is in auto focus mode.
                if (cam != null && cam.getParameters().getFocusMode().equals(Camera.Parameters.FOCUS_MODE_AUTO)) {
                    AppUtils.logError("Start Focusing");
                    cam.autoFocus(new AutoFocusListener(this));
                }
            }

        } catch (Exception e) {
        }

    }

    void takePicture() {
        try {
            Camera cam = cameraView.getCamera();
            // A missing camera or a shot already in progress cancels the request and leaves
            // capturing false.
            if (cameraView.getCamera() == null || capturing) {
                setCapturing(false);
                return;
            }

            // set capturing to true
            setCapturing(true);

            // Frame callbacks are detached while the picture is taken.
            cameraView.getCamera().setPreviewCallback(null);
            resetControls();

            if (cam.getParameters().getFocusMode().equals(Camera.Parameters.FOCUS_MODE_AUTO)) {
                autoFocusPending = true;// Hold and take picture after autofocus success.
                requestAutoFocus();
            } else {

                // In other focus modes the shot is taken at once, with flash forced on first if
                // the stored mode is on.
                if (AppUtils.getFlashMode().equals("on")) {
                    cameraView.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                }
                cam.takePicture(shutterCallback, null, pictureCallback);
            }

        } catch (Exception e) {
            // Any failure here restores the buttons and the preview callback.
            captureFailed();
        }
    }

    /** Ends a capture that the camera failed, so the buttons and the live preview work again. */
    void captureFailed() {
        setCapturing(false);
        controlView.stopSpin();
        cameraView.getCamera().setPreviewCallback(cameraView);
    }

    TimerTask timerTask;

    void startTimer() {

        try {
            // The old task and timer are cancelled first so only one repeating task runs; the new
            // one first runs 100 ms after scheduling and then every 100 ms on the timer's own
            // thread.
            stopTimer();
            timerTask = new MainTimerTask(this);
            timer = new Timer();
            timer.schedule(timerTask, 100, 100);
        } catch (Exception e) {
        }

    }

    void stopTimer() {

        try {

            if (timerTask != null) {
                // Cancels both the task and the timer thread, then drops the references so
                // startTimer can build fresh ones.
                timerTask.cancel();
                timerTask = null;
            }
            if (timer != null) {
                timer.cancel();
                timer = null;
            }



        } catch (Exception e) {
        }

    }

     void checkLicense() {
        SharedPreferences sharedPref = getSharedPreferences("dump", Context.MODE_PRIVATE);
        String jsonData = sharedPref.getString("data", "");

        // Skips the check on a non-full build, or when stored data exists and the paid quota check
        // passes.
        if (!AppUtils.isFullVersion(this) || (jsonData != null && jsonData.length() > 0 && AppUtils.checkPaidQuota(this))) {
            // free not checking
            return;
        }

        licenseCallback = new LicenseCallback(this);

        String deviceId = ((TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();

        licenseChecker = new LicenseChecker(
                MainApplication.getAppContext(), new ServerManagedPolicy(MainApplication.getAppContext(),
                new AESObfuscator(obfuscationSalt, getPackageName(), deviceId)),
                licenseKey
        );

        licenseChecker.checkAccess(licenseCallback);
    }



    /**
     * Clears the countdown display and the pending delay; onStart and each end of capture call it.
     */
    void resetState() {
        controlView.setTime(0);
         resetTimerDelay();
    }


}
