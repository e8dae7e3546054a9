package com.melvebex.weiqipeistockist.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.melvebex.weiqipeistockist.view.wheel.adapter.ArrayWheelAdapter;

/**
 * A vertical wheel of texts: the current item in the middle, dragging moves it by whole items.
 */
public class WheelView extends View {
	private ArrayWheelAdapter<?> adapter;
	private int visibleItems = 5;
	private int currentItem;
	private boolean drawCenter;
	private boolean drawValue = true;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float lastY;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	/** Draws a band behind the current item. */
	public void setDrawCenter(boolean drawCenter) {
		this.drawCenter = drawCenter;
		invalidate();
	}

	/** Draws the current item in its own colour. */
	public void setDrawVaule(boolean drawValue) {
		this.drawValue = drawValue;
		invalidate();
	}

	public void setVisibleItems(int visibleItems) {
		this.visibleItems = visibleItems;
		invalidate();
	}

	public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
		this.adapter = adapter;
		currentItem = 0;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (adapter != null && adapter.getItemsCount() > 0) {
			currentItem = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
			invalidate();
		}
	}

	private float itemHeight() {
		return getHeight() > 0 ? (float) getHeight() / visibleItems : 1;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (adapter == null) {
			return;
		}
		float itemHeight = itemHeight();
		float top = (getHeight() - itemHeight) / 2;
		if (drawCenter) {
			paint.setColor(Color.rgb(230, 230, 230));
			canvas.drawRect(0, top, getWidth(), top + itemHeight, paint);
		}
		paint.setTextSize(adapter.getTextSizePx());
		for (int i = -visibleItems / 2; i <= visibleItems / 2; i++) {
			int index = currentItem + i;
			if (index < 0 || index >= adapter.getItemsCount()) {
				continue;
			}
			paint.setColor(i == 0 && drawValue ? Color.rgb(255, 102, 0) : Color.DKGRAY);
			float baseline = top + i * itemHeight + (itemHeight - paint.ascent() - paint.descent()) / 2;
			canvas.drawText(adapter.getItemText(index), getWidth() / 2f, baseline, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			int steps = (int) ((lastY - event.getY()) / itemHeight());
			if (steps != 0) {
				setCurrentItem(currentItem + steps);
				lastY = event.getY();
			}
			break;
		default:
			break;
		}
		return true;
	}
}
