package com.elveza.android.trust.ui.pullToRefreshListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.trust.R;

/**
 * 下拉刷新、上拉（或点击底部）加载更多的列表。
 * 下拉松开后回调NewsRefreshListener.onRefresh()，加载更多回调onGetDown()，
 * 数据返回后由调用者用onRefreshComplete(text, UP/DOWN)结束对应状态。
 */
public class NewsPullToRefreshListView extends ListView implements PullToRefreshCallBack {
	private static final int DONE = 0;
	private static final int PULL = 1;
	private static final int RELEASE = 2;
	private static final int REFRESHING = 3;

	/** 是否显示底部“加载更多”，修改后调用checkFoot() */
	public boolean isAddFoot = true;

	private NewsRefreshListener refreshListener;
	private View headView;
	private View headContent;
	private View footView;
	private boolean footAdded = false;
	private boolean loading = false;
	private int state = DONE;
	private boolean recording = false;
	private float startY;
	private int threshold;

	public NewsPullToRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public NewsPullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		threshold = (int) (60 * context.getResources().getDisplayMetrics().density);
		LayoutInflater inflater = LayoutInflater.from(context);
		headView = inflater.inflate(R.layout.item_pull_to_refresh_header, this, false);
		headContent = headView.findViewById(R.id.pull_to_refresh_header);
		addHeaderView(headView, null, false);
		footView = inflater.inflate(R.layout.news_pull_to_refresh_footer, this, false);
		footView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				loadMore();
			}
		});
		setState(DONE);
		checkFoot();
	}

	public void setOnRefreshListener(NewsRefreshListener onRefresh) {
		refreshListener = onRefresh;
	}

	/** 底部栏高度（像素） */
	public void setFooterHeight(int height) {
		footView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
	}

	/** 按isAddFoot加上或去掉底部“加载更多” */
	public void checkFoot() {
		if (isAddFoot && !footAdded) {
			addFooterView(footView, null, false);
			footAdded = true;
		} else if (!isAddFoot && footAdded) {
			removeFooterView(footView);
			footAdded = false;
		}
	}

	/** 显示正在刷新的状态（不回调监听） */
	public void refresh() {
		setState(REFRESHING);
		setSelection(0);
	}

	public void onRefreshComplete(CharSequence text, int type) {
		if (type != DOWN) {
			if (text != null) {
				((TextView) headView.findViewById(R.id.pull_to_refresh_updated_at)).setText(text);
			}
			setState(DONE);
		}
		if (type != UP) {
			loading = false;
			footView.findViewById(R.id.pull_to_refresh_progress).setVisibility(View.GONE);
			((TextView) footView.findViewById(R.id.pull_to_refresh_text)).setText("加载更多");
		}
	}

	private void loadMore() {
		if (loading || refreshListener == null) {
			return;
		}
		loading = true;
		footView.findViewById(R.id.pull_to_refresh_progress).setVisibility(View.VISIBLE);
		((TextView) footView.findViewById(R.id.pull_to_refresh_text)).setText("正在加载...");
		refreshListener.onGetDown();
	}

	private void setState(int newState) {
		state = newState;
		headContent.setVisibility(state == DONE ? View.GONE : View.VISIBLE);
		headView.findViewById(R.id.pull_to_refresh_progress).setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		TextView text = (TextView) headView.findViewById(R.id.pull_to_refresh_text);
		if (state == PULL) {
			text.setText("下拉可以刷新");
		} else if (state == RELEASE) {
			text.setText("松开即可刷新");
		} else if (state == REFRESHING) {
			text.setText("正在刷新...");
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			recording = true;
			startY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (recording && state != REFRESHING && !canScrollVertically(-1)) {
				float dy = ev.getY() - startY;
				if (dy > 0) {
					setState(dy > threshold ? RELEASE : PULL);
				} else if (state != DONE) {
					setState(DONE);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			float dy = ev.getY() - startY;
			if (state == RELEASE) {
				refresh();
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
			} else if (state == PULL) {
				setState(DONE);
			} else if (recording && footAdded && -dy > threshold && getLastVisiblePosition() >= getCount() - 1) {
				loadMore();
			}
			recording = false;
			break;
		}
		return super.onTouchEvent(ev);
	}
}
