/*
 * Base for the app's fragments. It wraps each subclass layout in a shared frame that also holds a
 * WaitingView. Non-tab fragments slide in from the right when their activity is created and slide
 * out to the right when their view is destroyed. Each fragment also makes itself the handler for
 * uncaught exceptions. Subclasses supply only the layout id. The host must be a MainActivity,
 * because onCreate casts it, and a BaseFragmentAct for getAct.
 */
package com.melvebex.weiqipeistockist.base;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.melvebex.weiqipeistockist.App;
import com.melvebex.weiqipeistockist.AppCache;
import com.melvebex.weiqipeistockist.MainActivity;
import com.melvebex.weiqipeistockist.R;
import com.melvebex.weiqipeistockist.entry.WelcomeAct;
import com.melvebex.weiqipeistockist.view.WaitingView;

@TargetApi(9)
public abstract class BaseFragment extends Fragment implements		
                                                        Thread.UncaughtExceptionHandler {
    /**
     * Shared by all fragments and built once when the class loads, so the slide distance is
     * App.screenWidth as it stood at that moment; it moves the view one screen width to the right.
     */
    public static Animation fragmentOut = new TranslateAnimation(0,
                                                                 App.screenWidth, 0, 0);
    public static Animation fragmentIn;
    static {
        fragmentOut.setDuration(300);
        fragmentOut.setFillEnabled(true);
        // Fill-after keeps the view at its slid-out position when the 300 ms run ends instead of
        // snapping back.
        fragmentOut.setFillAfter(true);
        fragmentIn = new TranslateAnimation(App.screenWidth, 0, 0, 0);
        fragmentIn.setDuration(300);
    }
    protected WaitingView waitingView;
    protected MainActivity mainAct;
    public BaseFragment() {
        super();
    }
    protected BaseFragmentAct getAct() {
        return (BaseFragmentAct) getActivity();
    }
    public App getApp() {
        return (App) getAct().getApplication();
    }
    public AppCache getAppSession() {
        return getApp().getAppCache();
    }
    /**
     * 子类返回自己的布局id，由基类托管
     *
     * @return
     */
    protected abstract int getContentViewID();
    public boolean isTabFragment() {
        return false;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the process-wide default handler, so whichever fragment was created last
        // handles crashes on every thread.
        Thread.setDefaultUncaughtExceptionHandler (this);
        // When App.flag is -1, the main screen is closed and the welcome screen is started in a
        // cleared task; the method still goes on to store the host activity.
        if (App.flag == -1) {
            App.INSTANCE.finishActivity(MainActivity.class);
            Intent intent = new Intent(getActivity(), WelcomeAct.class);
            intent.addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        mainAct = ((MainActivity) getActivity());
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Tab fragments report true here and appear without the slide.
        if (!isTabFragment()) {
            getView().startAnimation(fragmentIn);
        }
    }
    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The subclass layout from getContentViewID is added to fragment_container and fills it,
        // inside the shared base_fragment frame beside the waiting view.
        FrameLayout baseView = (FrameLayout) inflater.inflate(
                                   R.layout.base_fragment, null);
        LinearLayout fragmentContainer = (LinearLayout) baseView.
                                         findViewById(R.id.fragment_container);
        waitingView = (WaitingView) baseView.findViewById(R.id.waiting_view);
        fragmentContainer.addView(inflater.inflate(getContentViewID(), null),
                                  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                          LinearLayout.LayoutParams.MATCH_PARENT));
        baseView.setLayoutParams(
            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                             LinearLayout.LayoutParams.MATCH_PARENT));
        // The empty listener makes the frame clickable, so taps on blank areas stop here and do
        // not reach views lying beneath the fragment.
        baseView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });
        return baseView;
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        onDestroyViewWithAnim();
    }
    protected void onDestroyViewWithAnim() {
        // Runs after super.onDestroyView while getView still returns the view; BaseTabFragment
        // overrides it to skip the slide.
        getView().startAnimation(fragmentOut);
    }
    /**
     * 接收上一个fragment的传值
     *
     * @param bundle
     */
    public void onFragmentResult(Bundle bundle) {
    }
    public Bundle genFragmentResult() {
        return null;
    }
    public WaitingView getWaitView() {
        return waitingView;
    }
    /**
     * Searches the fragment's own view, so it works only between onCreateView and onDestroyView.
     */
    protected View findViewById(int id){
        return getView().findViewById(id);
    }
    /**
     * 【反馈结果】
     * Fragment启动时的Intent,全部会接收到这里
     * 可与BaseReceiverAct#onFeedback(Intent intent)一起用
     */
    public void onFeedback(Intent intent) {
    }
    @Override
    public void onActivityResult(int requestCode,int resultCode,Intent data){
    }
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        System.out.println("uncaughtException");
        ex.printStackTrace();
        App.INSTANCE.finishActivity(MainActivity.class);
        // This fragment may be detached by now, so the main screen is started from the app, in
        // the new process that replaces this one: a thread that died, the UI thread too, cannot
        // go on.
        Intent intent = new Intent(App.getmAppContext(), MainActivity.class);
        intent.addFlags(
            Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        App.getmAppContext().startActivity(intent);
        // Killing the process ends the handler here, so control never goes back to the thread that
        // failed.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
