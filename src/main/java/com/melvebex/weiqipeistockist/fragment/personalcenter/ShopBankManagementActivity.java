/*
 * Shows the shop's bound bank account, or a form to bind one. Each onResume starts a worker thread
 * that calls BankBiz.index() and then BankBiz.lists(), and posts each result to the UI thread. A
 * non-null account switches the screen to read-only text views and disables the bank row.
 * Otherwise the edit fields and ok button are shown, and the bank row opens a BankChoiceDialog
 * built from the list. The chosen bank is kept in the bankInfo field, which checkFormat requires
 * before addData submits the form on another worker thread; one loadingDialog covers both jobs.
 */
package com.melvebex.weiqipeistockist.fragment.personalcenter;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.melvebex.weiqipeistockist.App;
import com.melvebex.weiqipeistockist.R;
import com.melvebex.weiqipeistockist.api.web.BaseWeb;
import com.melvebex.weiqipeistockist.api.biz.BankBiz;
import com.melvebex.weiqipeistockist.base.BaseReceiverAct;
import com.melvebex.weiqipeistockist.exception.BizFailure;
import com.melvebex.weiqipeistockist.exception.MelveBexException;
import com.melvebex.weiqipeistockist.model.BankInfo;
import com.melvebex.weiqipeistockist.model.BankRequestInfo;
import com.melvebex.weiqipeistockist.model.UserInfo;
import com.melvebex.weiqipeistockist.utils.WorkerLooper;
import com.melvebex.weiqipeistockist.view.BankChoiceDialog;

import java.util.List;

public class ShopBankManagementActivity extends BaseReceiverAct {
    private Button ok;
    private EditText et_shop_bank_band;
    private TextView tv_shop_bank_band;
    private EditText et_shop_bank_num;
    private TextView tv_shop_bank_num;
    private TextView mTvBankName;
    private EditText mEtBankName;
    private ImageView iv_bank_pic;
    private TextView tv_vip_dengji;
    private TextView tv_vip_date;
    private RelativeLayout rl_select_bank_type;
    /**
     * Bank picked in BankChoiceDialog; null until a pick is made. checkFormat refuses to submit
     * while it is null, and addData sends its id.
     */
    private BankInfo bankInfo;
    private DisplayImageOptions options;
    private LinearLayout ll_back;
    private TextView tv_bank_name;
    private ShopGoodsAdapter shopGoodsAdapter;
    private Dialog loadingDialog;
    private BankChoiceDialog dialog;
    /**
     * Bank list from BankBiz.lists(). It is written on the worker thread and read in the posted
     * runnable; if it is null no dialog is built, so the bank row keeps showing the loading toast.
     */
    private List<BankInfo> data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_bank_management);
        // One dialog is shared by the resume load and by the submit, and each path dismisses it
        // when done.
        loadingDialog = App.createLoadingDialog(this, "加载中...");
        // The default avatar drawable is used while loading, for an empty URI and on failure;
        // images are cached in memory and on disk, and a fade duration of 0 shows them at once.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_user_avatar) // resource
                .showImageForEmptyUri(R.drawable.default_user_avatar) // resource
                .showImageOnFail(R.drawable.default_user_avatar) // resource
                .cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.ARGB_8888) // default
                .resetViewBeforeLoading(true)
                .displayer(new FadeInBitmapDisplayer(0))
                .build();
        initView();
        initListener();
    }

    @Override
    protected void onResume() {
        // Shown before the thread starts; the runnables or catch blocks in initdata dismiss it.
        loadingDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Toast.makeText in the catch blocks runs on this worker thread, which needs a
                // Looper. WorkerLooper.loopForToasts then takes over the thread after initdata
                // returns.
                Looper.prepare();
                initdata();
                WorkerLooper.loopForToasts();
            }
        }).start();
        super.onResume();
    }

    /**
     * Runs on the worker thread. It uses two independent try blocks, so a failure loading the
     * bound account still lets the bank list load; each block dismisses the loading dialog on its
     * own path.
     */
    protected void initdata() {
        try {
            // This local shadows the bankInfo field. It is the bound account (BankRequestInfo),
            // not the bank picked in the dialog.
            final BankRequestInfo bankInfo = BankBiz.index();
            // View changes must happen on the UI thread, so the result is captured as a final
            // local and posted.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingDialog.dismiss();
                    // Non-null means an account is already bound and the screen becomes read-only;
                    // null shows the empty form.
                    if (bankInfo!=null){
                        //提交授权账号之后不能再绑定
                        ok.setVisibility(View.INVISIBLE);
                        et_shop_bank_band.setVisibility(View.GONE);
                        et_shop_bank_num.setVisibility(View.GONE);
                        mEtBankName.setVisibility(View.GONE);
                        //可以直接显示
                        tv_shop_bank_band.setVisibility(View.VISIBLE);
                        tv_shop_bank_num.setVisibility(View.VISIBLE);
                        mTvBankName.setVisibility(View.VISIBLE);
                        tv_shop_bank_band.setText(bankInfo.getBankaddess());
                        tv_shop_bank_num.setText(bankInfo.getCard());
                        tv_bank_name.setText(bankInfo.getBank().getName());
                        mTvBankName.setText(bankInfo.getCardname());
                        // The server returns a relative image path, which is prefixed with
                        // BaseWeb.API_URL to form the full URL.
                        ImageLoader.getInstance().displayImage(BaseWeb.API_URL+bankInfo.getBank().getImg(), iv_bank_pic, options);

                        // Removing the listener stops the user from picking another bank once an
                        // account is bound.
                        rl_select_bank_type.setOnClickListener(null);

                    }else {
                        //无绑定授权账号，在这填写
                        ok.setVisibility(View.VISIBLE);
                        et_shop_bank_band.setVisibility(View.VISIBLE);
                        et_shop_bank_num.setVisibility(View.VISIBLE);
                        mEtBankName.setVisibility(View.VISIBLE);
                        tv_shop_bank_band.setVisibility(View.GONE);
                        tv_shop_bank_num.setVisibility(View.GONE);
                        mTvBankName.setVisibility(View.GONE);

                        // The bank list loads after index() on the same worker thread, so dialog
                        // can still be null when this row is tapped.
                        rl_select_bank_type.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (dialog==null){
                                    Toast.makeText(ShopBankManagementActivity.this, "银行列表正在加载中...", Toast.LENGTH_SHORT).show();
                                }else {
                                    dialog.showDialog();
                                }
                            }
                        });
                    }
                }
            });
        } catch (MelveBexException e) {
            e.printStackTrace();
            // This toast is raised on the worker thread, which works because run() prepared a
            // Looper before calling initdata.
            Toast.makeText(ShopBankManagementActivity.this, R.string.opreation_failure, Toast.LENGTH_LONG).show();
            loadingDialog.dismiss();
        } catch (BizFailure e) {
            // The failure code is used as the toast text and is shown only when it is non-null.
            if (e.getCode() != null) {
                Toast.makeText(ShopBankManagementActivity.this, e.getCode(), Toast.LENGTH_LONG).show();
            }
            loadingDialog.dismiss();
        }catch (Exception nullEX){
            nullEX.printStackTrace();
            loadingDialog.dismiss();
        }
        // Loaded after the account lookup, whatever that lookup's outcome.
        try {
            data = BankBiz.lists();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (data != null) {
                        // The callback updates the bankInfo field, which is the selection addData
                        // submits, and shows the bank's name and image in the row.
                        dialog = new BankChoiceDialog(ShopBankManagementActivity.this, data, new BankChoiceDialog.OnBankChoiceSelectedListener() {
                            @Override
                            public void OnBankChoiceSelected(BankInfo bank) {
                                bankInfo = bank;
                                tv_bank_name.setText(bank.getName());
                                ImageLoader.getInstance().displayImage(BaseWeb.API_URL+bank.getImg(), iv_bank_pic, options);
                            }
                        });
                    }
                    // Dismissed even when data is null, so the spinner does not stay up without a
                    // list.
                    loadingDialog.dismiss();
                }
            });
        } catch (MelveBexException e) {
            e.printStackTrace();
            loadingDialog.dismiss();
        } catch (BizFailure e) {
            if (e.getCode() != null) {
                Toast.makeText(ShopBankManagementActivity.this, e.getCode(), Toast.LENGTH_LONG).show();
            }
            loadingDialog.dismiss();
        }catch (Exception nullEX){
            nullEX.printStackTrace();
            loadingDialog.dismiss();
        }
    }

    /**
     * Runs on the worker thread started by the ok button. It sends the trimmed holder name, branch
     * and card number with the selected bank's id to BankBiz.add, then reports the outcome on the
     * UI thread.
     */
    private void addData() {
        try {
            String bankaddess = et_shop_bank_band.getText().toString().trim();
            String card = et_shop_bank_num.getText().toString().trim();
            String cardName = mEtBankName.getText().toString().trim();
            // bankInfo here is the field; checkFormat has already ensured it is non-null.
            final boolean flag = BankBiz.add(bankInfo.getId(),bankaddess,card,cardName);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (flag) {
                        UserInfo ui = App.getCurrentUser();
                        // Records on the cached user that an account is now bound. The new
                        // BankRequestInfo has no account details set here.
                        ui.setBandBank(new BankRequestInfo());
                        // Writes the updated user back to the app cache.
                        getAppCache().setmCurrentUser(ui);
                        Toast.makeText(ShopBankManagementActivity.this, "添加银行账号成功", Toast.LENGTH_SHORT).show();
                        // Closes the screen only on success; on failure the user stays on the form
                        // and can tap ok again.
                        finish();
                    } else {
                        Toast.makeText(ShopBankManagementActivity.this, "添加银行账号失败", Toast.LENGTH_SHORT).show();
                    }
                    loadingDialog.dismiss();
                }
            });
        } catch (MelveBexException e) {
            e.printStackTrace();
            Toast.makeText(ShopBankManagementActivity.this, "添加银行账号失败", Toast.LENGTH_SHORT).show();
            loadingDialog.dismiss();
        } catch (BizFailure e) {
            if (e.getCode() != null) {
                Toast.makeText(ShopBankManagementActivity.this, e.getCode(), Toast.LENGTH_LONG).show();
            }
            loadingDialog.dismiss();
        }catch (Exception nullEX){
            nullEX.printStackTrace();
            loadingDialog.dismiss();
        }
    }

    private void initListener() {
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Validates on the UI thread first, and starts the network submit only when every check
        // passes.
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkFormat()) {
                    loadingDialog.show();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Same Looper setup as in onResume, because addData may toast from
                            // this thread.
                            Looper.prepare();
                            addData();
                            WorkerLooper.loopForToasts();
                        }
                    }).start();
                }
            }
        });
    }


    /**
     * Checks in a fixed order: holder name, then branch, then card number, then the selected bank.
     * Only the first missing item is reported by toast, and false is returned; true means every
     * check passed.
     */
    private boolean checkFormat() {
        boolean flag = false;
        if (TextUtils.isEmpty(mEtBankName.getText().toString())) {
            Toast.makeText(this, "请填写开户名称", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(et_shop_bank_band.getText().toString())) {
            Toast.makeText(this, "请填写开户行", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(et_shop_bank_num.getText().toString())) {
            Toast.makeText(this, "请填写卡号", Toast.LENGTH_SHORT).show();
        } else if (bankInfo==null ) {
            Toast.makeText(this, "请选择银行", Toast.LENGTH_SHORT).show();
        } else {
            flag=true;
        }
        return flag;
    }

    /**
     * Binds the view fields. onCreate calls it before initListener, and the data load in onResume
     * relies on these fields being set.
     */
    private void initView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        rl_select_bank_type = (RelativeLayout) findViewById(R.id.rl_select_bank_type);
        tv_bank_name = (TextView) findViewById(R.id.tv_bank_name);
        tv_vip_dengji = (TextView) findViewById(R.id.tv_vip_dengji);
        tv_vip_date = (TextView) findViewById(R.id.tv_vip_date);
        iv_bank_pic = (ImageView) findViewById(R.id.iv_bank_pic);
        et_shop_bank_band = (EditText) findViewById(R.id.et_shop_bank_band);
        et_shop_bank_num = (EditText) findViewById(R.id.et_shop_bank_num);
        tv_shop_bank_band = (TextView) findViewById(R.id.tv_shop_bank_band);
        tv_shop_bank_num = (TextView) findViewById(R.id.tv_shop_bank_num);
        mEtBankName = (EditText) findViewById(R.id.et_shop_bank_name) ;
        mTvBankName = (TextView) findViewById(R.id.tv_shop_bank_name);
        ok = (Button) findViewById(R.id.ok);
    }

    /**
     * Adds nothing beyond the base receiver handling.
     */
    @Override
    protected void onFeedback(Intent intent) {
        super.onFeedback(intent);
    }
}
