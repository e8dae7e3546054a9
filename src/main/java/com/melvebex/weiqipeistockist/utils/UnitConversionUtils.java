package com.melvebex.weiqipeistockist.utils;

import android.content.Context;

public class UnitConversionUtils {
	public static int dipTopx(Context context, float dip) {
		return DensityUtil.dip2px(context, dip);
	}
}
