package com.melvebex.weiqipeistockist.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView drawn with rounded corners. The corners are clipped when drawing, so the drawable
 * stays the one that was set (a BitmapDrawable once a picture is loaded).
 */
public class RoundCornerImageView extends ImageView {
	private final float radius;
	private final Path path = new Path();

	public RoundCornerImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 8);
	}

	protected RoundCornerImageView(Context context, AttributeSet attrs, float radiusDip) {
		super(context, attrs);
		radius = radiusDip * context.getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		path.reset();
		path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
		canvas.clipPath(path);
		super.onDraw(canvas);
	}
}
