package com.melvebex.weiqipeistockist.view.wheel.adapter;

import android.content.Context;

/**
 * The items of a WheelView, from an array. Unless setShowAll(true), long texts are shortened.
 */
public class ArrayWheelAdapter<T> {
	private static final int SHORT_LENGTH = 4;
	private final Context context;
	private final T[] items;
	private int textSize = 18;
	private boolean showAll;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.context = context;
		this.items = items;
	}

	public int getItemsCount() {
		return items.length;
	}

	public String getItemText(int index) {
		String text = String.valueOf(items[index]);
		return showAll || text.length() <= SHORT_LENGTH ? text : text.substring(0, SHORT_LENGTH) + "…";
	}

	/** The text size in dip. */
	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public float getTextSizePx() {
		return textSize * context.getResources().getDisplayMetrics().density;
	}

	public void setShowAll(boolean showAll) {
		this.showAll = showAll;
	}
}
