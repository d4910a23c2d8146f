package com.jalvetra.channelinfo;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.widget.Toast;

import com.jalvetra.updateself.Custom;

/**
 * Shows the build's channel on a hidden key sequence: five volume-down presses in a row show the
 * version name and the update host. Any other key starts the count again.
 */
public class ChannelInfo {
	private static final int PRESSES = 5;
	private int mCount = 0;

	public void displaySomeInfo(int keyCode, KeyEvent event, Context context) {
		if (keyCode != KeyEvent.KEYCODE_VOLUME_DOWN) {
			mCount = 0;
			return;
		}
		// A held key repeats its key-down; only a new press counts.
		if (event.getRepeatCount() > 0) {
			return;
		}
		mCount++;
		if (mCount < PRESSES) {
			return;
		}
		mCount = 0;
		String version;
		try {
			version = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			version = "";
		}
		Toast.makeText(context, version + "\n" + Custom.getUpdateQueryUrl(),
				Toast.LENGTH_LONG).show();
	}
}
