package net.quatatro.sketchcameralite;

import android.widget.RelativeLayout;

public class BaseRelativeLayout extends RelativeLayout {

	/**
	 * Passes a null Context, so construction relies on RelativeLayout accepting it.
	 */
	protected BaseRelativeLayout() {
		super(null);
	}
	
}
