/*
 * Base view for overlay widgets. Its setters store state such as four state images, two texts,
 * colours, border side flags and type and subtype bit flags. It also has static helpers, used by
 * subclasses, that fit bitmaps into a rect and lay out single-line or wrapped text. It keeps a
 * list of IconItem children: drawOverlay draws each child over the full view bounds and then the
 * chosen border sides, and each touch event is passed to every child. The host field comes from
 * the constructing context and supplies dpToPx and resources.
 */
package net.quatatro.sketchcameralite;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class OverlayView extends View {
	BaseActivity host;
	/**
	 * Raw list filled only by addChild; entries are cast back to IconItem when drawn and when
	 * touched.
	 */
	ArrayList children = new ArrayList();
	int type, subType=0;
	int icon;

	int imageRes0,imageRes1,imageRes2,imageRes3;
	int bkColor=0xFFFFFFFF;
	int textColor=0xFF707070;
	int dipFontSize=0;
	String primaryText="", secondaryText="";
	boolean useDimensions = false;
	boolean enabled=false;
	boolean multiLine=false;
	boolean fitAspect = false;
	int flags=0;  // border flags
	int strokeDp=0; // border thickness in dp
	int borderColor=0;
	int stateIndex; // selects which of imageRes0..3 is drawn
	
	OverlayView(Context context) {
		super(context);
		// The context must be a BaseActivity, or this cast throws ClassCastException.
		host = (BaseActivity) context;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}
	/**
	 * The value is stored in pixels, converted once here, so later density changes are not
	 * reflected.
	 */
	void setDipFontSize(int dipFontSize) {
		this.dipFontSize = host.dpToPx(dipFontSize);
	}
	void setMultiLine(boolean multiLine) {
		this.multiLine = multiLine;
	}
	int defaultImageRes, activeImageRes;
	boolean useActiveImage=false;
	public int getType() { return type; }

	public void setImages(int defaultRes,int activeRes) {
		// Two-image form: state 0 shows defaultRes, and states 1 to 3 all show activeRes.
		setImages(defaultRes,activeRes, activeRes,activeRes);
	}
	public void setTextColor(int color) {
		textColor = color;
	}
	void setSubType(int subType) {
		this.subType = subType;
	}
	public void setImages(int resid0,int resid1,int resid2,int resid3) {
		imageRes0 = resid0;
		imageRes1 = resid1;
		imageRes2 = resid2;
		imageRes3 = resid3;
		invalidate();
	}
	/**
	 * Unlike setImages, this does not invalidate, so the new border appears only at the next
	 * redraw.
	 */
	void setBorder(int flags,int color,int dpWidth) {
		this.borderColor = color;
		this.strokeDp = dpWidth;
		this.flags = flags;
	}
	public void setType(int type) {
		this.setTypeAndSubType(type,0);
	}
	public void setTypeAndSubType(int type,int subType) {
		this.type = type;
		this.subType = subType;
	}
	void setText(String text) {
		// The same string is stored as both primary and secondary text.
		this.setTexts(text,text);		
	}
	public void setText(int resId) {
		setText(host.getResources().getString(resId));
		invalidate();
	}
	void setTexts(String primaryText, String secondaryText) {
		this.primaryText = primaryText;
		this.secondaryText = secondaryText;
		invalidate();
	}
	void setBkColor(int bkColor) {
		this.bkColor = bkColor;
	}
	
	/**
	 * Sets the child's back-reference to this view. Duplicates are not checked, so a child added
	 * twice is drawn and gets touches twice.
	 */
	public void addChild(IconItem iconItem) {
		this.children.add(iconItem);
		iconItem.host = this;
	}

	/**
	 * Children are drawn first, so the border lies on top. The shared paint is left with the
	 * border colour and stroke width. Top and bottom lines span the full width, while left and
	 * right lines are inset by 8dp at each end. Flags combine bitwise: for example, 5 draws the
	 * top and left sides.
	 */
	public void drawOverlay(Paint paint, Canvas canvas) {
		for ( int i = 0; i < children.size(); i++ )	{
			IconItem child = (IconItem) children.get(i);
			child.drawItem(paint, canvas, new Rect(0,0,getWidth(),getHeight()));
		}
		Rect rFull = new Rect(0,0,getWidth(),getHeight());
		paint.setColor(borderColor);
		paint.setStrokeWidth(host.dpToPx(strokeDp));
		int padding = host.dpToPx(8.0f);
		if (hasBorderFlag(1)) // top
			canvas.drawLine(rFull.left, rFull.top, rFull.right, rFull.top, paint);
		if (hasBorderFlag(2)) // bottom
			canvas.drawLine(rFull.left, rFull.bottom, rFull.right, rFull.bottom, paint);
		if (hasBorderFlag(4)) // left
			canvas.drawLine(rFull.left, rFull.top+padding, rFull.left, rFull.bottom-padding, paint);
		if (hasBorderFlag(8)) // right
			canvas.drawLine(rFull.right, rFull.top+padding, rFull.right, rFull.bottom-padding, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		dispatchTouch(event);
		// Every event is consumed, so views underneath never get the touch, even when no child
		// handles it.
		return true;
	}
	public void dispatchTouch(MotionEvent event) {
		for ( int i = 0; i < children.size(); i++ ) {
			IconItem child = (IconItem) children.get(i);
			child.handleTouch(event, new Rect(0,0,getWidth(),getHeight()));
		}
	}
	public void drawIcon(Paint paint, Canvas canvas,Rect r) {
		int res = 0;
		// A stateIndex outside 0 to 3 leaves res at 0, and nothing is drawn.
		switch (stateIndex) {
		case 0: res = imageRes0; break;
		case 1: res = imageRes1; break;
		case 2: res = imageRes2; break;
		case 3: res = imageRes3; break;
		}
		if (res == 0) return; // must have valid images
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inScaled = false;
		Bitmap bm=BitmapFactory.decodeResource(host.getResources(),res,opt);
		if (useDimensions) {
			TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, host.getResources().getDisplayMetrics());
		} else {
			// fitAspect chooses between keeping the aspect ratio inside r and stretching to fill
			// it.
			drawBitmapInRect(paint,canvas,r,res,host,fitAspect);
		}
	}
	/**
	 * Picks the active or default resource and always keeps its aspect ratio.
	 */
	public void drawActiveIcon(Paint paint, Canvas canvas,Rect r) {
		int res = 0;
		if (useActiveImage)
			res = activeImageRes;
		else res = defaultImageRes;
		if (res != 0)
			drawBitmapInRect(paint,canvas,r,res,host,true);
	}
	
    void placeInLayout(RelativeLayout layout,int width,int height,float left,float top,float right,float bottom,int shape) {
		// All positions are percentages of the given size. With width 1080, left 10 and right 30,
		// the view is 216px wide with a 108px left margin. Shape 1 then sets height equal to
		// width, and shape 2 sets width equal to height.
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams((int)((right-left)*width/100.0f),(int)((bottom-top)*height/100.0f));
		p.leftMargin = (int)(left/100.0f*width);
		p.topMargin = (int)(top/100.0f*height);
		if (shape == 1) // square, sized by width
			p.height = p.width;
		else if (shape == 2) // square, sized by height
			p.width = p.height;
		layout.addView(this,p);
	}

	/**
	 * True if any bit of flag is set in subType, so a multi-bit flag matches on a partial overlap.
	 */
	boolean hasSubTypeFlag(int flag) {
		return (subType&flag)!=0;
	}
	boolean hasBorderFlag(int flag) {
		return (flags&flag)!=0;
	}
	/**
	 * Ids of zero or below and bitmaps that fail to decode draw nothing, and any exception is
	 * swallowed. With isSquare, the image is scaled to fit inside r, keeping its aspect ratio and
	 * centred; for r 200x100 and a 100x100 bitmap, the height ratio 1.0 is smaller, so dest is
	 * 100px wide around the centre at full height. Without it, the image is stretched to r.
	 */
	static void drawBitmapInRect(Paint paint, Canvas canvas, Rect r,int resource,Context context,boolean isSquare) {
		if (resource <= 0) return;
		try {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inScaled = false;
			Bitmap bm = BitmapFactory.decodeResource(context.getResources(), resource, opt);
			if (bm == null) return;
			Rect src = new Rect(0,0,bm.getWidth(),bm.getHeight());
			Rect dest = new Rect(r);
			if (isSquare) {
				if ((float)r.width()/src.width()<(float)r.height()/src.height()) {
					int insetHeight = (int)((float)r.width()/src.width()*src.height()/2);
					dest = new Rect(r.left,r.centerY()-insetHeight,r.right,r.centerY()+insetHeight);
				} else
				{
					int insetWidth = (int)((float)r.height()/src.height()*src.width()/2);
					dest = new Rect(r.centerX()-insetWidth, r.top, r.centerX()+insetWidth, r.bottom);
				}
			}
			canvas.drawBitmap(bm, src, dest, paint);
		} catch ( Exception e){ } // leave it blank if the image can't be drawn
	}
	public static void drawText(Paint paint, Canvas canvas, String text, Rect r, int dpSize,int color,Align align) {
		// Draws one line centred vertically (flag 2) in a copy of r, so the caller's rect is
		// untouched.
		drawTextLayout(paint,canvas,text,new Rect(r.left,r.top,r.right,r.bottom), dpSize,color, align,2);
	}
	// flags: 1 = top, 2 = vertical center, 8 = multiple lines, 16 = bold
	public static void drawTextLayout(Paint paint, Canvas canvas, String text, Rect r, int dpSize,int color,Align align,int flags) {
		// Null text draws nothing; text size, style and colour are set on the caller's paint and
		// stay set.
		if (text == null) return;
		paint.setTextSize(dpSize);
		paint.setStyle(Style.FILL);		
		paint.setColor(color);
		Rect bounds = new Rect();
		// A single character is measured with a fixed reference character instead of itself, so
		// every one-character label gets the same bounds.
		if (text.length() == 1) {
			paint.getTextBounds("일",0,text.length(),bounds);
		} else
			paint.getTextBounds(text, 0, text.length(), bounds);

		String output = text;
	
		paint.setTextAlign(align);
		// The bold typeface is set on the shared paint and never reset, so it stays for later
		// draws with the same paint.
		if ((flags&16)!=0) 
			paint.setTypeface(Typeface.create((String)null, Typeface.BOLD));
		if ((flags&8)==0)
		{
			// cut the text until it fits, keeping at least two characters
			if (bounds.width() > r.width()) {
				// Drops one trailing character per step and stops at the first prefix that fits.
				// It gives up at two characters even if they still overflow, and adds no ellipsis.
				// The bounds then belong to the shortened text, which the baseline below uses.
				for ( int end = text.length()-1; end > 1; end-- ) {
					String substring = text.substring(0,end);
					paint.getTextBounds(substring,0,substring.length(),bounds);
					output = substring;
					if (bounds.width() <= r.width())
					{
						break;
					}
				}
			}
			// Picks the baseline. Flag 1 gives top plus the text height, and flag 2 gives centre
			// plus half the height; for top 0, bottom 100 and a 20px height, that is 60. Otherwise
			// it is bottom minus the height.
			int yOffset = 0;
			if ((flags&1)!=0) 
				yOffset = r.top+bounds.height();
			else if ((flags&2)!=0)
				yOffset = r.centerY()+bounds.height()/2;
			else 
				yOffset = r.bottom-bounds.height();
			
			
			// The x anchor matches the align value set on the paint, so the text starts, centres
			// or ends there.
			if (align == Align.CENTER)
				canvas.drawText(output, r.centerX(),yOffset,paint);
			else if (align == Align.LEFT)
				canvas.drawText(output, r.left,yOffset,paint);
			else // align right
				canvas.drawText(output, r.right,yOffset,paint);
		} // multi-line flag is set, draw multiple lines using the bounds
		else 
		{
			int y = r.top+dpSize;
			List<String> lines = new ArrayList<String>();
			while (true) {
				// breakText gives how many characters fit in the width. If the remaining text
				// doesn't all fit, the line ends at the last space inside that fitted span and the
				// space is dropped. For "ab cd ef" with five characters fitting, the line is "ab"
				// and "cd ef" remains. With no space, the whole remaining text becomes one line.
				// The loop ends when no characters remain.
				int chars = paint.breakText(text,true,r.width(),null);
				if (chars > 0) {
					String line = text.substring(0,chars);
					int space = line.lastIndexOf(" ");
					String newLine, newText;
					if (space >= 0 && !line.equals(text)) {
						newLine = text.substring(0,space);
						newText = text.substring(space+1);
					}
					else {
						newLine = text.substring(0);
						newText = ""; 
					}
					lines.add(newLine);
					y += dpSize*1.3f;
					text = newText;
				}
				if (chars<=0)
					break;
			}
			if (lines.size()>0) {
				// Centres the block vertically, counting each line as dpSize tall with 0.3 dpSize
				// gaps. With height 100, dpSize 20 and 2 lines: 100-40 = 60, minus 6 is 54, halved
				// is 27, so the baselines fall at top+47 and top+73.
				int topOffset = r.height()-dpSize*lines.size();
				topOffset = (int)(topOffset - (lines.size()-1)*dpSize *0.3f);
				topOffset /= 2;
				int lineOffset = 0;
				for ( int i = 0; i < lines.size(); i++ ) {
					if (align == Align.CENTER)
						canvas.drawText(lines.get(i), r.centerX(), r.top+dpSize+topOffset+lineOffset, paint);
					else if (align == Align.LEFT)
						canvas.drawText(lines.get(i), r.left, r.top+dpSize+topOffset+lineOffset, paint);
					else if (align == Align.RIGHT)
						canvas.drawText(lines.get(i), r.right, r.top+dpSize+topOffset+lineOffset, paint);
					lineOffset += dpSize*1.3f;
				}
			}
		}
	}
}
