/*
 * Vertical ScrollView that reports reaching its top or bottom, snaps to an end once a scroll
 * crosses into a set band near it, and leaves horizontal drags to its children. onScrollChanged
 * finds the ends and sets mEndReached, which makes the next onInterceptTouchEvent decline that
 * event. On layout an OnChangeListener can set onChanged, which makes computeScroll hold the
 * current offset instead of carrying on a scroll. The next touch or scrollBy clears it, and
 * resetPosition sets it after jumping to the top.
 */
package com.elveza.android.trust.ui.tableview;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

import java.lang.reflect.Method;

public class FeelEndScrollView extends ScrollView {

    public FeelEndScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setFocusable(false);
        this.setSmoothScrollingEnabled(false);
        // setOverScrollMode exists from API level 9, so it is looked up by reflection. The value 2
        // is View.OVER_SCROLL_NEVER, which turns off over-scroll effects, and a failure is only
        // logged.
        if (Integer.parseInt(Build.VERSION.SDK) >= 9) {
            try {
                Class<?> clazz = FeelEndScrollView.class;
                Method hideEdge = clazz.getMethod("setOverScrollMode",
                        int.class);
                int OVER_SCROLL_NEVER = 2;
                hideEdge.invoke(this, Integer.valueOf(OVER_SCROLL_NEVER));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        // The system touch slop is the distance a horizontal drag must pass before interception is
        // refused.
        mTouchSlop = configuration.getScaledTouchSlop();
    }

    private float mLastMotionX;
    private float mLastMotionY;
    private boolean mEndReached;
    private OnReachEndListener mListener;
    /**
     * Top and bottom snap bands in pixels. At 0, the conditions in onScrollChanged cannot both
     * hold, so snapping is off.
     */
    private int mTopRange = 0;
    private int mBottomRange = 0;
    private boolean onChanged;
    private boolean hasFling;
    private int mTouchSlop;
    /**
     * Counts scroll changes, while the next field counts computeScroll calls made after any
     * change. onDraw zeroes both once compute calls outnumber changes.
     */
    private int mOnScrollChangedTimes = 0;
    private int mComputeScrollTimes = 0;
    private OnChangeListener mOnChangeListener;
    private OnScrolledListener mOnScrollChangedListener;

    public static interface OnReachEndListener {
        final int Bottom = 1;
        final int Top = 0;
        final int Unknown = -1;

        void onReachEnd(int position);
    }

    public interface OnChangeListener {
        boolean onChange();
    }


    public void setOnReachEndListener(OnReachEndListener listener) {
        mListener = listener;
    }

    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        final float x = ev.getX();
        final float y = ev.getY();
        // The flag is consumed, so only the first event after reaching an end is declined. super
        // still receives it, though its answer is discarded.
        if (mEndReached && Integer.parseInt(Build.VERSION.SDK) > 7) {
            // Let the parent handle this event once an end has been reached
            mEndReached = false;
            super.onInterceptTouchEvent(ev);
            return false;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionX = x;
                mLastMotionY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                final int xDiff = (int) Math.abs(x - mLastMotionX);
                final int yDiff = (int) Math.abs(y - mLastMotionY);
                // A mainly horizontal drag past the slop is left to the child, for example an
                // inner horizontal scroller.
                if (xDiff > yDiff && xDiff > mTouchSlop) {
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void resetPosition() {
        onChanged = true;
        scrollTo(0, 0);
    }

    public boolean onTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        final float x = ev.getX();
        final float y = ev.getY();
        hasFling = false;
        boolean result = super.onTouchEvent(ev);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // A new touch ends the pinned state, so computeScroll goes back to normal
                // scrolling.
                onChanged = false;
                mLastMotionX = x;
                mLastMotionY = y;
                break;
        }
        return result;
    }


    public void fling(int velocityY) {
        hasFling = true;
        super.fling(velocityY);
    }


    public void setTopRange(int range) {
        mTopRange = range;
    }

    public void setBottomRange(int range) {
        mBottomRange = range;
    }


    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        mOnScrollChangedTimes++;
        super.onScrollChanged(l, t, oldl, oldt);
        if (t != oldt) {
            // The greatest scroll offset, assuming the single child is taller than this view.
            int bottom = getChildAt(0).getHeight() - getHeight();
            // The snap fires only on crossing into a band, not while already inside it. With
            // mTopRange 100, moving from 150 to 80 snaps to the top, but moving from 80 to 60 does
            // not.
            if (t > 0 && t <= mTopRange && oldt > mTopRange) {
                this.smoothScrollTo(0, 0);
            } else if (t >= bottom - mBottomRange && t < bottom && oldt < bottom - mBottomRange) {
                this.smoothScrollTo(0, bottom);
            }

            // Reaching either end sets mEndReached, and both listeners get Top or Bottom plus the
            // current offset.
            if (t == 0) {
                mEndReached = true;
                if (mListener != null) {
                    mListener.onReachEnd(OnReachEndListener.Top);
                }
                if (mOnScrollChangedListener != null) {
                    mOnScrollChangedListener.onFinish(getScrollY());
                }
            } else {
                if (t == bottom) {
                    mEndReached = true;
                    if (mListener != null) {
                        mListener.onReachEnd(OnReachEndListener.Bottom);
                    }
                    if (mOnScrollChangedListener != null) {
                        mOnScrollChangedListener.onFinish(getScrollY());
                    }
                } else {
                    // Any offset between the ends clears the flag, so a stale end state does not
                    // block the next gesture.
                    mEndReached = false;
                }
            }
        }
    }

    public boolean isOnTop() {
        return getScrollY() == 0;
    }

    public boolean isOnBottom() {
        return getScrollY() == getChildAt(0).getHeight()
                - getHeight();
    }

    public void scrollBy(int x, int y) {
        onChanged = false;
        super.scrollBy(x, y);
    }

    @Override
    public void computeScroll() {
        // While onChanged is set, the view keeps its current offset each frame instead of
        // advancing any ongoing scroll.
        if (onChanged) {
            scrollTo(getScrollX(), getScrollY());
        } else {
            try {
                // Exceptions from the framework's scroll step are swallowed so a frame never fails
                // here.
                super.computeScroll();
            } catch (Exception e) {
            }
            if (mOnScrollChangedTimes > 0) {
                mComputeScrollTimes++;
            }
        }
    }

    public void setOnChangeListener(OnChangeListener l) {
        mOnChangeListener = l;
    }


    public static interface OnScrolledListener{
        void onFinish(int mScrollY);
    }

    public void setOnScrolledListener(OnScrolledListener l){
        mOnScrollChangedListener = l;
    }

    protected void onDraw(Canvas canvas) {
        if ((mComputeScrollTimes > mOnScrollChangedTimes) && (mOnScrollChangedTimes > 0)) {
            mComputeScrollTimes = 0;
            mOnScrollChangedTimes = 0;
        }
        super.onDraw(canvas);
    }


    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mOnChangeListener != null) {
            // The OR keeps onChanged set across layouts until a touch or scrollBy clears it.
            onChanged |= mOnChangeListener.onChange();
        }
    }
}
