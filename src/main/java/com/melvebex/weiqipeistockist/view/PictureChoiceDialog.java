/*
 * Bottom sheet dialog offering camera, gallery or cancel, and reporting the pick as an int code.
 * The constructor inflates the layout, registers this dialog as the click listener for all three
 * buttons, sets the content and then sizes the window. onClick maps the tapped button to 1 or 2
 * and forwards it to the optional listener. The one-argument constructor passes a null listener,
 * so taps only close the dialog.
 */
package com.melvebex.weiqipeistockist.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.melvebex.weiqipeistockist.R;

public class PictureChoiceDialog extends Dialog implements View.OnClickListener
{
	private Window window = null;
	private PictureChoiceDialog myDialog = this;
	private Activity activity;
    private Button get_pic_from_camera;
    private Button get_pic_from_gallery;
    private Button cancel;
	private OnPictureChoiceSelectedListener onPictureChoiceSelectedListener;

	public interface OnPictureChoiceSelectedListener {
		void OnPictureChoiceSelected(int choice);
	}
	public PictureChoiceDialog(Activity context) {
		this(context,null);
	}
	public PictureChoiceDialog(Activity context, OnPictureChoiceSelectedListener onPictureChoiceSelectedListener) {
		super(context, R.style.dialog);
		this.onPictureChoiceSelectedListener = onPictureChoiceSelectedListener;
		this.activity = context;
		View views = LayoutInflater.from(context).inflate(R.layout.picture_choice_dialog, null);
		this.get_pic_from_camera = (Button) views.findViewById(R.id.get_pic_from_camera);
		this.get_pic_from_gallery = (Button) views.findViewById(R.id.get_pic_from_gallery);
		this.cancel = (Button) views.findViewById(R.id.cancel);
		get_pic_from_camera.setOnClickListener(this);
		get_pic_from_gallery.setOnClickListener(this);
		cancel.setOnClickListener(this);
		setContentView(views);
		windowDeploy(context);
	}
	/**
	 * Called from the constructor after setContentView. The window is as wide as the default
	 * display in pixels, as tall as its content and pinned to the bottom, with the
	 * dialogWindowAnim animation.
	 */
	public void windowDeploy(Context context) {
		 window = getWindow(); // 得到对话框
	     window.setWindowAnimations(R.style.dialogWindowAnim); // 设置窗口弹出动画
	     // 设置对话框的大小
	     DisplayMetrics dm = new DisplayMetrics();
	     ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
	    
	     android.view.WindowManager.LayoutParams wl = window.getAttributes();

	     wl.width = dm.widthPixels;
	     wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
	     wl.gravity = Gravity.BOTTOM;
	     
	     window.setAttributes(wl);
	  }
	public void showDialog() {
		// The isShowing guard stops repeated calls from showing the dialog again.
		if (!myDialog.isShowing()) {
			myDialog.show();
		}
	}
	@Override
	public void onClick(View v)
	{
		// Unlike ExpressageChoiceDialog, each choice dismisses the dialog whether or not a
		// listener is set.
		switch (v.getId())
		{
			case R.id.get_pic_from_camera:
				if(onPictureChoiceSelectedListener!=null){
					// 1：拍照
					onPictureChoiceSelectedListener.OnPictureChoiceSelected(1);
				}
				dismiss();
				break;
			case R.id.get_pic_from_gallery:
				if(onPictureChoiceSelectedListener!=null){
					// 2：从相册选择
					onPictureChoiceSelectedListener.OnPictureChoiceSelected(2);
				}
				dismiss();
				break;
			case R.id.cancel:
				dismiss();
				break;
			// Clicks from any other view are ignored and leave the dialog open.
			default :
				break;
		}
	}

}
