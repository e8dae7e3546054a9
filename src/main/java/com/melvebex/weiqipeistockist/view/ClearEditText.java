package com.melvebex.weiqipeistockist.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An EditText whose text can be set without taking the focus.
 */
public class ClearEditText extends EditText {
	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTextNoFocus(String text) {
		setText(text);
		clearFocus();
	}
}
