/*
 * Fills a photo-picker grid. The first cell launches the camera, and the other cells show local
 * images that can be toggled as selected. getView maps each grid position to a NormalViewHolder,
 * which binds either the camera cell or the image at position minus one. Taps on image cells
 * update the shared selection map and report its size through TextCallback. The activity, handler,
 * list, map, cap offset and display options are static, so every holder uses the values set by the
 * most recently constructed adapter.
 */
package com.melvebex.weiqipeistockist.fragment.personalcenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.melvebex.weiqipeistockist.R;
import com.melvebex.weiqipeistockist.model.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ImageGridAdapter extends BaseAdapter
{
	final String TAG = getClass().getSimpleName();
	private static Activity act; static Handler mHandler;
	// 显示Item图片,且实现折行切换以及改变颜色
	private LayoutInflater mInflater;
	private static ImageGridAdapter adapter; static List<ImageItem> dataList;
	/**
	 * Selected items keyed by imagePath, so a path appears at most once; its size is what the
	 * callback reports and what the selection cap is checked against.
	 */
	static ConcurrentHashMap<String, ImageItem> map = new ConcurrentHashMap<String, ImageItem>();
	/**
	 * path is the file targeted by the last camera launch; count lowers the selection cap, which
	 * is six minus count.
	 */
	private static String path = ""; static int count;
	/**
	 * 首先在你的Activity中设置一个Listener
	 * 
	 */
	public static interface TextCallback
	{
		public void onListen(int count);
	}

	static TextCallback textcallback = null;

	public void setTextCallback(TextCallback listener)
	{
		textcallback = listener;
	}

	//刷新数据
	public void updataList(List<ImageItem> dataList)
	{
		// Replaces the shared list and reports zero through the callback, but leaves map as it
		// was; frushMap rebuilds the map from the new items' flags.
		this.dataList = dataList;
		selectTotal = 0;
		if (textcallback != null)
			textcallback.onListen(selectTotal);
	}

	public void clearMap()
	{
		// ConcurrentHashMap iterators tolerate removal during iteration, so each entry can be
		// removed while the entry set is walked.
		Iterator<Map.Entry<String, ImageItem>> iter = map.entrySet().iterator();
		while (iter.hasNext())
		{
			Map.Entry<String, ImageItem> entry = iter.next();
			String key = entry.getKey();
			map.remove(key);
		}
	}

	/**
	 * 根据dataList中的选中状态刷新map数据
	 */
	public void frushMap()
	{
		// Rebuilds map from the isSelected flags in dataList; two items with the same imagePath
		// end up as one entry, the later one.
		clearMap();
		
		for (ImageItem item : dataList)
		{
			if (item.isSelected)
				map.put(item.imagePath, item);
		}

		if (textcallback != null)
			textcallback.onListen(map.size());
	}

	private ArrayList<ImageItem> selectedList = new ArrayList<>();

	public ArrayList<ImageItem> getBitmapList()
	{
		// Builds a fresh list from the map's values on each call, in the map's iteration order
		// rather than the order the items were tapped.
		selectedList = new ArrayList<>();
		Iterator<Map.Entry<String, ImageItem>> iter = map.entrySet().iterator();
		while (iter.hasNext())
		{
			Map.Entry<String, ImageItem> entry = iter.next();
			ImageItem val = entry.getValue();
			selectedList.add(val);
		}
		return selectedList;
	}

	private int selectTotal = 0;
	private static DisplayImageOptions options;//图片下载设置

	/**
	 * ImageGridAdapter的构造方法
	 * 
	 * @param act
	 *            GridActivity 活动
	 * @param list
	 *            用来存放文件夹中的图片信息
	 * @param mHandler2
	 *            选择数量达到上限时用来通知的Handler
	 */
	public ImageGridAdapter(Activity act, List<ImageItem> list,
			Handler mHandler2, int count)
	{ 
		mInflater = LayoutInflater.from(act); 
		this.act = act; 
		this.dataList = list; 
		adapter = this; 
		mHandler = mHandler2;
		this.count = count;
		// Loading, an empty URI and failure all show the same placeholder; images are cached in
		// memory and on disk and fade in over 100 ms.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.dialog_clarity) // 设置图片下载期间显示的图片
		.showImageForEmptyUri(R.drawable.dialog_clarity) // 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.dialog_clarity) // 设置图片加载或解码过程中发生错误显示的图片				
		.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
		.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
		.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.bitmapConfig(Bitmap.Config.ARGB_8888) // 设置图片的解码类型
		.resetViewBeforeLoading(true) // 设置图片在下载前是否重置，复位								
		.displayer(new FadeInBitmapDisplayer(100)) // 是否图片加载好后渐入的动画时间
		.build(); // 构建完成
	}

	private static final int TAKE_PICTURE = 0;

	private static Uri photoUri;

	public String getPath()
	{
		return path;
	}

	/**
	 * 调用相机拍照，照片保存到SD卡的tempImage目录
	 */
	public static void photo()
	{
		try
		{
			String cameraPath;
			{

				Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				String status = Environment.getExternalStorageState();
				File dir = null;
				// A file is chosen only when external storage is mounted; otherwise dir stays null
				// and the camera is not launched.
				if (Environment.MEDIA_MOUNTED.equals(status))
				{// 判断是否有SD卡，只有在有SD卡时才拍照存储

					cameraPath = Environment.getExternalStorageDirectory().getPath() + "/tempImage/";
					dir = new File(cameraPath);
					if (!dir.exists())
					{
						dir.mkdirs();

					}
					// Naming the file by the current time in milliseconds gives each launch its
					// own file.
					File file = new File((cameraPath + System.currentTimeMillis() + ".JPEG"));
					dir = file;
				}
				if (dir != null)
				{
					// Saved before launch so that getPath can return the file once the camera
					// reports back to act with request code TAKE_PICTURE.
					path = dir.getPath();
					photoUri = Uri.fromFile(dir);
					openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
					act.startActivityForResult(openCameraIntent, TAKE_PICTURE);
				}

			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	public static void releaseImageViewResouce(ImageView imageView)
	{
		if (imageView == null) return;
		Drawable drawable = imageView.getDrawable();
		// Only a bitmap-backed drawable whose bitmap is not yet recycled is recycled; after this
		// the view needs a new image before it draws again.
		if (drawable != null && drawable instanceof BitmapDrawable)
		{
			BitmapDrawable bmpDraw = (BitmapDrawable) drawable;
			Bitmap bmp = bmpDraw.getBitmap();
			if (bmp != null && !bmp.isRecycled())
			{
				bmp.recycle();
			}
		}
	}

	@Override
	public int getCount()
	{
		// Adds one cell for the camera at position 0; with no list, the grid shows just that cell.
		return dataList == null ? 1 : dataList.size() + 1;
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}
 
	public final static int NORMAL = 0;
	public final static int ADDITEM = 1;

	/**
	 * 将要显示的数据绑定到控件上，第一项为拍照按钮
	 * 
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		NormalViewHolder viewHolder;
		if (convertView == null)
		{
			viewHolder = new NormalViewHolder();
			convertView = mInflater.inflate(R.layout.item_image_grid, parent,false);
			viewHolder.iv = (ImageView) convertView.findViewById(R.id.image);
			viewHolder.selected = (ImageView) convertView.findViewById(R.id.isselected);
			viewHolder.mView = convertView;
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (NormalViewHolder) convertView.getTag();
		}
		// Position 0 is the camera cell; position 3, for example, binds dataList index 2.
		if (position == 0)
		{
			viewHolder.bindData();
		}
		else
		{
			viewHolder.bindData(position - 1);
		}
		return convertView;
	}
	
	/**
	 * One holder per inflated cell, kept as the view's tag so that reused views are rebound
	 * instead of inflated again.
	 */
	static class NormalViewHolder
	{
		public View mView;
		public String tag;
		public ImageView iv;
		public ImageView selected;
		public void bindData()
		{
			selected.setVisibility(View.INVISIBLE);
			iv.setImageResource(R.drawable.b_add_pic);
			// The listener is set on every bind, replacing any image-cell listener left on a
			// reused view.
			iv.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					photo();
				}
			});

		}
		public void bindData(final int position)
		{
			// A position past the end of the list leaves the cell as it was.
			if (position < dataList.size())
			{
				final ImageItem item = dataList.get(position);
				// The camera cell hides the marker, and its view may be reused for this one.
				selected.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage("file:///" + item.imagePath, iv, options);

				iv.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						String path = dataList.get(position).imagePath;
						// Below the cap a tap toggles the item. With count 2 the cap is 4, so
						// while fewer than four items are selected, taps select or deselect
						// freely.
						if (map.size() < 6 - count)
						{
							item.isSelected = !item.isSelected;
							if (item.isSelected)
							{
								selected
										.setImageResource(R.drawable.b_image_selected);
								map.put(path, item);

								if (textcallback != null)
									textcallback.onListen(map.size());
							}
							else if (!item.isSelected)
							{
								selected.setImageResource(R.drawable.b_image_no);

								map.remove(path);
								if (textcallback != null)
									textcallback.onListen(map.size());
							}
						}
						else if (map.size() >= 6 - count)
						{
							if (item.isSelected)
							{
								item.isSelected = !item.isSelected;
								selected.setImageResource(R.drawable.b_image_no);

								map.remove(path);
								if (textcallback != null)
									textcallback.onListen(map.size());
							}
							else
							{
								// 已达到可选数量上限，通知Handler
								Message message = Message.obtain(mHandler, 0);
								message.sendToTarget();
							}
						}

					}
				});
				// Sets the mark from the item's flag, so a reused view does not keep the previous
				// item's mark.
				if (item.isSelected)
				{
					selected.setImageResource(R.drawable.b_image_selected);
				}
				else
				{
					selected.setImageResource(R.drawable.b_image_no);
				}
			}
		}
		
	}
}
