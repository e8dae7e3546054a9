/*
 * Adapter for the statistics list. Each row shows the online order count and money, the offline
 * count and money, the total count and money, and a date from one `TongJiInfo`. Every row is
 * forced to a fixed 240dp height. Missing sections show as "0" for counts and "0.00" for money.
 * Money text without a decimal point gets ".00" added.
 */
package com.melvebex.weiqipeistockist.fragment.personalcenter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvebex.weiqipeistockist.R;
import com.melvebex.weiqipeistockist.model.TongJiInfo;
import com.melvebex.weiqipeistockist.utils.UnitConversionUtils;

import java.util.List;

/**
 * 统计
 */
public class TongJiAdapter extends BaseAdapter {
	/**
	 * May be null, and then `getCount` reports no rows and `getView` binds nothing.
	 */
	private List<TongJiInfo> data;

	private Activity context;

	public TongJiAdapter(List<TongJiInfo> data, Activity context) {
		this.data = data;
		this.context = context;
	}

	public int getCount() {
		return data == null ? 0 : data.size();
	}

	public Object getItem(int i) {
		return data == null ? null : data.get(i);
	}

	public long getItemId(int i) {
		return i;
	}

	public View getView(int i, View v, ViewGroup vg) {
		ViewHolder viewHolder;
		if (v == null) {
			viewHolder = new ViewHolder();
			v = LayoutInflater.from(context).inflate(R.layout.row_tongji, null);
			viewHolder.tv_online_dingdan_num = (TextView) v.findViewById(R.id.tv_online_dingdan_num);
			viewHolder.tv_online_money_num = (TextView) v.findViewById(R.id.tv_online_money_num);

			viewHolder.tv_offline_dingdan_num = (TextView) v.findViewById(R.id.tv_offline_dingdan_num);
			viewHolder.tv_offline_money_num = (TextView) v.findViewById(R.id.tv_offline_money_num);

			viewHolder.tv_all_dingdan_num = (TextView) v.findViewById(R.id.tv_all_dingdan_num);
			viewHolder.tv_all_money_num = (TextView) v.findViewById(R.id.tv_all_money_num);

			viewHolder.tv_tongji_date = (TextView) v.findViewById(R.id.tv_tongji_date);
			v.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) v.getTag();
		}

		if (data != null && data.size() > 0) {

			TongJiInfo tongJiInfo = data.get(i);

			// The height is converted from dp to pixels through `UnitConversionUtils` and set
			// again on each bind, so recycled rows keep 240dp.
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, UnitConversionUtils.dipTopx(context, 240.0F));
			v.setLayoutParams(lp);

			// A missing online section shows a count of "0", and the money branch below then shows
			// "0.00".
			viewHolder.tv_online_dingdan_num.setText(tongJiInfo.getOnline() == null ? "0" : tongJiInfo.getOnline().getSum() + "");
			// The test looks for a dot in the online money. When none is found, ".00" is appended
			// to the money, so 15 shows as "15.00".
			if (tongJiInfo.getOnline() != null && tongJiInfo.getOnline().getMoney().indexOf(".") > -1) {
				viewHolder.tv_online_money_num.setText(tongJiInfo.getOnline() == null ? "0" : tongJiInfo.getOnline().getMoney() + "");
			} else {
				viewHolder.tv_online_money_num.setText(tongJiInfo.getOnline() == null ? "0.00" : tongJiInfo.getOnline().getMoney() + ".00");
			}

			viewHolder.tv_offline_dingdan_num.setText(tongJiInfo.getLineout() == null ? "0" : tongJiInfo.getLineout().getSum() + "");
			// Offline money follows the same rule as online money: text with a dot is kept as is,
			// otherwise ".00" is appended, and a missing section gives "0.00".
			if (tongJiInfo.getLineout() != null && tongJiInfo.getLineout().getMoney().indexOf(".") > -1) {
				viewHolder.tv_offline_money_num.setText(tongJiInfo.getLineout() == null ? "0" : tongJiInfo.getLineout().getMoney() + "");
			} else {
				viewHolder.tv_offline_money_num.setText(tongJiInfo.getLineout() == null ? "0.00" : tongJiInfo.getLineout().getMoney() + ".00");
			}

			// The total count is printed as returned, with no null fallback.
			viewHolder.tv_all_dingdan_num.setText(tongJiInfo.getSum() + "");
			// The total money uses the same dot test: for example "30" becomes "30.00", "30.5"
			// stays "30.5", and null gives "0.00".
			if (tongJiInfo.getMoney() != null && tongJiInfo.getMoney().indexOf(".") > -1) {
				viewHolder.tv_all_money_num.setText(tongJiInfo.getMoney() + "");
			} else {
				viewHolder.tv_all_money_num.setText(tongJiInfo.getMoney() == null ? "0.00" : tongJiInfo.getMoney() + ".00");
			}

			viewHolder.tv_tongji_date.setText(tongJiInfo.getCdate());

		}

		return v;
	}

	/**
	 * Replaces the list reference and redraws all rows.
	 */
	public void updata(List<TongJiInfo> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	class ViewHolder {
		TextView tv_online_dingdan_num;
		TextView tv_online_money_num;
		TextView tv_offline_dingdan_num;
		TextView tv_offline_money_num;
		TextView tv_all_dingdan_num;
		TextView tv_all_money_num;
		TextView tv_tongji_date;
	}
}
