/*
 * Backs a grid of picked images: up to six square thumbnails with delete badges, plus a trailing
 * add cell while fewer than six are held. The image list, activity and display options are static,
 * so each newly built adapter replaces what getmList, setmList and every holder see. A delete
 * removes the item by index and calls updata to redraw. The add cell starts ImageGridActivity for
 * result with code 10001, passing the current image count in the "Count" extra.
 */
package com.melvebex.weiqipeistockist.fragment.personalcenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.melvebex.weiqipeistockist.R;
import com.melvebex.weiqipeistockist.model.ImageItem;
import com.melvebex.weiqipeistockist.utils.UnitConversionUtils;

import java.util.List;

@SuppressLint("ViewHolder")
public class PublishPicAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * Set by getCount once the list holds six or more, cleared by a delete; while set, getView
	 * binds the last cell as an image instead of the add button.
	 */
	private boolean isFull = false;
	private AbsListView.LayoutParams params;


	//GridView	item类型 
    public static final int NORMAL = 0;//正常类型， 
    public static final int ADDITEM = 1;//添加按钮类型 
    public final static int requestCode = 2;
    

    private static Activity mContext;
	private static List<ImageItem> mList;
	private static int mHeight;
	private static DisplayImageOptions options;

		
	public  PublishPicAdapter(Activity context, List<ImageItem> dataList){
		mInflater = LayoutInflater.from(context);
		mList = dataList;

		mContext = context;
	    		
	    //准备 配置 options
        options = new DisplayImageOptions.Builder() 
        .showImageOnLoading(R.drawable.dialog_clarity) //设置图片在下载期间显示的图片 
        .showImageForEmptyUri(R.drawable.dialog_clarity)//设置图片Uri为空或是错误的时候显示的图片 
        .showImageOnFail(R.drawable.dialog_clarity)  //设置图片加载/解码过程中错误时候显示的图片 
        .cacheInMemory(true)//设置下载的图片是否缓存在内存中 
        .cacheOnDisk(true)//设置下载的图片是否缓存在SD卡中 
        .considerExifParams(true)  //是否考虑JPEG图像EXIF参数（旋转，翻转）
        .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)//设置图片以如何的编码方式显示
        .bitmapConfig(Bitmap.Config.ARGB_8888)//设置图片的解码类型 
        .resetViewBeforeLoading(true)  //设置图片在下载前是否重置，复位 
        .displayer(new FadeInBitmapDisplayer(100))//是否图片加载好后渐入的动画时间
        .build();//构建完成
			    
		// four square cells per row
		DisplayMetrics dm = new DisplayMetrics();
		mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Cell side is (screen width minus dipTopx(mContext, 42)) divided by 4; for example a
		// 1080px screen where that call returns 126 gives 238px cells.
		int mWidth = (dm.widthPixels-UnitConversionUtils.dipTopx(mContext, 42))/4;
		params = new AbsListView.LayoutParams(mWidth, mWidth);  
	}
	
	
	//改变数据
	public void updata(List<ImageItem> list) {
		mList = list;
		notifyDataSetChanged();
	}
	
	
	@Override
	public int getCount() {
		// at most 6 cells; below that one extra cell holds the add button
		int count = 6;
	    // Traced: null or empty gives 1 (just the add cell), three images give 4, six or more give
	    // 6 and set isFull, so a seventh image is never shown.
	    if (mList == null  || mList.size() == 0) {
	    	count = 1;
	    } else if (mList.size() < 6 && mList.size() > 0) {
		    count = mList.size() + 1;
	    } else {
			isFull = true;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	
	
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			NormalViewHolder viewHolder = null;
			
			// New views get a holder and the square layout params once; recycled views carry both
			// through their tag.
			if (convertView == null) {
				viewHolder = new NormalViewHolder();
				convertView = mInflater.inflate(R.layout.new_forum_item, parent, false);
				viewHolder.roundRectImageView = (ImageView) convertView.findViewById(R.id.roundRectImageView);
				viewHolder.ivDel = (ImageView) convertView.findViewById(R.id.iv_del);
				viewHolder.mView = convertView;
				viewHolder.mView.setLayoutParams(params);
				convertView.setTag(viewHolder);
			} else {
				 viewHolder = (NormalViewHolder) convertView.getTag();
				
				 
			}
			
			
			// The last position is the add cell unless isFull; with three images the count is 4,
			// so position 3 becomes the add cell. That cell always gets a freshly inflated view
			// and holder rather than the recycled one.
			if (position != getCount() -1 || isFull) {
				viewHolder.bindData(position );	
			} else {
				NormalViewHolder newViewHolder = null;
				newViewHolder = new NormalViewHolder();
				convertView = mInflater.inflate(R.layout.new_forum_item, parent, false);
				newViewHolder.roundRectImageView = (ImageView) convertView.findViewById(R.id.roundRectImageView);
				newViewHolder.ivDel = (ImageView) convertView.findViewById(R.id.iv_del);
				newViewHolder.mView = convertView;
				newViewHolder.mView.setLayoutParams(params);
				convertView.setTag(newViewHolder);
				newViewHolder.bindData();
			}
			
			return convertView;
		}

	
	/**
	 * Static access to the shared list, which every adapter instance and holder reads.
	 */
	public static List<ImageItem> getmList() {
		return mList;
	}

	public static void setmList(List<ImageItem> mList) {
		PublishPicAdapter.mList = mList;
	}

	class NormalViewHolder{
		public ImageView roundRectImageView;
		public ImageView ivDel;
		public View mView;
		
		public void bindData(final int position) {
			// A position at or past the list size leaves the cell as it is.
			if (position < mList.size()) {
				// The stored path is loaded as a file URI with the shared options, which cache in
				// memory and on disk.
				ImageLoader.getInstance().displayImage("file:///" + mList.get(position).imagePath, roundRectImageView, options);
				ivDel.setVisibility(View.VISIBLE);
				// The index rides on the badge under the about_us tag id and is read back when
				// clicked.
				ivDel.setTag(R.id.about_us, position);
				ivDel.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						int position = (Integer) v.getTag(R.id.about_us);
						 // remove gets an int, so it removes by index. Clearing isFull lets
						 // getCount, run again by updata's redraw, recompute it: with six still
						 // left it turns true again.
						 mList.remove(position);
						 isFull = false;
						 updata(mList);
					}
				});
				
				// Drops any add-cell listener a recycled view may still carry.
				roundRectImageView.setOnClickListener(null);
			}
		}
		
		
		public void bindData() {
			// Add cell: fixed add image, delete badge hidden, and a click opens the picker.
			roundRectImageView.setImageResource(R.drawable.b_add_pic);
			ivDel.setVisibility(View.GONE);
			roundRectImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, ImageGridActivity.class);
					 int count = (mList == null) ? 0 : mList.size();
					 intent.putExtra("Count", count);
					 mContext.startActivityForResult(intent, 10001);
				}
			});
		}
	}

}
