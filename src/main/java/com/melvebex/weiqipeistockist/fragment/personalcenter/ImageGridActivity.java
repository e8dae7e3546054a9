/*
 * Shows every image that AlbumHelper finds in a grid and returns the chosen ones to the caller. On
 * each resume, initData gathers the images from all albums, clears their selection flags and sorts
 * them newest first. initView then builds a new ImageGridAdapter over that list, passing the
 * "Count" extra. tv_change returns the adapter's getBitmapList under "RESULT". A TAKE_PICTURE
 * result instead returns a single item built from the adapter's path and also passes it to the
 * static listener.
 */
package com.melvebex.weiqipeistockist.fragment.personalcenter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvebex.weiqipeistockist.R;
import com.melvebex.weiqipeistockist.base.BaseReceiverAct;
import com.melvebex.weiqipeistockist.model.AlbumHelper;
import com.melvebex.weiqipeistockist.model.ImageBucket;
import com.melvebex.weiqipeistockist.model.ImageItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ImageGridActivity extends BaseReceiverAct {
	public static final String EXTRA_IMAGE_LIST = "imagelist";
	/**
	 * Request code 0, matched in onActivityResult.
	 */
	private static final int TAKE_PICTURE = 0x000000;
	private AlbumHelper helper;
	private List<ImageBucket> bucketList;
	private List<ImageItem> dataList;
	private GridView gridview;
	private ImageGridAdapter adapter;
	private LinearLayout ll_back;
	private TextView tv_change;
	public static Bitmap bimap;
	/**
	 * Static, so it outlives any single instance of this screen. It is set through
	 * setOnPictureSelectedListener and called only on the TAKE_PICTURE path.
	 */
	private static onPictureSelectedListener listener;
	private int count;

	public interface onPictureSelectedListener {
		void onPictureSelected(List<ImageItem> items);
	}

	@Override
	protected void onDestroy() {
		adapter.clearMap();
		super.onDestroy();
	}

	public static void setOnPictureSelectedListener(onPictureSelectedListener listener2) {
		listener = listener2;
	}

	// handler
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@SuppressLint("ShowToast")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			}
		}
	};

	private void initData() {
		helper = AlbumHelper.getHelper(this);
		bucketList = helper.getImagesBucketList(true);

		// 对bucketList按照bucketname排序
		BucketSortComparator comparator = new BucketSortComparator();
		// Buckets are ordered by bucketName with String.compareTo, which compares character codes,
		// so the order is case-sensitive.
		Collections.sort(bucketList, comparator);

		dataList = new ArrayList<>();
		// Merges every bucket's images into one list and marks each bucket unselected, so only the
		// combined bucket built below starts out selected.
		for (ImageBucket imageBucket : bucketList) {
			imageBucket.isSelected = false;
			dataList.addAll(imageBucket.imageList);
		}
		// 清除所有选择状态
		for (ImageItem imageItem : dataList) {
			imageItem.isSelected = false;
		}

		// 对所有图片的时间进行排序
		SortComparator comp = new SortComparator();
		Collections.sort(dataList, comp);
		ImageBucket imageBucket = new ImageBucket();
		imageBucket.bucketName = "所有图片";
		// The combined bucket's count is set to 0 even though its imageList holds every image.
		imageBucket.count = 0;
		imageBucket.imageList = dataList;
		imageBucket.isSelected = true;

		// 将“所有图片”放在bucketList的最前面
		bucketList.add(0, imageBucket);
	}

	private void initView() {

		// "Count" defaults to 0 when the caller sends none, and it is handed to the adapter
		// unchanged.
		count = getIntent().getIntExtra("Count", 0);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		tv_change = (TextView) findViewById(R.id.tv_change);
		gridview = (GridView) findViewById(R.id.gridview);
		// A fresh adapter is built on every resume, replacing the previous one along with its
		// selection state.
		adapter = new ImageGridAdapter(this, dataList, mHandler, count);
		gridview.setAdapter(adapter);
		adapter.setTextCallback(new ImageGridAdapter.TextCallback() {
			public void onListen(int count) {
			}
		});

		ll_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		tv_change.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				// The result holds whatever the adapter reports as chosen; this path does not call
				// the static listener.
				it.putParcelableArrayListExtra("RESULT", adapter.getBitmapList());
				ImageGridActivity.this.setResult(RESULT_OK, it);
				finish();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_grid);
	}

	@Override
	protected void onResume() {
		// Calling initData and initView here rather than in onCreate reloads the albums each time
		// the screen comes back to the front.
		initData();
		initView();
		super.onResume();
	}

	/**
	 * 时间排序
	 */
	public class SortComparator implements Comparator<ImageItem> {
		@Override
		public int compare(ImageItem lhs, ImageItem rhs) {
			// A larger creatDate sorts first, so dates 300, 100 and 200 end up as 300, 200, 100.
			if (lhs.creatDate > rhs.creatDate) {
				return -1;
			} else if (lhs.creatDate < rhs.creatDate) {
				return 1;
			}
			return 0;
		}
	}

	public class BucketSortComparator implements Comparator<ImageBucket> {

		@Override
		public int compare(ImageBucket lhs, ImageBucket rhs) {
			return lhs.bucketName.compareTo(rhs.bucketName);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case TAKE_PICTURE:
			// Only a RESULT_OK for request 0 is handled. The new item's path comes from
			// adapter.getPath().
			if (resultCode == RESULT_OK) {
				ArrayList<ImageItem> list = new ArrayList<ImageItem>();
				ImageItem imageItem = new ImageItem(adapter.getPath());
				list.add(imageItem);
				Intent it = new Intent();
				it.putParcelableArrayListExtra("RESULT", list);
				ImageGridActivity.this.setResult(RESULT_OK, it);
				if (listener != null) {
					listener.onPictureSelected(list);
				}
				finish();
			}
			break;
		}
	}

	@Override
	protected void onFeedback(Intent intent) {
		super.onFeedback(intent);
	}
}
