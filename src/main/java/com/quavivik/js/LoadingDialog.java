/*
 * Keeps at most one loading dialog in a shared instance. Each show call first dismisses any dialog
 * it still holds, then builds a new translucent, title-less dialog from the js_loading_dialog
 * layout. hide and dismiss both close the held dialog and clear the reference, so repeated calls
 * are harmless.
 */
package com.quavivik.js;

import android.app.Dialog;
import android.content.Context;

public class LoadingDialog {
	private Dialog dialog;
	private static LoadingDialog instance;

	public static LoadingDialog getInstance() {
		if (instance == null) {
			instance = new LoadingDialog();
		}
		return instance;
	}

	private LoadingDialog() {
	}

	public void show(Context context) {
		try {
			hide();
			dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
			dialog.setContentView(R.layout.js_loading_dialog);
			dialog.show();
		} catch (Exception e) {
			// If the dialog cannot be built or shown, the error is printed and the reference is
			// cleared, so a later hide does not touch it.
			e.printStackTrace();
			dialog = null;
		}
	}

	public void showCancelable(Context context, boolean canCancel) {
		hide();
		dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setContentView(R.layout.js_loading_dialog);
		dialog.setCancelable(canCancel);
		dialog.setCanceledOnTouchOutside(canCancel);
		dialog.show();
	}
	
	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
	
	public void hide() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
}
