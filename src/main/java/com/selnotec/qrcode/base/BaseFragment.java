/*
 * Builds a fragment's view once and reuses it: onCreateView inflates the subclass layout from
 * getLayoutId, optionally stacks it under an inflated title bar or a plain status-bar spacer,
 * passes the result to initView, and keeps it in rootView so later calls detach and return that
 * same view. Data loading goes through loadData, either right after initView or, when isLazyLoad
 * is true, on the first visible hint after the view exists, so it runs at most once per instance.
 * setUserVisibleHint then drives onVisible and onInvisible. When both useTitleBar and useStatusBar
 * return true, the title bar wins.
 */
package com.selnotec.qrcode.base;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selnotec.qrcode.R;

/**
 * 基础Fragment
 *
 * isLazyLoad()为true时，Fragment在展示的时候才真正加载数据
 */
public abstract class BaseFragment extends Fragment {

    protected LayoutInflater inflater;
    protected View rootView;
    protected Bundle savedState;

    //标志视图是否已创建，onDestroy时重置
    protected boolean created = false;

    public static final String TAG = "BaseFragment";

//    需要活动对象
    public Activity activity;

    /**
     * 是否已经准备好， isPrepared=true 为可以开始加载数据，
     * 默认为false, 在onCreateView中改为true
     */
    protected boolean isPrepared = false;

    /**
     * 数据尚未加载时为true， 用以判断需不需要加载
     */
    protected boolean needsLoad = true;
    /**
     * Background of the spacer view built by createStatusBarView.
     */
    private int statusBarColor = Color.TRANSPARENT;

    private View statusBarView;
    private RelativeLayout topRootLayout;
    protected ImageView returnImage;
    protected TextView titleText;
    protected TextView certainText;
    protected ImageView certainImage;

    private View createStatusBarView() {
        statusBarView = new View(activity);
        statusBarView.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                getStatusBarHeight()));

        statusBarView.setBackgroundColor(statusBarColor);
        return statusBarView;
    }

    /**
     * Looks up the platform dimension by name; when it is absent the identifier is 0 and the
     * height stays 0, so the spacer collapses to nothing.
     */
    protected int getStatusBarHeight() {
        int result = 0;
        int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            result = getResources().getDimensionPixelSize(resId);
        }
        return result;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Captured first because createStatusBarView and the wrapper layouts below build their
        // views with this activity.
        activity = getActivity();
        this.inflater = inflater;
        savedState = savedInstanceState;
        isPrepared = true;
        // A view built on an earlier call is detached from its old parent and returned as is,
        // skipping initView and loadData; without removeView, adding it to the new container would
        // throw because it already has a parent.
        if (rootView != null) {
//            防止重复加载布局布局
            ViewGroup viewGroup = (ViewGroup) rootView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(rootView);
            }
            return rootView;
        }
        // Set only when a new view is built; onDestroy clears it again.
        created = true;
        if (useTitleBar()) {
            LinearLayout linearLayout = new LinearLayout(activity);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setLayoutParams(layoutParams);
            View topView = inflater.inflate(R.layout.title_top, linearLayout, false);
            returnImage = topView.findViewById(R.id.img_return);
            titleText = topView.findViewById(R.id.tv_title);
            certainText = topView.findViewById(R.id.tv_certain);
            certainImage = topView.findViewById(R.id.img_certain);
            topRootLayout = topView.findViewById(R.id.rl_root_top);

            // Pushes the title bar's contents down by the status bar height, using the same lookup
            // as getStatusBarHeight.
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                int statusBarHeight = getResources().getDimensionPixelSize(resourceId);
                topRootLayout.setPadding(0, statusBarHeight, 0, 0);
            }
            // Inflated against the wrapper for its layout params but not attached, so the two
            // addView calls below fix the order: bar on top, content below.
            View actionView = inflater.inflate(getLayoutId(), linearLayout, false);
            linearLayout.addView(topView);
            linearLayout.addView(actionView);
            // initView gets the whole wrapper, so lookups in subclasses can find views in both the
            // title bar and the content.
            initView(linearLayout);
            // needsLoad is cleared in eager mode as well, so setUserVisibleHint treats the data as
            // loaded and only reports onVisible and onInvisible.
            if (!isLazyLoad()) {
                needsLoad = false;
                loadData();
            }
            rootView = linearLayout;
            return rootView;
        } else if (useStatusBar()) {
            View statusBarView = createStatusBarView();
            LinearLayout linearLayout = new LinearLayout(activity);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setLayoutParams(layoutParams);
            linearLayout.addView(statusBarView);
            View actionView = inflater.inflate(getLayoutId(), linearLayout, false);
            linearLayout.addView(actionView);
            initView(linearLayout);
            if (!isLazyLoad()) {
                needsLoad = false;
                loadData();
            }
            rootView = linearLayout;
            return rootView;
        } else {
            // Without a bar, the layout takes its params from the real container but is not
            // attached to it.
            View view = inflater.inflate(getLayoutId(), container, false);
            initView(view);
            if (!isLazyLoad()) {
                needsLoad = false;
                loadData();
            }
            rootView = view;
            return rootView;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only this flag is reset; rootView is kept, so a new onCreateView on this instance
        // returns the old view.
        created = false;
    }

    public boolean useStatusBar() {
        return false;
    }

    public boolean useTitleBar() {
        return false;
    }

    public boolean isLazyLoad() {
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A visible hint that came before the view existed loads the data now.
        if (getUserVisibleHint() && isLazyLoad() && needsLoad) {
            setUserVisibleHint(true);
        }
    }

    /**
     * setUserVisibleHint()，当视图已经初始化与否不影响这个方法的调用，
     * 但开发者需要自己判断视图是否已经初始化。
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Lazy loading runs at most once, and only after onCreateView has set isPrepared. A
        // visibility call made before the view exists is kept, and onViewCreated loads then.
        if (isVisibleToUser && isLazyLoad() && needsLoad && isPrepared) {
            loadData();
            needsLoad = false;
        }
        // Fires once data is loaded in either mode; for example, a lazy page shown for the first
        // time runs loadData and then onVisible in the same call.
        if (isVisibleToUser && isPrepared && !needsLoad) {
            onVisible();
        }
        // Unlike the visible case, this does not check isPrepared.
        if (!isVisibleToUser && !needsLoad) {
            onInvisible();
        }
    }

    /**
     * Resource inflated as the content in all three layout modes.
     */
    public abstract int getLayoutId();

    /**
     * Receives the wrapper layout when a title bar or status bar is used, otherwise the inflated
     * layout itself.
     */
    public abstract void initView(View view);

    /**
     * Called from onCreateView in eager mode or from setUserVisibleHint in lazy mode.
     */
    public abstract void loadData();

    /**
     * 数据已加载且对用户可见时回调
     */
    public void onVisible() {

    }

    public void onInvisible() {

    }
}
