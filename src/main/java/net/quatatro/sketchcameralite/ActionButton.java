/*
 * Custom view that draws one of several layouts chosen by bits in type: bit 8 is a titled panel
 * with a rounded box, bit 4 is a card with a title, an optional description, a checkbox and icons,
 * and bit 16 is a plain row with an optional separator. Any other type draws an icon button with
 * caption variants picked by sub-type bits. Touches mark the view pressed through stateIndex, and
 * a release while still pressed sends a click to host. With sub-type bit 8, the view instead acts
 * as a row of 7 toggle cells stored as bits of intValue. The data list holds ListItem entries that
 * setSel and setSelById select.
 */
package net.quatatro.sketchcameralite;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import java.util.ArrayList;

public class ActionButton extends OverlayView
{
	String text;
	/**
	 * Bitmask of the toggled cells in 7-cell mode; both -1 and 0 are treated as having no cell
	 * set.
	 */
	int intValue = -1;
	/**
	 * Index into data of the selected entry, or -1 for no selection.
	 */
	int selectedIndex = -1;
	/**
	 * Every entry is cast to ListItem by getCurId and setSelById.
	 */
	ArrayList data = new ArrayList();
	boolean pinned;

	ActionButton(Context ctx)
	{
		super(ctx);
	}

	/**
	 * Stores the raw bitmasks; onDraw tests type bits in the order 8, 4, 16, so the first bit that
	 * matches decides the layout.
	 */
	@Override
	public void setTypeAndSubType(int iType, int iSType)
	{
		type = iType;
		subType = iSType;
	}

	/**
	 * Reports useActiveImage, the same flag that a release flips for type bit 2 and that
	 * setChecked sets.
	 */
	boolean isChecked()
	{
		return useActiveImage;
	}

	boolean hasFlag(int value)
	{
		return (this.type & value) != 0;
	}

	/**
	 * Requires selectedIndex to be -1 or a valid index into data; any other value makes get throw.
	 */
	int getCurId()
	{
		if (selectedIndex != -1)
			return ((ListItem)data.get(selectedIndex)).itemId;
		return -1;
	}

	@Override
	public void onDraw(Canvas canvas)
	{
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setDither(true);
		
		// View area minus padding; every percentRect layout below is measured from it.
		Rect visibleBounds = new Rect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
		Rect itemRect;
		if (hasFlag(8))
		{
			paint.setColor(0xFFD1D1D1);
			paint.setStyle(Paint.Style.FILL);
			canvas.drawRect(visibleBounds, paint);
			itemRect = AppUtils.percentRect(visibleBounds, 5, -5, 100, -15);

			// fit the text width
			drawTextLayout(paint, canvas, primaryText, itemRect, host.dpToPx(18), 0xFF000000, Paint.Align.LEFT, 1);
			itemRect = AppUtils.percentRect(visibleBounds, 2, -15, 98, 100);
			// Sub need height, use shorter the option
			itemRect.bottom -= visibleBounds.width() * 0.02;
			if (hasSubTypeFlag(256))
				itemRect.bottom -= visibleBounds.width() * 0.03;
			paint.setColor(0xFFFFFFFF);
			paint.setStyle(Paint.Style.FILL);
			// Filling and then stroking the same rounded rectangle gives it a gray border.
			canvas.drawRoundRect(new RectF(itemRect), 8, 5, paint);
			paint.setColor(0xFFB1B1B1);
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawRoundRect(new RectF(itemRect), 8, 5, paint);
			if (hasSubTypeFlag(1024))
			{
				itemRect = AppUtils.percentRect(itemRect, 95, 40, 100, 60);
				OverlayView.drawBitmapInRect(paint, canvas, itemRect, R.drawable.more, host, true);
	    	}
			if (hasSubTypeFlag(256))
			{
				itemRect = AppUtils.percentRect(visibleBounds, 0, 100, 100 , 100);
				// Raises the strip's top by the same 3% of width, so the white strip covers the
				// extra space taken from the box.
				itemRect.top -= (int)(visibleBounds.width()* 0.03);
				paint.setColor(0xFFFFFFFF);
				paint.setStyle(Paint.Style.FILL);
				canvas.drawRect(itemRect, paint);
			}
		}
		else if (hasFlag(4))
		{
			RectF cardRect = new RectF(visibleBounds);
			cardRect.inset(host.dpToPx(4), 0);

			// Sub-type bits 4096 and 8192 trim 4dp from the top and bottom so that stacked cards
			// leave a gap.
			if (hasSubTypeFlag(4096))
				cardRect.top += host.dpToPx(4);
			if (hasSubTypeFlag(8192))
				cardRect.bottom -= host.dpToPx(4);

			// stateIndex 2 is the pressed state set on ACTION_DOWN, drawn with a gray fill.
			if (stateIndex == 2)
				paint.setColor(0xFFD1D1D1);
			else
				paint.setColor(0xFFFFFFFF);
			paint.setStyle(Paint.Style.FILL);
			canvas.drawRoundRect(cardRect, host.dpToPx(5), host.dpToPx(5), paint);
			paint.setColor(0xFFB1B1B1);
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawRoundRect(cardRect, host.dpToPx(5), host.dpToPx(5), paint);
			
			itemRect = AppUtils.percentRect(visibleBounds, 5, 10, 80, 40);
			drawText(paint, canvas, primaryText, itemRect, host.dpToPx(18), 0xFF000000, Paint.Align.LEFT);
			if (hasSubTypeFlag(1))
			{
				itemRect = AppUtils.percentRect(visibleBounds, 5, 40, 80, 90);
				drawTextLayout(paint, canvas, text, itemRect, host.dpToPx(13), 0xFF707070, Paint.Align.LEFT, 10);
			}
			// icon
			if (hasSubTypeFlag(16))
			{
				itemRect = AppUtils.percentRect(visibleBounds, 88, 20, 98, 80);
				// The checkbox image follows useActiveImage, so setChecked and toggling on release
				// both change it.
				if (useActiveImage)
					OverlayView.drawBitmapInRect(paint, canvas, itemRect, R.drawable.checkbox_select, host, true);
				else
					OverlayView.drawBitmapInRect(paint, canvas, itemRect, R.drawable.checkbox, host, true);
			}
			if (hasSubTypeFlag(128))
			{
				itemRect = AppUtils.percentRect(visibleBounds, 80, 20, 90, 80);
				OverlayView.drawBitmapInRect(paint, canvas, itemRect, icon, host, true);
	    	}
			if (hasSubTypeFlag(32768))
			{
	    	}
			if (hasSubTypeFlag(1024))
			{
				itemRect = AppUtils.percentRect(visibleBounds, 95, 40, 100, 60);
				OverlayView.drawBitmapInRect(paint, canvas, itemRect, R.drawable.more, host, true);
	    	}
		}
		else if (hasFlag(16))
		{
			Rect rowRect = new Rect(visibleBounds);
			rowRect.inset(host.dpToPx(4), 0);

			if (hasSubTypeFlag(8192))
				rowRect.bottom -= host.dpToPx(4);

			if (stateIndex == 2)
				paint.setColor(0xFFD1D1D1);
			else
				paint.setColor(0xFFFFFFFF);

			paint.setStyle(Paint.Style.FILL);
			canvas.drawRect(rowRect, paint);

			if (hasSubTypeFlag(2048))
			{
				paint.setStyle(Paint.Style.STROKE);
				paint.setColor(0xFFD1D1D1);
				// Two lines in different grays, 1 px apart and inset 5dp from the sides, form the
				// bottom separator.
				canvas.drawLine(visibleBounds.left + host.dpToPx(5), visibleBounds.bottom - 2, visibleBounds.right - host.dpToPx(5),
						visibleBounds.bottom - 2, paint);
				paint.setColor(0xFFB1B1B1);
				canvas.drawLine(visibleBounds.left + host.dpToPx(5), visibleBounds.bottom - 1, visibleBounds.right - host.dpToPx(5),
						visibleBounds.bottom - 1, paint);
			}
			if (hasSubTypeFlag(1024))
			{
				itemRect = AppUtils.percentRect(rowRect, 95, 40, 100, 60);
				OverlayView.drawBitmapInRect(paint, canvas, itemRect, R.drawable.more, host, true);
	    	}
			itemRect = AppUtils.percentRect(visibleBounds, 5, 0, 80, 100);
			drawText(paint, canvas, primaryText, itemRect, host.dpToPx(18), 0xFF000000, Paint.Align.LEFT);
		}
		else
		{
			drawIcon(paint, canvas, visibleBounds);
			paint.setTextSize(12);
			paint.setColor(0xFF000000);
			if (hasSubTypeFlag(32))
			{
				String caption;
				// The caption shows primaryText when unchecked and secondaryText when checked.
				if (isChecked() == false)
					caption = primaryText;
				else
					caption = secondaryText;
				Rect rCur = AppUtils.percentRect(visibleBounds, 2, 20, 19, 80);
				drawActiveIcon(paint, canvas, rCur);

				rCur = AppUtils.percentRect(visibleBounds, 19, 20, 100, 70);
				drawText(paint, canvas, caption, rCur, host.dpToPx(16), 0xFF707070, Paint.Align.LEFT);
				if (hasSubTypeFlag(2048))
				{
					paint.setStyle(Paint.Style.STROKE);
					paint.setColor(0xFFD1D1D1);
					canvas.drawLine(visibleBounds.left, visibleBounds.bottom - 2, visibleBounds.right, visibleBounds.bottom - 2, paint);
					paint.setColor(0xFFB1B1B1);
					canvas.drawLine(visibleBounds.left, visibleBounds.bottom - 1, visibleBounds.right, visibleBounds.bottom - 1, paint);
				}
			}
			else if (hasSubTypeFlag(64))
			{
				int txtBlueC = 0xFF77869E;
				// The label turns blue while the active image is in use.
				if (useActiveImage)
					txtBlueC = 0xFF57A5F7;
				Rect rCur = AppUtils.percentRect(visibleBounds, 0, 70, 100, 90);
				drawText(paint, canvas, primaryText, rCur, host.dpToPx(12), txtBlueC, Paint.Align.CENTER);

				// Load active image
				rCur = AppUtils.percentRect(visibleBounds, 35, 20, 65, 60);
				drawActiveIcon(paint, canvas, rCur);
			}
			else if (hasSubTypeFlag(16))
			{
				Rect rCur = AppUtils.percentRect(visibleBounds, 10, 10, 90, 90);
				drawActiveIcon(paint, canvas, rCur);
			}
			else if (hasSubTypeFlag(128))
			{
			}
			else
			{
				// A dipFontSize of 0 means unset; it is computed once as half the height (80 px
				// gives 40) and kept even if the view is later resized.
				if (dipFontSize == 0)
					dipFontSize = (int)(visibleBounds.height() * 0.5);
				drawText(paint, canvas, primaryText, visibleBounds,	dipFontSize, textColor, Paint.Align.CENTER);
			}
    	}
		// Drawn last so the overlay sits above every layout.
		drawOverlay(paint, canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		int eventAction = event.getAction();

		// ACTION_MASK removes the pointer-index bits before comparing the action.
		switch (eventAction & MotionEvent.ACTION_MASK)
		{
		case MotionEvent.ACTION_DOWN:
			// Splits the view into 7 equal columns, and a tap in column i toggles bit i: with
			// intValue 5 (columns 0 and 2), tapping column 2 gives 1 and tapping column 1 gives 7.
			// These taps return before the pressed state is set and before dispatchTouch, so no
			// click follows on release.
			if (hasSubTypeFlag(8))
			{
				Rect rDest = new Rect(0, 0, getWidth(), getHeight());
				for (int i=0; i < 7; i++)
				{
					Rect cell = AppUtils.gridCell(rDest, 0, 0, 100, 100, i, 0, 7, 1);
					if (cell.contains((int)event.getX(), (int)event.getY()))
					{
						if (intValue == -1 || intValue == 0)
							intValue = (1 << i);
						else
						{
							if ((intValue & (1 << i)) != 0)
								intValue &= ~(1 << i);
							else
								intValue = (intValue | (1 << i));
						}
						invalidate();
						return true;
					}
				}
			}
			stateIndex = 2;
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			Rect bounds = new Rect(0, 0, getWidth(), getHeight());
			// Leaving the bounds clears the pressed state, so a later release sends no click;
			// moving back inside does not restore it.
			if (bounds.contains((int)event.getX(), (int)event.getY()) == false)
			{
				stateIndex = 0;
				invalidate();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			stateIndex = 0;
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			if(stateIndex == 2) 
			{
				stateIndex = 0;
				// Type bit 2 makes the button a toggle: it flips useActiveImage and passes the new
				// state to host as 1 or 0; other buttons always pass 0.
				if (hasFlag(2))
				{
					if (useActiveImage == true)
						useActiveImage = false;
					else
						useActiveImage = true;
					host.dispatchClick(getId(), (useActiveImage == true) ? 1 : 0);
				}
				else
					host.dispatchClick(getId(), 0);
				invalidate();
			}
			break;
		}
		// Every event except a 7-cell hit is forwarded after local handling, and true is returned
		// so the view keeps receiving the gesture.
		dispatchTouch(event);
		return true;
	}

	/**
	 * Changes the checked state without sending a click.
	 */
	public void setChecked(boolean val)
	{
		this.useActiveImage = val;
		invalidate();
	}

	void setData(ArrayList params)
	{
		// selectedIndex is not reset here, so it can point past the end of a shorter list.
		data = params;
	}
	
	void setIntValue(int v)
	{
		intValue = v;
		invalidate();
	}
	
	void setSel(int sel)
	{
		selectedIndex = sel;
		invalidate();
	}

	/**
	 * Linear search that selects the first entry with a matching itemId; an id of -1, or no match,
	 * leaves the selection unchanged.
	 */
	void setSelById(int id)
	{
		if (id == -1)
			return;

		for (int i=0; i < data.size(); i++)
		{
			ListItem item = (ListItem)data.get(i);
			if (item.itemId == id)
			{
				setSel(i);
				return;
			}
		}
	}
	
	void setValue(int id)
	{
		// Looks up the string for the resource id on host before storing it as the description
		// text.
		String v = host.getString(id);
		setValue(v);
	}

	void setValue(String v)
	{
		this.text = v;
		invalidate();
	}
}
