/*
 * Base for items drawn inside an OverlayView, positioned by percentages of the rectangle the host
 * passes in. drawIcon picks a bitmap by state. The base drawItem draws nothing and the base
 * handleTouch claims every event, so subclasses override both.
 */
package net.quatatro.sketchcameralite;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

public class IconItem
{
	int state; // 0 normal, 1 pressed, 2 selected, 3 disabled

	OverlayView host;
	int key;
	boolean visible = true;
	int type;
	int flags;
	int savedValue = -1;

	String label;
	// define icons
	int iconNormal, iconPressed, iconSelected, iconDisabled;

	/**
	 * Percent coordinates, 0 to 100, of the host rectangle; CheckboxItem.percentRect converts them
	 * to pixels.
	 */
	int leftPct, topPct, rightPct, bottomPct;

	boolean checked;
	IconItem(OverlayView host, int code, int left, int top, int right, int bottom)
	{
		checked = false;
		this.host = host;
		this.key = code;
		leftPct = left;
		topPct = top;
		rightPct = right;
		bottomPct = bottom;
	}

	void setTypeAndFlags(int t, int f)
	{
		type = t;
		flags = f;
	}

	public void drawItem(Paint paint, Canvas canvas, Rect visibleRect)
	{
	}

	void setLabel(String v)
	{
		label = v;
	}

	void setChecked(boolean val)
	{
		checked = val;
		host.invalidate();
	}

	boolean isChecked()
	{
		return checked;
	}

	public boolean handleTouch(MotionEvent event, Rect visibleRect)
	{
		return true;
	}

	public void drawIcon(Paint paint, Canvas canvas, Rect visibleRect)
	{
		int resId = 0;

		switch (state)
		{
		case 0:
			resId = iconNormal;
			break;
		case 1:
			resId = iconPressed;
			break;
		case 2:
			resId = iconSelected;
			break;
		case 3:
			resId = iconDisabled;
			break;
		default:
			break;
		}
		// A resource id of 0, or a state outside 0 to 3, draws nothing.
		if (resId != 0)
		{
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inScaled = false; // load at original size, no density scaling
			// The bitmap is decoded on every call and stretched to fill visibleRect without
			// keeping its aspect ratio.
			Bitmap normalBmp = BitmapFactory.decodeResource(host.host.getResources(), resId, options);
			Rect sourceRect = new Rect(0, 0, normalBmp.getWidth(), normalBmp.getHeight());
			Rect destRect = new Rect(visibleRect.left, visibleRect.top, visibleRect.right, visibleRect.bottom);
			canvas.drawBitmap(normalBmp, sourceRect, destRect, paint);
		}
	}

	void setFlags(int value)
	{
		flags = value;
	}
}
