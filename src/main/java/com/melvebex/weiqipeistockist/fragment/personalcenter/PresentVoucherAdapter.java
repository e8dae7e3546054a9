/*
 * Lists vouchers as rows showing amount, title, description, expiry and a count that plus and
 * minus buttons move within 0 to 99. Each click writes the new count into the row's VoucherInfo
 * and its label, then passes the whole list to the registered OnVoucherNumChangeListener, so the
 * listener sees every count at once. updata swaps in another list and redraws.
 */
package com.melvebex.weiqipeistockist.fragment.personalcenter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvebex.weiqipeistockist.R;
import com.melvebex.weiqipeistockist.model.VoucherInfo;

import java.util.ArrayList;

public class PresentVoucherAdapter extends BaseAdapter {

	private ArrayList<VoucherInfo> data;
	private Activity context;
	private OnVoucherNumChangeListener onVoucherNumChangeListener;
	
	
	public PresentVoucherAdapter(ArrayList<VoucherInfo> data,Activity context){
		this.data=data;
		this.context=context;
	}
	@Override
	public int getCount() {
		// A null list gives zero rows rather than failing.
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data==null ? null : data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on each call and convertView is ignored, so the click listeners
		// below close over this row's own VoucherInfo and count label.
		View itemView = LayoutInflater.from(context).inflate(R.layout.row_present_voucher, null);
		final TextView denomination = (TextView) itemView.findViewById(R.id.denomination);
		TextView name = (TextView) itemView.findViewById(R.id.name);
		TextView condition = (TextView) itemView.findViewById(R.id.condition);
		TextView date = (TextView) itemView.findViewById(R.id.date);
		ImageView subtract = (ImageView) itemView.findViewById(R.id.subtract);
		ImageView added = (ImageView) itemView.findViewById(R.id.added);
		final TextView tv_voucher_num = (TextView) itemView.findViewById(R.id.tv_voucher_num);
		if (data != null && data.size() > 0) {
			final VoucherInfo voucherInfo = data.get(position);
			// A literal "0" is appended after whatever getMoney returns, with ￥ in front.
			denomination.setText("￥" + voucherInfo.getMoney() + "0");
			name.setText(voucherInfo.getTitle());
			condition.setText(voucherInfo.getDescription());
			date.setText("有效期至" + voucherInfo.getExpire());
			tv_voucher_num.setText(voucherInfo.getNum() + "");
			added.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Raise by one, capped at 99: a click at 99 leaves 99 and still notifies the
					// listener.
					int num = voucherInfo.getNum() + 1;
					num = num > 99 ? 99 : num;
					tv_voucher_num.setText(num + "");
					voucherInfo.setNum(num);
					if (onVoucherNumChangeListener != null) {
						onVoucherNumChangeListener.OnVoucherNumChange(data);
					}
				}
			});
			subtract.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Lower by one, floored at 0, so the count never goes negative.
					int num = voucherInfo.getNum() - 1;
					num = num < 0 ? 0 : num;
					tv_voucher_num.setText(num + "");
					voucherInfo.setNum(num);
					if (onVoucherNumChangeListener != null) {
						onVoucherNumChangeListener.OnVoucherNumChange(data);
					}
				}
			});
		}
		return itemView;
	}

	/**
	 * Replaces the list reference itself, so later clicks change items of the new list.
	 */
	public void updata(ArrayList<VoucherInfo> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	public void setOnVoucherNumChangeListener(
			OnVoucherNumChangeListener onVoucherNumChangeListener) {
		this.onVoucherNumChangeListener = onVoucherNumChangeListener;
	}

	/**
	 * The callback receives the adapter's entire list, not only the item that changed.
	 */
	public interface OnVoucherNumChangeListener {
		void OnVoucherNumChange(ArrayList<VoucherInfo> data);
	}

}
