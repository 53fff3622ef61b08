/*
 * Full-screen viewer for the app directory's images, newest first, with drag panning, pinch zoom
 * from 1x to 8x, swipe or fling navigation and tap-to-toggle toolbar. loadFileList fills fileList,
 * setCur picks an index and setFile decodes it and computes fitRect for the view size. onDraw
 * draws the bitmap in a rect derived from panOffset and zoom, and draws a neighbouring image into
 * any gap that opens at a side. Touch input changes panOffset and zoom and, on release, either
 * changes image or snaps the pan back. The loading flag lets only one image change through until
 * the next touch-down.
 */
package net.quatatro.sketchcameralite;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

public class GalleryView extends View{
	GalleryActivity activity;
	String appTag = "SKETCHAPP";
	ArrayList fileList = new ArrayList(); 
	/**
	 * Index into fileList of the file being shown.
	 */
	int currentIndex;
	
	//status
	int touchMode = 0;
	PointF lastTouch = new PointF();
	PointF downPoint = new PointF();
	PointF midPoint = new PointF();
	/**
	 * View-space centre of the zoomed target rect; the view centre when not panned.
	 */
	PointF panOffset;
	
	/**
	 * Scale of the target rect against the view size; 1 shows the image fitted to the view.
	 */
	float zoom;
	float lastPinchDistance = 1f;
	RectF scratchRect = new RectF();
	GestureDetector gestureDetector;
	
	File currentFile;
	Bitmap currentBitmap;
	/**
	 * The current bitmap fitted into the view at zoom 1, set by setFile; its width drives
	 * horizontal snapping.
	 */
	RectF fitRect;
	/**
	 * Where onDraw last drew the current bitmap, read when snapping and when deciding a swipe.
	 */
	RectF imageRect;
	/**
	 * Set by setCur so that, for example, a swipe on release and a fling from the gesture detector
	 * on the same event cannot both step the image.
	 */
	boolean loading = false;
	
	
	public GalleryView(Context context){
		super(context);
		activity = (GalleryActivity)context;
		resetView();
		gestureDetector = new GestureDetector(activity, new GalleryGestureListener(this));
	}
	private void computeMidpoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}
	
	private float pinchSpacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
	
	private float getMinimumZoom(){
		return 1;
	}
	
	int distanceFromDown(MotionEvent event) {
		float dx = downPoint.x - event.getX();
		float dy = downPoint.y - event.getY();
		return (int) Math.sqrt(dx*dx + dy*dy);
	}
	
	/**
	 * Scales the bitmap to fit targetRect keeping its aspect ratio; e.g. target 1000x500 and
	 * bitmap 400x400 give ratios 2.5 and 1.25, so it fills the height with half 250, and CENTER
	 * draws it at x 250..750.
	 */
	RectF drawFitted(Paint paint, Canvas canvas, RectF targetRect, Bitmap bitmap, Align align){
		RectF fit;
		try {
			RectF bmpRect = new RectF(0,0,bitmap.getWidth(), bitmap.getHeight());
			if (targetRect.width()/bmpRect.width() < targetRect.height()/bmpRect.height()) {
				int half = (int) (targetRect.width()/bmpRect.width() * bmpRect.height() / 2);
				fit = new RectF(targetRect.left, targetRect.centerY()-half, targetRect.right, targetRect.centerY()+half);
			} else {
				int half = (int) (targetRect.height()/bmpRect.height() * bmpRect.width() / 2);
				// RIGHT pins the image to the rect's left edge and LEFT to its right edge, so
				// neighbours sit next to the current image.
				if (align == Align.RIGHT){
					fit = new RectF(targetRect.left, targetRect.top, targetRect.left+half*2, targetRect.bottom);
				} else if (align == Align.LEFT) {
					fit = new RectF(targetRect.right - half*2, targetRect.top, targetRect.right, targetRect.bottom);
				} else {
					fit = new RectF(targetRect.centerX()-half, targetRect.top, targetRect.centerX()+half, targetRect.bottom);
				}
			}
			canvas.drawBitmap(bitmap, null, fit, paint);
		} catch (Exception ex) {
			// Any failure, such as a bitmap that failed to decode, returns null so the caller
			// keeps its last imageRect.
			fit = null;
		}
		return fit;
	}
	
	String formatInfoLine(int resId, String text){
		return activity.getString(resId)+": "+text+"\n";
	}
	
	/**
	 * Before layout getWidth() is 0, so the pan starts at (0,0) until onSizeChanged centres it.
	 */
	public void resetView(){
		zoom = getMinimumZoom();
		panOffset = new PointF(getWidth()/2, getHeight()/2);
		touchMode = 0;
	}
	
	public void panBy(float dx, float dy){
		panOffset.x += dx;
		panOffset.y += dy;
		// Only vertical clamping here, so a horizontal drag can overshoot and reveal a neighbour;
		// release decides whether to switch or snap.
		clampPan(false);
		invalidate();
	}
	
	public void zoomBy(float factor, PointF focusPoint){
		// Multiplicative and clamped to 1..8; zoom 6 times 1.5 gives 9, stored as 8.
		zoom *= factor;
		zoom = Math.max(getMinimumZoom(), zoom);
		zoom = Math.min(8, zoom);
		clampPan(true);
		invalidate();
	}
	
	/**
	 * Horizontally, snaps the drawn image back so its edge meets the view edge, with the centre
	 * never past the middle at small widths; vertically it pins the zoomed view-sized rect. E.g.
	 * height 1000 at zoom 2: a top above 0 sets panOffset.y to 1000, so top is 0.
	 */
	public void clampPan(boolean clampHorizontal){
		RectF targetRect = getTargetRect();
		if (clampHorizontal){
			float w0 = fitRect.width();
			if (imageRect.left > 0){
				float clampX = w0/2*getZoomScale();
				if ( clampX < getWidth()/2) {
					clampX = getWidth()/2;
				}
				panOffset.x = clampX;
			}
			if (imageRect.right < getWidth()) {
				float clampX = getWidth()- w0/2*getZoomScale();
				if (clampX > getWidth()/2) {
					clampX = getWidth()/2;
				}
				panOffset.x = clampX;
			}
		}
		if (targetRect.top > 0) {
			panOffset.y = getHeight()/2f*getZoomScale();
		}
		if (targetRect.bottom < getHeight()){
			panOffset.y = getHeight()-getHeight()/2f*getZoomScale();
		}
	}
	
	/**
	 * Appends the directory's files to fileList, newest first; any exception, such as a missing
	 * directory, leaves the list as it was.
	 */
	void loadFileList(){
		try {
			File[] files = new File(AppUtils.getAppDir()).listFiles();
			Arrays.sort(files, new FileDateComparator(this));
			for (int i = 0; i < files.length; i++) {
				fileList.add(files[i]);
			}
		} catch (Exception ex){
		}
	}
	
	/**
	 * Removes the entry from the list only and clears loading so a following setCur is not
	 * ignored.
	 */
	void deleteCurrent(){
		try {
			fileList.remove(currentIndex);
			activity.updateCounter();
			loading = false;
		} catch (Exception ex){
		}
	}
	
	void showPrevious(){
		setCur(getCur()-1);
		
	}
	void showNext(){
		setCur(getCur()+1);
		
	}
	
	boolean hasNext(){
		// E.g. size 3 and index 1 gives 2 > 1, true.
		return fileList.size()-1 > currentIndex;
	}
	
	boolean hasPrevious(){
		return 0 != currentIndex;
	}
	
	int getCur(){
		return currentIndex;
	}
	
	String getDate(){
		Date lastModDate = new Date(currentFile.lastModified());
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		return fmt.format(lastModDate);
	}
	
	/**
	 * Returns null when nothing is shown; if a getter throws, the lines added before it are
	 * returned.
	 */
	String getInfo(){
		if (currentIndex != -1 && currentFile != null) {
			String info = null;
			try {
				info = "";
				info += formatInfoLine(R.string.title, getTitle());
				info += formatInfoLine(R.string.time, getDate());
				info += formatInfoLine(R.string.resolution, getResolution());
				info += formatInfoLine(R.string.size, getSize());
				info += formatInfoLine(R.string.path, currentFile.getAbsolutePath());
			} catch (Exception ex){
			}
			return info;
		} else {
			return null;
		}
	}
	
	String getResolution(){
		return String.format(Locale.getDefault(), "%dx%d", currentBitmap.getWidth(), currentBitmap.getHeight());
	}
	
	/**
	 * Whole units, truncated: 1,572,864 bytes is 1 MB, 2047 bytes is 1 KB.
	 */
	String getSize(){
		long size = currentFile.length();
		if (size >= 1024*1024){
			return String.format(Locale.getDefault(), "%d MB", size/1024/1024);
		} else if (size >= 1024) {
			return String.format(Locale.getDefault(), "%d KB", size/1024);
		} else {
			return String.format(Locale.getDefault(), "%d B", size);
		}
	}
	
	/**
	 * The view size scaled by zoom and centred on panOffset; view 1080x1920 at zoom 2 with the pan
	 * centred gives (-540,-960,1620,2880).
	 */
	RectF getTargetRect(){
		//calculate
		float viewW = this.getWidth();
		float viewH = this.getHeight();
		float left = (int)(panOffset.x-viewW/2*getZoomScale());
		float top = (int)(panOffset.y-viewH/2*getZoomScale());
		float right = (int)(panOffset.x+viewW/2*getZoomScale());
		float bottom = (int)(panOffset.y+viewH/2*getZoomScale());
		return new RectF(left,top,right,bottom);
	}
	
	String getTitle(){
		String name = currentFile.getName();
		// Cuts the last four characters when ".jpg" or ".png" appears anywhere in the name;
		// "a.jpg" becomes "a".
		if (name.contains(".jpg") && name.length() > 4){
			name = name.substring(0, name.length()-4);
		} else if (name.contains(".png") && name.length() > 4) {
			name = name.substring(0, name.length()-4);
		}
		return name;
	}
	
	float getZoomScale(){
		return zoom;
	}
	
	@Override  
	public void onDraw(Canvas canvas) {
		if (currentBitmap != null){
			//Draw bitmap
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			paint.setDither(true);
			RectF targetRect = getTargetRect();
			RectF fit0 = drawFitted(paint, canvas, targetRect, currentBitmap, Align.CENTER);
			if (fit0 != null) {
				imageRect = fit0;
			}
			
			//right
			if (targetRect.right < getWidth() && hasNext()) {
				int gap = activity.dpToPx(50f);
				RectF right = new RectF(targetRect.right+gap, 0, targetRect.right+gap+getWidth(), getHeight());
				Bitmap bmpNext = BitmapFactory.decodeFile(((File)fileList.get(currentIndex+1)).getAbsolutePath());
				drawFitted(paint, canvas, right, bmpNext, Align.RIGHT);
			}
			
			//left
			if (targetRect.left > 0 && hasPrevious()){
				int gap = activity.dpToPx(50f);
				RectF left = new RectF(targetRect.left-gap-getWidth(), 0, targetRect.left-gap, getHeight());
				Bitmap bmpPrev = BitmapFactory.decodeFile(((File)fileList.get(currentIndex-1)).getAbsolutePath());
				drawFitted(paint, canvas, left, bmpPrev, Align.LEFT);
			}
		}
    }  
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		panOffset.set(w/2, h/2);
	}

	@Override
	public boolean onTouchEvent(MotionEvent motionEvent) {
		// Without a bitmap the event is not consumed.
		if (currentBitmap == null) {
			return false;
		} else {
			// Handle touch events here...
			switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					downPoint.set(motionEvent.getX(), motionEvent.getY());
					loading = false;
					lastTouch.set(motionEvent.getX(), motionEvent.getY());
					touchMode = 1;
					break;
				// Pinch starts only when the fingers are over 10px apart, which keeps the later
				// zoom ratio from dividing by a tiny spacing.
				case MotionEvent.ACTION_POINTER_DOWN:
					loading = false;
					lastPinchDistance = pinchSpacing(motionEvent);
					if (lastPinchDistance > 10f) {
						computeMidpoint(midPoint, motionEvent);
						touchMode = 2;
					}
					return true;
	
				case MotionEvent.ACTION_POINTER_UP:
				case MotionEvent.ACTION_UP:
					//Check is it a swipe?
					if (touchMode == 1) {
						RectF targetRect = getTargetRect();
						// With width 1000, dragging until the image's right edge is left of 600
						// moves to the next image; its left edge right of 400 moves back.
						if (hasNext() && imageRect.right < getWidth()*0.6f ) {
							showNext();
						} else if (hasPrevious() && imageRect.left > getWidth()*0.4f ) {
							showPrevious();
						} else {
							// Same horizontal snap as clampPan, for a drag that did not switch
							// images.
							float w0 = fitRect.width();
							if (imageRect.left > 0){
								float clampX = w0/2*getZoomScale();
								if ( clampX < getWidth()/2) {
									clampX = getWidth()/2;
								}
								panOffset.x = clampX;
							}
							if (imageRect.right < getWidth()) {
								float clampX = getWidth()-w0/2*getZoomScale();
								if (clampX > getWidth()/2) {
									clampX = getWidth()/2;
								}
								panOffset.x = clampX;
							}
							invalidate();
						}
					}
					touchMode = 0;
					// After a second finger lifts, return before the tap check and the gesture
					// detector.
					if ((motionEvent.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP) {
						return true;
					}
					// A release within 2dp of the touch-down point counts as a tap.
					if (distanceFromDown(motionEvent) < activity.dpToPx(2.f)) {
						activity.toggleToolbar();
					}
					break;
				case MotionEvent.ACTION_MOVE:
					if (touchMode == 1) {
						panBy( 
								motionEvent.getX()-lastTouch.x, 
								motionEvent.getY()-lastTouch.y
								);
						lastTouch.set(motionEvent.getX(), motionEvent.getY());
					} else if (touchMode == 2) {
						float currentPinchDistance = pinchSpacing(motionEvent);
						if (currentPinchDistance > 10f) {
							// The ratio of spacings is applied as a step; 200px to 220px zooms by
							// 1.1.
							float dzoom = currentPinchDistance / lastPinchDistance;
							lastPinchDistance = currentPinchDistance;
							zoomBy(dzoom, midPoint);
							// Pinch moves return early so the gesture detector never sees them.
							return true;
						}
					}
					break;
			}
			// Handle gesture events here
			gestureDetector.onTouchEvent(motionEvent);
			return true;
		}
	}
	
	void setCur(int cur){
		// Ignored while loading; out-of-range indexes are clamped, so -1 becomes 0 and an empty
		// list shows the placeholder.
		if (!loading) {
			try {
				if (fileList.size() == 0) {
					setFile(null);
				} else {
					if (cur < 0 ){
						cur = 0;
					} else if (cur >= fileList.size()) {
						cur = fileList.size()-1;
					}
					this.currentIndex = cur;
					setFile((File)(fileList.get(this.currentIndex)));
				}
				loading = true;
				activity.updateCounter();
				// Each image change starts at zoom 1 with the pan centred.
				resetView();
				invalidate();
			} catch (Exception ex){
			}
		}
	}
	
	void setFile(File file){
		this.currentFile = file;
		try {
			if (file != null) {
				currentBitmap = BitmapFactory.decodeFile(this.currentFile.getAbsolutePath());
				// An undecodable file shows the broken-image drawable; inScaled false keeps the
				// resource at its pixel size.
				if (currentBitmap == null) {
					BitmapFactory.Options opts = new BitmapFactory.Options(); 
					opts.inScaled = false; 
					currentBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.broken_image, opts);
				}
			} else {
				BitmapFactory.Options opts = new BitmapFactory.Options(); 
				opts.inScaled = false; 
				currentBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.no_image, opts);
			}
			Rect viewRect = new Rect(0,0,getWidth(),getHeight());
			// E.g. view 1080x1920 and bitmap 4000x3000: 0.27 is below 0.64, so it fills the width
			// with half 405, giving y 555..1365.
			if (((float)viewRect.width())/currentBitmap.getWidth() < ((float)viewRect.height())/currentBitmap.getHeight()) {
				int half = (int) (((float)viewRect.width())/currentBitmap.getWidth() * currentBitmap.getHeight() / 2);
				fitRect = new RectF(viewRect.left, viewRect.centerY()-half, viewRect.right, viewRect.centerY()+half);
			} else {
				int half = (int) (((float)viewRect.height())/currentBitmap.getHeight() * currentBitmap.getWidth() / 2);
				fitRect = new RectF(viewRect.centerX()-half, viewRect.top, viewRect.centerX()+half, viewRect.bottom);
				
			}
		} catch (Exception ex) {
		}
	}
}
