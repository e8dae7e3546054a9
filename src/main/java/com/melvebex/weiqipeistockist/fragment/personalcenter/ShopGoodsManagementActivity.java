/*
 * Shows the current user's goods in a list that loads one page at a time from GoodsBiz and offers
 * a button to load the next page or retry a failed one. Each load runs initdata on a new worker
 * thread, which fetches a page and posts the list, button and dialog updates back to the UI
 * thread. pageid and isReSearch are shared between the click handler, the worker threads and the
 * UI callbacks. onResume always restarts from page 1, so returning from the add-goods screen
 * reloads the list.
 */
package com.melvebex.weiqipeistockist.fragment.personalcenter;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvebex.weiqipeistockist.App;
import com.melvebex.weiqipeistockist.R;
import com.melvebex.weiqipeistockist.api.biz.BaseBiz;
import com.melvebex.weiqipeistockist.api.biz.GoodsBiz;
import com.melvebex.weiqipeistockist.base.BaseReceiverAct;
import com.melvebex.weiqipeistockist.exception.BizFailure;
import com.melvebex.weiqipeistockist.exception.MelveBexException;
import com.melvebex.weiqipeistockist.model.GoodsInfo;
import com.melvebex.weiqipeistockist.utils.WorkerLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品管理界面
 */
public class ShopGoodsManagementActivity extends BaseReceiverAct {

    private LinearLayout ll_back;
    //修改按钮
    private TextView tv_change;
    //适配器
    private ShopGoodsAdapter shopGoodsAdapter;
    //展示列表
    private ListView shop_goods_list;

    //数据填充
    private List<GoodsInfo> data;

    private Button mBtnMore;
    //页数
    private int pageid = 1;

    private Dialog loadingDialog;

    /**
     * Set after a failed load so the next button press fetches the same page again instead of
     * skipping it.
     */
    private boolean isReSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_goods_management);

        loadingDialog = App.createLoadingDialog(this, "加载中...");

        initView();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadingDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Looper.prepare lets this worker thread show the Toast in the BizFailure branch,
                // which runs off the UI thread. The loop keeps the thread alive until that toast
                // has hidden.
                Looper.prepare();
                // Every resume (the first one, or the return from adding goods) shows the list
                // again from its first page, which initdata clears the old rows for.
                pageid = 1;
                initdata();

                WorkerLooper.loopForToasts();// 消息循环
            }
        }).start();

    }


    /**
     * 获取商品列表
     */
    protected void initdata() {
        try {
            // Blocking network call, so this method must run off the UI thread; the result is read
            // into a final local so the UI runnable can use it.
            final List<GoodsInfo> tempData = GoodsBiz.getgoodlist(App.getCurrentUser().getId(), pageid);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //如果加载的是第一页,清空数据源,更新适配器
                    if (pageid == 1) {
                        if (data != null) {
                            data.clear();
                        }
                        if (shopGoodsAdapter != null) {
                            shopGoodsAdapter.updata(data);
                        }
                    }
                    // A non-empty page clears any earlier failure, appends its rows and decides
                    // from its size whether more pages may exist.
                    if (null != tempData && tempData.size() > 0) {
                        isReSearch = false;
                        if (data == null)
                            data = new ArrayList<>();
                        data.addAll(tempData);
                        // A short page means the server has nothing further; for example, with a
                        // page size of 10, a page of 4 rows hides the button and a full page of 10
                        // shows it. A page larger than the constant leaves the button as it was.
                        if (tempData.size() < BaseBiz.DEFAULT_PAGE_NUM_10) {
                            mBtnMore.setVisibility(View.GONE);
                        } else if (tempData.size() == BaseBiz.DEFAULT_PAGE_NUM_10) {
                            mBtnMore.setVisibility(View.VISIBLE);
                        }
                        shopGoodsAdapter.updata(data);
                        loadingDialog.dismiss();
                    } else if (null != tempData && tempData.size() == 0) {
                        isReSearch = false;
                        mBtnMore.setVisibility(View.GONE);
                        loadingDialog.dismiss();
                    }else {
                        loadingDialog.dismiss();
                        Toast.makeText(ShopGoodsManagementActivity.this, "获取商品列表失败！", Toast.LENGTH_SHORT).show();
                        mBtnMore.setText("刷新！！！");
                        isReSearch = true;
                    }

                }
            });


        } catch (MelveBexException e) {
            e.printStackTrace();

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingDialog.dismiss();
                    Toast.makeText(ShopGoodsManagementActivity.this, "获取商品列表失败！", Toast.LENGTH_SHORT).show();
                    mBtnMore.setText("刷新！！！");
                }
            });
            // Set on the worker thread at once, while the dialog and button changes wait for the
            // UI thread.
            isReSearch = true;
        } catch (BizFailure f) {
            if (f.getCode() != null) {
                Toast.makeText(this, f.getCode(), Toast.LENGTH_LONG).show();
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingDialog.dismiss();
                    Toast.makeText(ShopGoodsManagementActivity.this, "获取商品列表失败！", Toast.LENGTH_SHORT).show();
                    mBtnMore.setText("刷新！！！");
                }
            });
            isReSearch = true;
        } catch (Exception nullEX) {
            nullEX.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingDialog.dismiss();
                    Toast.makeText(ShopGoodsManagementActivity.this, "获取商品列表失败！", Toast.LENGTH_SHORT).show();
                    mBtnMore.setText("刷新！！！");
                }
            });
            isReSearch = true;
        }
    }

    private void initListener() {
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is passed back; the list refreshes when onResume runs on return.
                startActivity(new Intent(ShopGoodsManagementActivity.this, AddShopGoodActivity.class));
            }
        });

        mBtnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After a failure the same page is fetched again, so no page is skipped.
                if (!isReSearch) {
                    pageid++;
                }

                loadingDialog.show();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Each press starts its own worker thread with its own looper, as in
                        // onResume.
                        Looper.prepare();
                        initdata();
                        WorkerLooper.loopForToasts();// 消息循环
                    }
                }).start();

            }
        });

    }

    private void initView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        tv_change = (TextView) findViewById(R.id.tv_change);
        shop_goods_list = (ListView) findViewById(R.id.shop_goods_list);
        // data is still null here, so the adapter starts empty and gets the list through updata
        // once a page arrives.
        shopGoodsAdapter = new ShopGoodsAdapter(data, this);
        shop_goods_list.setAdapter(shopGoodsAdapter);
        mBtnMore = (Button) findViewById(R.id.btn_more);
    }

    @Override
    protected void onFeedback(Intent intent) {
        // Adds no handling of its own and defers entirely to BaseReceiverAct.
        super.onFeedback(intent);
    }
}
