/*
 * Full-screen list dialog that shows a list of strings and reports the one tapped. The constructor
 * builds everything: it fills the ListView through ExpressageChoiceAdapter and routes the
 * adapter's position callback back to the same data list. It then sets the content view and sizes
 * the window. showDialog shows the dialog only if it is not already visible.
 */
package com.melvebex.weiqipeistockist.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

import com.melvebex.weiqipeistockist.R;
import com.melvebex.weiqipeistockist.fragment.personalcenter.ExpressageChoiceAdapter;

import java.util.List;

public class ExpressageChoiceDialog extends Dialog
{
	private Window window = null;
	private ExpressageChoiceDialog myDialog = this;
	private Activity activity;
    private ListView list_choice_banks;
	private OnExpressageChoiceSelectedListener onExpressageChoiceSelectedListener;
    private ExpressageChoiceAdapter adapter;

	public interface OnExpressageChoiceSelectedListener {
		void OnExpressageChoiceSelected(String bank);
	}
	
    private List<String> data;
	/**
	 * data must be the same list given to the adapter, since the tapped position is used as an
	 * index into it here.
	 */
	public ExpressageChoiceDialog(final Activity context, final List<String> data, OnExpressageChoiceSelectedListener onExpressageChoiceSelectedListener) {
		super(context, R.style.dialog);
		this.onExpressageChoiceSelectedListener = onExpressageChoiceSelectedListener;
		this.activity = context;
		View views = LayoutInflater.from(context).inflate(R.layout.bank_choice_dialog, null);
		this.list_choice_banks = (ListView) views.findViewById(R.id.list_choice_banks);
		adapter = new ExpressageChoiceAdapter(data, context);
		list_choice_banks.setAdapter(adapter);
		adapter.setOnItemSelectedListener(new ExpressageChoiceAdapter.OnItemSelectedListener()
		{

			@Override
			public void OnItemSelected(int position)
			{
				// The dialog only dismisses itself when a listener was given; with a null listener
				// a tap does nothing and the dialog stays open.
				if(onExpressageChoiceSelectedListener!=null){
					onExpressageChoiceSelectedListener.OnExpressageChoiceSelected(data.get(position));
					dismiss();
				}
			}
			
		});
		setContentView(views);
		windowDeploy(context);
	}
	/**
	 * Called from the constructor after setContentView; it sets the opening animation and makes
	 * the window fill the screen in both directions.
	 */
	public void windowDeploy(Context context) {
		 window = getWindow(); // 得到对话框
	     window.setWindowAnimations(R.style.dialogWindowAnim); // 设置窗口弹出动画
	     // 设置对话框的大小
	     DisplayMetrics dm = new DisplayMetrics();
	     ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
	    
	     android.view.WindowManager.LayoutParams wl = window.getAttributes();

	     wl.width = WindowManager.LayoutParams.MATCH_PARENT;
	     wl.height = WindowManager.LayoutParams.MATCH_PARENT;
	     
	     window.setAttributes(wl);
	  }
	/**
	 * The isShowing guard stops repeated calls from showing the dialog again.
	 */
	public void showDialog() {
		if (!myDialog.isShowing()) {
			myDialog.show();
		}
	}

}
