/*
 * Shows a confirmation dialog with cancel and confirm buttons over a layout inflated in the
 * constructor. Because the views live in that inflated tree from the start, the text, hint and
 * title setters can run before the dialog is shown. onCreate only installs the tree and wires the
 * buttons. Cancel just dismisses, while confirm dismisses and then hands the object stored by
 * setmIntentObj to the subclass's doConfirmOpration.
 */
package com.melvebex.weiqipeistockist.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.melvebex.weiqipeistockist.R;

/**
 * @description 确认Dialog
 */
@SuppressLint("InflateParams")
public abstract class ShowDelToastDialog extends Dialog {
	private Context mContext;
	private View mView;
	/**
	 * Passed unchanged to doConfirmOpration on confirm; it stays null if setmIntentObj is never
	 * called.
	 */
	private Object mIntentObj;
	private TextView tvToastStr;
	private TextView tv_toast_title;
	private TextView tishi;

	private String mToastStr;
	private boolean showTitle;

	public ShowDelToastDialog(Context context) {
		super(context);
		mContext = context;
		mView = LayoutInflater.from(context).inflate(
				R.layout.show_del_toast_dialog_layout, null);
	}

	public ShowDelToastDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
		mView = LayoutInflater.from(context).inflate(
				R.layout.show_del_toast_dialog_layout, null);
	}

	protected ShowDelToastDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The tree was inflated in the constructor, so text set earlier through the setters is
		// already in it when it becomes the content.
		setContentView(mView);

		preViewClick();
	}

	@Override
	public View findViewById(int id) {
		return super.findViewById(id);
	}

	/**
	 * 调用该方法设置弹窗提示文字
	 */
	public void setToastStr(String toastStr) {
		// The text view is looked up once and cached, so repeated calls reuse it.
		if (tvToastStr == null) {
			tvToastStr = (TextView) mView.findViewById(R.id.tv_toast_str);
		}
		mToastStr = toastStr;
		tvToastStr.setText(mToastStr);
	}
	/**
	 * 调用该方法设置弹窗温馨提示文字
	 */
	public void setTishi(String tishistr){
		// The hint line is made visible here, so it appears only after this setter has been
		// called.
		tishi=(TextView) mView.findViewById(R.id.tishi);
		tishi.setVisibility(View.VISIBLE);
		tishi.setText(tishistr);
	}
	
	
	

	private void preViewClick() {
		TextView tvCancle = (TextView) mView
				.findViewById(R.id.tv_dialog_cancel);
		TextView tvCall = (TextView) mView.findViewById(R.id.tv_dialog_call);

		tvCancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShowDelToastDialog.this.dismiss();
			}
		});
		tvCall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShowDelToastDialog.this.dismiss();

				// Dismissal comes first, so the subclass action runs while the dialog is already
				// closing.
				doConfirmOpration(mIntentObj);

			}
		});
	}

	public void setmIntentObj(Object mIntentObj) {
		this.mIntentObj = mIntentObj;
	}

	abstract protected void doConfirmOpration(Object obj);

	public boolean isShowTitle() {
		return showTitle;
	}

	public void setShowTitle(boolean showTitle) {
		if (tv_toast_title == null) {
			tv_toast_title = (TextView) mView.findViewById(R.id.tv_toast_title);
		}
		this.showTitle = showTitle;
		// GONE rather than INVISIBLE, so a hidden title takes no space in the layout.
		if (showTitle) {
			tv_toast_title.setVisibility(View.VISIBLE);
		} else {
			tv_toast_title.setVisibility(View.GONE);
		}
	}

	/**
	 * Sets the title text only; whether it shows is decided by setShowTitle.
	 */
	public void setShowTitleStr(String str) {
		if (tv_toast_title == null) {
			tv_toast_title = (TextView) mView.findViewById(R.id.tv_toast_title);
		}
		tv_toast_title.setText(str);
	}
}
