package com.melvebex.weiqipeistockist.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A RoundCornerImageView with 25dip corners.
 */
public class RoundCornerImageView25 extends RoundCornerImageView {
	public RoundCornerImageView25(Context context, AttributeSet attrs) {
		super(context, attrs, 25);
	}
}
