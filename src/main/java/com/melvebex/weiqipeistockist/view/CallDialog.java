/*
 * Confirmation dialog that shows a phone number and, when the call button is tapped, places the
 * call and then reports it to the server. The caller sets the number with setPhoneNum, and the
 * shop id with setShopid if the call should be recorded, before showing it. onCreate installs the
 * view inflated by the constructor and wires the two buttons. The call handler dismisses the
 * dialog, notifies the optional OnCallDialogListener and starts an ACTION_CALL intent. It then
 * posts a record of the call with FinalHttp and does not wait on or act upon the reply.
 */
package com.melvebex.weiqipeistockist.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.melvebex.weiqipeistockist.App;
import com.melvebex.weiqipeistockist.AppCache;
import com.melvebex.weiqipeistockist.R;
import com.melvebex.weiqipeistockist.api.web.BaseWeb;
import com.melvebex.weiqipeistockist.utils.StringUtil;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class CallDialog extends Dialog
{
    /**
     * Number set through setPhoneNum; the call handler trims it in place, so a later tap sees the
     * trimmed value.
     */
    private String      mPhoneNum;
    private TextView    tvPhoneNum;
    private Context     mContext;
    private View        mView;
    private String      shopid;
    private String      userid;
    private String      token;
    /**
     * The layout is inflated here rather than in onCreate, so setPhoneNum can fill the number view
     * before the dialog is shown.
     */
    public CallDialog(Context context)
    {
        super(context);
        mContext = context;
        mView = LayoutInflater.from(context).inflate(R.layout.call_dialog_layout, null);
    }
    public CallDialog(Context context, int theme)
    {
        super(context, theme);
        mContext = context;
        mView = LayoutInflater.from(context).inflate(R.layout.call_dialog_layout, null);
    }
    protected CallDialog(Context context, boolean cancelable, OnCancelListener cancelListener)
    {
        super(context, cancelable, cancelListener);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(mView);
        preViewClick();
    }
    
    @Override
    public View findViewById(int id)
    {
        return super.findViewById(id);
    }
    
    /**
     * 设置电话号码
     * 
     * @param phoneNum
     */
    public void setPhoneNum(String phoneNum)
    {
        // The number view is looked up on first use and cached, so this can be called any time
        // after construction, even before onCreate.
        if (tvPhoneNum == null)
        {
            tvPhoneNum = (TextView) mView.findViewById(R.id.tv_call_dialog_num);
        }
        mPhoneNum = phoneNum;
        tvPhoneNum.setText(phoneNum);
    }

    public void setShopid(String shopid){
    	this.shopid = shopid;
    }
    public void setToken(String token){
    	this.token = token;
    }
    public void setUserId(String id){
    	this.userid = id;
    }
    
    /**
     * Called from onCreate after setContentView; attaches the click handlers to the cancel and
     * call buttons found in mView.
     */
    private void preViewClick()
    {
        TextView tvCancle = (TextView) mView.findViewById(R.id.tv_dialog_cancel);
        TextView tvCall = (TextView) mView.findViewById(R.id.tv_dialog_call);
        tvCancle.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                CallDialog.this.dismiss();
            }
        });
        tvCall.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The dialog is dismissed and the listener told before the number is checked, so
                // both happen even when no call is placed.
                CallDialog.this.dismiss();
                if (mListener != null)
                {
                    mListener.doCall();
                }
                // setPhoneNum must have run with a non-null value before the call button is
                // tapped, since the number is trimmed here. A number of only spaces, such as "  ",
                // trims to empty and stops here.
                mPhoneNum = mPhoneNum.trim();
                if (StringUtil.isEmpty(mPhoneNum))
                {
                    return;
                }
                // ACTION_CALL dials at once instead of opening the dialer, which requires the
                // CALL_PHONE permission.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mPhoneNum));
                mContext.startActivity(intent);
                
                /*
                 * 增加提交服务器的记录
                 */
                if(StringUtil.isEmpty(shopid)||"".equals(mPhoneNum)){
                	// Without a shop id the call is still placed but no record is sent.
                	return;
                }
                AjaxParams params = new AjaxParams();
                // The user id is the fourth element of the array AppCache returns, and the token
                // comes from App's current user.
                params.put("userid", new AppCache(mContext).getmUser()[3]+"");
                params.put("token", App.getCurrentUser().getToken());
                params.put("shopid", shopid+"");
                // The type "2" and the fixed mai_tel value are sent unchanged with every record.
                params.put("type", "2");
                params.put("shop_tel", mPhoneNum+"");
                params.put("mai_tel", "13800000000");
                FinalHttp finalHttp=new FinalHttp(); 
     		   // Zero retries and a 5000 ms timeout limit the request to one short attempt; the
     		   // dialog is already gone, so nothing on screen waits for it.
     		   finalHttp.configRequestExecutionRetryCount(0);
     		   finalHttp.configTimeout(5000);
     		   Log.e("url", BaseWeb.API_URL + "/app/shop/call_tel_num");
     		   finalHttp.post(BaseWeb.API_URL + "/app/shop/call_tel_num",params, new AjaxCallBack<String>() {
     								 @Override
     								 public void onStart() {
     								 }
     								 @Override
     								 public void onSuccess(String t) {
     									 try{
     										// The reply is parsed only to read its code field, and
     										// a code of "0" leads to no further action. A body
     										// that is not JSON, or that lacks code, ends in the
     										// catch below.
     										JSONObject o=new JSONObject(t);
     										String code=o.getString("code");
     										Log.e("response", t);
     										if(code.equals("0")){
     										}
     									 }catch (JSONException e) {
     										e.printStackTrace();
     									 }
     								}
     								// Failures are ignored, so a lost record has no effect on the
     								// call already placed.
     								@Override
     								public void onFailure(Throwable t, int errorNo,String strMsg){
     					 				
     								}
     		   });
            }
        });
    }
    
    /**
     * Lets the owner react when the call button is tapped; doCall runs before the number is
     * checked.
     */
    public interface OnCallDialogListener
    {
        void doCall();
    }
    
    private OnCallDialogListener mListener;
    
    public OnCallDialogListener getmListener()
    {
        return mListener;
    }
    
    public void setmListener(OnCallDialogListener mListener)
    {
        this.mListener = mListener;
    }
}
