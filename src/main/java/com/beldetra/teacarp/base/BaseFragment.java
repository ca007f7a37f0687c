/*
 * Base Fragment that merges the visibility hint and view creation into a single onFirstLoading
 * call, made by whichever of the two happens second. It calls getData(false, false) every time a
 * view is created. It also caches the host BaseActivity and holds a tag, a key and start and end
 * strings, which getDate joins into a two-line range label.
 */
package com.beldetra.teacarp.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.beldetra.teacarp.BaseActivity;

public abstract class BaseFragment extends Fragment {

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // After the first visible hint, later hint changes do nothing here.
        if (!mIsFirst) return;
        if (isVisibleToUser) {
            mIsFirst = false;
            // If the view does not exist yet, onViewCreated makes the call instead.
            if (mIsCreatedView) {
                onFirstLoading();
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // True only when the fragment became visible before its view existed. mIsCreatedView never
        // resets, so a recreated view does not trigger it again.
        if ((!mIsCreatedView) && (!mIsFirst)) {
            onFirstLoading();
        }
        mIsCreatedView = true;
        // Unlike onFirstLoading, this runs every time a view is created, with both flags false.
        getData(false, false);
    }

    private boolean mIsFirst = true;
    private boolean mIsCreatedView = false;

    /**
     * 只在创建View后回调一次，请在此方法中进行Data加载
     */
    public void onFirstLoading() {
    }

    public void refresh() {
    }

    public void getData(boolean isRefresh, boolean isLoadMore) {
    }

    private boolean mIsAnim = true;

    public void onResumeAnim() {
        mIsAnim = true;
    }

    public void onPauseAnim() {
        mIsAnim = false;
    }

    public boolean isIsAnim() {
        return mIsAnim;
    }

    public final boolean isCreatedView() {
        return mIsCreatedView;
    }

    /**
     * @return 获取宿主Activity
     */
    public BaseActivity getBaseActivity() {
        if (mActivity == null) {
            // The cast throws ClassCastException if the host is not a BaseActivity. A null from a
            // detached fragment is not cached, so the next call tries again.
            mActivity = (BaseActivity) getActivity();
        }
        return mActivity;
    }

    private BaseActivity mActivity;

    protected int mTag = -1;

    public BaseFragment setTag(int tag) {
        mTag = tag;
        return this;
    }

    public int getmTag() {
        return mTag;
    }

    protected String mStartTime, mEndTime, mKey;

    public void setStartTime(String startTime) {
        mStartTime = startTime;
    }

    public void setEndTime(String endTime) {
        mEndTime = endTime;
    }

    public String getStartTime() {
        return mStartTime;
    }

    public String getEndTime() {
        return mEndTime;
    }

    public void setCurrentItem(int index) {
    }

    /**
     * Returns null when both ends are empty. Otherwise it builds a leading space, the start with
     * dashes turned into slashes, a newline and a dash, then the end. A start of "A-B" with no end
     * gives " A/B", a new line, "-" and the open-end placeholder.
     */
    public String getDate() {
        if (TextUtils.isEmpty(mStartTime) && TextUtils.isEmpty(mEndTime)) {
            return null;
        }
        StringBuilder builder = new StringBuilder(" ");
        if (TextUtils.isEmpty(mStartTime)) {
            builder.append("不限");
        } else {
            builder.append(mStartTime.replaceAll("-", "/"));
        }
        builder.append("\n-");
        if (TextUtils.isEmpty(mEndTime)) {
            builder.append("至今");
        } else {
            builder.append(mEndTime.replaceAll("-", "/"));
        }
        return builder.toString();
    }

    public void setKey(String key) {
        this.mKey = key;
    }

    public String getKey() {
        return mKey;
    }
}
