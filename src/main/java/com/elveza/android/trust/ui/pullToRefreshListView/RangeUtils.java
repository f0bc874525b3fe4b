/*
 * Tracks a window from startCount to endCount over a list capped at MAX_COUNT items, shared as one
 * process-wide instance. getDown and getUp move the window by a page and return it as a Point,
 * with x as the start and y as the end, clamped to 0 and MAX_COUNT. delete shrinks the cap after
 * an item is removed. The first getInstance call fixes pageSize and the cap; later calls return
 * the same instance, whatever their arguments, until reSet drops it.
 */
package com.elveza.android.trust.ui.pullToRefreshListView;

import android.graphics.Point;

public class RangeUtils {

    int pageSize = 20;

    int MAX_COUNT = 80;

    int startCount;

    int endCount;

    static Object lock = new Object();

    static RangeUtils ru;

    private RangeUtils() {
        pageSize = 20;
        // The start begins one page below zero, so with pageSize 20 the first getDown moves from
        // (-20, 20) to (0, 40), a two-page window.
        startCount = 0 - pageSize;
        endCount = 0 + pageSize;
    }

    private RangeUtils(int pageSize, int maxCount) {
        this.pageSize = pageSize;
        this.MAX_COUNT = maxCount;
        startCount = 0 - pageSize;
        endCount = ((0 + pageSize) > MAX_COUNT) ? MAX_COUNT : pageSize;
    }

    public static RangeUtils getInstance(int pageSize, int maxCount) {
        synchronized (lock) {
            if (ru == null) {
                ru = new RangeUtils(pageSize, maxCount);
            }
        }
        return ru;
    }

    public static RangeUtils getInstance() {
        synchronized (lock) {
            if (ru == null) {
                ru = new RangeUtils();
            }
        }
        return ru;
    }

    public static void reSet() {
        // The next getInstance builds a fresh window, which is the only way to apply new sizes.
        ru = null;
    }

    public boolean isBottom() {
        if (endCount == MAX_COUNT) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isTop() {
        if (startCount <= 0) {
            return true;
        } else {
            return false;
        }

    }

    public Point getDown() {
        // Example with page 20 and cap 80: from (20, 60), the sum 80 is not above the cap, so the
        // window shifts to (40, 80). From there, 100 is out of range, so the end pins to 80 and
        // the start to 80 - 40 = 40.
        if (isOutOfRange(endCount + pageSize)) {
            endCount = MAX_COUNT;
            startCount = ((endCount - pageSize * 2) > 0) ? (endCount - pageSize * 2) : 0;
        } else {
            startCount += pageSize;
            endCount += pageSize;
        }
        return new Point(startCount, endCount);
    }

    public Point getUp() {
        Point  point;
        // At the top the window is returned unchanged, and its end is not recomputed.
        if (startCount == 0) {
            point = new Point(startCount, endCount);
        } else {
            if (isOutOfRange(startCount - pageSize)) {
                startCount = startCount - startCount;
                startCount = 0;
                endCount = (pageSize * 2) > MAX_COUNT ? MAX_COUNT : (pageSize * 2);
            } else {
                startCount -= pageSize;
                // Example: from start 40 the window becomes (20, 60), with the end clamped to the
                // cap.
                endCount = ((startCount + pageSize * 2) > MAX_COUNT) ? MAX_COUNT : startCount + (pageSize * 2);
            }
            point = new Point(startCount, endCount);
        }
        return point;
    }

    public Point getCurrent() {
        // Clamps the initial negative start to 0 so callers never see an index below zero.
        return new Point(startCount > 0 ? startCount : 0, endCount > MAX_COUNT ? MAX_COUNT : endCount);
    }

    public boolean isOutOfRange(int x) {
        return ((x > MAX_COUNT) || x < 0) ? true : false;
    }

    /**
     * Turns a position inside the window into an absolute index; start 40 and position 5 give 45.
     */
    public int measurePos(int position) {
        return ((startCount >= 0) ? startCount : 0) + position;
    }

    public Point delete() {
        // After one removal the cap drops by one. If the end then exceeds it, the end is clamped.
        // A window that collapses to zero width steps up a page, while a clamped but non-empty
        // window yields null, so callers must handle null here.
        MAX_COUNT--;
        Point point;
        if (endCount > MAX_COUNT) {
            endCount = MAX_COUNT;
            if (endCount == startCount){
                point = getUp();
            }else{
                point = null;
            }
        } else {
            point = getCurrent();
        }
        return point;
    }
}
