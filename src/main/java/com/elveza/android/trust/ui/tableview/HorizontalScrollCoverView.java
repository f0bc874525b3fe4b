/*
 * HorizontalScrollView that turns off over-scroll effects where the API allows and consumes no
 * touch in onTouchEvent. Because it returns false there, touches it would handle itself fall back
 * to its parent, and its offset moves only through code.
 */
package com.elveza.android.trust.ui.tableview;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import java.lang.reflect.Method;

public class HorizontalScrollCoverView extends HorizontalScrollView {

    public HorizontalScrollCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (Integer.parseInt(Build.VERSION.SDK) >= 9) {
            try {
                Class<?> clazz = HorizontalScrollCoverView.class;
                Method hideEdge = clazz.getMethod("setOverScrollMode",
                        int.class);
                int OVER_SCROLL_NEVER = 2;
                hideEdge.invoke(this, Integer.valueOf(OVER_SCROLL_NEVER));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
            return false;
    }
}
