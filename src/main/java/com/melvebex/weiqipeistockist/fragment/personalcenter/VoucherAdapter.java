/*
 * Adapter for the voucher list. Each row shows the amount, title, conditions and expiry date.
 * `type` switches between plain display (1) and edit mode (2), in which a delete icon appears. A
 * delete click starts a worker thread that calls `VoucherBiz.delete`. A true or false result is
 * handled on the UI thread, where success removes the row by position.
 */
package com.melvebex.weiqipeistockist.fragment.personalcenter;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvebex.weiqipeistockist.App;
import com.melvebex.weiqipeistockist.R;
import com.melvebex.weiqipeistockist.api.biz.VoucherBiz;
import com.melvebex.weiqipeistockist.exception.BizFailure;
import com.melvebex.weiqipeistockist.exception.MelveBexException;
import com.melvebex.weiqipeistockist.model.VoucherInfo;
import com.melvebex.weiqipeistockist.utils.WorkerLooper;

import java.util.List;

/**
 * 代金券
 */
public class VoucherAdapter extends BaseAdapter {
	/**
	 * May be null, and then no rows are shown; a successful delete removes entries from this list
	 * in place.
	 */
	private List<VoucherInfo> data;

	private Activity context;

	/**
	 * Mode 1 hides the delete icons; mode 2 shows them and wires their click handlers.
	 */
	private int type = 1;

	/**
	 * One dialog, created in the constructor, is shared by the delete action of every row.
	 */
	private Dialog loadingDialog;

	public int getType() {
		return type;
	}

	/**
	 * Redraws every row so that the delete icons match the new mode.
	 */
	public void setType(int type) {
		this.type = type;
		notifyDataSetChanged();
	}

	public VoucherAdapter(List<VoucherInfo> data, Activity context) {
		this.data = data;
		this.context = context;
		loadingDialog = App.createLoadingDialog(context, "删除中...");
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

	public View getView(final int i, View v, ViewGroup vg) {
		ViewHolder viewHolder;
		if (v == null) {
			v = LayoutInflater.from(context).inflate(R.layout.row_voucher, null);
			viewHolder = new ViewHolder();
			viewHolder.denomination = (TextView) v.findViewById(R.id.denomination);
			viewHolder.name = (TextView) v.findViewById(R.id.name);
			viewHolder.condition = (TextView) v.findViewById(R.id.condition);
			viewHolder.date = (TextView) v.findViewById(R.id.date);
			viewHolder.delete = (ImageView) v.findViewById(R.id.delete);

			// Caching the holder on the view lets recycled rows skip the `findViewById` lookups.
			v.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) v.getTag();
		}

		if (data != null && data.size() > 0) {
			VoucherInfo voucherInfo = data.get(i);
			// A single "0" is appended to the money text, so an amount that prints as 5.0 shows as
			// ￥5.00.
			viewHolder.denomination.setText("￥"+voucherInfo.getMoney()+"0");
			viewHolder.name.setText(voucherInfo.getTitle());
			viewHolder.condition.setText(voucherInfo.getDescription());
			viewHolder.date.setText("有效期至"+voucherInfo.getExpire());

			switch (type) {
			// Unlike the phone list, plain mode adds no row click; it only hides the icon and
			// clears its listener, which recycled views may still carry.
			case 1:
				viewHolder.delete.setVisibility(View.INVISIBLE);
				viewHolder.delete.setOnClickListener(null);
				break;
			case 2:
				viewHolder.delete.setVisibility(View.VISIBLE);
				viewHolder.delete.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Shown on the UI thread before the worker starts; every branch of
						// `deleteVoucher` dismisses it.
						loadingDialog.show();
						new Thread(new Runnable() {
							public void run() {

								// `Toast.makeText` needs a Looper on the calling thread, and the
								// catch branches of `deleteVoucher` make toasts on this worker
								// thread.
								Looper.prepare();
								// `i` is the position when the row was bound, and the voucher id
								// is read from `data` at click time.
								deleteVoucher(data.get(i).getId(),i);
								WorkerLooper.loopForToasts();

							}
						}).start();

					}
				});
				break;

			}
		}

		return v;
	}

	public void updata(List<VoucherInfo> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	/**
	 * Runs on the worker thread and blocks on `VoucherBiz.delete`. A true or false result is
	 * handled on the UI thread through `runOnUiThread`, while thrown exceptions are handled on
	 * this worker thread.
	 */
	private void deleteVoucher(final Integer juanid,final int i) {
		try {
			final boolean flag = VoucherBiz.delete(juanid);
			context.runOnUiThread(new Runnable() {

				public void run() {
					if (flag) {
						Toast.makeText(context, "删除成功！", Toast.LENGTH_SHORT).show();
						// Success only removes the row from the adapter list by position and
						// redraws; no stored user data is touched.
						data.remove(i);
						notifyDataSetChanged();
						loadingDialog.dismiss();
					} else {
						Toast.makeText(context, "删除失败!", Toast.LENGTH_SHORT).show();
						loadingDialog.dismiss();
					}
				}

			});
		} catch (MelveBexException e) {
			e.printStackTrace();
			Toast.makeText(context, "删除失败!", Toast.LENGTH_SHORT).show();
			loadingDialog.dismiss();
		} catch (BizFailure e) {
			// A `BizFailure` code, when present, becomes the toast text; otherwise the dialog just
			// closes.
			if (e.getCode() != null) {
				Toast.makeText(context, e.getCode(), Toast.LENGTH_LONG).show();
			}
			loadingDialog.dismiss();
		} catch (Exception nullEX) {
			nullEX.printStackTrace();
			loadingDialog.dismiss();
		}

	}

	public class ViewHolder {
		TextView denomination;
		TextView name;
		TextView condition;
		TextView date;
		ImageView delete;
	}
}
