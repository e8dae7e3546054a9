/*
 * Same confirmation dialog as CallDialog but without the server record. Tapping call dismisses the
 * dialog, notifies the optional OnCallDialogListener and, if the trimmed number from setPhoneNum
 * is not empty, starts an ACTION_CALL intent. The call handler reads only the number and the
 * listener.
 */
package com.melvebex.weiqipeistockist.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.melvebex.weiqipeistockist.R;
import com.melvebex.weiqipeistockist.utils.StringUtil;

@SuppressLint("InflateParams")
public class CallDialogTwo extends Dialog
{
    private String      mPhoneNum;
    private TextView    tvPhoneNum;
    private Context     mContext;
    private View        mView;
    private String      shopid;
    private String      userid;
    private String      token;
    /**
     * Inflating here lets setPhoneNum fill the number view before the dialog is shown.
     */
    public CallDialogTwo(Context context)
    {
        super(context);
        mContext = context;
        mView = LayoutInflater.from(context).inflate(R.layout.call_dialog_layout, null);
    }
    public CallDialogTwo(Context context, int theme)
    {
        super(context, theme);
        mContext = context;
        mView = LayoutInflater.from(context).inflate(R.layout.call_dialog_layout, null);
    }
    protected CallDialogTwo(Context context, boolean cancelable, OnCancelListener cancelListener)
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
        // The number view is looked up on first use and cached, so this works even before onCreate
        // has run.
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
     * Called from onCreate after setContentView, so both buttons come from the view already set as
     * content.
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
                CallDialogTwo.this.dismiss();
            }
        });
        tvCall.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Dismissal and the listener callback come first, so they happen even when the
                // number turns out to be empty.
                CallDialogTwo.this.dismiss();
                if (mListener != null)
                {
                    mListener.doCall();
                }
                // setPhoneNum must have been called with a non-null value before the call button
                // is tapped; a number of only spaces trims to empty and places no call.
                mPhoneNum = mPhoneNum.trim();
                if (StringUtil.isEmpty(mPhoneNum))
                {
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mPhoneNum));
                mContext.startActivity(intent);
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
