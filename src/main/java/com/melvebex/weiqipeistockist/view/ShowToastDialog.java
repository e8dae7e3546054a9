/*
 * Shows a dialog that collects report text in a multi-line field and hands it to a subclass.
 * onCreate installs the view inflated in the constructor, wires the buttons and sets the
 * soft-input mode. Confirm refuses input that holds only spaces, full-width spaces and line
 * breaks, showing a toast and keeping the dialog open. Otherwise it dismisses and calls
 * doConfirmOpration with the stored object and the text as typed.
 */
package com.melvebex.weiqipeistockist.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.melvebex.weiqipeistockist.R;
import com.melvebex.weiqipeistockist.utils.StringUtil;

/**
 * @description 举报内容输入Dialog
 */
@SuppressLint("InflateParams")
public abstract class ShowToastDialog extends Dialog {
	private Context mContext;
	private View mView;
	private Object mIntentObj;
	private EditText et_order_jb_msg;


	public ShowToastDialog(Context context) {
		super(context);
		mContext = context;
		mView = LayoutInflater.from(context).inflate(
				R.layout.show_toast_dialog_layout, null);
	}

	public ShowToastDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
		mView = LayoutInflater.from(context).inflate(
				R.layout.show_toast_dialog_layout, null);
	}

	protected ShowToastDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(mView);

		preViewClick();
		// 软键盘弹出时调整窗口大小
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE); 
	}

	@Override
	public View findViewById(int id) {
		return super.findViewById(id);
	}


	private void preViewClick() {
		TextView tvCancle = (TextView) mView
				.findViewById(R.id.tv_dialog_cancel);
		TextView tvCall = (TextView) mView.findViewById(R.id.tv_dialog_call);
		et_order_jb_msg=(EditText) mView.findViewById(R.id.et_order_jb_msg);
		// Multi-line text that wraps at the field width instead of scrolling sideways, starting at
		// the top of the box.
		et_order_jb_msg.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		et_order_jb_msg.setGravity(Gravity.TOP);
		et_order_jb_msg.setSingleLine(false);
		et_order_jb_msg.setHorizontallyScrolling(false);
		
		tvCancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShowToastDialog.this.dismiss();
			}
		});
		tvCall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				String strMsg = et_order_jb_msg.getText().toString();
				
				// Text that StringUtil.isEmpty reports as empty is replaced with "" so the
				// stripping below always has a string to work on.
				if(StringUtil.isEmpty(strMsg)){
					strMsg = "";
				}
				// The stripped copy is used only for the emptiness check: "  \n" becomes "" and
				// triggers the toast, while " a b " becomes "ab" and passes, and the untouched " a
				// b " is what gets sent.
				String content = strMsg.replaceAll(" ", "").replaceAll("　", "").replaceAll("\n", "");
				if(StringUtil.isEmpty(content)){
					Toast.makeText(mContext, "请填写举报内容", Toast.LENGTH_LONG).show();
				}else{
					ShowToastDialog.this.dismiss();
					// mIntentObj is null here unless setmIntentObj was called before the confirm
					// tap.
					doConfirmOpration(mIntentObj,strMsg);
				}
			}
		});
		
	}

	public void setmIntentObj(Object mIntentObj) {
		this.mIntentObj = mIntentObj;
	}

	abstract protected void doConfirmOpration(Object obj,String msg);

}
