/*
 * Draws a horizontal slider: primaryText in the top 60% of the view, and the track bitmap with a
 * thumb in the bottom half. onDraw sets trackRect, inset by half a thumb width, and valueAt reads
 * it, so touches need a prior draw. Touches map x through valueAt into [minValue, maxValue]. Each
 * change goes out through host.dispatchClick, and release sends the final value through
 * host.onClick.
 */
package net.quatatro.sketchcameralite;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class SeekBarView extends OverlayView {
	
	int value = 50;
	int thumbHeight = 0;
	int thumbWidth = 0;
	int maxValue = 100;
	int minValue = 0;
	int pendingValue = 0;
	Rect thumbRect;
	Rect trackRect;

	public SeekBarView(Context context) {
        super(context);
	}

	/**
	 * Requires maxValue > minValue. Adds half a step before truncating so that x rounds to the
	 * nearest value, then clamps the result to the range. Example: a track starting at 10 and 200
	 * px wide with range 0..100 gives stepWidth 2, and x=111 maps to (111-10+1)/200*100 = 51.
	 */
	int valueAt(float x) {
		int stepWidth = trackRect.width() / (maxValue - minValue);
		int appVal = (int)((x - trackRect.left + stepWidth/2) / trackRect.width() * (float)(maxValue - minValue)) + minValue;
		if (appVal > maxValue)
			appVal = maxValue;
		else if (appVal < minValue)
			appVal = minValue;
		return appVal;
	}
		
	/**
	 * Size and margins are percentages of pwidth and pheight. Example: pwidth 1000 with left 10
	 * and right 60 gives width 500 and leftMargin 100.
	 */
	void layoutIn (RelativeLayout parent, int pwidth, int pheight, float left, float top, float right, float bottom) {
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				(int)((right - left) * pwidth / 100f), (int)((bottom - top) * pheight / 100f));
		rlp.leftMargin = (int)((left / 100f) * pwidth);
		rlp.topMargin = (int)((top / 100f) * pheight);
		parent.addView(this, rlp);
	}
	
	int getCur () {
		return value;
	}
	
	int getMaxValue () {
		return maxValue;
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
        paint.setDither(true);
        int resIdx = getId() - 40 - 1;
		Rect rc2 = new Rect(0, 0, getWidth(), getHeight());
		Rect rt = AppUtils.percentRect(rc2, 0, 0, 100, 60);
		String text = resIdx == -1 ? String.format("%d/%d", value, maxValue) : String.format("%ddB", (int)((float)value / 100f));
		text = primaryText;
		drawTextLayout(paint, canvas, text, rt, host.dpToPx(20), 0xffe0e0e0, Paint.Align.LEFT, 18);
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// inScaled false keeps the raw pixel size, although only the aspect ratio is used below.
		opt.inScaled = false;
		Bitmap thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.seekbar_button, opt);
		Rect thumbBounds = new Rect(0, 0, thumbBitmap.getWidth(), thumbBitmap.getHeight());
		// The thumb is 80% of the view height, and its width keeps the bitmap's aspect ratio.
		thumbHeight = (int)(rc2.height() * 0.8f);
		thumbWidth = (int)(((float)thumbHeight / thumbBounds.height()) * thumbBounds.width());
		rc2 = AppUtils.percentRect(rc2, 0, 50, 100, 100);
		drawBitmapInRect(paint, canvas, rc2, R.drawable.seekbar, host, true);
		// Insetting by half a thumb width keeps the thumb inside the bar at both the minimum and
		// the maximum.
		trackRect = new Rect(rc2.left + thumbWidth / 2, rc2.top, rc2.right - thumbWidth / 2, rc2.bottom);
		// Example: value 25 in the range 0..100 puts the thumb center 25% along trackRect.
		float percentPos = (float)(value - minValue) / (float)(maxValue - minValue);
		int seekX = (int)(trackRect.left + trackRect.width() * percentPos);
		Rect rc = new Rect(seekX - thumbWidth / 2, rc2.centerY() - thumbHeight / 2, seekX + thumbWidth / 2, rc2.centerY() + thumbHeight / 2);
		canvas.drawBitmap(thumbBitmap, null, rc, paint);
		thumbRect = rc;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// ACTION_MASK strips the pointer-index bits so that multi-touch actions compare correctly.
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		switch (action) {
		case MotionEvent.ACTION_UP:
				// Sends the final value with a third argument of 1. stateIndex 0 stops move
				// tracking until the next down.
				host.onClick(getId(), value, 1);
			stateIndex = 0;
			break;
		case MotionEvent.ACTION_DOWN:
			int nValue = valueAt(event.getX());
			// The thumb jumps to the touched position, and a dispatch happens only when the value
			// actually changes.
			if (nValue != value) {
				value = nValue;
				host.dispatchClick(getId(), value);
				invalidate();
			}
			stateIndex = 1;
			break;
		case MotionEvent.ACTION_MOVE:
			// Moves count only after a down on this view set stateIndex to 1.
			if (stateIndex == 1) {
				nValue = valueAt(event.getX());
				if (nValue != value) {
					value = nValue;
					host.dispatchClick(getId(), value);
					invalidate();
				}
			}
			break;
		}
		return true;
	}
	
	void setCur(int value) {
		// Out-of-range values are ignored without notice.
		if (value >= minValue && value <= maxValue) {
			this.value = value;
			invalidate();
		}
	}

	void setMaxValue(int maxValue) {
		// The current value is not re-clamped, so it can stay outside a narrowed range until it is
		// set again.
		this.maxValue = maxValue;
	}

	void setMinValue(int minValue) {
		this.minValue = minValue;
	}
	
}
