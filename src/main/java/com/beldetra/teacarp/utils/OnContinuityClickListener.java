/*
 * Wraps a click listener and passes a click on only if more than 200 ms have passed since the last
 * click it passed on.
 */
package com.beldetra.teacarp.utils;

import android.view.View;

public class OnContinuityClickListener implements View.OnClickListener
{
    private static final int CONTINUITY_TIME = 200;

    private View.OnClickListener mOnClickListener;

    private long mLockingTime;

    public OnContinuityClickListener(View.OnClickListener onClickListener)
    {
        mOnClickListener = onClickListener;
    }

    @Override
    public void onClick(View v)
    {
        if (mOnClickListener == null)
            return;

        long time = System.currentTimeMillis();
        // Example: passed at 1000, a click at 1150 (150 ms) is ignored and one at 1201 (201 ms)
        // passes; ignored clicks leave mLockingTime unchanged.
        if (time - mLockingTime > CONTINUITY_TIME)
        {
            mLockingTime = time;
            mOnClickListener.onClick(v);
        }
    }
}
