package com.veltevan.tespec;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The note and comment box of the summary and photo screens. It behaves as a plain EditText;
 * the constructors let layouts inflate it.
 */
public class custom_EditText extends EditText {

	public custom_EditText(Context context) {
		super(context);
	}

	public custom_EditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public custom_EditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
