package com.dialog.espec;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface.OnCancelListener;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The wait dialog shown while a screen talks to the server: a spinner on a clear background,
 * with the message beside it and a title only when they are not empty. Callers keep the returned
 * dialog and dismiss it when the work ends.
 */
public class custom_Diloag extends Dialog {

	public custom_Diloag(Context context) {
		super(context);
	}

	/**
	 * Builds and shows the dialog, as ProgressDialog.show does. cancelable decides whether back
	 * closes it; cancelListener may be null.
	 */
	public static custom_Diloag show(Context context, CharSequence title, CharSequence message,
			boolean indeterminate, boolean cancelable, OnCancelListener cancelListener) {
		custom_Diloag dialog = new custom_Diloag(context);

		if (TextUtils.isEmpty(title))
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		else
			dialog.setTitle(title);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER);

		ProgressBar spinner = new ProgressBar(context);
		spinner.setIndeterminate(indeterminate);
		layout.addView(spinner);

		if (!TextUtils.isEmpty(message)) {
			TextView text = new TextView(context);
			text.setText(message);
			text.setTextColor(Color.WHITE);
			text.setPadding(20, 0, 0, 0);
			layout.addView(text);
		}

		dialog.setContentView(layout);
		if (dialog.getWindow() != null)
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(cancelListener);
		dialog.show();
		return dialog;
	}
}
