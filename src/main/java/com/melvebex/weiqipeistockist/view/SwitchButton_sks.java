/*
 * Draws a sliding on/off switch. A rounded track carries a green overlay whose alpha follows the
 * knob position, a fixed icon sits at the left end, and a white knob carries a second icon that
 * fades out as it slides right. onMeasure sizes the view and calls initDrawingVal, which sets the
 * geometry and places the knob from isOpen; onDraw paints from frontRect_left and alpha only.
 * Touch drags move those two values directly, and release hands off to moveToDest, which animates
 * them on a worker thread and reports the final state to the listener, while setState jumps to a
 * state without animation.
 */
package com.melvebex.weiqipeistockist.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.melvebex.weiqipeistockist.R;
import com.umeng.socialize.utils.Log;

public class SwitchButton_sks extends View {

    /**
     * Pixel inset between the outer track and both the inner track and the knob.
     */
    private static final int RIM_SIZE = 6;

    private static final int COLOR_THEME = Color.parseColor("#74C543");

    public static final int SHAPE_RECT = 1;

    public static final int SHAPE_CIRCLE = 2;

    private int color_theme;

    /**
     * Opacity from 0 to 255 of the green overlay and the left icon; the knob icon is drawn with
     * 255 minus this.
     */
    private int alpha;

    private Rect frontRect;

    /**
     * Current x of the knob's left edge, kept between min_left and max_left.
     */
    private int frontRect_left;

    /**
     * Knob x at the start of a drag; move events add the finger offset to it.
     */
    private int frontRect_left_begin = RIM_SIZE;

    private int eventLastX;

    private int eventStartX;

    private int diffX = 0;

    private Paint paint;

    private int shape = SHAPE_CIRCLE;

    private boolean isOpen;

    private boolean slideable = true;

    private Rect backRect;               //背景外框矩形

    /**
     * Track inset by RIM_SIZE on every side, drawn over backRect.
     */
    private Rect backRect2;

    private int min_left;

    /**
     * Right-most knob x, set in initDrawingVal from the width and the shape.
     */
    private int max_left;

    private SwitchButtonStateChangedListener listener = null;

    private Bitmap mBitmapKai;

	private Bitmap mBitmapGuan;

	public SwitchButton_sks(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        paint = new Paint();
        paint.setAntiAlias(true);
        setLayerType(View.LAYER_TYPE_SOFTWARE, paint);
        this.color_theme = COLOR_THEME;
        isOpen = false;
        this.shape = SHAPE_CIRCLE;
        
		mBitmapKai = BitmapFactory.decodeResource(getResources(),
				R.drawable.kaidian_bg);
		mBitmapGuan = BitmapFactory.decodeResource(getResources(),
				R.drawable.bidian_bg);
		
    }

    public SwitchButton_sks(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton_sks(Context context) {
        this(context, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Defaults are 120 by 60 pixels when the parent leaves the size open.
        int width = measureDimension(120, widthMeasureSpec);
        int height = measureDimension(60, heightMeasureSpec);
        // A circle switch narrower than it is tall is widened to twice its height, so height 60
        // with width 40 gives width 120.
        if (shape == SHAPE_CIRCLE && width < height) {
            width = height * 2;
        }
        
        
        Log.e("width---->" + width);
        Log.e("height---->" + height);
        
        
        
        
        // The size worked out above is the measured one, and geometry is rebuilt on every measure
        // pass from it.
        setMeasuredDimension(width, height);
        initDrawingVal();
        
        
    }

    /**
     * Determines a dimension of this view
     * 
     * @param defaultSize
     *            A size in pixels
     * @param measureSpec
     *            A measureSpec packed into an int
     * @return The size of the view, honoring constraints from measureSpec
     */
    public int measureDimension(int defaultSize, int measureSpec) {
        // For example AT_MOST with 100 gives min(120, 100) = 100, EXACTLY with 100 gives 100, and
        // UNSPECIFIED keeps the default.
        int result = defaultSize;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            // We were told how big to be
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            // We must be no bigger than our parent
            result = Math.min(result, specSize);
        }
        return result;
    }
    public void initDrawingVal() {
        int width = getMeasuredWidth();
        // The track height is a fixed 63 pixels whatever height was measured, so all vertical
        // geometry below follows from 63.
        int height = 63;
        
        Log.e("width---->" + width);
        Log.e("height---->" + height);
        // Both icons are scaled to fixed pixel sizes, 21 by 21 for the knob icon and 27 by 21 for
        // the left icon.
        mBitmapGuan=Bitmap.createScaledBitmap(mBitmapGuan, 21, 21, true);
        mBitmapKai=Bitmap.createScaledBitmap(mBitmapKai, 27, 21, true);
        backRect = new Rect(0, 0, width, height);
        backRect2 = new Rect(RIM_SIZE, RIM_SIZE, width - RIM_SIZE, height - RIM_SIZE);

        min_left = RIM_SIZE;
        if (shape == SHAPE_RECT) {
            max_left = width / 2;
        } else {
            // The knob is the height minus two rims wide, 51 pixels, and stops one rim short of
            // the right edge; at width 120 this gives 120 - 51 - 6 = 63. The rect shape instead
            // stops at half the width, 60.
            max_left = width - (height - 2 * RIM_SIZE) - RIM_SIZE;
        }
        // The knob and overlay are placed from isOpen here, which is how a state restored before
        // measuring takes effect.
        if (isOpen) {
            frontRect_left = max_left;
            alpha = 255;
        } else {
            frontRect_left = RIM_SIZE;
            alpha = 0;
        }
        frontRect_left_begin = frontRect_left;
    }
    
    @SuppressLint("NewApi")
	@Override
    protected void onDraw(Canvas canvas) {
        // bottom rect normal
        int radius = backRect.height() / 2;
        // Two grey layers form the base, with radius 31 for the 63-pixel outer track and 25 for
        // the inner one.
        paint.setColor(Color.parseColor("#DFDFDF"));
        canvas.drawRoundRect(new RectF(backRect), radius, radius, paint);
        
        radius = backRect.height() / 2 - RIM_SIZE;
        paint.setColor(Color.parseColor("#DFDFDF"));
        canvas.drawRoundRect(new RectF(backRect2), radius, radius, paint);
        
        
        radius = backRect.height() / 2;
        // The same two shapes again in the theme colour at the current alpha, so the track turns
        // from grey to green as alpha rises from 0 to 255.
        paint.setColor(color_theme);
        paint.setAlpha(alpha);
        canvas.drawRoundRect(new RectF(backRect), radius, radius, paint);
        radius = backRect.height() / 2 - RIM_SIZE;
        paint.setColor(color_theme);
        paint.setAlpha(alpha);
        canvas.drawRoundRect(new RectF(backRect2), radius, radius, paint);
        
        //外部小矩形
		Rect kaiRect = new Rect(0, 
				RIM_SIZE,
				0 + backRect.height() - 2 * RIM_SIZE, 
				backRect.height() - RIM_SIZE);
		// The left icon shares the overlay alpha, so it shows only as the switch opens; the offset
		// is height/6 = 10, so with the 51-pixel cell centred at (25, 31) it is drawn at (15, 21).
		paint.setAlpha(alpha);
		canvas.drawBitmap(mBitmapKai, (kaiRect.left + kaiRect.right) / 2 - backRect.height() / 6,
				(kaiRect.bottom + kaiRect.top) / 2 - backRect.height() / 6,
				paint);
        
        
        
        // front rect normal
        radius = backRect.height() / 2 - RIM_SIZE;
         // A 51 by 51 knob at frontRect_left, rebuilt each frame from the current position.
         frontRect = new Rect(frontRect_left, RIM_SIZE, frontRect_left
                + backRect.height() - 2 * RIM_SIZE, backRect.height() - RIM_SIZE);
        paint.setColor(Color.WHITE);
        paint.setAlpha(255);
        
        canvas.drawRoundRect(new RectF(frontRect), radius, radius, paint);
        
        
		// The knob icon fades as the overlay appears, fully drawn when closed and invisible when
		// open.
		paint.setAlpha(255 - alpha);
		canvas.drawBitmap(mBitmapGuan, (frontRect.left + frontRect.right) / 2 - backRect.height() / 6,
				(frontRect.bottom + frontRect.top) / 2 - backRect.height() / 6,
				paint);
        paint.setAlpha(255);
     }

    @SuppressLint("ClickableViewAccessibility")
	@Override
    public boolean onTouchEvent(MotionEvent event) {
        // When slideable, every event is consumed, which keeps the MOVE and UP events of the
        // gesture coming to this view.
        boolean b = true;
        if (!slideable) {
            b = super.onTouchEvent(event);
        } else {
            // Raw screen x is used, so movement is measured independently of the view's own
            // position.
            int action = MotionEventCompat.getActionMasked(event);

            switch (action) {
            case MotionEvent.ACTION_DOWN:
                eventStartX = (int) event.getRawX();
                break;
            case MotionEvent.ACTION_MOVE:
                eventLastX = (int) event.getRawX();
                diffX = (eventLastX - eventStartX);
                // The new knob x is the drag start plus the finger offset, clamped to [min_left,
                // max_left]; with max_left 63 a value of 80 becomes 63 and alpha becomes 255.
                int tempX = diffX + frontRect_left_begin;

                if (tempX > max_left) {
                    tempX = max_left;
                }
                if (tempX < min_left) {
                    tempX = min_left;
                }
                if (tempX >= min_left && tempX <= max_left) {
                    frontRect_left = tempX;
                    // For example tempX 31 with max_left 63 gives alpha 123; at min_left 6 it
                    // gives 24.
                    alpha = (int) (255.0F * tempX / max_left);
                    invalidateView();
                }
                break;

            case MotionEvent.ACTION_UP:
                int wholeX = (int) (event.getRawX() - eventStartX);
                // The drag's end position becomes the base for the next drag and decides the
                // direction: past half of max_left (31 for 63) goes right, otherwise left.
                frontRect_left_begin = frontRect_left;
                boolean toRight = frontRect_left_begin > max_left / 2;

                // 轻点视为切换状态
                if (Math.abs(wholeX) < 3) {
                    // A movement under 3 pixels counts as a tap and flips the direction, so a tap
                    // on a closed knob at 6 opens it and a tap on an open one closes it.
                    toRight = !toRight;
                }
                moveToDest(toRight);

                break;
             default:
               break;
          }
        }
        return b;
       }

    private void invalidateView() {
        // moveToDest changes the drawing values on a worker thread, so off the main thread the
        // redraw has to be posted.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            invalidate();
        } else {
            postInvalidate();
        }
    }

    public void setOnSwitchButtonStateChangedListener(
            SwitchButtonStateChangedListener l) {
        this.listener = l;
    }

    public void moveToDest(final boolean toRight) {
        // A Handler built without a Looper binds to the calling thread's Looper, so the listener
        // is called back on the thread that called moveToDest, which must have one.
        @SuppressLint("HandlerLeak")
		final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    listener.SwitchButtonStateChanged(true);
                } else {
                    listener.SwitchButtonStateChanged(false);
                }
            };
        };

        new Thread(new Runnable() {

            public void run() {

                if (toRight) {
                    // Moves 3 pixels every 3 ms; from 6 to 63 that is 20 steps, about 60 ms,
                    // before the loop overshoots and the exact end values are set below.
                    while (frontRect_left <= max_left) {
                        alpha = (int) (frontRect_left * 255.0F / max_left);
                        invalidateView();
                        frontRect_left = frontRect_left + 3;
                        try {
                            Thread.sleep(3);
                        }
                        catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    alpha = 255;
                    frontRect_left = max_left;
                    // isOpen changes only after the animation, so getState reports the old state
                    // while it runs.
                    isOpen = true;
                    // The callback goes through the handler, so it runs on the handler's thread
                    // rather than this worker thread.
                    if (listener != null) {
                        handler.sendEmptyMessage(1);
                    }
                    frontRect_left_begin = max_left;
                } else {
                    // The same stepping leftwards until the knob passes min_left, after which it
                    // is pinned there with alpha 0.
                    while (frontRect_left >= min_left) {
                        alpha = (int) (frontRect_left * 255.0F / max_left);
                        invalidateView();
                        frontRect_left = frontRect_left - 3;
                        try {
                            Thread.sleep(3);
                        }
                        catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    alpha = 0;
                    frontRect_left = min_left;
                    isOpen = false;
                    if (listener != null) {
                        handler.sendEmptyMessage(0);
                    }
                    frontRect_left_begin = min_left;
                }
            }
        }).start();
    }

    public boolean getState() {
        return isOpen;
    }

    /**
     * Sets the flag, moves the knob and its alpha to it, redraws and notifies the listener at
     * once, on this thread. Before the first measure pass initDrawingVal places the knob.
     */
    public void setState(boolean isOpen) {
        this.isOpen = isOpen;
        frontRect_left = isOpen ? max_left : min_left;
        alpha = isOpen ? 255 : 0;
        frontRect_left_begin = frontRect_left;
        invalidateView();
        if (listener != null) {
            if (isOpen) {
                listener.SwitchButtonStateChanged(true);
            } else {
                listener.SwitchButtonStateChanged(false);
            }
        }
    }

    /**
     * Takes effect at the next measure pass, where onMeasure and initDrawingVal read the shape.
     */
    public void setShapeType(int shape_type) {
        this.shape = shape_type;
    }

    /**
     * When off, touches go to the base View handling and the knob does not follow the finger.
     */
    public void setSlideable(boolean slideable) {
        this.slideable = slideable;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The bundle built by onSaveInstanceState carries isOpen beside the parent state; the knob
        // is placed from it on the next initDrawingVal.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            isOpen = bundle.getBoolean("isOpen");
            state = bundle.getParcelable("instanceState");
        }
        super.onRestoreInstanceState(state);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        // The parent state is nested under its own key so onRestoreInstanceState can unwrap it and
        // pass it back up.
        bundle.putParcelable("instanceState", super.onSaveInstanceState());
        bundle.putBoolean("isOpen", isOpen);
        return bundle;
    }

    public interface SwitchButtonStateChangedListener {
        /**
         * Called with the final state after an animated move, and at once from setState.
         */
        public void SwitchButtonStateChanged(boolean isOpen);
    }

}
