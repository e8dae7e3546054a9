/*
 * Adapter that shows each shop as one row: avatar, name, joined specialties and up to three status
 * badges. Each row is tied to its ContactsInfo through view tags. Tapping the image, name or
 * specialty opens ShopDetailAct. Tapping the call icon passes the shop id and a phone number to
 * the BoDaDianHua callback that the owning screen supplies.
 */
package com.melvebex.weiqipeistockist.fragment.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.melvebex.weiqipeistockist.R;
import com.melvebex.weiqipeistockist.api.web.BaseWeb;
import com.melvebex.weiqipeistockist.base.BaseFragment;
import com.melvebex.weiqipeistockist.model.BaseModel;
import com.melvebex.weiqipeistockist.model.ContactsInfo;
import com.melvebex.weiqipeistockist.view.RoundCornerImageView;
import com.melvebex.weiqipeistockist.view.listview.MelveBexAdapter;

import java.util.List;

public class SearchResultAdapter extends MelveBexAdapter {
	/**
	 * This is set only by the Context constructor; the fragment constructor leaves it null.
	 */
	private BoDaDianHua BoDaDianHua;

	public interface BoDaDianHua {
		public void boda(String shopid, String phone);
	}

	public SearchResultAdapter(List<BaseModel> baseModels, Context context,
			BoDaDianHua BoDaDianHua) {
		super(baseModels, context);
		this.BoDaDianHua = BoDaDianHua;
	}

	/**
	 * Only this constructor builds the image options. Every avatar state falls back to
	 * default_user_avatar, and images are cached in memory and on disk.
	 */
	public SearchResultAdapter(List<BaseModel> baseModels, BaseFragment baseFragment) {
		super(baseModels, baseFragment);
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_user_avatar)
				.showImageForEmptyUri(R.drawable.default_user_avatar)
				.showImageOnFail(R.drawable.default_user_avatar)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.ARGB_8888).resetViewBeforeLoading(true)
				.displayer(new FadeInBitmapDisplayer(0)).build();
	}

	/**
	 * Field initializers run before either constructor body, so the loader exists in both cases.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	@Override
	public int getCount() {
		return baseModelList == null ? 0 : baseModelList.size();
	}

	@Override
	public Object getItem(int position) {
		return baseModelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	@SuppressLint("ViewHolder")
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is ignored, so no state from an
		// earlier row can carry over.
		View view = View.inflate(context, R.layout.home_search_result_item_layout,
				null);
		RoundCornerImageView rcivShopImg = (RoundCornerImageView) view
				.findViewById(R.id.rciv_shop_img);
		TextView tvShopName = (TextView) view.findViewById(R.id.tv_store_name);
		TextView tvShopMajor = (TextView) view.findViewById(R.id.tv_major);
		ImageView ivPower1 = (ImageView) view.findViewById(R.id.iv_power1);
		ImageView ivPower2 = (ImageView) view.findViewById(R.id.iv_power2);
		ImageView ivPower3 = (ImageView) view.findViewById(R.id.iv_power3);
		ImageView bodadianhua_img = (ImageView) view
				.findViewById(R.id.bodadianhua_img);
		rcivShopImg.setOnClickListener(gotoDetailListener);
		tvShopName.setOnClickListener(gotoDetailListener);
		tvShopMajor.setOnClickListener(gotoDetailListener);

		final ContactsInfo contactsInfo = (ContactsInfo) baseModelList
				.get(position);
		rcivShopImg.setTag(contactsInfo);
		tvShopName.setTag(contactsInfo);
		tvShopMajor.setTag(contactsInfo);

		bodadianhua_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The first entry of the tel array is used when it is non-empty; otherwise the
				// single getOneTel value is used.
				BoDaDianHua.boda(contactsInfo.getShopid() + "",
						contactsInfo.getTel() != null && contactsInfo.getTel().length > 0 ? contactsInfo.getTel()[0] : contactsInfo.getOneTel());
			}
		});

		tvShopName.setText(contactsInfo.getStore());
		String showMajor = "";
		String[] dataMajor = contactsInfo.getMajor();
		if (dataMajor != null && dataMajor.length > 0) {
			for (int i = 0; i < dataMajor.length; i++) {
				// Each specialty is followed by two spaces, so a list of "A" and "B" shows as "A
				// B  ".
				showMajor = showMajor + dataMajor[i] + "  ";
			}
		}

		tvShopMajor.setText(showMajor);

		String url = contactsInfo.getHeadpic();
		// A null or blank path leaves the image view with whatever the layout shows. Otherwise the
		// path is appended to BaseWeb.API_URL.
		if (url != null && !url.trim().equals("")) {
			imageLoader.displayImage(BaseWeb.API_URL + url,
					rcivShopImg, options);
		}

		// Badges fill ivPower1, ivPower2 and ivPower3 left to right. The guan and juan flags
		// record which slots are already taken.
		boolean guan = false;
		if (contactsInfo.getVip() == 2) {// 商家vip
			guan = true;
			ivPower1.setVisibility(View.VISIBLE);// 商家显示皇冠图标
		} else if (contactsInfo.getVip() == 1) {
			// vip 2 keeps ivPower1's layout image, while vip 1 swaps in vip_bg.
			guan = true;
			ivPower1.setVisibility(View.VISIBLE);
			ivPower1.setBackgroundResource(R.drawable.vip_bg);
		}

		boolean juan = false;
		if (contactsInfo.getUsejuan() == 2) {
			juan = true;
			if (guan) {
				ivPower2.setVisibility(View.VISIBLE);// 使用代金卷
			} else {
				ivPower1.setVisibility(View.VISIBLE);
				ivPower1.setBackgroundResource(R.drawable.juan_bg);
			}
		}
		// Example: vip 0, usejuan 2 and ding 1 put juan_bg in ivPower1 and ding_bg in ivPower2.
		// With all three set, ivPower2 and ivPower3 keep their layout images.
		if (contactsInfo.getDing() == 1) {
			if (guan && juan) {
				ivPower3.setVisibility(View.VISIBLE);// 显示定图标
			} else if (guan && !juan || !guan && juan) {
				ivPower2.setVisibility(View.VISIBLE);
				ivPower2.setBackgroundResource(R.drawable.ding_bg);
			} else if (!guan && !juan) {
				ivPower1.setVisibility(View.VISIBLE);
				ivPower1.setBackgroundResource(R.drawable.ding_bg);
			}
		}
		view.setTag(contactsInfo);

		return view;
	}

	private View.OnClickListener gotoDetailListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The ContactsInfo was stored on each of the three tapped views in getView, and its
			// shop id is sent under the "userid" key.
			ContactsInfo contactsInfo = (ContactsInfo) v.getTag();
			Intent gotoDetail = new Intent(context, ShopDetailAct.class);
			gotoDetail.putExtra("userid", contactsInfo.getShopid());
			context.startActivity(gotoDetail);
		}
	};
}
