/*
 * Wraps a full-screen Dialog holding the guider layout, whose start button simply dismisses it.
 */
package com.jalvetra.healthcenter;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

public class GuiderDialog {
	private Dialog mDialog;
	private Button mBtnStart;

	public GuiderDialog(Context context) {
		mDialog = new Dialog(context,
				R.style.health_center_dialog_fullscreen);
		mDialog.setContentView(R.layout.health_center_guider_dialog);
		mBtnStart = (Button) mDialog.findViewById(R.id.btn_start);
		mBtnStart.setOnClickListener(mOnClickListener);
	}

	public void show() {
		mDialog.show();
	}

	public void dismiss() {
		mDialog.dismiss();
	}

	/**
	 * Field initializers run before the constructor body, so this listener already exists when it
	 * is attached to the button.
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dismiss();
		}
	};
}
