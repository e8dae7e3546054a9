/*
 * Shows the shop's phone numbers as list rows and, in edit mode, deletes them. The mode comes from
 * `type`, which the owning activity toggles with `setType`. In mode 1, tapping a row opens
 * `AddShopPhoneActivity` for that number. In mode 2, each row's delete icon starts a worker thread
 * that calls `TelBiz.delete` and then updates the list on the UI thread. On success the number is
 * also taken out of the current user's phone list, so the stored user matches the rows.
 */
package com.melvebex.weiqipeistockist.fragment.personalcenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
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
import com.melvebex.weiqipeistockist.api.biz.TelBiz;
import com.melvebex.weiqipeistockist.exception.BizFailure;
import com.melvebex.weiqipeistockist.exception.MelveBexException;
import com.melvebex.weiqipeistockist.model.PhoneInfo;
import com.melvebex.weiqipeistockist.utils.WorkerLooper;

import java.util.List;

/**
 * 电话
 */
public class ShopPhonesAdapter extends BaseAdapter {
	/**
	 * May be null, and then the list shows no rows; a successful delete removes entries from this
	 * list in place.
	 */
	private List<PhoneInfo> data;

	private Activity context;

	/**
	 * 1 is the browse mode with row clicks; 2 is the edit mode with visible delete icons.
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
	 * Redraws every row so that delete icons and click listeners follow the new mode.
	 */
	public void setType(int type) {
		this.type = type;
		notifyDataSetChanged();
	}

	public ShopPhonesAdapter(List<PhoneInfo> data, Activity context) {
		this.data = data;
		this.context = context;
		loadingDialog = App.createLoadingDialog(context, "正在删除...");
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
		final ViewHolder viewHolder;
		if (v == null) {
			viewHolder = new ViewHolder();
			v = LayoutInflater.from(context).inflate(R.layout.row_shop_phones, null);
			viewHolder.tv_shop_phone_name = (TextView) v.findViewById(R.id.tv_shop_phone_name);
			viewHolder.tv_shop_phone = (TextView) v.findViewById(R.id.tv_shop_phone);
			viewHolder.delete = (ImageView) v.findViewById(R.id.delete);

			// Caching the holder on the view lets recycled rows skip the `findViewById` lookups.
			v.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) v.getTag();
		}

		if (data != null && data.size() > 0) {
			final PhoneInfo phoneInfo = data.get(i);
			viewHolder.tv_shop_phone.setText(phoneInfo.getPhone());
			// The label is "电话" plus the Chinese form of the 1-based position, so row 0 reads 电话一
			// and row 11 reads 电话一十二.
			viewHolder.tv_shop_phone_name.setText("电话" + intToChainNum((i + 1)));
			switch (type) {
			case 1:
				viewHolder.delete.setVisibility(View.INVISIBLE);
				// Recycled views can still carry a listener from the other mode, so each mode
				// clears the listener it does not use.
				viewHolder.delete.setOnClickListener(null);
				
				v.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,AddShopPhoneActivity.class);
						intent.putExtra("PHONE", phoneInfo);
						// Request code 17 is the same one the management activity uses for its add
						// button, so both paths return to the same `onActivityResult`.
						context.startActivityForResult(intent, 17);
					}
				});
				
				break;
			case 2:
				v.setOnClickListener(null);
				viewHolder.delete.setVisibility(View.VISIBLE);
				viewHolder.delete.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// The dialog is shown on the UI thread before the worker starts, and every
						// branch of `deleteVoucher` dismisses it.
						loadingDialog.show();
						new Thread(new Runnable() {
							public void run() {

								// `Toast.makeText` needs a Looper on the calling thread, and the
								// catch branches of `deleteVoucher` make toasts on this worker
								// thread.
								Looper.prepare();
								// `i` is the position when the row was bound, and `data.get(i)` is
								// read at click time on the worker thread.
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

	public void updata(List<PhoneInfo> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	/**
	 * Runs on the worker thread and blocks on `TelBiz.delete`. A true or false result is handled
	 * on the UI thread through `runOnUiThread`, while thrown exceptions are handled here on the
	 * worker thread.
	 */
	private void deleteVoucher(final Integer juanid,final int i) {
		try {
			final boolean flag = TelBiz.delete(juanid);
			context.runOnUiThread(new Runnable() {

				public void run() {
					if (flag) {
						Toast.makeText(context, "删除成功！", Toast.LENGTH_SHORT).show();
						loadingDialog.dismiss();
						// The adapter row is removed by position, and the stored user's phone list
						// is then searched by id.
						data.remove(i);
						notifyDataSetChanged();
						// This local list shadows the adapter's `data` field inside the callback.
						List<PhoneInfo> data = App.getCurrentUser().getTel();
						for (int i = 0; i < data.size(); i++) {
							PhoneInfo phoneInfo = data.get(i);
							if (phoneInfo.getId() == juanid.intValue()) {
								data.remove(i);
							}
						}
						App.getCurrentUser().setTel(data);
					} else {
						Toast.makeText(context, "删除失败！", Toast.LENGTH_SHORT).show();
						loadingDialog.dismiss();
					}
				}

			});
		} catch (MelveBexException e) {
			e.printStackTrace();
			Toast.makeText(context, "删除失败！", Toast.LENGTH_SHORT).show();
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

	/** 数字转成中文 **/
	static String[] units = { "", "十", "百", "千", "万" };
	/**
	 * Index 0 in `digits` is empty, so zero digits print nothing; `units` has five places, so
	 * numbers up to five digits fit.
	 */
	static String[] digits = { "", "一", "二", "三", "四", "五", "六", "七", "八", "九" };

	/**
	 * Counts the digits, stores them most significant first, and then pairs each digit with its
	 * place unit. For 12: len 2, a = {1, 2}, so the result is "一" + "十" + "二" + "" = "一十二". For 20
	 * the trailing zero adds nothing, giving "二十".
	 */
	private static String intToChainNum(int number) {
		int len = 1;
		int temp;
		for (temp = number; temp / 10 > 0; temp /= 10) {
			len++;
		}
		// digits stored from most significant to least significant
		int a[] = new int[len];
		temp = number;
		for (int j = 1; j <= len; j++) {
			a[len - j] = temp % 10;
			temp = temp / 10;
		}
		String resultStr = "";
		for (int j = 1; j <= len; j++) {
			resultStr = resultStr + digits[a[j - 1]] + units[len - j];
		}
		return resultStr;
	}

	public class ViewHolder {
		TextView tv_shop_phone_name;
		TextView tv_shop_phone;
		ImageView delete;
	}
}
