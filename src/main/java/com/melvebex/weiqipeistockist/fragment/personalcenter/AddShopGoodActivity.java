/*
 * Collects goods images and a name, then uploads them. Images come from ImageGridActivity and are
 * gathered into dataList, which the grid adapter shows. On submit, the list is taken from
 * PublishPicAdapter and checked. A worker thread then turns each image path into a File and calls
 * GoodsBiz.add. The success or failure result is reported back on the UI thread.
 */
package com.melvebex.weiqipeistockist.fragment.personalcenter;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvebex.weiqipeistockist.App;
import com.melvebex.weiqipeistockist.R;
import com.melvebex.weiqipeistockist.api.biz.GoodsBiz;
import com.melvebex.weiqipeistockist.base.BaseReceiverAct;
import com.melvebex.weiqipeistockist.exception.BizFailure;
import com.melvebex.weiqipeistockist.exception.OperationTimeOutException;
import com.melvebex.weiqipeistockist.exception.MelveBexException;
import com.melvebex.weiqipeistockist.model.ImageItem;
import com.melvebex.weiqipeistockist.utils.WorkerLooper;
import com.melvebex.weiqipeistockist.view.ClearEditText;

import java.io.File;
import java.util.ArrayList;

public class AddShopGoodActivity extends BaseReceiverAct {
	private LinearLayout ll_back;
	private ImageView iv_select_pic;
	private TextView tv_change;
	/**
	 * Stays null until the first image result arrives. The submit click replaces it with the
	 * adapter's list before validation.
	 */
	private ArrayList<ImageItem> dataList;
	private PublishPicAdapter publishPicAdapter;
	private GridView gridView_add_shop_good;
	private ClearEditText cet_add_shop_good;
	private Dialog submitDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_shop_good);
		// Created once here. It is shown before the worker thread starts, and submit dismisses it
		// on each of its paths.
		submitDialog = App.createLoadingDialog(AddShopGoodActivity.this,
				"正在提交...");
		initView();
		initListener();
	}

	private void initListener() {
		ll_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_change.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taken from PublishPicAdapter's static getmList at click time, so checkFormat and
				// submit both use that list.
				dataList = (ArrayList<ImageItem>) PublishPicAdapter.getmList();
				if (checkFormat()) {
					submitDialog.show();
					new Thread(new Runnable() {

						@Override
						public void run() {
							// Toast needs a Looper on the calling thread, and submit's catch
							// blocks show toasts on this worker thread.
							Looper.prepare();
							submit();
							WorkerLooper.loopForToasts();
						}
					}).start();
				}
			}
		});

		iv_select_pic.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddShopGoodActivity.this,
						ImageGridActivity.class);
				// 10001 is the code onActivityResult matches to accept the picked images.
				startActivityForResult(intent, 10001);
			}
		});

	}

	/**
	 * Runs on the worker thread and blocks on GoodsBiz.add. The boolean result is handled on the
	 * UI thread, while exceptions are handled here on the worker thread.
	 */
	protected void submit() {
		try {
			final String name = cet_add_shop_good.getText().toString().trim();
			// Holds one File per ImageItem, in list order, so three picked images give an array of
			// length 3.
			File[] flies = new File[dataList.size()];
			for (int i = 0; i < dataList.size(); i++) {
				flies[i] = new File(dataList.get(i).imagePath);
			}
			// A false result shows the failure toast and leaves the screen open, so the user can
			// submit again.
			final boolean flag = GoodsBiz.add(name, flies);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (flag) {
						submitDialog.dismiss();
						Toast.makeText(AddShopGoodActivity.this, "提交成功",
								Toast.LENGTH_SHORT).show();
						finish();
					} else {
						submitDialog.dismiss();
						Toast.makeText(AddShopGoodActivity.this, "提交失败",
								Toast.LENGTH_SHORT).show();
					}
				}

			});
		} catch (OperationTimeOutException e1) {
			submitDialog.dismiss();
			Toast.makeText(this, "网络请求超时，提交失败", Toast.LENGTH_SHORT)
					.show();
			e1.printStackTrace();
		} catch (MelveBexException e) {
			submitDialog.dismiss();
			Toast.makeText(this, "提交失败", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		} catch (BizFailure e) {
			submitDialog.dismiss();
			// The BizFailure code is shown as the message when it is non-null, and a plain
			// failure otherwise.
			if (null != e.getCode()) {
				Toast.makeText(this, e.getCode(), Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(this, "提交失败", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			submitDialog.dismiss();
			Toast.makeText(this, "提交失败", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}

	}

	private boolean checkFormat() {
		boolean flag = false;
		// The name is checked on the untrimmed text here, and submit trims it later.
		if (TextUtils.isEmpty(cet_add_shop_good.getText().toString())) {
			Toast.makeText(this, "请填写商品名称", Toast.LENGTH_SHORT).show();
		} else {
			// Runs only after the name passes, so at most one toast appears per click.
			if (dataList == null || dataList.size() == 0) {
				Toast.makeText(this, "请选择商品图片", Toast.LENGTH_SHORT).show();
			} else {
				flag = true;
			}
		}
		return flag;
	}

	private void initView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		iv_select_pic = (ImageView) findViewById(R.id.iv_select_pic);
		cet_add_shop_good = (ClearEditText) findViewById(R.id.cet_add_shop_good);
		tv_change = (TextView) findViewById(R.id.tv_change);
		gridView_add_shop_good = (GridView) findViewById(R.id.gridView_add_shop_good);
		// On first creation dataList is still null. That gives the adapter null, hides the grid
		// and shows the picker image.
		publishPicAdapter = new PublishPicAdapter(AddShopGoodActivity.this,
				dataList);
		gridView_add_shop_good.setAdapter(publishPicAdapter);
		if (dataList == null) {
			gridView_add_shop_good.setVisibility(View.INVISIBLE);
			iv_select_pic.setVisibility(View.VISIBLE);
		} else {
			gridView_add_shop_good.setVisibility(View.VISIBLE);
			iv_select_pic.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other request codes and cancelled picks change nothing.
		if (resultCode == RESULT_OK && requestCode == 10001) {
			if (dataList == null) {
				// The first result becomes the list itself, and later results are appended. For
				// example, picking 2 images and then 3 leaves 5.
				dataList = data.getParcelableArrayListExtra("RESULT");
			} else {
				ArrayList<ImageItem> temp = data
						.getParcelableArrayListExtra("RESULT");
				if (temp.size() > 0) {
					dataList.addAll(temp);
				}
			}
			// Once dataList is non-null, the grid stays visible and the picker image stays hidden.
			publishPicAdapter.updata(dataList);
			if (dataList == null) {
				gridView_add_shop_good.setVisibility(View.INVISIBLE);
				iv_select_pic.setVisibility(View.VISIBLE);
			} else {
				gridView_add_shop_good.setVisibility(View.VISIBLE);
				iv_select_pic.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	protected void onFeedback(Intent intent) {
		super.onFeedback(intent);
	}
}
