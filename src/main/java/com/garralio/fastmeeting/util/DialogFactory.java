/*
 * Builds a loading dialog with no title bar from a layout the caller chooses and puts the caller's
 * message in it. A tap outside the dialog does not dismiss it, so it stays up until the caller
 * closes it.
 */
package com.garralio.fastmeeting.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.garralio.fastmeeting.R;

/**
 * 加载提示框
 */
public class DialogFactory {
	/**
	 * The layout must hold a TextView R.id.loading_text, which gets textId. The dialog is not
	 * shown here; callers call show().
	 */
	public static Dialog creatRequestDialog(Context context, int textId, int layoutId) {
		Dialog dialog = new Dialog(context);
		// Must come before setContentView, because requesting a window feature after content has
		// been added throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layoutId);
		TextView tv = dialog.findViewById(R.id.loading_text);
		tv.setText(textId);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
}
