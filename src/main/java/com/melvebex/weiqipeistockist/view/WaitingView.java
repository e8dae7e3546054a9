/*
 * Overlays a loading indicator that, when the operation finishes, turns into a success or failure
 * icon and then fades away. show() makes the whole view and the loading child visible. The two
 * hideAfterOperate methods swap to the icon child and post a message that starts a 300 ms fade 300
 * ms later, and the fade's end listener hides the icon and the view. show() clears the shared
 * handler queue, so a new show cannot be undone by an earlier result still pending.
 */
package com.melvebex.weiqipeistockist.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melvebex.weiqipeistockist.R;
import com.melvebex.weiqipeistockist.utils.DensityUtil;

/**
 * 等待加载视图
 */
public class WaitingView extends LinearLayout {
    public static final int WAITING_VIEW_ID = R.id.waiting_view; // ID

    private LinearLayout llLoading; // 加载的动画Layout
    private LinearLayout llAlert; // 结束动画 Layout
    private ImageView ivAlertResult; // 结束图片

    private static final int START_SUCCESS_ANIM = 1; // 操作成功
    private static final int START_FAILURE_ANIM = 2; // 操作失败

    private AlphaAnimation successAnim; // 操作成功动画
    private AlphaAnimation failureAnim; // 操作失败动画

    private Context context;

    /**
     * Hides at once, with no result icon or fade.
     */
    public void hide() {
        setVisibility(View.GONE);
    }

    public void show() {
        // A result of an earlier call that still waits or fades is dropped first, so that its end
        // cannot hide the loading view shown here.
        handler.removeCallbacksAndMessages(null);
        llAlert.clearAnimation();
        setVisibility(View.VISIBLE);
        llLoading.setVisibility(View.VISIBLE);
        llAlert.setVisibility(View.GONE);
    }

    public void hideAfterOperateSuccess() {
        llLoading.setVisibility(View.GONE);
        ivAlertResult.setImageResource(R.drawable.waiting_view_alert_success_icon);
        llAlert.setVisibility(View.VISIBLE);
        // The icon stays fully visible for 300 ms before the fade begins, so the whole result
        // lasts about 600 ms.
        handler.sendEmptyMessageDelayed(START_SUCCESS_ANIM, 300);
    }

    public void hideAfterOperateFailure() {
        llLoading.setVisibility(View.GONE);
        ivAlertResult.setImageResource(R.drawable.waiting_view_alert_failed_icon);
        llAlert.setVisibility(View.VISIBLE);
        handler.sendEmptyMessageDelayed(START_FAILURE_ANIM, 300);
    }

    /**
     * Stays true while the result icon shows and fades, until the fade's end hides the view.
     */
    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case START_SUCCESS_ANIM:
                    llAlert.startAnimation(successAnim);
                    break;
                case START_FAILURE_ANIM:
                    llAlert.startAnimation(failureAnim);
                    break;
            }
        }
    };

    public WaitingView(Context context) {
        this(context, null);
    }

    // 创建控件并初始化
    public WaitingView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
        initAnim();
    }

    // ========== 初始化控件 开始 ==========
    private void init() {
        setVisibility(View.GONE);

        // An empty listener makes the view clickable, so while visible it consumes touches instead
        // of letting them reach views beneath.
        setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            }
        });

        llLoading = (LinearLayout) View.inflate(context, R.layout.waiting_view_loading_layout, null);
        llAlert = (LinearLayout) View.inflate(context, R.layout.waiting_view_alert_layout, null);
        ivAlertResult = (ImageView) llAlert.findViewById(R.id.iv_alert_result);

        llLoading.setVisibility(View.GONE);
        llAlert.setVisibility(View.GONE);

        addView(llLoading, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The result icon box is a fixed 60 dp square, while the loading layout fills the view.
        addView(llAlert, new LinearLayout.LayoutParams(DensityUtil.dip2px(context, 60), DensityUtil.dip2px(context, 60)));

    }

    // ========== 初始化控件 结束 ==========

    // ========== 初始化动画 开始 ==========
    private void initAnim() {
        // Fades from fully opaque to transparent over 300 ms.
        successAnim = new AlphaAnimation(1, 0);
        successAnim.setDuration(300);
        successAnim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            // Hides the icon child and then the whole view, ending the result phase.
            public void onAnimationEnd(Animation animation) {
                llAlert.setVisibility(View.GONE);
                hide();
            }
        });

        // Same fade and end handling as the success animation; only the icon set before it
        // differs.
        failureAnim = new AlphaAnimation(1, 0);
        failureAnim.setDuration(300);
        failureAnim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                llAlert.setVisibility(View.GONE);
                hide();
            }
        });
    }
    // ========== 初始化动画 结束 ==========
}
