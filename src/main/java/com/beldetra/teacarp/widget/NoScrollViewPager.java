/*
 * A ViewPager whose swiping can be switched off and which refuses horizontal drags toward listed
 * pages. With scrolling off (the default), both touch handlers return false without passing the
 * event to ViewPager, and setCurrentItem jumps without animation. When scrollable items are set,
 * onInterceptTouchEvent tracks each gesture from DOWN to UP or CANCEL. It takes over a horizontal
 * move whose neighbouring page is listed and reports that page once to the listener. onTouchEvent
 * applies the same neighbour test, and both handlers share downX, downY and the gesture flags, so
 * they depend on seeing the same event stream.
 */
package com.beldetra.teacarp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

public class NoScrollViewPager extends ViewPager {
    /**
     * Off by default, which makes both touch handlers return false and makes setCurrentItem skip
     * smooth scrolling.
     */
    private boolean isScrollable = false;
    private boolean isNotified;
    /**
     * Page indexes that a drag from a neighbouring page is refused into; null or empty turns off
     * every item check in both touch handlers.
     */
    private Integer[] mScrollableItems;
    /**
     * Last seen touch position; downX moves forward on each MOVE that is not refused, so
     * horizontal offsets are measured per event rather than from the press.
     */
    private float downX, downY;
    private int mTouchSlop;
    /**
     * Set once a gesture moves farther than the touch slop vertically; after that, the intercept
     * handler ignores listed items for the rest of the gesture.
     */
    private boolean isScrollY;
    /**
     * True when the press landed inside a direct child of the page view; in that case moves are
     * left to ViewPager's own interception.
     */
    private boolean isDownOnChild;
    private OnScrolledScrollableItem mOnScrolledScrollableItem;

    public void setOnScrolledScrollableItem(OnScrolledScrollableItem onScrolledScrollableItem) {
        mOnScrolledScrollableItem = onScrolledScrollableItem;
    }

    public interface OnScrolledScrollableItem {
        void onScrolledScrollableItem(int page);
    }

    public NoScrollViewPager(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setScrollable(boolean isScrollable) {
        this.isScrollable = isScrollable;
    }

    public void setScrollableItems(Integer[] scrollableItems) {
        mScrollableItems = scrollableItems;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mScrollableItems != null && mScrollableItems.length > 0) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getX();
                    downY = ev.getY();
                    isNotified = false;
                    isScrollY = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    int currentItem = getCurrentItem();
                    float offsetX = downX - ev.getX();
                    // offsetX > 0 means the finger moved left, toward page currentItem + 1, and
                    // the event is refused if that page is listed; for example, items {3}, current
                    // 2 and x going from 200 to 190 give offsetX 10, so false is returned.
                    if (offsetX > 0) {
                        for (int i : mScrollableItems) {
                            if (currentItem == (i - 1)) {
                                return false;
                            }
                        }
                    } else if (offsetX < 0) {
                        // The finger moved right, toward page currentItem - 1, and the event is
                        // refused if that page is listed.
                        for (int i : mScrollableItems) {
                            if (currentItem == (i + 1)) {
                                return false;
                            }
                        }
                    }
                    downX = ev.getX();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    downX = 0;
                    downY = 0;
                    isNotified = false;
                    isScrollY = false;
                    break;
            }
        }
        // When scrolling is disabled this short-circuits before ViewPager sees the event, so no
        // drag is ever started.
        return isScrollable && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mScrollableItems != null && mScrollableItems.length > 0) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getX();
                    downY = ev.getY();
                    // Takes the pager child at the current item index and tests the press point
                    // against that child's own children.
                    View v = getChildAt(getCurrentItem());
                    isDownOnChild = v instanceof ViewGroup && isPointOnChild(downX, downY, (ViewGroup) v);
                    isNotified = false;
                    isScrollY = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (isDownOnChild) {
                        return isScrollable && super.onInterceptTouchEvent(ev);
                    }
                    int currentItem = getCurrentItem();
                    // Vertical travel is measured from the press, because downY is not moved
                    // forward, with the system touch slop as the threshold.
                    if (!isScrollY && Math.abs(downY - ev.getY()) > mTouchSlop) {
                        isScrollY = true;
                    }
                    float offsetX = downX - ev.getX();
                    // A leftward move of more than 10 pixels since the last event, where the
                    // listed page is i = currentItem + 1; for example, items {3}, current 2 and x
                    // going from 300 to 285 give offsetX 15, and 2 == 3 - 1, so the listener gets
                    // 3 and the gesture is intercepted.
                    if (offsetX > 10) {
                        if (!isScrollY) {
                            for (int i : mScrollableItems) {
                                if (currentItem == (i - 1)) {
                                    // isNotified makes the listener fire once per gesture; it is
                                    // cleared on DOWN, UP and CANCEL.
                                    if (!isNotified && mOnScrolledScrollableItem != null) {
                                        mOnScrolledScrollableItem.onScrolledScrollableItem(i);
                                        isNotified = true;
                                    }
                                    // Returning true takes the rest of the gesture, so
                                    // onTouchEvent handles it from here; downX is not updated on
                                    // this path.
                                    return true;
                                }
                            }
                        }
                    } else if (offsetX < -10) {
                        // The rightward case: with items {3} and current page 4, a move of more
                        // than 10 pixels reports 3.
                        if (!isScrollY) {
                            for (int i : mScrollableItems) {
                                if (currentItem == (i + 1)) {
                                    if (!isNotified && mOnScrolledScrollableItem != null) {
                                        mOnScrolledScrollableItem.onScrolledScrollableItem(i);
                                        isNotified = true;
                                    }
                                    return true;
                                }
                            }
                        }
                    }
                    downX = ev.getX();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    downX = 0;
                    downY = 0;
                    isNotified = false;
                    isScrollY = false;
                    isDownOnChild = false;
                    break;
            }
        }
        return isScrollable && super.onInterceptTouchEvent(ev);
    }

    // Returns true if the point lies within the bounds of any direct child of the group.
    public boolean isPointOnChild(float x, float y, ViewGroup v) {
        int childCount = v.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = v.getChildAt(i);
            float translationX = ViewCompat.getTranslationX(childAt);
            float translationY = ViewCompat.getTranslationY(childAt);
            // Bounds are inclusive and shifted by each child's translation, so a child moved by an
            // animation is tested where it is drawn; x and y are compared directly with the
            // group's child coordinates.
            if (x >= (childAt.getLeft() + translationX) && x <= (childAt.getRight() + translationX)
                    && y >= (childAt.getTop() + translationY) && y <= (childAt.getBottom() + translationY)) {
                return true;
            }
        }
        return false;
    }

    private int offsetPixels;

    @Override
    protected void onPageScrolled(int position, float positionOffset, int offsetPixels) {
        super.onPageScrolled(position, positionOffset, offsetPixels);
        Log.v("NoScrollViewPager", "offsetPixels=" + offsetPixels);
        this.offsetPixels = offsetPixels;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            // Clear ViewPager's private first-layout flag, then refresh the adapter and current page
            Field firstLayoutField = ViewPager.class.getDeclaredField("mFirstLayout");
            // The field is private, so access must be forced; any failure, such as a missing
            // field, is caught and printed, and the adapter refresh below is then skipped.
            firstLayoutField.setAccessible(true);
            firstLayoutField.set(this, false);

            if (getAdapter() != null)
                getAdapter().notifyDataSetChanged();
            // Re-applying the current item goes through the override below, so it jumps without
            // animation while scrolling is off.
            setCurrentItem(getCurrentItem());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setCurrentItem(int item) {
        // Smooth scrolling happens only when swiping is enabled; otherwise a page change jumps
        // straight to the item.
        if (isScrollable) {
            super.setCurrentItem(item);
        } else {
            super.setCurrentItem(item, false);
        }
    }

}
