/*
 * Shows saved pictures full screen in a GalleryView, with a translucent toolbar of delete, share,
 * info and camera buttons and a position counter. Accelerometer and magnetometer readings are
 * turned into a device direction that requests portrait or landscape, and orientationMode blocks
 * repeat requests until onConfigurationChanged reports the new orientation. onStart reloads the
 * file list, onResume registers the sensors and starts a one-second timer, and onPause undoes
 * both. Delete goes through AlertActivity with request code 19 and runs only when the result
 * carries command 309.
 */
package net.quatatro.sketchcameralite;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import java.io.File;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class GalleryActivity extends BaseActivity implements SensorEventListener
{
	LabelView counterView;
	GalleryView gallery;
	RelativeLayout toolbar;
	RelativeLayout galleryLayout;

	/**
	 * Reset to 3 whenever the toolbar is shown, by a click or by toggleToolbar.
	 */
	int hideCountdown = 3;
	int counter = 0;
	boolean autoHide = true;
	
	TimerTask refreshTask;
	Timer timer;

	/////////////////// sensor
	Sensor accelerometer;
	Sensor magnetometer;
	/**
	 * Static, so it is shared by all instances; each onCreate reassigns it.
	 */
	private static SensorManager sensorManager;
	float[] accelValues;
	float[] magnetValues;
	/**
	 * Holds the last computed direction (0 to 3); readings that fall in no direction leave it
	 * unchanged.
	 */
	int lastDirection = -1;
	/**
	 * Holds a Configuration orientation constant, or 0 once a rotation has been requested and
	 * onConfigurationChanged has not yet reported the new one; it starts at landscape.
	 */
	int orientationMode = Configuration.ORIENTATION_LANDSCAPE;
	WindowManager windowManager;

	void registerSensors(){
		sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
		sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		try
		{
			if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
			{
				// Copied because the framework may reuse the event object and its values array
				// after this callback returns.
				accelValues = event.values.clone();
			}

			if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD)
			{
				magnetValues = event.values.clone();
			}
			// Nothing is computed until each sensor has reported at least once.
			if(accelValues == null || magnetValues == null)
				return;

			float[] rotation = new float[9];
			float[] inclination = new float[9];

			boolean success = SensorManager.getRotationMatrix(rotation, inclination, accelValues, magnetValues);
			// When getRotationMatrix reports failure, the reading is dropped.
			if(success)
			{
				float[] angles = new float[3];

				SensorManager.getOrientation(rotation, angles);
				angles[0] = (float) Math.toDegrees(angles[0]);
				angles[1] = (float) Math.toDegrees(angles[1]);
				angles[2] = (float) Math.toDegrees(angles[2]);

				float azimuth = angles[0];			// yaw,   -180 ~ 180
				float pitch = angles[1];				// pitch, -90 ~ 90
				float roll = angles[2];				// roll,  -90 ~ 90

				// device direction derived from pitch and roll
				int direction = -1;

				// Pitch and roll split into four sectors at 45 degrees: 0 for roll at least 45 and
				// 2 for roll below -45, both with pitch in [-45, 45); 1 for pitch below -45 and 3
				// for pitch at least 45, both with roll in [-45, 45). For example, pitch -60 with
				// roll 10 gives 1.
				if(pitch >= -45 && pitch < 45 && roll >= 45)
					direction = 0;
				else if(pitch < -45 && roll >= -45 && roll < 45)
					direction = 1;
				else if(pitch >= -45 && pitch < 45 && roll < -45)
					direction = 2;
				else if(pitch >= 45 && roll >= -45 && roll < 45)
					direction = 3;

				// Readings outside every sector, such as pitch 60 with roll 60, change nothing.
				if(direction == -1)
					return;

				// Only direction 1 switches landscape to portrait, and only 0 or 2 switch portrait
				// to landscape; direction 3 never triggers a change. Setting orientationMode to 0
				// matches neither branch, so no second request is made until
				// onConfigurationChanged stores the new orientation.
				if(orientationMode == Configuration.ORIENTATION_LANDSCAPE && direction == 1)
				{
					orientationMode = 0;
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
				else if(orientationMode == Configuration.ORIENTATION_PORTRAIT && (direction == 0 || direction == 2))
				{
					orientationMode = 0;
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}

				lastDirection = direction;
			}
		}
		catch(Exception ex)
		{
		}
	}
	void unregisterSensors(){
		sensorManager.unregisterListener(this);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int i) {
	}

	////////////////////////////////////
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Starts in landscape, which matches the initial orientationMode.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		galleryLayout = new RelativeLayout(this);
		galleryLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		/////////////

		gallery = new GalleryView(this);
		gallery.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		galleryLayout.addView(gallery);

		{

			// Every toolbar button is 45dp square, with 5dp padding around its icon.
			int buttonSize = dpToPx(45);
			int padding = dpToPx(5);

			///////////////////////

			toolbar = new RelativeLayout(this);
			toolbar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, buttonSize));
			toolbar.setBackgroundColor(0xA0606060);

		  	////////////// 삭제
		  	ActionButton item;

		  	{
			  	item = new ActionButton(this);
			  	// The ids set on these buttons are the values onClick switches on.
			  	item.setId(105);
			  	RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
			  	// Buttons are aligned right and pushed left by right margins of 0, 50, 100 and
			  	// 150dp, so each 45dp button leaves a 5dp gap to the next.
			  	l.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			  	l.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			  	l.rightMargin = dpToPx(0);
			  	l.topMargin = dpToPx(0);
			  	item.setLayoutParams(l);
			  	item.setType(1);
			  	item.setImages(R.drawable.gallery_del, R.drawable.gallery_del, R.drawable.gallery_del, R.drawable.gallery_del);
			  	item.setPadding(padding, padding, padding, padding);
			  	toolbar.addView(item);
		  	}

		  	/////////////////////// 공유
		  	{
			  	item = new ActionButton(this);
			  	item.setId(127);
			  	RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
			  	l.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			  	l.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			  	l.rightMargin = dpToPx(50);
			  	l.topMargin = dpToPx(0);
			  	item.setLayoutParams(l);
			  	item.setType(1);
			  	item.setImages(R.drawable.gallery_share, R.drawable.gallery_share, R.drawable.gallery_share, R.drawable.gallery_share);
			  	item.setPadding(padding, padding, padding, padding);
			  	toolbar.addView(item);
		  	}

		  	/////////////////////// 정보
		  	{
			  	item = new ActionButton(this);
			  	item.setId(129);
			  	RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
			  	l.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			  	l.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			  	l.rightMargin = dpToPx(100);
			  	l.topMargin = dpToPx(0);
			  	item.setLayoutParams(l);
			  	item.setType(1);
			  	item.setImages(R.drawable.gallery_info, R.drawable.gallery_info, R.drawable.gallery_info, R.drawable.gallery_info);
			  	item.setPadding(padding, padding, padding, padding);
			  	toolbar.addView(item);
		  	}

		  	/////////////////////// 카메라
		  	{
			  	item = new ActionButton(this);
			  	item.setId(130);
			  	RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
			  	l.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			  	l.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			  	l.rightMargin = dpToPx(150);
			  	l.topMargin = dpToPx(0);
			  	item.setLayoutParams(l);
			  	item.setType(1);
			  	item.setImages(R.drawable.gallery_camera, R.drawable.gallery_camera, R.drawable.gallery_camera, R.drawable.gallery_camera);
			  	item.setPadding(padding, padding, padding, padding);
			  	toolbar.addView(item);
		  	}
		  	counterView = new LabelView(this, "");
			// The counter label is three buttons wide, starts 20dp from the left edge and draws
			// its text left aligned.
			RelativeLayout.LayoutParams l2 = new RelativeLayout.LayoutParams(buttonSize * 3, buttonSize);
		  	l2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		  	l2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		  	l2.topMargin = dpToPx(0);
		  	l2.leftMargin = dpToPx(20);
		  	counterView.setAlign(Paint.Align.LEFT);
		  	toolbar.addView(counterView, l2);
			// Added after the gallery, so the toolbar is drawn over the image.
			galleryLayout.addView(toolbar);
		}	

		setContentView(galleryLayout);
		getWindow().setWindowAnimations(0);
	    
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

		windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		// The handler routes its messages to HideControlsCallback, which is given this activity.
		handler = new Handler(new HideControlsCallback(this));
	}
	
	@Override
	public void onClick(int id, int x, int y) {
		
		// Any click first shows the toolbar and restarts the hide countdown, even for ids that
		// match no case.
		toolbar.setVisibility(View.VISIBLE);
		hideCountdown = 3;
		
		try {
		// Ids map to the buttons built in onCreate; 130, the camera button, just finishes this
		// activity.
		switch(id)
		{
			case 127:
				shareImage();
				break;
			case 105:
				confirmDelete();
				break;
			case 129:
				showInfo();
				break;
			case 130:
				finish();
				break;
		}
		}
		catch(Exception ex)
		{
			
		}
	}

	void shareImage()
	{
		// Does nothing when the gallery has no current file.
		File destination = gallery.currentFile;
		if(destination != null)
		{
	    	// The file is offered as an image/png stream through a chooser titled with
	    	// share_image.
	    	Intent intent = new Intent();
	        intent.setAction(android.content.Intent.ACTION_SEND);
	        intent.setType("image/png");
	        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(destination)); 
	        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |   
	        Intent.FLAG_ACTIVITY_MULTIPLE_TASK); 
	        startActivity(Intent.createChooser(intent, getString(R.string.share_image)));
		}
	}

	void confirmDelete()
	{
		if(gallery.currentFile != null)
		{
			Intent intent = new Intent(this, AlertActivity.class);
			intent.putExtra("type", 2);
			intent.putExtra("title", getString(R.string.delete_image));
			intent.putExtra("msg", getString(R.string.delete_image_confirm));
			// Request code 19 is matched in onActivityResult, which deletes only when
			// AlertActivity returns command 309.
			startActivityForResult(intent, 19);
		}
	}
	
	void deleteImage()
	{
		try
		{
			File destination = gallery.currentFile;
			
			if(destination != null)
			{
				// Only files whose absolute path contains this folder name are deleted; any other
				// file is left untouched and stays listed.
				if(destination.getAbsolutePath().contains("AwesomeSketchCameraN"))
				{
					if(destination.delete())
					{
						if(destination.getAbsolutePath().contains("AwesomeSketchCameraN"))
						{
					        ContentResolver cr = getBaseContext().getContentResolver();
							// The file is gone already: a media store failure must not keep it in the gallery.
							try (Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,new String[]{MediaStore.MediaColumns.DATA},     MediaStore.MediaColumns.DATA + " = ?",new String[]{destination.getAbsolutePath()}, null)) {
								// The media store row is removed only when exactly one row has
								// this path.
								if(cursor.getCount() == 1)
						            cr.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA + " = ?", new String[]{destination.getAbsolutePath()});
							} catch (Exception e) {
							}
						}

						// The toast is shown only when the file was actually deleted.
						AppUtils.showShortResToast(R.string.picture_deleted);
					}

					// Runs whether or not delete() succeeded, so the entry leaves the list either
					// way; setCur then reselects the current index.
					gallery.deleteCurrent();
					gallery.setCur(gallery.currentIndex);
				}
			}
		}
		catch(Exception ex)
		{
			
		}
	}
	
	void updateCounter()
	{
		String text;
		// Shows No image for an empty list, otherwise a one-based position, so index 0 of 5 files
		// reads 1/5.
		if(gallery.fileList.size() == 0)
			text = "No image";
		else
			text = String.format(Locale.getDefault(), "%d/%d", gallery.currentIndex + 1, gallery.fileList.size());
		
		counterView.setText(text);
	}

	void showInfo()
	{
		if(gallery.currentFile != null)
		{
			String info = gallery.getInfo();
			Intent intent = new Intent(this, AlertActivity.class);
			// Type 4 with left alignment shows the details from getInfo; no result is expected
			// back.
			intent.putExtra("type", 4);
			intent.putExtra("title", getString(R.string.detail_info));
			intent.putExtra("msg", info);
			intent.putExtra("align", Paint.Align.LEFT);
			startActivity(intent);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// A non-OK result, or a missing command extra (read as 0), leaves the file in place.
		if(resultCode == RESULT_OK)
		{
			switch(requestCode)
			{
				case 19:
					int command = intent.getIntExtra("command", 0);
					
					if(command == 309)
					{
						deleteImage();
					}				
					break;
			}
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		toggleToolbar();
		// Returning false shows no menu, so the menu key only toggles the toolbar.
		return false;
	}
	
	public void toggleToolbar()
	{
		if(toolbar.getVisibility() == View.VISIBLE)
			toolbar.setVisibility(View.INVISIBLE);
		else
		{
			toolbar.setVisibility(View.VISIBLE);
			hideCountdown = 3;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
    
	@Override
	public void onPause()
	{
		super.onPause();
		// Sensors and timer are released here and recreated in onResume, so they run only while
		// the activity is in the foreground.
		unregisterSensors();
		stopTimer();
	}
	@Override
	public void onStart()
	{
		super.onStart();

		// Each start reloads the file list, updates the counter and moves to the first picture, so
		// changes made while away show up.
		try
		{
			// load
			gallery.loadFileList();
			updateCounter();
			gallery.setCur(0);
		}
		catch(Exception ex)
		{
			
		}
	}
    
	@Override
	public void onResume() {
		super.onResume();
	    registerSensors();			
	    startTimer();
	}

	void startTimer()
	{
		try
		{
		// Stopping first keeps repeated calls from leaving an older timer running.
		stopTimer();			

		refreshTask = new GalleryTimerTask(this);
		timer = new Timer();
		// The first tick comes after one second and then one every second, on the Timer's own
		// thread rather than the UI thread.
		timer.schedule(refreshTask, 1000, 1000);
		}
		catch(Exception ex)
		{
			
		}
	}

	void stopTimer()
	{
		try
		{
			// Each part is cancelled and cleared on its own, so the method does nothing when
			// neither exists.
			if(refreshTask != null)
			{
				refreshTask.cancel();
				refreshTask = null;
			}
			if(timer != null)
			{
				timer.cancel();
				timer = null;
			}
		}
		catch(Exception ex)
		{
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);

	    // Storing the reported orientation replaces the 0 set after a rotation request and lets
	    // onSensorChanged request the next switch.
	    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){

	      orientationMode = Configuration.ORIENTATION_LANDSCAPE;
	    }
	    else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){

	      orientationMode = Configuration.ORIENTATION_PORTRAIT;
	    }

	}
}
