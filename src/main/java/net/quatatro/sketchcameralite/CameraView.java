package net.quatatro.sketchcameralite;

import android.content.Context;
import android.hardware.Camera;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.opencv.android.JavaCameraView;

/**
 * Live camera view. On opening it applies the saved preview size, picture size and flash mode,
 * each where the camera supports it; zoom is set by index into the camera's zoom ratios.
 */
public class CameraView extends JavaCameraView {
	/**
	 * Empty until openCamera runs, and on cameras without zoom; getMaxZoom then gives 100.
	 */
	List<Integer> zoomRatios = new ArrayList<Integer>();
	/**
	 * Frames since the view started; MainActivity counts them.
	 */
	int frameCount;

	public CameraView(Context context, int cameraId) {
		super(context, cameraId);
	}

	@Override
	protected Camera openCamera() {
		Camera camera = super.openCamera();
		Camera.Parameters params = camera.getParameters();
		// Camera 1 is stored under the FRONT_ keys, as AppUtils writes them.
		String side = mCameraIndex == Camera.CameraInfo.CAMERA_FACING_FRONT ? "FRONT_" : "BACK_";
		// A saved size the camera does not list, or nothing saved (both 0), leaves the camera's
		// own size in place.
		Camera.Size size = findSize(params.getSupportedPreviewSizes(), side + "PREVIEW_SIZE_");
		if (size != null)
			params.setPreviewSize(size.width, size.height);
		size = findSize(params.getSupportedPictureSizes(), side + "PIC_SIZE_");
		if (size != null)
			params.setPictureSize(size.width, size.height);
		String flashMode = AppUtils.getFlashMode();
		if (supportsFlash(params, flashMode))
			params.setFlashMode(flashMode);
		camera.setParameters(params);
		zoomRatios = params.isZoomSupported() ? params.getZoomRatios() : new ArrayList<Integer>();
		return camera;
	}

	/**
	 * Returns the listed size matching the saved WIDTH and HEIGHT under key; null when none
	 * matches or sizes is null.
	 */
	static Camera.Size findSize(List<Camera.Size> sizes, String key) {
		int width = AppUtils.getIntPref(key + "WIDTH", 0);
		int height = AppUtils.getIntPref(key + "HEIGHT", 0);
		if (sizes != null)
			for (Camera.Size size : sizes)
				if (size.width == width && size.height == height)
					return size;
		return null;
	}

	Camera getCamera() {
		return mCamera;
	}

	void setCameraId(int id) {
		mCameraIndex = id;
	}

	/**
	 * k is an index into zoomRatios, not a ratio; a camera without zoom ignores it.
	 */
	void setZoomUnit(int k) {
		Camera.Parameters params = mCamera.getParameters();
		if (params.isZoomSupported()) {
			params.setZoom(k);
			mCamera.setParameters(params);
		}
	}

	/**
	 * The largest zoom ratio in percent, 100 without zoom.
	 */
	int getMaxZoom() {
		return zoomRatios.isEmpty() ? 100 : Collections.max(zoomRatios);
	}

	/**
	 * False when the camera lists no flash modes (null), so no caller sets a mode it lacks.
	 */
	static boolean supportsFlash(Camera.Parameters params, String mode) {
		List<String> modes = params.getSupportedFlashModes();
		return modes != null && modes.contains(mode);
	}

	boolean supportsFlashOn() {
		return supportsFlash(mCamera.getParameters(), Camera.Parameters.FLASH_MODE_ON);
	}

	/**
	 * An unlisted mode is dropped and the camera keeps its current flash mode.
	 */
	void setFlashMode(String mode) {
		Camera.Parameters params = mCamera.getParameters();
		if (supportsFlash(params, mode)) {
			params.setFlashMode(mode);
			mCamera.setParameters(params);
		}
	}
}
