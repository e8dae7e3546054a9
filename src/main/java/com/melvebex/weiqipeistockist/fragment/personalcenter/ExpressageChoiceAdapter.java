/*
 * Backs a list with the given strings, reusing a recycled row when there is one and inflating
 * row_text_choose otherwise. Each bind gives the row a click listener that reports its position to
 * the one listener set through the setter. Item ids are the positions.
 */
package com.melvebex.weiqipeistockist.fragment.personalcenter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvebex.weiqipeistockist.R;

import java.util.List;

/**
 * One row per courier name; a tap reports the row's position.
 */
public class ExpressageChoiceAdapter extends BaseAdapter {
	private final List<String> data;
	private final Activity context;
	private OnItemSelectedListener onItemSelectedListener;

	public interface OnItemSelectedListener {
		void OnItemSelected(int position);
	}

	public ExpressageChoiceAdapter(List<String> data, Activity context) {
		this.data = data;
		this.context = context;
	}

	public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
		this.onItemSelectedListener = onItemSelectedListener;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Both recycled and inflated views are cast to TextView, so the row layout's root must be
		// a TextView.
		TextView row = (TextView) (convertView != null ? convertView
				: context.getLayoutInflater().inflate(R.layout.row_text_choose, parent, false));
		row.setText(data.get(position));
		// A new listener is set on every bind, so a recycled row reports its current position.
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps made before a listener is set do nothing.
				if (onItemSelectedListener != null) {
					onItemSelectedListener.OnItemSelected(position);
				}
			}
		});
		return row;
	}
}
