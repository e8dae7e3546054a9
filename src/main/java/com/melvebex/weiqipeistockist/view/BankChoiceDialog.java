package com.melvebex.weiqipeistockist.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvebex.weiqipeistockist.R;
import com.melvebex.weiqipeistockist.api.web.BaseWeb;
import com.melvebex.weiqipeistockist.model.BankInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Picks a bank from a list of banks (name and picture per row), the twin of ExpressageChoiceDialog.
 */
public class BankChoiceDialog extends Dialog {
	public interface OnBankChoiceSelectedListener {
		void OnBankChoiceSelected(BankInfo bank);
	}

	public BankChoiceDialog(final Activity context, final List<BankInfo> data,
			final OnBankChoiceSelectedListener onBankChoiceSelectedListener) {
		super(context, R.style.dialog);
		View views = context.getLayoutInflater().inflate(R.layout.bank_choice_dialog, null);
		ListView listChoiceBanks = (ListView) views.findViewById(R.id.list_choice_banks);
		listChoiceBanks.setAdapter(new BaseAdapter() {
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
				View row = convertView != null ? convertView
						: context.getLayoutInflater().inflate(R.layout.row_shop_banks, parent, false);
				BankInfo bank = data.get(position);
				((TextView) row.findViewById(R.id.tv_bank_name)).setText(bank.getName());
				ImageLoader.getInstance().displayImage(BaseWeb.API_URL + bank.getImg(),
						(ImageView) row.findViewById(R.id.iv_bank_pic));
				row.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (onBankChoiceSelectedListener != null) {
							onBankChoiceSelectedListener.OnBankChoiceSelected(data.get(position));
							dismiss();
						}
					}
				});
				return row;
			}
		});
		setContentView(views);
		getWindow().setWindowAnimations(R.style.dialogWindowAnim);
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
	}

	public void showDialog() {
		if (!isShowing()) {
			show();
		}
	}
}
