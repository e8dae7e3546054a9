/*
 * Shows one picture full screen. The progress view is visible only while a download runs: it is
 * hidden at once when no url is given, and on both success and failure of the load. Tapping the
 * picture closes the screen.
 */
package com.melvebex.weiqipeistockist.common;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.melvebex.weiqipeistockist.R;
import com.melvebex.weiqipeistockist.api.web.BaseWeb;
import com.melvebex.weiqipeistockist.base.BaseFragmentAct;
import com.melvebex.weiqipeistockist.utils.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * A picture shown big: the "bitmap" bytes at once, then the full picture of "picurl" when given.
 */
public class ShowOrderImageAct extends BaseFragmentAct {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_big_image);
		ImageView image = (ImageView) findViewById(R.id.image);
		final View loading = findViewById(R.id.pb_load_local);
		byte[] bitmap = getIntent().getByteArrayExtra("bitmap");
		if (bitmap != null) {
			// Decoded on the main thread. Bytes that do not decode give a null bitmap, which
			// leaves the view empty.
			image.setImageBitmap(BitmapFactory.decodeByteArray(bitmap, 0, bitmap.length));
		}
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		String picurl = getIntent().getStringExtra("picurl");
		// Without a url the decoded bytes are all that is shown.
		if (StringUtil.isEmpty(picurl)) {
			loading.setVisibility(View.GONE);
			return;
		}
		// A url starting with "/" is joined to the server address, e.g. "/img/a.jpg" becomes
		// API_URL + "/img/a.jpg"; any other url is used as given.
		ImageLoader.getInstance().displayImage(picurl.startsWith("/") ? BaseWeb.API_URL + picurl : picurl, image,
				new SimpleImageLoadingListener() {
					// Both outcomes hide the progress view, so it never keeps spinning after a
					// load has ended.
					@Override
					public void onLoadingComplete(String imageUri, View view, android.graphics.Bitmap loadedImage) {
						loading.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						loading.setVisibility(View.GONE);
					}
				});
	}
}
