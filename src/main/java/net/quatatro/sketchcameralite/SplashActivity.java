/*
 * Shows a full-screen SplashView on white and starts a SplashThread on this activity.
 */
package net.quatatro.sketchcameralite;

import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class SplashActivity extends BaseActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(0xFFF4F5F6);
		layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			
		// The view receives this activity both as its Context and as a second argument.
		SplashView splashView = new SplashView(this, this);
		splashView.setBackgroundColor(Color.WHITE);
		splashView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		layout.addView(splashView);
		// Setting this layout as the content replaces BaseActivity's rootLayout, so the title bar
		// it built is never shown.
		setContentView(layout);

		// SplashThread takes this activity and is started right after the splash view is shown.
		SplashThread timer = new SplashThread(this);
		timer.start();
	}

}
