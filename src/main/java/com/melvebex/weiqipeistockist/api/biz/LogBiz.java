/*
 * Sends one log entry through LogWeb with the platform fixed to "android", and reports success
 * when the response text contains "成功".
 */
package com.melvebex.weiqipeistockist.api.biz;

import android.util.Log;

import com.google.gson.JsonElement;
import com.melvebex.weiqipeistockist.api.web.LogWeb;
import com.melvebex.weiqipeistockist.exception.BizFailure;
import com.melvebex.weiqipeistockist.exception.MelveBexException;

/***
 * 日志 - 业务处理类
 * 
 *
 */
public class LogBiz extends BaseBiz{
	private static final String LOG_BIZ_LOG_TAG = "======= LogBiz =======";
	
	/**
     * 日志 添加动态
     */
    public static boolean add(String jixing,String content) throws BizFailure, MelveBexException {
    	JsonElement result = LogWeb.add("android",jixing,content);
        Log.e(LOG_BIZ_LOG_TAG + "zan", "result is :" + result.toString());
        
        // Only a substring test, so any response mentioning "成功" counts as success.
        return result.toString().indexOf("成功") > -1;
    }
}
