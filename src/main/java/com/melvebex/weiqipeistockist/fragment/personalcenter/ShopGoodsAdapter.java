/*
 * Feeds a list of shop goods, where each row shows the title, the first image, and top and delete
 * buttons. Top and delete call GoodsBiz on a new worker thread with a prepared Looper, then post
 * to the activity's UI thread. There they toast and, on success, reorder or remove the entry in
 * the held list and refresh the rows. One loading dialog, made in the constructor, is shown before
 * each job and dismissed afterwards; updata swaps in a new list.
 */
package com.melvebex.weiqipeistockist.fragment.personalcenter;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.melvebex.weiqipeistockist.App;
import com.melvebex.weiqipeistockist.R;
import com.melvebex.weiqipeistockist.api.web.BaseWeb;
import com.melvebex.weiqipeistockist.api.biz.GoodsBiz;
import com.melvebex.weiqipeistockist.exception.BizFailure;
import com.melvebex.weiqipeistockist.exception.MelveBexException;
import com.melvebex.weiqipeistockist.model.GoodsInfo;
import com.melvebex.weiqipeistockist.utils.WorkerLooper;
import com.melvebex.weiqipeistockist.view.ShowDelToastDialog;

import java.util.List;

public class ShopGoodsAdapter extends BaseAdapter {
    /**
     * Kept as an Activity because the adapter needs runOnUiThread and must create dialogs.
     */
    private Activity context;
    /**
     * The adapter holds this list object and mutates it in place when goods are topped or deleted,
     * so the caller's list changes as well.
     */
    private List<GoodsInfo> data;
    private Dialog mLoadingDialog;
    private DisplayImageOptions options;

    public ShopGoodsAdapter(List<GoodsInfo> data,Activity context) {
        this.data = data;
        this.context = context;
        mLoadingDialog = App.createLoadingDialog(context,"处理中....");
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
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data == null ? null : data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row id is simply the position and is not tied to the goods id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A fresh row is inflated only when none is recycled; otherwise the holder stored in the
        // tag is reused.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.row_shop_goods, null);
            holder.tv_shop_goods_name = (TextView) convertView.findViewById(R.id.tv_shop_goods_name);
            holder.button_top = (Button) convertView.findViewById(R.id.button_top);
            holder.button_delete = (Button) convertView.findViewById(R.id.button_delete);
            holder.iv_goods_pic = (ImageView) convertView.findViewById(R.id.iv_goods_pic);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (data != null && data.size() > 0) {
            GoodsInfo goodsInfo = data.get(position);
            holder.tv_shop_goods_name.setText(goodsInfo.getTitle());
            // Only element 0 of getImg() is shown, so each goods entry needs at least one image.
            ImageLoader.getInstance().displayImage(BaseWeb.API_URL+goodsInfo.getImg()[0],holder.iv_goods_pic,options);
            // Listeners are set again on every bind because a recycled row now stands for a
            // different position.
            holder.button_top.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mLoadingDialog.show();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Looper.prepare();
                            // The goods id is read from the list when the button is tapped, using
                            // the position captured at bind time.
                            topGoods(data.get(position).getId(),position);
                            WorkerLooper.loopForToasts();
                        }
                    }).start();
                }
            });
            holder.button_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Delete asks for confirmation first; the removal runs only from
                    // doConfirmOpration.
                    ShowDelToastDialog std = new ShowDelToastDialog(context,R.style.Dialog_Fullscreen) {
                        @Override
                        protected void doConfirmOpration(Object intentObj) {
                            mLoadingDialog.show();
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    Looper.prepare();
                                    deleteGoods(data.get(position).getId(),position);
                                    WorkerLooper.loopForToasts();
                                }
                            }).start();
                        }
                    };
                    std.setToastStr("删除商品？");
                    std.setmIntentObj(position);
                    std.setCanceledOnTouchOutside(true);
                    std.show();
                }
            });
        }
        return convertView;
    }

    /**
     * Replaces the held list and redraws every row.
     */
    public void updata(List<GoodsInfo> data) {
        this.data = data;
        this.notifyDataSetChanged();
    }

    /**
     * On success, moves the entry at position to the front. For example, with [A, B, C] and
     * position 2, the remove gives [A, B] and add(0) gives [C, A, B].
     */
    private void topGoods(Integer id, final int position) {
        try {
            final boolean isTop = GoodsBiz.top(id);
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isTop) {
                        Toast.makeText(context, "置顶成功!", Toast.LENGTH_SHORT).show();
                        GoodsInfo goodsInfo = data.get(position);
                        data.remove(position);
                        data.add(0, goodsInfo);
                        notifyDataSetChanged();
                    } else {
                        Toast.makeText(context, "置顶失败!", Toast.LENGTH_SHORT).show();
                    }
                    mLoadingDialog.dismiss();
                }
            });
        } catch (MelveBexException e) {
            e.printStackTrace();
            mLoadingDialog.dismiss();
        } catch (BizFailure e) {
            if (e.getCode() != null) {
                Toast.makeText(context, e.getCode(), Toast.LENGTH_LONG).show();
            }
            mLoadingDialog.dismiss();
        }catch (Exception nullEX){
            nullEX.printStackTrace();
            mLoadingDialog.dismiss();
        }
    }

    /**
     * On success, removes the entry at position. For example, [A, B, C] with position 1 becomes
     * [A, C], and every later row shifts up by one.
     */
    private void deleteGoods(Integer id, final int position) {
        try {
            final boolean isDeleted = GoodsBiz.delete(id);
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isDeleted) {
                        Toast.makeText(context, "删除成功!", Toast.LENGTH_SHORT).show();
                        data.remove(position);
                        notifyDataSetChanged();
                    } else {
                        Toast.makeText(context, "删除失败!", Toast.LENGTH_SHORT).show();
                    }
                    mLoadingDialog.dismiss();
                }
            });
        } catch (MelveBexException e) {
            e.printStackTrace();
            mLoadingDialog.dismiss();
        } catch (BizFailure e) {
            if (e.getCode() != null) {
                Toast.makeText(context, e.getCode(), Toast.LENGTH_LONG).show();
            }
            mLoadingDialog.dismiss();
        }catch (Exception nullEX){
            nullEX.printStackTrace();
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Caches a row's child views so recycled rows skip findViewById.
     */
    public class ViewHolder {
        ImageView iv_goods_pic;
        TextView tv_shop_goods_name;
        Button button_top;
        Button button_delete;
    }
}
