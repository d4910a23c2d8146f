package com.jalvetra.systembartint;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

/**
 * Tints an activity's status bar and navigation bar with one colour. Each bar takes the colour
 * only while its tint is enabled, so enable the bars before setTintColor.
 */
public class SystemBarTintManager {
	private Window mWindow;
	private boolean mStatusBarTintEnabled;
	private boolean mNavBarTintEnabled;

	public SystemBarTintManager(Activity activity) {
		mWindow = activity.getWindow();
		// The window draws the bar backgrounds itself, in the colours set below.
		mWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		mStatusBarTintEnabled = enabled;
	}

	public void setNavigationBarTintEnabled(boolean enabled) {
		mNavBarTintEnabled = enabled;
	}

	public void setTintColor(int color) {
		if (mStatusBarTintEnabled) {
			mWindow.setStatusBarColor(color);
		}
		if (mNavBarTintEnabled) {
			mWindow.setNavigationBarColor(color);
		}
	}
}
