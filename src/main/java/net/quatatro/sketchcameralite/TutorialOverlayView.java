/*
 * Shows the guide image stretched over the whole view. The first finger down removes the view from
 * the host's camera layout, clears guideShown and saves TUTORIAL_MODE as 0. The host must be a
 * MainActivity.
 */
package net.quatatro.sketchcameralite;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

public class TutorialOverlayView extends OverlayView {

	TutorialOverlayView(Context context) {
		super(context);
	}
	@Override
	public void onDraw(Canvas canvas) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setDither(true);
		Rect bounds = new Rect(0,0,getWidth(),getHeight());
		drawBitmapInRect(paint, canvas, bounds, R.drawable.guide_screen, host,false);
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		// Only a first finger down acts. Every event is consumed, so nothing beneath gets touches
		// while the guide is up.
		switch (event.getAction()&MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN: 
			MainActivity activity = (MainActivity) host;
			activity.cameraLayout.removeView(this);
			activity.guideShown = false;
			AppUtils.putIntPref("TUTORIAL_MODE",0);
			break;
		}
		return true;
	}
}
