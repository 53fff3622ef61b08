package net.quatatro.sketchcameralite;

import android.content.Context;
import android.widget.RelativeLayout;

public class BaseRelativeLayout extends RelativeLayout {

	/**
	 * RelativeLayout reads its attributes through the Context, so a subclass passes its own.
	 */
	protected BaseRelativeLayout(Context context) {
		super(context);
	}
	
}
