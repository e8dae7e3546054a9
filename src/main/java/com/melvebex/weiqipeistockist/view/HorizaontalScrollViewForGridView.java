/*
 * Horizontal scroll view that stops scrolling at a set width and hides a hint image once that
 * width is reached, showing it again when scrolled back. The owner supplies the limit with
 * setViewWidth and the image with setProView, and turns on the custom touch handling with
 * setHandlerRun(true); until then it behaves as a plain HorizontalScrollView. When posted on the
 * Handler from setHandler, scrollRunnable polls the scroll position to tell a fling from rest and
 * reports the state to the ScrollViewListener. changeViewState is shared by both paths to toggle
 * the image.
 */
package com.melvebex.weiqipeistockist.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

/**
 * 横向滚动的View，滚动到指定宽度时隐藏提示图片
 * 需要配置的外部变量有Handler和一个ScrollViewListener
 *
 */
@TargetApi(14)
public class HorizaontalScrollViewForGridView extends HorizontalScrollView {

    private Handler mHandler;
    private long clickTimeStart = 0;
    private long clickTimeEnd = 0;
    /**
     * Boxed, so an unset (null) value counts as off in onTouchEvent.
     */
    private Boolean mRunFlag;
    private ImageView mIvCarPro;
    /**
     * Scroll state passed to the listener: 1 when the position stopped changing, 3 while it is
     * still moving.
     */
    private int mScrollType = 1;
    /**
     * Last position seen by scrollRunnable; it starts far outside any real scroll position, so the
     * first poll always counts as moving.
     */
    private int currentX = -9999999;
    /**
     * Interval in milliseconds between polls of scrollRunnable.
     */
    private int scrollDealy = 50;
    private int mViewWidth = 0;
    private int startX = 0;
    private int endX;
    private ScrollViewListener scrollViewListener;
    /**
     * 判断是否处于滑动状态，无论是用手指滑动还是fling滑动
     * 并据此处理滑动隐藏的效果
     */
    private Runnable scrollRunnable = new Runnable() {
        @Override
        @TargetApi(14)
        public void run() {
            // Past the limit, either by scroll position or by left edge, the view is snapped back
            // to mViewWidth and polling ends without notifying the listener.
            if (getScrollX() > mViewWidth
                    || getLeft() > mViewWidth) {
                setScrollX(mViewWidth);
                changeViewState();
                mHandler.removeCallbacks(this);
                return;
            }
            // Two polls 50 ms apart at the same position mean scrolling has stopped. For example,
            // 120 then 120 reports type 1 and stops, while 80 then 120 reports type 3, stores 120
            // and polls again.
            if (getScrollX() == currentX) {
                Log.e("", "停止滚动");
                mScrollType = 1;
                if (scrollViewListener != null) {
                    scrollViewListener
                            .onScrollChanged(mScrollType);
                }
                changeViewState();
                mHandler.removeCallbacks(this);
                return;
            } else {
                Log.e("", "Fling。。。。。");
                mScrollType = 3;
                if (scrollViewListener != null) {
                    scrollViewListener
                            .onScrollChanged(mScrollType);
                }
                changeViewState();
                currentX = getScrollX();
                mHandler.postDelayed(this, scrollDealy);
            }
        }
    };

    /**
     * 根据滚到的位置，更改View的状态
     */
    private void changeViewState() {
        // Hides the image when scrollX is at or past mViewWidth and shows it below that. The
        // visibility checks skip redundant setVisibility calls, a null image is tolerated, and a
        // width of 0 skips everything.
        if (mViewWidth != 0) {
            if ((getScrollX() == mViewWidth)
                    ||

                    (getScrollX() > mViewWidth)) {
                if (mIvCarPro != null
                        && mIvCarPro.getVisibility() == View.VISIBLE) {
                    mIvCarPro.setVisibility(View.GONE);
                }
            } else {
                if (mIvCarPro != null
                        && mIvCarPro.getVisibility() == View.GONE) {
                    mIvCarPro.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public HorizaontalScrollViewForGridView(Context context) {
        super(context);
    }

    public HorizaontalScrollViewForGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizaontalScrollViewForGridView(Context context, AttributeSet attrs,
                                            int defStyle) {
        super(context, attrs, defStyle);

    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean flag = true;
        // Until setHandlerRun is called the custom handling is off.
        if (!Boolean.TRUE.equals(mRunFlag)) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            // On each move the position is checked before the base class scrolls. With mViewWidth
            // 300 and scrollX 320, the view snaps to 300, the image hides and the event is
            // consumed (true) without reaching the base class.
            case MotionEvent.ACTION_MOVE:
                if (getScrollX() > mViewWidth) {
                    setScrollX(mViewWidth);
                    if (mIvCarPro != null
                            && mIvCarPro.getVisibility() == View.VISIBLE) {
                        mIvCarPro.setVisibility(View.GONE);
                    }
                    break;
                } else if (getScrollX() == mViewWidth) {
                    if (mIvCarPro != null
                            && mIvCarPro.getVisibility() == View.VISIBLE) {
                        mIvCarPro.setVisibility(View.GONE);
                    }
                } else {
                    if (mIvCarPro != null
                            && mIvCarPro.getVisibility() == View.GONE) {
                        mIvCarPro.setVisibility(View.VISIBLE);
                    }
                }
                flag = super.onTouchEvent(ev);
                break;
            // Down, up and other events go straight to the base class.
            default:
                flag = super.onTouchEvent(ev);
                break;
        }
        return flag;
    }

    public interface ScrollViewListener {
        void onScrollChanged(int scrollType);
    }

    /**
     * 设置Handler
     *
     * @param handler
     */
    public void setHandler(Handler handler) {
        // scrollRunnable posts and removes itself on this Handler, so it must be set before the
        // runnable is posted.
        mHandler = handler;
    }

    /**
     * 设置滚动状态监听
     * @param scrollViewListener
     */
    public void setOnScrollStateChangedListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    /**
     * 设置滚动到末端时隐藏的图片
     *
     * @param ivCarPro
     */
    public void setProView(ImageView ivCarPro) {
        this.mIvCarPro = ivCarPro;
    }

    /**
     * 设置可滚动的最大宽度
     *
     * @param viewWidth
     */
    public void setViewWidth(int viewWidth) {
        // Also the clamp value used in onTouchEvent and scrollRunnable; with the default 0,
        // changeViewState does nothing.
        mViewWidth = viewWidth;
    }

    /**
     * 设置是否启用自定义的触摸处理
     *
     * @param mRunFlag
     */
    public void setHandlerRun(Boolean mRunFlag) {
        this.mRunFlag = mRunFlag;
    }
}
