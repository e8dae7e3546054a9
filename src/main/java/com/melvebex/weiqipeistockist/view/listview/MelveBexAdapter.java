package com.melvebex.weiqipeistockist.view.listview;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

import com.melvebex.weiqipeistockist.model.BaseModel;

import java.util.List;

/**
 * An adapter over a list of models. BaseListView loads its pages into this same list.
 */
public abstract class MelveBexAdapter extends BaseAdapter {
	protected List<BaseModel> baseModelList;
	protected Context context;

	public MelveBexAdapter(List<BaseModel> baseModelList, Context context) {
		this.baseModelList = baseModelList;
		this.context = context;
	}

	public MelveBexAdapter(List<BaseModel> baseModelList, Fragment fragment) {
		this(baseModelList, fragment.getActivity());
	}
}
