/*
 * Shows orders filtered by status. A tab strip picks the status, and a button switches to all
 * orders at once. onCreate reads the starting tab and title from the intent, builds the tabs, and
 * then calls getOrderInfos. getOrderInfos runs again after tab clicks, mode switches and
 * successful actions: it resets the list and hands the tab index and all-orders flag to
 * OrderListView, which does the fetching. The adapter callbacks confirm receipt of, report or
 * delete an order on a background task. They pass the order id through fields and share errorMsg
 * for server error codes.
 */
package com.melvebex.weiqipeistockist.fragment.personalcenter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvebex.weiqipeistockist.App;
import com.melvebex.weiqipeistockist.R;
import com.melvebex.weiqipeistockist.api.biz.OrderBiz;
import com.melvebex.weiqipeistockist.base.BaseReceiverAct;
import com.melvebex.weiqipeistockist.exception.BizFailure;
import com.melvebex.weiqipeistockist.exception.MelveBexException;
import com.melvebex.weiqipeistockist.fragment.FragmentTabItem;
import com.melvebex.weiqipeistockist.model.BaseModel;
import com.melvebex.weiqipeistockist.model.OrderInfo;
import com.melvebex.weiqipeistockist.utils.StringUtil;
import com.melvebex.weiqipeistockist.utils.async.EasyLocalTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单
 */

public class OrderAct extends BaseReceiverAct implements View.OnClickListener {

    private LinearLayout mLlBack;
    private OrderListView mLvOrderList;
    private List<BaseModel> mOrderList;
    private OrderAdapter mOrderAdapter;
    private List<FragmentTabItem> mOrderTabItemList;
    private TextView mTvTitle, mTvAllOrder;

    private Context mContext;

    private Dialog mLoadingDialog;
    private LinearLayout mLlOrderType;
    /**
     * True while all orders are shown with the tab strip hidden; in this mode the back button
     * returns to the tab view instead of closing the screen.
     */
    private boolean mAllFlag = false;
    /**
     * Zero-based index of the selected tab in mOrderTabItemList; OrderListView sends this value
     * plus one as the status.
     */
    private int currentOrderType;
    private String currentOrderTitle;
    /**
     * Result passed to setResult when the screen closes; it stays 0 until onActivityResult sets
     * it.
     */
    private int mResultCode;

    /**
     * Error code from the last BizFailure, written on the background thread and shown then cleared
     * in onPostExecute; null means there is no server code, so a generic message is shown.
     */
    private String errorMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personalcenter_order_layout);
        mContext = this;
        if (null != getIntent()) {
            // -1 marks a missing extra; any other value is used directly as the tab index.
            currentOrderType = getIntent().getIntExtra("orderstate", -1);
            currentOrderTitle = getIntent().getStringExtra("title");
        }
        // Without a state the first tab is used. The default title is filled in only when the
        // intent had no title either; a state given without a title leaves the layout's own title
        // in place.
        if (currentOrderType == -1) {
            currentOrderType = 0;
            if (StringUtil.isEmpty(currentOrderTitle)) {
                currentOrderTitle = "待发货";
            }
        }
        init();
        initOrderStateTabItems();
        // Created once here and reused by setstatus, jubao and deleteOrder.
        mLoadingDialog = App.createLoadingDialog(this, "加载中...");

        getOrderInfos();
    }

    private void init() {
        mLlBack = (LinearLayout) findViewById(R.id.ll_back);
        mTvTitle = (TextView) findViewById(R.id.tv_order_title);
        mLvOrderList = (OrderListView) findViewById(R.id.lv_orderinfos);
        mTvAllOrder = (TextView) findViewById(R.id.tv_all);
        mLlOrderType = (LinearLayout) findViewById(R.id.ll_order_type);
        if (currentOrderType > -1 && !StringUtil.isEmpty(currentOrderTitle)) {
            mTvTitle.setText(currentOrderTitle);
        }
        mLlBack.setOnClickListener(this);
        mTvAllOrder.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                // Outside all-orders mode, back closes the screen and returns mResultCode to the
                // caller.
                if (!mAllFlag) {
                    setResult(mResultCode);
                    finish();
                } else {
                    // In all-orders mode, back restores the tab strip and the selected tab's title
                    // and reloads by status, so currentOrderType must be a valid index into the
                    // tab list.
                    mLlOrderType.setVisibility(View.VISIBLE);
                    mTvAllOrder.setVisibility(View.VISIBLE);
                    FragmentTabItem tabItem = mOrderTabItemList.get(currentOrderType);
                    mTvTitle.setText(tabItem.getTabNameID());
                    mAllFlag = false;
                    getOrderInfos();
                }
                break;
            case R.id.tv_all:
                // Hides the tabs and reloads with no status filter; currentOrderType is kept so
                // that back can return to the same tab.
                mLlOrderType.setVisibility(View.GONE);
                mTvAllOrder.setVisibility(View.GONE);
                mTvTitle.setText("全部订单");
                mAllFlag = true;
                getOrderInfos();
                break;
            default:
                break;
        }
    }

    /**
     * Binds each FragmentTabItem to its view by position, so the i-th item is tab index i, the
     * value kept in currentOrderType. Each tab view is tagged with its item so the click handler
     * can read it back.
     */
    private void initOrderStateTabItems() {
        mOrderTabItemList = FragmentTabItem.getOrderListItems();
        int i = 0;
        for (final FragmentTabItem tabItem : mOrderTabItemList) {
            final FrameLayout flMainTab = (FrameLayout) findViewById(tabItem.getTabViewID());
            ImageView ivTabIcon = (ImageView) flMainTab.findViewById(R.id.iv_tab_icon);
            TextView tvTabName = (TextView) flMainTab.findViewById(R.id.tv_tab_name);
            ivTabIcon.setImageResource(tabItem.getTabIconID());
            tvTabName.setText(tabItem.getTabNameID());
            tvTabName.setTextColor(mContext.getResources().getColor(R.color.black));
            flMainTab.setTag(tabItem);
            // Only the tab at the starting index is highlighted; the others keep the black text
            // set just above.
            if (i == currentOrderType) {
                ivTabIcon.setSelected(true);
                tvTabName.setTextColor(mContext.getResources().getColor(R.color.orange));
            }
            flMainTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentTabItem orderTabItem = (FragmentTabItem) v.getTag();
                    ImageView ivTabIcon = (ImageView) flMainTab.findViewById(R.id.iv_tab_icon);
                    TextView tvTabName = (TextView) flMainTab.findViewById(R.id.tv_tab_name);
                    mTvTitle.setText(orderTabItem.getTabNameID());
                    ivTabIcon.setSelected(true);
                    tvTabName.setTextColor(mContext.getResources().getColor(R.color.orange));
                    // This must run before getOrderInfos, because it is what updates
                    // currentOrderType, which the reload passes on.
                    clearOrderListSelected(orderTabItem);
                    getOrderInfos();
                }
            });
            i++;
        }
    }

    /**
     * Tabs are told apart by icon resource ID. Every tab whose icon differs from the clicked one
     * is cleared, and the index of the matching one becomes currentOrderType. If two items shared
     * an icon, both would stay highlighted and the later index would win.
     */
    private void clearOrderListSelected(FragmentTabItem orderTabItem) {
        int i = 0;
        for (final FragmentTabItem tabItem : mOrderTabItemList) {
            FrameLayout flMainTab = (FrameLayout) findViewById(tabItem.getTabViewID());
            ImageView ivTabIcon = (ImageView) flMainTab.findViewById(R.id.iv_tab_icon);
            TextView tvTabName = (TextView) flMainTab.findViewById(R.id.tv_tab_name);
            if (orderTabItem.getTabIconID() != tabItem.getTabIconID()) {
                ivTabIcon.setSelected(false);
                tvTabName.setTextColor(mContext.getResources().getColor(R.color.black));
            } else {
                currentOrderType = i;
            }
            i++;
        }
    }

    /**
     * A running load is cancelled first so its results cannot land in the list being reset. The
     * list is cleared in place and the old adapter is told, so stale rows vanish before a new
     * adapter over the same list is set.
     */
    private void getOrderInfos() {
        if (mLvOrderList.isRefreshOrLoading()) {
            mLvOrderList.cancelRefreshTask();
        }
        if (mOrderList != null) {
            mOrderList.clear();
        } else {
            mOrderList = new ArrayList<>();
        }
        if (null != mOrderAdapter) {
            mOrderAdapter.notifyDataSetChanged();
        }
        mOrderAdapter = new OrderAdapter(mOrderList, mContext) {
            @Override
            void confirmReceivGoods(OrderInfo orderInfo) {
                // The order id goes through a field because the background task in setstatus reads
                // it.
                OrderAct.this.setStaOrderId = orderInfo.getOrderid();
                setstatus();
            }

            @Override
            void jubaoOrder(OrderInfo orderInfo, String strMsg) {
                // A value of 1 means this order was already reported, so no request is sent.
                if (orderInfo.getJubao() == 1) {
                    Toast.makeText(OrderAct.this.mContext, "您已经举报过此订单！", Toast.LENGTH_LONG).show();
                    return;
                }
                OrderAct.this.setStaOrderId = orderInfo.getOrderid();
                jubao(strMsg);
            }

            @Override
            void delOrder(OrderInfo orderInfo) {
                deleteOrder(orderInfo);
            }
        };
        mLvOrderList.setListViewListener(new OrderListView.ListViewListener() {
            @Override
            public void onListViewStart() {
            }

            @Override
            public void onListViewEnd() {
            }
        });
        // These two values decide the status OrderListView sends when it loads pages.
        mLvOrderList.setCurrentOrderType(currentOrderType);
        mLvOrderList.setmAllFlag(mAllFlag);
        mLvOrderList.setAdapter(mOrderAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing a dialog that is still showing keeps it from outliving the activity's window.
        if (null != mLoadingDialog && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Order id used by setstatus and jubao, set by the adapter callbacks just before each call.
     */
    private String setStaOrderId;

    private void setstatus() {
        mLoadingDialog.show();
        new EasyLocalTask<Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... params) {
                // null marks failure and true marks success. A MelveBexException leaves errorMsg
                // null, so the generic retry message is shown.
                Boolean b = null;
                try {
                    OrderBiz.setstatus(setStaOrderId);
                    b = true;
                } catch (BizFailure e) {
                    e.printStackTrace();
                    errorMsg = e.getCode();
                } catch (MelveBexException e) {
                    e.printStackTrace();
                }
                return b;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                mLoadingDialog.dismiss();
                if (result == null) {
                    if (errorMsg != null) {
                        Toast.makeText(mContext, errorMsg, Toast.LENGTH_LONG).show();
                        errorMsg = null;
                    } else {
                        Toast.makeText(mContext, "收货失败，请重试", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(mContext, "收货成功！", Toast.LENGTH_LONG).show();
                    // After receipt is confirmed, the whole list is loaded again rather than
                    // edited in place.
                    getOrderInfos();
                }
            }
        }.execute();
    }

    private void jubao(final String content) {
        mLoadingDialog.show();
        new EasyLocalTask<Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... params) {
                Boolean b = null;
                try {
                    // Unlike setstatus, the server's answer is used here, so false is a third
                    // outcome, treated below as a failure.
                    b = OrderBiz.jubao(setStaOrderId, content);
                } catch (BizFailure e) {
                    e.printStackTrace();
                    errorMsg = e.getCode();
                } catch (MelveBexException e) {
                    e.printStackTrace();
                }
                return b;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                mLoadingDialog.dismiss();
                if (result == null) {
                    if (errorMsg != null) {
                        Toast.makeText(mContext, errorMsg, Toast.LENGTH_LONG).show();
                        errorMsg = null;
                    } else {
                        Toast.makeText(mContext, "举报失败，请重试", Toast.LENGTH_LONG).show();
                    }
                } else {
                    if (result) {
                        Toast.makeText(mContext, "举报成功，等待审核！", Toast.LENGTH_LONG).show();
                        getOrderInfos();
                    }else {
                        Toast.makeText(mContext, "举报失败，请重试", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }.execute();
    }

    /**
     * Id of the order being deleted, read in the background and again afterwards to find the row
     * to remove.
     */
    private String mDelOrderId;

    private void deleteOrder(OrderInfo orderInfo) {
        mLoadingDialog.show();
        mDelOrderId = orderInfo.getOrderid();
        new EasyLocalTask<Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                Boolean b = null;
                try {
                    b = OrderBiz.delete(mDelOrderId);
                } catch (BizFailure e) {
                    errorMsg = e.getCode();
                    e.printStackTrace();

                } catch (MelveBexException e) {
                    e.printStackTrace();
                }
                return b;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                mLoadingDialog.dismiss();
                // A null result and a false result both count as failure.
                if (result != null && result) {
                    int postion = -1;
                    // The row is found by order id, not by position, and removed locally without
                    // reloading from the server; if no row matches, the adapter is only refreshed.
                    for (int i = 0; i < mOrderList.size(); i++) {
                        if (TextUtils.equals(((OrderInfo) mOrderList.get(i)).getOrderid(), mDelOrderId)) {
                            postion = i;
                            break;
                        }
                    }
                    if (postion >= 0) {
                        mOrderList.remove(postion);
                    }
                    mOrderAdapter.notifyDataSetChanged();
                } else {
                    if (errorMsg != null) {
                        Toast.makeText(mContext, errorMsg, Toast.LENGTH_LONG).show();
                        errorMsg = null;
                    } else {
                        Toast.makeText(mContext, "删除失败！", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }.execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list reloads only when both codes equal 100007; any other result leaves it as it is.
        if (requestCode == resultCode && resultCode == 100007) {
            getOrderInfos();
        }
        // This runs for every returned result, so after any child screen returns, back hands
        // -10001 to this screen's caller.
        mResultCode = -10001;
    }

    @Override
    protected void onFeedback(Intent intent) {
        // Adds nothing to the base class handling.
        super.onFeedback(intent);
    }
}
