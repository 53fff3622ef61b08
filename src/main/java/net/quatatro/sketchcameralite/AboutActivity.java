/*
 * Shows the app name, a version word and the installed versionName in one multi-line label that
 * fills the content area below a title bar whose menu closes the screen. The label goes into
 * contentLayout before rootLayout is set as the content view.
 */
package net.quatatro.sketchcameralite;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.LinearLayout;

/**
 * About screen: the app's name and version.
 */
public class AboutActivity extends BaseActivity {
	LabelView aboutView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This stays empty when the package manager can't find this package, so the label then
		// ends in a space.
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		aboutView = new LabelView(this, getString(R.string.app_name) + " " + getString(R.string.version) + " " + version);
		aboutView.setMultiLine(true);
		aboutView.setTextColor(0xFF303030);
		aboutView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
		contentLayout.addView(aboutView);

		titleBar.setText(R.string.setting_about);
		titleMenu.setFlags(10);
		titleMenu.setLabel(getString(R.string.close));
		titleMenu.setIconResId(R.drawable.check);
		setContentView(rootLayout);
	}

	@Override
	public void onClick(int id, int x, int y) {
		// 37 is the title-menu id, as in AlertActivity.
		if (id == 37)
			finish();
	}
}
