/*
 * Extends ListView with a header that is pulled down to refresh and a footer that loads the next
 * page. onTouchEvent moves the header through its states and raises onRefresh when released past
 * the header height. loadMore raises onGetDown on a footer tap or when scrolling stops at the last
 * row, and isLoadingMore blocks repeats until onRefreshComplete with DOWN. showHeader and
 * showFooter derive all header and footer appearance from state and isLoadingMore.
 */
package com.elveza.android.trust.ui.pullToRefreshListView;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elveza.android.trust.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * List with pull-down refresh (header, onRefresh) and pull-up "load more" (footer, onGetDown).
 * iniList shows the header refreshing and asks the listener for the first load. The owner ends
 * each load with onRefreshComplete(text, UP or DOWN); the footer goes away with
 * removeHeaderFooter when the last page is in and comes back with resetFooter(true).
 * Owners call these from their HTTP threads too, so view changes run on the main thread.
 */
public class MyListView extends ListView implements PullToRefreshCallBack, AbsListView.OnScrollListener {
	/**
	 * Only REFRESHING blocks a new pull, and only RELEASE_TO_REFRESH starts a refresh when the
	 * finger lifts.
	 */
	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;
	/** finger distance per pixel of header shown */
	private static final int RATIO = 2;

	private NewsRefreshListener refreshListener;
	/**
	 * Bound to the main looper, so runOnMain can post view changes from any thread.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper());

	private View headView;
	private ProgressBar headProgress;
	private TextView headText;
	private TextView headLastUpdate;
	private ImageView headPullDown;
	private ImageView headReleaseUp;
	/**
	 * Natural header height, measured once in init. A top padding of -headHeight hides the header
	 * completely.
	 */
	private int headHeight;
	private int state = DONE;
	/**
	 * True while a pull gesture is being tracked from startY.
	 */
	private boolean isRecored;
	private float startY;

	private View footView;
	private ProgressBar footProgress;
	private TextView footText;
	/**
	 * Mirrors whether footView is attached, so the footer is never added or removed twice.
	 */
	private boolean footerShown;
	/**
	 * When false, loadMore does nothing and resetFooter(true) does not bring the footer back.
	 */
	private boolean bottomEnable = true;
	private boolean isLoadingMore;

	public MyListView(Context context) {
		super(context);
		init(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		headView = inflater.inflate(R.layout.refresh_list_header, this, false);
		headProgress = (ProgressBar) headView.findViewById(R.id.refresh_list_header_progressbar);
		headText = (TextView) headView.findViewById(R.id.refresh_list_header_text);
		headLastUpdate = (TextView) headView.findViewById(R.id.refresh_list_header_last_update);
		headPullDown = (ImageView) headView.findViewById(R.id.refresh_list_header_pull_down);
		headReleaseUp = (ImageView) headView.findViewById(R.id.refresh_list_header_release_up);
		// The header is measured with no limits before it is attached, so headHeight holds its
		// full content height for the padding math.
		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headHeight = headView.getMeasuredHeight();
		// The header is not selectable, but the footer is added selectable, so taps on the footer
		// reach performItemClick.
		addHeaderView(headView, null, false);

		footView = inflater.inflate(R.layout.refresh_list_footer, this, false);
		footProgress = (ProgressBar) footView.findViewById(R.id.refresh_list_footer_progressbar);
		footText = (TextView) footView.findViewById(R.id.refresh_list_footer_text);
		addFooterView(footView, null, true);
		footerShown = true;

		setOnScrollListener(this);
		// Applies the DONE state, whose -headHeight padding collapses the header from the start.
		showHeader();
		showFooter();
	}

	public void setOnRefreshListener(NewsRefreshListener onRefresh) {
		refreshListener = onRefresh;
	}

	/**
	 * First load: shows the header refreshing and calls onRefresh.
	 */
	public void iniList() {
		// The header change may be posted, but onRefresh runs at once on the caller's thread, so
		// the load can start before the header shows refreshing.
		runOnMain(new Runnable() {
			public void run() {
				state = REFRESHING;
				showHeader();
			}
		});
		if (refreshListener != null)
			refreshListener.onRefresh();
	}

	public void onRefreshComplete(final CharSequence text, final int type) {
		runOnMain(new Runnable() {
			public void run() {
				// DOWN ends a load-more and returns the footer to idle. Any other type ends a
				// refresh and stamps the header with text, or with the current MM-dd HH:mm time
				// when text is null.
				if (type == DOWN) {
					isLoadingMore = false;
					showFooter();
				} else {
					state = DONE;
					headLastUpdate.setText(text != null ? text
							: "最近更新:" + new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
					showHeader();
				}
			}
		});
	}

	public void onRefreshComplete() {
		// Ends both kinds of load at once.
		onRefreshComplete(null, UP);
		onRefreshComplete(null, DOWN);
	}

	/**
	 * Back to rest: no pull in progress, header hidden, footer idle.
	 */
	public void reset() {
		runOnMain(new Runnable() {
			public void run() {
				state = DONE;
				isRecored = false;
				isLoadingMore = false;
				showHeader();
				showFooter();
			}
		});
	}

	/**
	 * Last page reached: the load-more footer is taken off.
	 */
	public void removeHeaderFooter() {
		runOnMain(new Runnable() {
			public void run() {
				// The guard keeps a second call from removing an already removed footer. Clearing
				// isLoadingMore lets a later resetFooter(true) start idle.
				if (footerShown) {
					removeFooterView(footView);
					footerShown = false;
				}
				isLoadingMore = false;
			}
		});
	}

	/**
	 * Puts the load-more footer back (enable) or takes it off.
	 */
	public void resetFooter(final boolean enable) {
		runOnMain(new Runnable() {
			public void run() {
				isLoadingMore = false;
				// With bottomEnable false, resetFooter(true) leaves the footer off.
				if (enable && bottomEnable && !footerShown) {
					addFooterView(footView, null, true);
					footerShown = true;
				} else if (!enable && footerShown) {
					removeFooterView(footView);
					footerShown = false;
				}
				showFooter();
			}
		});
	}

	/**
	 * false: no pull-up loading; the footer is removed.
	 */
	public void setBottomEnable(boolean enable) {
		bottomEnable = enable;
		// Passing true does not add the footer back; that takes a later resetFooter(true).
		if (!enable)
			resetFooter(false);
	}

	@Override
	public boolean performItemClick(View view, int position, long id) {
		// A tap on the footer loads more instead of reaching the item click listener.
		if (view == footView) {
			loadMore();
			return true;
		}
		return super.performItemClick(view, position, id);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes the header and the footer, so while the footer is attached the last
		// position is the footer itself.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1)
			loadMore();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	private void loadMore() {
		// Needs the footer attached, pull-up enabled and no load in flight, so repeated scroll
		// stops or taps raise onGetDown once per load.
		if (!footerShown || !bottomEnable || isLoadingMore)
			return;
		isLoadingMore = true;
		showFooter();
		if (refreshListener != null)
			refreshListener.onGetDown();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (atTop()) {
					isRecored = true;
					startY = ev.getY();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// A move that reaches the top after the finger went down starts tracking from that
				// point, so scrolling up into the top turns into a pull.
				if (!isRecored && atTop()) {
					isRecored = true;
					startY = ev.getY();
				}
				if (isRecored && state != REFRESHING) {
					// Example: a 200 px drag at RATIO 2 shows 100 px. With headHeight 80 that is
					// RELEASE_TO_REFRESH, with 120 it is PULL_TO_REFRESH, and an upward drag gives
					// DONE.
					int shown = (int) (ev.getY() - startY) / RATIO;
					if (shown >= headHeight)
						state = RELEASE_TO_REFRESH;
					else if (shown > 0)
						state = PULL_TO_REFRESH;
					else
						state = DONE;
					if (state != DONE) {
						showHeader();
						// Example with headHeight 80: shown 40 gives padding -40. From shown 160
						// up, the padding stays at 80.
						headView.setPadding(0, Math.min(shown, headHeight * 2) - headHeight, 0, 0);
					} else {
						showHeader();
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// REFRESHING pins the header at zero padding, and it stays there until
				// onRefreshComplete with UP or until reset.
				if (state == RELEASE_TO_REFRESH) {
					state = REFRESHING;
					showHeader();
					if (refreshListener != null)
						refreshListener.onRefresh();
				} else if (state == PULL_TO_REFRESH) {
					state = DONE;
					showHeader();
				}
				isRecored = false;
				break;
		}
		// Every event still reaches ListView, so normal scrolling keeps working during a pull.
		return super.onTouchEvent(ev);
	}

	/** The list shows its top (the collapsed header has no height, so row 0 may come first). */
	private boolean atTop() {
		return getFirstVisiblePosition() == 0
				|| (getFirstVisiblePosition() == 1 && getChildCount() > 0 && getChildAt(0).getTop() >= 0);
	}

	private void showHeader() {
		headProgress.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		headPullDown.setVisibility(state == PULL_TO_REFRESH ? View.VISIBLE : View.GONE);
		headReleaseUp.setVisibility(state == RELEASE_TO_REFRESH ? View.VISIBLE : View.GONE);
		switch (state) {
			case PULL_TO_REFRESH:
				headText.setText("下拉刷新");
				break;
			case RELEASE_TO_REFRESH:
				headText.setText("松开刷新");
				break;
			case REFRESHING:
				headText.setText("正在刷新...");
				headView.setPadding(0, 0, 0, 0);
				break;
			default:
				headText.setText("下拉刷新");
				// DONE, and any unknown state, pulls the header up by its own height. The pull
				// states keep the padding that onTouchEvent set.
				headView.setPadding(0, -headHeight, 0, 0);
				break;
		}
	}

	private void showFooter() {
		footProgress.setVisibility(isLoadingMore ? View.VISIBLE : View.GONE);
		footText.setText(isLoadingMore ? "正在加载..." : "加载更多");
	}

	private void runOnMain(Runnable r) {
		// On the main thread the change takes effect before this returns. From other threads it is
		// posted and happens later.
		if (Looper.myLooper() == Looper.getMainLooper())
			r.run();
		else
			mainHandler.post(r);
	}
}
