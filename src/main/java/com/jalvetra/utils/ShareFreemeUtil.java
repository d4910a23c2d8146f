package com.jalvetra.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.jalvetra.healthcenter.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareFreemeUtil {
	private static final String TAG = "ShareFreemeUtil";

	/**
	 * Shares a picture of what the screen shows: the window's decor view is drawn into a bitmap,
	 * written as a PNG in the external cache directory and sent through the share chooser.
	 */
	public static void shareFreemeOS(Activity activity) {
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(),
				Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File file = new File(activity.getExternalCacheDir(), "health_center_share.png");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			Log.e(TAG, "cannot write " + file, e);
			return;
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/png");
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		intent.putExtra(Intent.EXTRA_SUBJECT, activity.getTitle());
		activity.startActivity(Intent.createChooser(intent,
				activity.getResources().getString(R.string.health_center_share_str)));
	}
}
