/*
 * Lists the picture sizes of the camera stored in CAMERA_ID and saves the tapped size under that
 * camera's keys, which CameraView reads when it opens the camera. The camera is opened only long
 * enough to read its supported sizes and is then released. If the type isn't 1, or the stored id
 * is past the device's camera count, the list stays empty and shows the no-camera text.
 */
package net.quatatro.sketchcameralite;

import android.hardware.Camera;
import android.os.Bundle;
import android.widget.LinearLayout;

import java.util.List;

/**
 * Choice list. Type 1 lists the current camera's picture sizes; a tap stores the size under that
 * camera's _PIC_SIZE_ keys and closes.
 */
public class ContextMenuActivity extends BaseActivity {
	ItemListView listView;
	/**
	 * Camera 1 is front and anything else is back, as in SettingActivity.
	 */
	String keyPrefix;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		int cameraId = AppUtils.getIntPref("CAMERA_ID", 0);
		keyPrefix = cameraId == 1 ? "FRONT_" : "BACK_";

		listView = new ItemListView(this);
		listView.setEmptyText(getString(R.string.no_camera));
		listView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
		contentLayout.addView(listView);

		if (getIntent().getIntExtra("type", 1) == 1 && cameraId < Camera.getNumberOfCameras())
			addPictureSizes(cameraId);

		titleBar.setText(R.string.setting_pic_size);
		titleMenu.setFlags(10);
		titleMenu.setLabel(getString(R.string.close));
		titleMenu.setIconResId(R.drawable.check);
		setContentView(rootLayout);
	}

	void addPictureSizes(int cameraId) {
		Camera camera = Camera.open(cameraId);
		List<Camera.Size> sizes = camera.getParameters().getSupportedPictureSizes();
		camera.release();

		int width = AppUtils.getIntPref(keyPrefix + "PIC_SIZE_WIDTH", 0);
		int height = AppUtils.getIntPref(keyPrefix + "PIC_SIZE_HEIGHT", 0);
		for (int i = 0; i < sizes.size(); i++) {
			Camera.Size size = sizes.get(i);
			// Each item keeps the width and height as its two extras, so onPress stores numbers
			// without parsing the label. The item index is the position in the camera's list.
			listView.addItem(new ExtraItem(listView, i, size.width + " x " + size.height, dpToPx(50), size.width, size.height));
			// This marks the size saved earlier. With nothing saved both prefs read 0, so no item
			// is marked.
			if (size.width == width && size.height == height)
				listView.setSel(i);
		}
	}

	@Override
	public void onPress(int id, int index) {
		ExtraItem item = (ExtraItem) listView.getItem(index);
		// Width and height are written under the same prefix that chose the camera, so a front
		// size never overwrites the back one.
		AppUtils.putIntPref(keyPrefix + "PIC_SIZE_WIDTH", item.extraFirst);
		AppUtils.putIntPref(keyPrefix + "PIC_SIZE_HEIGHT", item.extraSecond);
		finish();
	}

	@Override
	public void onClick(int id, int x, int y) {
		if (id == 37)
			finish();
	}
}
