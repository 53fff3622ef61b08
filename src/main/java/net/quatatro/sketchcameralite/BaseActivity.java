/*
 * Supplies the shared frame for the app's screens: onCreate builds a vertical root with a 45dp
 * white title bar holding a menu item, and a weighted content area below it, but does not call
 * setContentView. Subclasses fill contentLayout, adjust the title bar and set the content view
 * themselves. Clicks arrive through dispatchClick, which forwards to the overridable onClick.
 */
package net.quatatro.sketchcameralite;

import android.app.Activity;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class BaseActivity extends Activity {
	
	final String tag = "QUATATRO";
	LinearLayout contentLayout;
	LinearLayout rootLayout;
	LabelView titleBar;
	CheckboxItem titleMenu;
	AudioManager audioManager;
	
	int screenWidth;
	int screenHeight;
	
	Handler handler;
	
	/**
	 * Scales dp by densityDpi/160 and truncates the result; for example 45dp at 320 dpi gives 90
	 * px.
	 */
	public int dpToPx(float dp)
	{
		DisplayMetrics metrics= getResources().getDisplayMetrics();
		return (int)(dp * (metrics.densityDpi / 160f));
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		audioManager = (AudioManager) this.getSystemService(AUDIO_SERVICE);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;

		rootLayout = new LinearLayout(this);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setBackgroundColor(0xFFF4F5F6);
		rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		titleBar = new LabelView(this, "");
		titleBar.setId(16);
		titleBar.setBkColor(Color.WHITE);
		titleBar.setImages(R.drawable.title, R.drawable.title, R.drawable.title, R.drawable.title);
		titleBar.setDipFontSize(20);
		titleBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(45)));
		rootLayout.addView(titleBar);

		//////////////////// title menu

		titleMenu = new CheckboxItem(titleBar, 37, 85, 0, 100, 100);
		titleMenu.setTypeAndFlags(0, 10);
		titleBar.addChild(titleMenu);

		contentLayout = new LinearLayout(this);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		// Height 0 with weight 1 lets the content area take all the height left under the title
		// bar.
		contentLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
		rootLayout.addView(contentLayout);
	}

	public void onClick(int id, int x, int y)
	{
	}
	
	public void onPress(int x, int y)
	{
	}
	
	public void onRelease(int x, int y)
	{
	}
	
	/**
	 * Forwards flags as onClick's x and -1 as y; SettingActivity reads that x as the new tutorial
	 * flag value.
	 */
	public final void dispatchClick(int id, int flags)
	{
		onClick(id, flags, -1);
	}
}
