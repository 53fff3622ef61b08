/*
 * Static helpers shared across the app: rectangle math from percentages, typed wrappers over the
 * default SharedPreferences, first-run camera setup, toasts and AlertActivity launches, and
 * edition checks. Booleans are stored as 0/1 ints, so they are read back through getIntPref. The
 * edition comes from the package name, and checkGalleryFull chains through checkPaidQuota and
 * isFullVersion before it shows a purchase alert. Most helpers reach the Context through
 * MainApplication.getAppContext(), so they need that context to exist first. initDefaults writes
 * the starting settings and the per-camera sizes and flash modes that getFlashMode and the size
 * prefs later read.
 */
package net.quatatro.sketchcameralite;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.File;
import java.util.List;

public class AppUtils {

	/**
	 * Maps percentages of bounds to a sub-rectangle. A negative top or bottom percent is measured
	 * against the width instead of the height. Example: bounds 200x100 at the origin with (10,
	 * -20, 90, 50) gives left 20, top 200*20/100=40, right 180, bottom 50. Integer division
	 * truncates each edge.
	 */
	static Rect percentRect(Rect bounds, int pctLeft, int pctTop, int pctRight, int pctBottom) {
		int topBase = bounds.height();
		int bottomBase = bounds.height();
		if (pctTop < 0) {
			pctTop = -pctTop;
			topBase = bounds.width();
		}
		if (pctBottom < 0) {
			pctBottom = -pctBottom;
			bottomBase = bounds.width();
		}
		return new Rect(bounds.left + bounds.width() * pctLeft / 100, bounds.top + topBase * pctTop / 100, 
			bounds.left + bounds.width() * pctRight / 100, bounds.top + bottomBase * pctBottom / 100);
	}
	
	/**
	 * First cuts an outer grid area out of bounds by percentages, then splits it into gridHCells x
	 * gridVCells cells and returns cell (xCol, yCol), counted from zero. Cell sizes are truncated,
	 * so leftover pixels lie past the last cell, and a cell count of zero throws
	 * ArithmeticException. Example: a grid 100 px wide with 3 columns gives cellWidth 33, and
	 * column 2 spans 66..99.
	 */
	static Rect gridCell(Rect bounds, 
			int outerLeft, int outerTop, int outerRight, int outerBottom, 
			int xCol, int yCol, int gridHCells, int gridVCells) {
		Rect grid = new Rect(bounds.left + bounds.width() * outerLeft / 100, bounds.top + bounds.height() * outerTop / 100, 
				bounds.left + bounds.width() * outerRight / 100, bounds.top + bounds.height() * outerBottom / 100);
		int cellWidth = grid.width() / gridHCells;
		int cellHeight = grid.height() / gridVCells;
		return new Rect(grid.left + cellWidth * xCol, grid.top + cellHeight * yCol, 
				cellWidth * (xCol + 1) + grid.left, grid.top + cellHeight * (yCol + 1));
	}
	
	/**
	 * checkGalleryFull counts the entries of this folder.
	 */
	static String getAppDir() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "AwesomeSketchCameraN";
	}
	
	private static Context getContext() {
		return MainApplication.getAppContext();
	}

	/**
	 * Returns def when the read throws, for example when key holds a value of another type and
	 * getString throws ClassCastException.
	 */
	public static String getStringPref(String key, String def) {
		String retval = def;
		try {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
			retval = prefs.getString(key, def);
		} catch (Exception e) {
			logError(e.toString());
		}
		return retval;
	}
	
	static int getScreenWidthPx(Context context) {
		DisplayMetrics metrics = new DisplayMetrics();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
		return metrics.widthPixels;
	}
	
	static int getScreenWidth() {
		return getScreenWidthPx(MainApplication.getAppContext());
	}
	
	/**
	 * Stored as int 1/0 so that getBooleanPref and getFlagPref can read it with getIntPref.
	 */
	static void putBooleanPref(String key, boolean val) {
		putIntPref(key, val ? 1 : 0);
	}

	/**
	 * Flash mode is kept per camera. A stored CAMERA_ID equal to CAMERA_FACING_FRONT selects the
	 * front key, and any other id selects the back key.
	 */
	static void setFlashMode(String mode) {
		if (getIntPref("CAMERA_ID", 0) == Camera.CameraInfo.CAMERA_FACING_FRONT)
			AppUtils.putStringPref("FRONT_FLASH_MODE", mode);
		else
			AppUtils.putStringPref("BACK_FLASH_MODE", mode);
	}

	static void putIntPref(String key, int val) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(key, val);
		// commit() writes synchronously and returns only after the value is stored.
		editor.commit();
	}

	/**
	 * Mirrors setFlashMode and returns "off" when nothing has been stored yet.
	 */
	static String getFlashMode() {
		if (getIntPref("CAMERA_ID", 0) == Camera.CameraInfo.CAMERA_FACING_FRONT)
			return AppUtils.getStringPref("FRONT_FLASH_MODE", "off");
		else
			return AppUtils.getStringPref("BACK_FLASH_MODE", "off");
	}
	
	static boolean getFlagPref(String key, int def) {
		// Any non-zero stored int counts as true.
		return getIntPref(key, def) != 0;
	}
	
	static boolean getBooleanPref(String key, boolean def) {
		return getIntPref(key, def ? 1 : 0) != 0;
	}
	
	static void putStringPref(String key, String val) {
		try {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(key, val);
			editor.commit();
		} catch (Exception e) {}
	}
	
	/**
	 * The lite edition always gets false. In the full edition, each of the first five calls
	 * increments PAID_QUERY_COUNT and returns true. From the sixth call on, it returns true only
	 * when the "data" string in the "dump" preferences equals the even-indexed characters (0, 2,
	 * 4, ...) of Build.SERIAL. Trace: a stored count of 4 becomes 5 and returns true, and the next
	 * call sees 5 >= 5 and runs the comparison.
	 */
	static boolean checkPaidQuota(Context context) {
		boolean retval = false;
		if (isFullVersion(context)) {
			int paidCount = getIntPref("PAID_QUERY_COUNT", 0);
			if (paidCount >= 5) {
				// After the first queries, the stored value must match every other character of the device serial
				SharedPreferences prefs = context.getSharedPreferences("dump", 0);
				SharedPreferences.Editor editor = prefs.edit();
				String serial = Build.SERIAL;
				String ser2 = "";
				String data = prefs.getString("data", "");
				for (int i=0; i < serial.length(); i++)
					if (i % 2 == 0)
						ser2 += serial.charAt(i);
				retval = ser2.equals(data);
			} else {
				paidCount++;
				AppUtils.putIntPref("PAID_QUERY_COUNT", paidCount);
				AppUtils.logDebug("Paid Count:" + paidCount);
				retval = true;
			}
		}
		return retval;
	}

	
	static void logError(String msg) {}

	static void logInfo(String msg) {}

	/**
	 * Resets the main settings, then opens camera 0 and, if it exists, camera 1, and records
	 * preview size, picture size and flash mode for each. Each camera is released after setup so
	 * that a later Camera.open can succeed. Any exception, such as a camera held by another app,
	 * ends setup silently and leaves the remaining cameras unconfigured.
	 */
	static void initDefaults() {
		putIntPref("SETTING_SIZE", 90);
		putIntPref("CAMERA_ID", 0);
		putIntPref("SETTING_SKIN", 0);
		putIntPref("TUTORIAL_MODE", 1);
		putIntPref("WINDOW_X", 100);
		putIntPref("WINDOW_Y", -100);
		try {
			if (Camera.getNumberOfCameras() > 0) {
				Camera camera = Camera.open(0);
				if (camera != null) {
					configureCameraSizes(camera, 0);
					resetFlashMode(camera, 0);
					camera.release();
				}
			}
			if (Camera.getNumberOfCameras() > 1) {
				// Index 1 equals CAMERA_FACING_FRONT, so this camera's values go under the FRONT_
				// keys.
				Camera camera = Camera.open(1);
				if (camera != null) {
					configureCameraSizes(camera, 1);
					resetFlashMode(camera, 1);
					camera.release();
				}
			}
		} catch (Exception e) {
			
		}
	}

	/**
	 * Stores one preview size and one picture size for the camera under FRONT_ or BACK_ keys,
	 * chosen by camId. If no size qualifies, nothing is stored for that kind.
	 */
	static void configureCameraSizes(Camera camera, int camId) {
		Camera.Parameters params = camera.getParameters();
		List<Camera.Size> psizes = params.getSupportedPreviewSizes();
		if (psizes != null) {
			Camera.Size goodSize = null;
			// Screens wider than 800 px look for exactly 640x480, and smaller ones look for
			// exactly 320x240.
			if (getScreenWidth() > 800) {
				for (Camera.Size size : psizes)
					if (size.width == 640 && size.height == 480) {
						goodSize = size;
						break;
					}
			} else {
				for (Camera.Size size : psizes)
					if (size.width == 320 && size.height == 240) {
						goodSize = size;
						break;
					}
			}
			// The fallback keeps sizes under 1000 on both axes, and also under 800 wide on small
			// screens. It replaces the pick whenever either dimension grows, so the order of the
			// list matters: with [800x480, 720x600] the second size wins on height even though it
			// is narrower.
			if (goodSize == null) {
				for (Camera.Size size : psizes) {
					if (size.height < 1000) {
						if (size.width < 1000 && (getScreenWidth() > 800 || size.width < 800)) {
							if (goodSize == null)
								goodSize = size;
							else if (size.height > goodSize.height || size.width > goodSize.width) {
								goodSize = size;
							}
						}
					}
				}
			}
			if (goodSize != null) {
				if (camId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
					putIntPref("FRONT_PREVIEW_SIZE_WIDTH", goodSize.width);
					putIntPref("FRONT_PREVIEW_SIZE_HEIGHT", goodSize.height);
				} else {
					putIntPref("BACK_PREVIEW_SIZE_WIDTH", goodSize.width);
					putIntPref("BACK_PREVIEW_SIZE_HEIGHT", goodSize.height);
				}
			}
		}
		List<Camera.Size> sizes = params.getSupportedPictureSizes();
		if (sizes != null) {
			Camera.Size goodSize = null;
			// Picks the widest size strictly under 2000x2000, with ties broken by height. Example:
			// 1920x1080 beats 1600x1200 on width.
			for (Camera.Size size : sizes) {
				if (size.height < 2000) {
					if (size.width < 2000) {
						if (goodSize == null)
							goodSize = size;
						else if (size.width > goodSize.width || 
								size.width == goodSize.width && size.height > goodSize.height) {
							goodSize = size;
						}
					}
				}
			}
			if (goodSize != null) {
				if (camId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
					putIntPref("FRONT_PIC_SIZE_WIDTH", goodSize.width);
					putIntPref("FRONT_PIC_SIZE_HEIGHT", goodSize.height);
				} else {
					putIntPref("BACK_PIC_SIZE_WIDTH", goodSize.width);
					putIntPref("BACK_PIC_SIZE_HEIGHT", goodSize.height);
				}
			}
		}
	}

	static void resetFlashMode(Camera camera, int camId) {
		// getSupportedFlashModes returns null for a camera without flash. In that case, or when
		// "off" is unsupported, the stored pref is left unchanged.
		List<String> flashModes = camera.getParameters().getSupportedFlashModes();
		if (flashModes != null) {
			if (flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
				if (camId == Camera.CameraInfo.CAMERA_FACING_FRONT)
					AppUtils.putStringPref("FRONT_FLASH_MODE", Camera.Parameters.FLASH_MODE_OFF);
				else
					AppUtils.putStringPref("BACK_FLASH_MODE", Camera.Parameters.FLASH_MODE_OFF);
			}
		}
	}

	static int getIntPref(String key, int def) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
		// There is no try/catch here, so a value of another type under key throws
		// ClassCastException to the caller.
		return prefs.getInt(key, def);
	}

	static void showShortResToast(int resId) {
		showToast(getContext().getString(resId), Toast.LENGTH_SHORT );
	}
	
	static void showToast(String msg, int length) {
		// Toast.makeText needs a thread with a Looper, normally the main thread.
		Toast toast = Toast.makeText(getContext(), msg, length);
		toast.show();
	}

	static void logDebug(String msg) {}

	static void showResToast(int resId, int length) {
		showToast(getContext().getString(resId), length);
	}

	/**
	 * Shows a type-1, left-aligned AlertActivity. FLAG_ACTIVITY_NEW_TASK is required because the
	 * application context is not an Activity, and NO_HISTORY keeps the alert off the back stack.
	 */
	static void showMessageAlert(int resId) {
		Context context = getContext();
		Intent intent = new Intent(context, AlertActivity.class);
		intent.putExtra("type", 1);
		intent.putExtra("msg", context.getString(resId));
		intent.putExtra("align", Paint.Align.LEFT);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		context.startActivity(intent);
	}

	/**
	 * The full edition always shows the type-1 wrong_pro_warning alert, whatever nextBuy is.
	 * Otherwise a type-3 alert picks its message by nextBuy: 1 for too many pictures, 2 for sketch
	 * conversion, and any other value for the generic buy text.
	 */
	static void showBuyAlert(Context context, int nextBuy) {
		if (isFullVersion(context)) {
			Intent intent = new Intent(context, AlertActivity.class);
			intent.putExtra("type", 1);
			intent.putExtra("msg", context.getString(R.string.wrong_pro_warning));
			intent.putExtra("align", Paint.Align.LEFT);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
			context.startActivity(intent);
		} else {
			Intent intent = new Intent(context, AlertActivity.class);
			intent.putExtra("type", 3);
			if (nextBuy == 1) {
				intent.putExtra("msg", context.getString(R.string.buy_alert_exceed_pic_num));
			} else if (nextBuy == 2) {
				intent.putExtra("msg", context.getString(R.string.buy_alert_convert_to_sketch));
			} else {
				intent.putExtra("msg", context.getString(R.string.buy_alert));
			}
			intent.putExtra("align", Paint.Align.LEFT);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
			context.startActivity(intent);
		}
	}

	/**
	 * Returns true only after it shows the purchase alert, and only when the quota check fails and
	 * the app folder holds more than 100 entries. A missing folder makes listFiles return null,
	 * which counts as not full. Any exception gives false.
	 */
	static boolean checkGalleryFull(Context context) {
		try {
			if (!checkPaidQuota(context)) {
				File [] files = new File(getAppDir()).listFiles();
				if (files != null && files.length > 100) {
					showBuyAlert(context, 1);
					return true;
				}
			}
		} catch (Exception e) {}
		return false;
	}

	static void promptUninstallLite(Context context) {
		try {
			// The lite edition is looked up as this package name with "lite" appended.
			// UNINSTALL_LITE is set once the uninstall screen starts, not when the uninstall
			// completes.
			String pkgNameLite = context.getPackageName() + "lite";
			if (isPackageInstalled(context, pkgNameLite)) {
				Uri packageURI = Uri.parse("package:" + pkgNameLite);
				Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
				context.startActivity(uninstallIntent);
				AppUtils.putBooleanPref("UNINSTALL_LITE", true);
			}
		} catch (Exception e) {
			
		}
	}

	static boolean isPackageInstalled(Context context, String pkgName) {
		PackageManager pm = context.getPackageManager();
		try {
			// An unknown package throws NameNotFoundException, which maps to false.
			pm.getPackageInfo(pkgName, PackageManager.GET_META_DATA);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	static boolean isFullVersion(Context context) {
		String packageName = context.getPackageName();
		// Case-sensitive substring test: any package name containing "lite" counts as the limited
		// edition.
		return !packageName.contains("lite");
	}

}
