/*
 * Base activity for the fragment screens. Each instance is pushed onto the ScreenManager stack
 * when created and popped when destroyed. Back presses finish it with a slide-out animation, after
 * a clean-up hook that subclasses can override.
 */
package com.melvebex.weiqipeistockist.base;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.melvebex.weiqipeistockist.App;
import com.melvebex.weiqipeistockist.AppCache;
import com.melvebex.weiqipeistockist.R;
import com.melvebex.weiqipeistockist.utils.ScreenManager;
import com.melvebex.weiqipeistockist.view.WaitingView;

@SuppressLint("NewApi")
public class BaseFragmentAct extends FragmentActivity {
    public BaseFragmentAct() {
        super();
    }
    public App getApp() {
        return (App) getApplication();
    }
    public AppCache getAppCache() {
        return getApp().getAppCache();
    }
    @Override
    public void onBackPressed() {
        // Back does not use the default finish; it goes through finishWithAnim so onPreFinish runs
        // first.
        finishWithAnim();
    }
    /**
     * FragmentActivity keeps a request code's upper 16 bits for its fragments and refuses larger
     * codes, while these screens use their own (100007): they go to Activity unchanged.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode, null);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added after super.onCreate, and onDestroy removes the same instance, so the stack holds
        // only screens that are still alive.
        ScreenManager.getScreenManager().pushActivity(this);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ScreenManager.getScreenManager().popActivity(this);
    }
    /**
     * 子类可以通过覆盖此方法来进行一些资源回收工作
     */
    protected void onPreFinish() {
    }
    protected void finishWithAnim() {
        // Default exit: no animation for the screen underneath, while this one leaves from left to
        // right.
        finishWithAnim(R.anim.none, R.anim.left_to_right);
    }
    /**
     * 结束当前Activity并使用指定的切换动画
     *
     * @param anim_1
     * @param anim_2
     */
    protected void finishWithAnim(int anim_1, int anim_2) {
        onPreFinish();
        finish();
        // Called right after finish so the given pair applies to this screen's exit transition.
        overridePendingTransition(anim_1, anim_2);
    }
    /**
     * 如果你的布局没有加入waitingView,你会在这里遇到错误
     *
     * @return
     */
    public WaitingView getWaitingView() {
        // Looked up on every call, not cached.
        WaitingView waitingView = (WaitingView) findViewById(R.id.waiting_view);
        if (waitingView == null) {
            throw new RuntimeException("your layout has not included the \"waitingView\"");
        }
        return waitingView;
    }
}
