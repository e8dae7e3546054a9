/*
 * Supplies the rows of a list of vouchers that can be bought with points. Each row shows the
 * amount, title and description, a fixed price of 100 points per piece, and a piece counter.
 * Counts are kept in the temp map keyed by position, so they survive row recycling. The plus and
 * minus images change the count for that position and refresh its text. The exchange button opens
 * PointsExchangeActivity with the row's voucher data and the count as it appears in the text box.
 */
package com.melvebex.weiqipeistockist.fragment.personalcenter;

import android.content.Context;
import android.content.Intent;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvebex.weiqipeistockist.R;
import com.melvebex.weiqipeistockist.model.VoucherInfo;

import java.util.List;

public class PointsAdapter extends BaseAdapter {

	private List<VoucherInfo> data;
	private Context context;
	/**
	 * The count of each row, by position. A row that has none yet counts 1.
	 */
	private SparseIntArray temp = new SparseIntArray();

	public PointsAdapter(List<VoucherInfo> data, Context context) {
		this.data = data;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, the same as an empty one.
		if (data != null && data.size() > 0) {
			return data.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int i) {
		if (data != null && data.size() > 0) {
			return data.get(i);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int i, View view, ViewGroup viewGroup) {

		ViewHolder viewHolder = null;
		// Inflates and caches the child views only for a new row; a recycled view brings its
		// ViewHolder in its tag.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.row_points,
					null);
			viewHolder = new ViewHolder();
			viewHolder.denomination = (TextView) view
					.findViewById(R.id.denomination);
			viewHolder.type = (TextView) view.findViewById(R.id.type);
			viewHolder.pieces = (EditText) view.findViewById(R.id.pieces);
			viewHolder.condition = (TextView) view.findViewById(R.id.condition);
			viewHolder.unit_price = (TextView) view
					.findViewById(R.id.unit_price);
			viewHolder.subtract = (ImageView) view.findViewById(R.id.subtract);
			viewHolder.add = (ImageView) view.findViewById(R.id.add);
			viewHolder.ok = (Button) view.findViewById(R.id.ok);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		if (data != null && data.size() > 0) {
			VoucherInfo voucherInfo = data.get(i);
			viewHolder.denomination.setText("￥" + voucherInfo.getMoney());
			viewHolder.type.setText(voucherInfo.getTitle());
			viewHolder.condition.setText(voucherInfo.getDescription());
			viewHolder.unit_price.setText("100分/张");
			// Positions with no stored count read as 1, so every row starts at one piece.
			viewHolder.pieces.setText(temp.get(i, 1) + "");
		}
		// Listeners are set again on each bind so that they capture the current position i, not
		// the one the recycled view showed before.
		final ViewHolder finalViewHolder = viewHolder;
		viewHolder.subtract.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The count can fall to 0 but not below it; one tap from the default 1 gives 0.
				if (temp.get(i, 1) > 0) {
					temp.put(i, temp.get(i, 1) - 1);
				}
				finalViewHolder.pieces.setText(temp.get(i, 1) + "");
			}
		});

		viewHolder.add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				temp.put(i, temp.get(i, 1) + 1);
				finalViewHolder.pieces.setText(temp.get(i, 1) + "");
			}
		});

		viewHolder.ok.setTag(i);

		viewHolder.ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PointsExchangeActivity.class);
				
				intent.putExtra("daijinjuanid", data.get(i).getType());// 兑换券id
				// Sends the text box content, so a value typed into the EditText is used even when
				// it differs from the count stored in temp.
				intent.putExtra("pieces", finalViewHolder.pieces.getText().toString()+"");
				// Sent as a string, which the exchange screen shortens by two characters before
				// parsing it.
				intent.putExtra("denomination", data.get(i).getMoney()+"");
				intent.putExtra("type", data.get(i).getTitle());
				intent.putExtra("condition", data.get(i).getDescription());
				intent.putExtra("total", data.get(i).getNum()*data.get(i).getMoney());
				intent.putExtra("date", "有效期至" + data.get(i).getExpire());

				context.startActivity(intent);
			}
		});
		return view;
	}

	public class ViewHolder {

		TextView denomination;// 面额
		TextView type;// 抵用券名称
		EditText pieces;// 几张
		TextView condition;// 说明
		TextView unit_price;// 单价
		ImageView add, subtract;// 加减数量
		Button ok;// 兑换按钮
	}

}
