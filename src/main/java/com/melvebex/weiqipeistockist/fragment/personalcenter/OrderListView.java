/*
 * List view that fetches orders page by page through OrderBiz.index, either for one status or,
 * when mAllFlag is set, for all orders. OrderAct sets the tab index and flag before attaching an
 * adapter. doRefreshNew resets the page counter and doRefreshFooter advances it. A
 * ListViewListener, if set, hears when a load starts and when it succeeds or fails.
 */
package com.melvebex.weiqipeistockist.fragment.personalcenter;

import android.content.Context;
import android.util.AttributeSet;

import com.melvebex.weiqipeistockist.R;
import com.melvebex.weiqipeistockist.api.biz.BaseBiz;
import com.melvebex.weiqipeistockist.api.biz.OrderBiz;
import com.melvebex.weiqipeistockist.exception.BizFailure;
import com.melvebex.weiqipeistockist.exception.MelveBexException;
import com.melvebex.weiqipeistockist.model.BaseModel;
import com.melvebex.weiqipeistockist.view.listview.BaseListView;

import java.util.ArrayList;
import java.util.List;

public class OrderListView extends BaseListView {

    /**
     * Last page loaded; it starts again at 1 on each refresh.
     */
    private int mPageNum;

    private boolean mAllFlag;
    private int currentOrderType;

    private ListViewListener listViewListener;

    public OrderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A transparent drawable as the divider leaves no visible line between orders.
        setDivider(context.getResources().getDrawable(R.drawable.transparent_image));
    }

    @Override
    protected void onRefreshSucceed(List<BaseModel> baseModels, int operateType) {
        super.onRefreshSucceed(baseModels, operateType);
        if (listViewListener != null) {
            listViewListener.onListViewEnd();
        }
    }

    @Override
    protected List<BaseModel> doRefreshNew() throws BizFailure, MelveBexException {
        List<BaseModel> dateList;
        // A refresh always goes back to the first page, so paging in doRefreshFooter starts over.
        mPageNum = 1;
        if (listViewListener != null) {
            listViewListener.onListViewStart();
        }
        if (!mAllFlag) {
            // Tab indices are zero-based but the status sent is one-based: tab 0 asks for status
            // "1", tab 2 for "3". The all-orders branch sends null instead.
            dateList = OrderBiz.index(String.valueOf((currentOrderType + 1)), mPageNum);
        } else {
            dateList = OrderBiz.index(null, mPageNum);
        }
        // A null reply becomes an empty list, so the base class always receives a list.
        if (dateList == null) {
            dateList = new ArrayList<>();
        }
        return dateList;
    }

    @Override
    protected void onRefreshFailed(int operateType) {
        super.onRefreshFailed(operateType);
        // Besides the base handling, the refresh task is cancelled before the listener is told the
        // load ended.
        cancelRefreshTask();
        if (listViewListener != null) {
            listViewListener.onListViewEnd();
        }
    }

    @Override
    protected List<BaseModel> doRefreshFooter() throws BizFailure, MelveBexException {
        // listData holds the rows already shown and comes from the base class.
        int size = listData.size();
        List<BaseModel> list;
        if (listViewListener != null) {
            listViewListener.onListViewStart();
        }
        // only load the next page when the current one was full (10 items per page)
        if (size == mPageNum * BaseBiz.DEFAULT_PAGE_NUM_10) {
            // Example: with 20 rows on page 2, page 3 is requested. With 15 rows nothing is
            // requested. An exactly full final page costs one extra request that returns empty.
            // The page is counted once it has come, so a failed load asks for it again.
            if (!mAllFlag) {
                // The status is mapped the same way as in doRefreshNew, one above the tab index.
                list = OrderBiz.index(String.valueOf((currentOrderType + 1)), mPageNum + 1);
            } else {
                list = OrderBiz.index(null, mPageNum + 1);
            }
            mPageNum++;
            if (list == null) {
                list = new ArrayList<>();
            }
        } else {
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * Does nothing when no refresh task has been started.
     */
    public void cancelRefreshTask() {
        if (null != refreshTask) {
            refreshTask.cancel(true);
        }
    }

    public boolean ismAllFlag() {
        return mAllFlag;
    }

    public void setmAllFlag(boolean mAllFlag) {
        this.mAllFlag = mAllFlag;
    }

    public int getCurrentOrderType() {
        return currentOrderType;
    }

    public void setCurrentOrderType(int currentOrderType) {
        this.currentOrderType = currentOrderType;
    }

    /**
     * onListViewStart is called by both load methods before their request; onListViewEnd is called
     * from the success and failure callbacks.
     */
    public interface ListViewListener {
        void onListViewStart();

        void onListViewEnd();
    }

    public ListViewListener getListViewListener() {
        return listViewListener;
    }

    public void setListViewListener(ListViewListener listViewListener) {
        this.listViewListener = listViewListener;
    }
}
