/*
 * Sets the title and the optional operation button from intent extras, then fetches the content
 * for urlType in the background. The content is rendered as HTML into a TextView. A BizFailure's
 * code becomes the failure toast; any other failure shows the default text.
 */
package com.melvebex.weiqipeistockist.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.melvebex.weiqipeistockist.R;
import com.melvebex.weiqipeistockist.api.biz.BaseInfoBiz;
import com.melvebex.weiqipeistockist.base.BaseFragmentAct;
import com.melvebex.weiqipeistockist.exception.BizFailure;
import com.melvebex.weiqipeistockist.exception.MelveBexException;
import com.melvebex.weiqipeistockist.model.Html5Info;
import com.melvebex.weiqipeistockist.utils.async.EasyLocalTask;

/**
 * A page the server keeps ("urlType", see BaseInfoBiz.html5) under "title". With "operation" the
 * button "strOperation" answers 10003 with chooseState true.
 */
public class WebViewAct extends BaseFragmentAct {
	private String errorMsg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_layout);
		Intent intent = getIntent();
		((TextView) findViewById(R.id.tv_webview_title)).setText(intent.getStringExtra("title"));
		findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView operation = (TextView) findViewById(R.id.tv_operation);
		// Without "operation" the button is hidden and the screen sets no result.
		if (intent.getBooleanExtra("operation", false)) {
			operation.setText(intent.getStringExtra("strOperation"));
			operation.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// This is the only place a result is set; the back row finishes without one.
					setResult(10003, new Intent().putExtra("chooseState", true));
					finish();
				}
			});
		} else {
			operation.setVisibility(View.GONE);
		}
		// A missing extra gives 0, which is passed to html5 unchanged.
		final int urlType = intent.getIntExtra("urlType", 0);
		new EasyLocalTask<Void, Html5Info>() {
			@Override
			protected Html5Info doInBackground(Void... params) {
				try {
					return BaseInfoBiz.html5(urlType);
				} catch (BizFailure e) {
					errorMsg = e.getCode();
				} catch (MelveBexException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Html5Info result) {
				super.onPostExecute(result);
				// Html.fromHtml turns the supported tags into styled text; the page itself is not
				// loaded into a browser view.
				if (result != null) {
					((TextView) findViewById(R.id.tv_html5_str)).setText(Html.fromHtml(result.getContent()));
				} else {
					Toast.makeText(WebViewAct.this, errorMsg != null ? errorMsg : "页面加载失败", Toast.LENGTH_SHORT).show();
				}
			}
		}.execute();
	}
}
