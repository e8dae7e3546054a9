/*
 * Feeds a list of OrderInfo records into a ListView, one row_bill row per record. Each row's eight
 * text fields get the order number, a status label, four money amounts and two time strings. The
 * owning screen hands over a new list through updata and the current filter value through
 * setIsend; isend only changes which status text is shown. Rows are recycled through a ViewHolder
 * kept in the view tag, so findViewById runs only when a row is first inflated.
 */
package com.melvebex.weiqipeistockist.fragment.personalcenter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvebex.weiqipeistockist.R;
import com.melvebex.weiqipeistockist.model.OrderInfo;

import java.util.List;

public class BillAdapter extends BaseAdapter {

	/**
	 * May be null until the first load delivers a list; getCount then reports zero, so the list
	 * draws no rows.
	 */
	private List<OrderInfo> data;
	private Activity context;
	/**
	 * Filter value copied from the owning screen, 0 until setIsend is called. Only the value -1 is
	 * tested here.
	 */
	private int isend;

	public BillAdapter(List<OrderInfo> data, Activity context) {
		this.data = data;
		this.context = context;

	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data == null ? null : data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		// A recycled row is reused as it is, so each newly inflated view must get its holder as
		// its tag, or the else branch would read null.
		ViewHolder viewHolder = null;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.row_bill, null);

			viewHolder.tv_order_num = (TextView) view.findViewById(R.id.tv_order_num);
			viewHolder.tv_order_statue = (TextView) view.findViewById(R.id.tv_order_statue);
			viewHolder.tv_order_money_num = (TextView) view.findViewById(R.id.tv_order_money_num);
			viewHolder.tv_order_money_shou = (TextView) view.findViewById(R.id.tv_order_money_shou);
			viewHolder.tv_order_dai_num = (TextView) view.findViewById(R.id.tv_order_dai_num);
			viewHolder.tv_order_real_num = (TextView) view.findViewById(R.id.tv_order_real_num);
			viewHolder.tv_order_date = (TextView) view.findViewById(R.id.tv_order_date);
			viewHolder.tv_order_receive_time = (TextView) view.findViewById(R.id.tv_order_receive_time);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		if (data != null && data.size() > 0) {

			final OrderInfo orderInfo = data.get(position);
			viewHolder.tv_order_num.setText(orderInfo.getOrderid());
			int paytype = orderInfo.getPaytype();
			// With isend at -1 and a paytype of 4 the row shows a fixed label in place of the
			// server's status message; any other combination shows getStatusmsg.
			if (isend == -1 && paytype == 4) {
				viewHolder.tv_order_statue.setText("货到付款");
			} else {
				viewHolder.tv_order_statue.setText(orderInfo.getStatusmsg());
			}

			// A value with no decimal point gets ".00" added, so "12" shows as "¥ 12.00", while
			// "12.5" shows as "¥ 12.5" with no padding. The same rule is applied to the next three
			// amounts.
			if (orderInfo.getMoney().indexOf(".") > -1) {
				viewHolder.tv_order_money_num.setText("¥ " + orderInfo.getMoney());
			} else {
				viewHolder.tv_order_money_num.setText("¥ " + orderInfo.getMoney() + ".00");
			}

			if (orderInfo.getShouxufei().indexOf(".") > -1) {
				viewHolder.tv_order_money_shou.setText("¥ " + orderInfo.getShouxufei());
			} else {
				viewHolder.tv_order_money_shou.setText("¥ " + orderInfo.getShouxufei() + ".00");
			}

			if (orderInfo.getCoupon().indexOf(".") > -1) {
				viewHolder.tv_order_dai_num.setText("¥ " + orderInfo.getCoupon());
			} else {
				viewHolder.tv_order_dai_num.setText("¥ " + orderInfo.getCoupon() + ".00");
			}

			if (orderInfo.getPayprice().indexOf(".") > -1) {
				viewHolder.tv_order_real_num.setText("¥ " + orderInfo.getPayprice());
			} else {
				viewHolder.tv_order_real_num.setText("¥ " + orderInfo.getPayprice() + ".00");
			}
			viewHolder.tv_order_date.setText(orderInfo.getCreatetime()); // 时间

			viewHolder.tv_order_receive_time.setText(orderInfo.getShouhuo_time());
		}

		return view;
	}

	class ViewHolder {
		TextView tv_order_num, tv_order_statue, tv_order_money_num, tv_order_money_shou, tv_order_dai_num,
				tv_order_real_num, tv_order_date, tv_order_receive_time;
	}

	/**
	 * Stores the given list reference in place of the old one and asks the ListView to redraw
	 * every row.
	 */
	public void updata(List<OrderInfo> data) {
		this.data = data;
		notifyDataSetChanged();
	};

	public int getIsend() {
		return isend;
	}

	public void setIsend(int isend) {
		this.isend = isend;
	}
}
