/*
 * Icon item placed by percentages inside the rectangle its host view passes in. With type 1 it
 * draws as a checkbox; with flag 2 it draws as an icon-plus-label entry with a vertical divider;
 * otherwise it draws an icon with a centered caption. A press that starts inside sets state 2, and
 * a release inside while still pressed sends key and savedValue to the host's host, toggling
 * checked first for type 1.
 */
package net.quatatro.sketchcameralite;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

public class CheckboxItem extends IconItem
{
	int iconResId;
	boolean toggled;
	CheckboxItem(OverlayView host, int code, int left, int top, int right, int bottom)
	{
		super(host, code, left, top, right, bottom);
		iconResId = -1;
		toggled = false;
	}

	/**
	 * Maps the stored percentages onto src with integer division; for a left of 100 and a width of
	 * 200, a leftPct of 25 gives 150.
	 */
	Rect percentRect(Rect src)
	{
		return new Rect(leftPct * src.width() / 100 + src.left,
				topPct * src.height() / 100 + src.top,
				rightPct * src.width() / 100 + src.left,
				bottomPct * src.height() / 100 + src.top);
	}

	void setIconResId(int resId)
	{
		iconResId = resId;
	}

	@Override
	public void drawItem(Paint paint, Canvas canvas, Rect visibleRect)
	{
		if (visible == false)
			return;

		Rect destRect = percentRect(visibleRect);
		// The icon for the current state is drawn first, and the variant artwork is drawn over it.
		drawIcon(paint, canvas, destRect);

		if (type == 1)
		{
			if (isChecked())
    			OverlayView.drawBitmapInRect(paint, canvas, destRect, R.drawable.checkbox_select, host.host, true);
			else
    			OverlayView.drawBitmapInRect(paint, canvas, destRect, R.drawable.checkbox, host.host, true);
		}
		else if (hasFlag(2))
		{
			// The pressed state gets a translucent dark fill behind the icon and label.
			if (state == 2)
			{
				paint.setColor(0x80000000);
				paint.setStyle(Paint.Style.FILL);
				canvas.drawRect(destRect, paint);
			}

			// Vertical line and Icon
			Rect rCur = AppUtils.percentRect(destRect, 5, 0, 25, 100);
			Rect rLabel = AppUtils.percentRect(destRect, 25, 0, 100, 95);
			OverlayView.drawBitmapInRect(paint, canvas, rCur, iconResId, host.host, true);

			int labelColor = 0xFF707070;
			// Flag 8 draws the label in a lighter gray.
			if (hasFlag(8))
				labelColor = 0xFFD1D1D1;
			OverlayView.drawText(paint, canvas, label, rLabel, host.host.dpToPx(15), labelColor, Paint.Align.LEFT);

			// Two 1dp lines side by side at the left edge, inset 3dp top and bottom, form the
			// divider.
			int lineWidth = host.host.dpToPx(1);
			int inset = host.host.dpToPx(3);
			paint.setColor(0x40202020);
			paint.setStrokeWidth(lineWidth);
			canvas.drawLine(destRect.left, destRect.top + inset, destRect.left,	destRect.bottom - inset, paint);
			paint.setColor(0x40505050);
			canvas.drawLine(destRect.left + lineWidth, destRect.top + inset, destRect.left + lineWidth,	destRect.bottom - inset, paint);
		}
		else
		{
			// Draw the icon
			OverlayView.drawBitmapInRect(paint, canvas, destRect, iconResId, host.host, true);
			// Draw caption
			OverlayView.drawText(paint, canvas, label, destRect, host.host.dpToPx(13), 0xFF707070, Paint.Align.CENTER);
		}
	}

	@Override
	public boolean handleTouch(MotionEvent event, Rect visibleRect)
	{
		Rect destRect = percentRect(visibleRect);
		int action = event.getAction();

		// The action is not masked, so actions that carry pointer-index bits match no case.
		switch (action)
		{
		case MotionEvent.ACTION_DOWN:
			if (destRect.contains((int)event.getX(), (int)event.getY()))
			{
				state = 2;
				host.invalidate();
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (destRect.contains((int) event.getX(), (int) event.getY())) 
			{
				// A click fires only if the press also started inside; a release outside clears
				// the pressed state instead.
				if (state == 2)
				{
					if (type == 1)
					{
						if (isChecked())
							setChecked(false);
						else
							setChecked(true);
					}
					state = 0;
					host.host.dispatchClick(key, savedValue);
					host.invalidate();
					return true;
				}
			}
			else
			{
				state = 0;
				host.invalidate();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (destRect.contains((int) event.getX(), (int) event.getY()) == false)
			{
				state = 0;
				host.invalidate();
			}
			break;
		}
		// Returns false for every event it did not consume, such as a press outside the item.
		return false;
	}

	boolean hasFlag(int flag)
	{
		return (flags & flag) != 0;
	}
}
