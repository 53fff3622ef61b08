/*
 * Camera overlay that draws, in order, a preview bitmap scaled to cover the view, a countdown
 * number, a flash icon, a zoom label outside image mode, a cropped part of a fixed drawable, and a
 * spinning progress circle. A two-finger pinch scales zoom, clamps it and reports it to the host
 * through onClick(200, zoom, 0). The spinner runs while rotation is not -1 and moves only when
 * advanceRotation is called, so the caller must call it repeatedly.
 */
package net.quatatro.sketchcameralite;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import java.util.Locale;

public class ZoomView extends OverlayView {
	Bitmap bitmap;
	int time=0;
	/**
	 * Zoom in percent: 100 is shown as 1.0X, and applyScale keeps it between 100 and maxZoom.
	 */
	float zoom=100, maxZoom=1000;
	boolean flashOn=false;
	/**
	 * 0 means idle and 2 means a pinch is in progress.
	 */
	int touchMode = 0;
	float lastSpan = 1.0f;
	PointF midPoint = new PointF();
	/**
	 * Fractions of the crop drawable's size; a cropLeft of 0 turns the crop view off.
	 */
	float cropLeft=0, cropTop=0, cropRight=0, cropBottom=0;
	/**
	 * Spinner angle in degrees, or -1 when the spinner is hidden.
	 */
	int rotation = -1;
	
	private void computeMidpoint(PointF p, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		p.set(x / 2, y / 2);		
	}
	ZoomView(Context context) {
		super(context);
	}

	RectF drawBitmapFitted(Paint paint, Canvas canvas,RectF fixedRect, Bitmap bitmap) {
		try {
		RectF src = new RectF(0,0,bitmap.getWidth(),bitmap.getHeight());
		RectF destRect = fixedRect;
		// Fits the bitmap inside fixedRect with its aspect ratio kept and centred, and returns the
		// rect it used. It returns null if drawing throws.
		if (fixedRect.width()/src.width()<fixedRect.height()/src.height()) {
			int insetHeight = (int)(fixedRect.width()/src.width()*src.height()/2);
			destRect = new RectF(fixedRect.left,fixedRect.centerY()-insetHeight,fixedRect.right,fixedRect.centerY()+insetHeight);
		} else
		{
			int insetWidth = (int)(fixedRect.height()/src.height()*src.width()/2);
			destRect = new RectF(fixedRect.centerX()-insetWidth, fixedRect.top, fixedRect.centerX()+insetWidth, fixedRect.bottom);
		}

		canvas.drawBitmap(bitmap, null, destRect, paint);
		return destRect;
		}catch ( Exception e ) { bitmap = null; } 
		return null;
	}
	void advanceRotation() {
		if (rotation == -1) return;
		// Steps 10 degrees per call: 360 is kept, and the next step, 370, wraps to 10. Does
		// nothing while the spinner is stopped.
		rotation+=10;
		if (rotation > 360)
			rotation -= 360;
		invalidate();
	}
	void setCrop(float cropLeft, float cropTop, float cropRight,float cropBottom)  {
		this.cropLeft = cropLeft;
		this.cropTop = cropTop;
		this.cropRight = cropRight;
		this.cropBottom = cropBottom;
	}
	public void applyScale(float scale, PointF centerPointF) {
		// Scales multiplicatively: zoom 100 with fingers moving from 200px to 300px apart gives
		// 1.5, so zoom becomes 150 and the label reads 1.5X. The host gets the clamped value
		// truncated to an int.
		zoom *= scale;
		zoom = Math.max(100,zoom);
		zoom = Math.min(maxZoom,zoom);
		host.onClick(200, (int)zoom, 0); // report the new zoom level to the activity
		invalidate();
	}
	void startSpin() {
		rotation = 0;
		invalidate();
	}
	void stopSpin() {
		rotation = -1;
		invalidate();
	}
	@Override
	public void onDraw(Canvas canvas) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setDither(true);
		int width = getWidth(), height = getHeight();
		Rect r = new Rect(0,0,width,height);

		if (bitmap != null) {
			// h is the bitmap height once scaled to the canvas width. If that is shorter than the
			// canvas, the image is sized to the full height instead and overflows the width. For a
			// 1000x2000 canvas and a 1000x1500 bitmap, h is 1500, so the rect is about 1333px wide
			// and the sides are cut off. Either way the preview covers the whole canvas.
			int h = (int)(canvas.getWidth()/((double)bitmap.getWidth())*bitmap.getHeight());
			int h2, w2;
			if (h<canvas.getHeight()) {
				h2 = canvas.getHeight()/2;  // scale vertically
				w2 = (int)(canvas.getHeight()/2.0/bitmap.getHeight()*bitmap.getWidth());
			}
			else {
				w2 = canvas.getWidth()/2;
				h2 = h/2;
			}
			float left = canvas.getWidth()/2-w2;
			float top = canvas.getHeight()/2 - h2;
			float right = w2+canvas.getWidth()/2;
			float bottom = h2+canvas.getHeight()/2;
			drawBitmapFitted(paint,canvas,new RectF(left,top,right,bottom),bitmap);
		}
		if (time != 0) {
			// A time of 0 hides the countdown.
			drawText(paint,canvas,String.format(Locale.getDefault(),"%d",time), r, host.dpToPx(30.0f),0xFFFFFFFF,Align.CENTER);
		}
		if (flashOn) {
			drawBitmapInRect(paint, canvas, AppUtils.percentRect(r, 75, 5, 83, 14), R.drawable.white_flash, host,true);
		}
		// The host must be a MainActivity here.
		if (!((MainActivity)host).isImageMode()) {
			Rect zoomRect = AppUtils.percentRect(r, 83, 0, 98, 15);
			drawText(paint,canvas,String.format(Locale.getDefault(),"%.1fX", zoom/100.0f), zoomRect, host.dpToPx(15.0f),0xFFFFFFFF,Align.CENTER);
		}
		// Decodes the drawable on each draw and stretches the chosen area over the whole view. For
		// a 400px-wide drawable, cropLeft 0.25 starts the source at x 100.
		if (cropLeft != 0) { // we need to draw the crop view
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inScaled = false;
			Bitmap bitmap = BitmapFactory.decodeResource(host.getResources(), R.drawable.back_camera4, opt);
			float left = bitmap.getWidth()*cropLeft;
			float top = bitmap.getHeight()*cropTop;
			float right = bitmap.getWidth()*cropRight;
			float bottom = bitmap.getHeight()*cropBottom;
			RectF rf = new RectF(left,top,right,bottom);
			Rect src = new Rect();
			rf.round(src);
			canvas.drawBitmap(bitmap, src, r,paint);
		}
		if (rotation != -1) {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inScaled = false;
			// Each frame rotates a fresh copy of the drawable. The size factor makes 200 source
			// pixels span 15% of the view width; at width 1000, that is 150px.
			Bitmap bitmap = BitmapFactory.decodeResource(host.getResources(), R.drawable.progress_circle, opt);
			Matrix m = new Matrix();
			m.postRotate(rotation);
			bitmap = Bitmap.createBitmap(bitmap, 0,0,bitmap.getWidth(),bitmap.getHeight(),m,true);			
			float sizeF = r.width()*0.15f/200.0f;
			Rect src = new Rect(0,0,bitmap.getWidth(),bitmap.getHeight());
			float left = r.centerX()-bitmap.getWidth()*sizeF/2.0f;
			float top = r.centerY()-bitmap.getHeight()*sizeF/2.0f;
			float right = r.centerX()+bitmap.getWidth()*sizeF/2.0f;
			float bottom = r.centerY()+bitmap.getHeight()*sizeF/2.0f;
			
			canvas.drawBitmap(bitmap, null, new RectF(left,top,right,bottom),paint);
		}
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		switch ( event.getAction()&MotionEvent.ACTION_MASK ) {
		case MotionEvent.ACTION_POINTER_DOWN: // multi-touch
			// A pinch starts only when the first two fingers are more than 10px apart, which keeps
			// later span ratios away from dividing by a near-zero span.
			lastSpan = spacing(event);
			if (lastSpan > 10) {
				computeMidpoint(midPoint,event);
				touchMode = 2; // two finger zooming
			}
			break;
		case MotionEvent.ACTION_MOVE: 
			if (touchMode == 2) {
				float newSpan = spacing(event);
				if (newSpan > 10) {
					// lastSpan is updated on every move, so each step applies only the change
					// since the last event, and the steps multiply together.
					float spanChange = newSpan/lastSpan;
					lastSpan = newSpan;
					applyScale(spanChange,midPoint);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			// Any finger lifting ends the pinch; another pointer-down is needed to resume.
			touchMode = 0;
			break;
		}
		return true;
	}
	void setFlash(boolean on) {
		flashOn = on;
		invalidate();
	}
	void setTime(int timeCount) {
		time = timeCount;
		invalidate();
	}
	void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		invalidate();
	}
	void setMaxZoom(float maxZoom) {
		this.maxZoom=maxZoom;
	}
	public void setZoom(float zoom) {
		// Sets zoom without clamping, invalidating or reporting to the host; the label changes at
		// the next redraw.
		this.zoom = zoom;		
	}
	private float spacing(MotionEvent event) {
		   // Reads pointers 0 and 1, so it is only called while at least two fingers are down.
		   float x = event.getX(0) - event.getX(1);
		   float y = event.getY(0) - event.getY(1);
		   return (float) Math.sqrt(x * x + y * y);
	}
}
