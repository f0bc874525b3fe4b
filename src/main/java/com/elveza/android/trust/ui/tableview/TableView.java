/*
 * A two-pane table widget: a frozen left column and a right part that scrolls sideways, both under
 * one vertical scroll view. It inflates its layout, wires header, optional top-row and body
 * ListViews, and stops their own drag scrolling so the outer scroll views move them together.
 * TableAdapter builds four BaseAdapters over two shared lists; both sides of a row reach
 * getLeftView/getRightView with the same list and position. setTableAdapter must run before
 * notifyDataSetChanged, which sizes the lists and restores the scroll position after data loaded
 * at an end.
 */
package com.elveza.android.trust.ui.tableview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.elveza.android.trust.R;
import com.elveza.android.trust.activity.MyApp;
import com.elveza.android.trust.ui.Utils.Utils;

import java.util.List;

/**
 * 通用二维表格合成控件。UI 分为四部分，左上，左，右上，右。左、右结构类似 ListView，左上、右上是可选的。
 * 滚动到头时可以触发加载操作，支持向上向下分别制定加载操作。
 * 
 * <p>
 * 支持的属性：
 * <ul>
 * <li>rowHeight 可以指定每行的高度。</li>
 * <li>leftPartWidth 可以指定左侧列的固定宽度。</li>
 * </ul>
 * </p>
 */
public class TableView extends RelativeLayout {

	/**
	 * Set only by setTableAdapter; notifyDataSetChanged dereferences it, so calling that first
	 * throws a NullPointerException.
	 */
	private TableAdapter mAdapter;

	private LinearLayout mLeftHeader;
	private LinearLayout mRightHeader;
	private ListView mLeftTopRow;
	private ListView mRightTopRow;
	private ListView mLeftListView;
	private ListView mRightListView;
	/**
	 * Linked to mCoverView in init; resetPosition scrolls this view back to its origin.
	 */
	private HorizontalScrollCoveredView mCoveredView;
	private HorizontalScrollCoverView mCoverView;
	private FeelEndScrollView mScrollView;
	private ProgressBar mTopProgressBar;
	private ProgressBar mBottomProgressBar;

	/**
	 * Default for the one-argument constructor only; the attribute constructor falls back to 80.
	 * Scroll math treats each row as mRowHeight + 1 pixels.
	 */
	private int mRowHeight = 50;

	private int mLeftPartWidth = 100;
	/**
	 * Stays -1 until setRightPartActualWidth; it is handed to the adapter, which applies only
	 * values above 0.
	 */
	private int mRightPartActualWidth = -1;

	/**
	 * -1 means no end is pending; 0 and 1 are the two ends the change hook in notifyDataSetChanged
	 * reacts to, and it resets this to -1 afterwards.
	 */
	private int mLastEndReached = -1;

	/**
	 * Row count the change hook uses to work out the restored scroll offset.
	 */
	private int mCacheDataCount = 0;

	public int getRowHeight() {
		return mRowHeight;
	}

	/**
	 * Zero before the first layout pass, and after removeHeader hides the header.
	 */
	public int getHeadHeight() {
		return mLeftHeader.getHeight();
	}

	/**
	 * 按键与轨迹球事件均不处理。
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Returning false without calling super means key events never reach the child views.
		return false;
	}

	@Override
	public boolean dispatchTrackballEvent(MotionEvent event) {
		return false;
	}

	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * 显示可选择布局。
	 */
	public void showChoice() {
		int width = Utils.dip2px(MyApp.getMyApp(), 25f);
		this.setLeftPartWidth(width);
	}

	/**
	 * 隐藏可选择布局。
	 */
	public void hideChoice() {
		this.setLeftPartWidth(0);
	}

	/**
	 * 设置左侧可选择布局宽度。
	 */
	public void setLeftPartWidth(int width) {
		// Stored so that every notifyDataSetChanged reapplies the width.
		this.mLeftPartWidth = width;
		ViewGroup.LayoutParams params = mLeftListView.getLayoutParams();
		params.width = width;
		mLeftListView.setLayoutParams(params);
		params = mLeftHeader.getLayoutParams();
		params.width = width;
		mLeftHeader.setLayoutParams(params);
		params = mLeftTopRow.getLayoutParams();
		params.width = width;
		mLeftTopRow.setLayoutParams(params);
		// A divider hidden with GONE keeps its old width; showDivider makes it visible again but
		// does not resize it.
		View divider = this.findViewById(R.id.leftdivider);
		if (divider.getVisibility() != View.GONE) {
			params = divider.getLayoutParams();
			params.width = width;
			divider.setLayoutParams(params);
		}
	}

	/**
	 * 设置右侧表头宽度。
	 */
	public void setRightPartActualWidth(int width) {
		// Only the header is resized here; row views get this width through the adapter on the
		// next notifyDataSetChanged.
		this.mRightPartActualWidth = width;
		ViewGroup.LayoutParams params = mRightHeader.getLayoutParams();
		params.width = width;
		mRightHeader.setLayoutParams(params);
	}

	/**
	 * 设置缓存记录数量。
	 */
	public void setCacheDataCount(int number) {
		mCacheDataCount = number;
	}

	public TableView(Context context) {
		super(context);
		init(context);
	}

	public TableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (attrs != null) {
			TypedArray typedArray = context.obtainStyledAttributes(attrs,
					R.styleable.TableView, 0, 0);
			// Indices follow the styleable's attribute order: 0 is the row height (default 80 px),
			// 1 is the left width (default 0).
			mRowHeight = typedArray.getDimensionPixelSize(0, 80);
			mLeftPartWidth = typedArray.getDimensionPixelSize(1, 0);
			typedArray.recycle();
		}
		init(context);
		getMeasuredHeight();
	}

	/**
	 * 初始化各个组件。
	 */
	private void init(Context context) {
		this.setMeasuredDimension(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		this.setFocusable(false);
		this.setFocusableInTouchMode(false);

		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as root attaches the layout's children to this view, so the
		// findViewById calls below can find them.
		layoutInflater.inflate(R.layout.tableview, this);

		mLeftHeader = (LinearLayout) findViewById(R.id.headerleft);
		mRightHeader = (LinearLayout) findViewById(R.id.headerright);

		// 拦截滑动事件，其余事件交给 ListView 自身处理
		OnTouchListener onTouchListener = new OnTouchListener() {

			// A consumed ACTION_MOVE keeps the list from scrolling itself; other events go
			// straight to the list's onTouchEvent, so taps and long presses still reach the item
			// listeners.
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					return true;
				} else {
					return ((ListView) v).onTouchEvent(event);
				}
			}
		};

		mLeftTopRow = (ListView) this.findViewById(R.id.toprowleft);
		mLeftTopRow.setOnTouchListener(onTouchListener);
		mRightTopRow = (ListView) this.findViewById(R.id.toprowright);
		mRightTopRow.setOnTouchListener(onTouchListener);

		mLeftListView = (ListView) findViewById(R.id.leftpartlist);
		mLeftListView.setOnTouchListener(onTouchListener);
		// Must follow the lookups of the left list, left header and left top row, because
		// setLeftPartWidth changes all three.
		this.setLeftPartWidth(mLeftPartWidth);
		mRightListView = (ListView) this.findViewById(R.id.rightpartlist);
		mRightListView.setOnTouchListener(onTouchListener);

		mLeftTopRow.setFocusable(false);
		mLeftTopRow.setFocusableInTouchMode(false);
		mRightTopRow.setFocusable(false);
		mRightTopRow.setFocusableInTouchMode(false);
		mLeftListView.setFocusable(false);
		mLeftListView.setFocusableInTouchMode(false);
		mRightListView.setFocusable(false);
		mRightListView.setFocusableInTouchMode(false);

		mScrollView = (FeelEndScrollView) findViewById(R.id.scrollview);

		mCoveredView = (HorizontalScrollCoveredView) findViewById(R.id.h1);
		mCoverView = (HorizontalScrollCoverView) findViewById(R.id.h2);

		mCoveredView.setConver(mCoverView);

		mTopProgressBar = (ProgressBar) findViewById(R.id.top_progress_bar);
		android.view.ViewGroup.LayoutParams layoutParams = mTopProgressBar
				.getLayoutParams();
		// The bars are square and one row tall, which is why the scroll math adds exactly one row
		// when the top bar is shown.
		layoutParams.height = layoutParams.width = mRowHeight;
		mTopProgressBar.setLayoutParams(layoutParams);
		mBottomProgressBar = (ProgressBar) findViewById(R.id.bottom_progress_bar);
		layoutParams = mBottomProgressBar.getLayoutParams();
		layoutParams.height = layoutParams.width = mRowHeight;
		mBottomProgressBar.setLayoutParams(layoutParams);
	}

	/**
	 * 记录滚动到哪一端，并转发给调用方的回调。
	 */
	public void setOnReachEndListener(
			final FeelEndScrollView.OnReachEndListener listener) {
		mScrollView
				.setOnReachEndListener(new FeelEndScrollView.OnReachEndListener() {

					public void onReachEnd(int whichEnd) {
						// The end is recorded before forwarding, so a load that calls
						// notifyDataSetChanged in response finds it already set.
						mLastEndReached = whichEnd;
						listener.onReachEnd(whichEnd);
					}
				});
	}

	/**
	 * 各个部分点击事件，转发给调用方的回调。
	 */
	public void setOnTableItemClickListener(
			final OnTableItemClickListener listener) {
		mLeftTopRow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Both top-row lists report true and both body lists false; position indexes the
				// list of the view that was clicked.
				listener.onItemClick(true, parent, view, position, id);
			}
		});
		mRightTopRow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				listener.onItemClick(true, parent, view, position, id);
			}
		});
		mLeftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				listener.onItemClick(false, parent, view, position, id);
			}
		});
		mRightListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				listener.onItemClick(false, parent, view, position, id);
			}
		});
	}

	public void setOnTableItemLongClickListener(
			final OnTableItemLongClickListener listener) {
		mLeftTopRow.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				return listener
						.onItemLongClick(true, parent, view, position, id);
			}
		});
		mRightTopRow.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				return listener
						.onItemLongClick(true, parent, view, position, id);
			}
		});
		mLeftListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				return listener.onItemLongClick(false, parent, view, position,
						id);
			}
		});
		mRightListView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						return listener.onItemLongClick(false, parent, view,
								position, id);
					}
				});
	}

	public interface OnTableItemClickListener {
		public void onItemClick(boolean topRow, AdapterView<?> parent,
				View view, int position, long id);
	}

	public interface OnTableItemLongClickListener {
		public boolean onItemLongClick(boolean topRow, AdapterView<?> parent,
				View view, int position, long id);
	}

	/**
	 * 返回右侧可视部分的宽度。
	 */
	public int getRightPartWidth() {
		return mCoverView.getWidth();
	}

	/**
	 * Sets the left and right header heights to the same value so both halves stay aligned.
	 */
	public void setSortBarHeight(int height) {
		ViewGroup.LayoutParams params = mLeftHeader.getLayoutParams();
		params.height = height;
		mLeftHeader.setLayoutParams(params);
		params = mRightHeader.getLayoutParams();
		params.height = height;
		mRightHeader.setLayoutParams(params);
	}

	/**
	 * 隐藏两个分割线。
	 */
	public void hideDivider() {
		findViewById(R.id.leftdivider).setVisibility(View.GONE);
		findViewById(R.id.rightdivider).setVisibility(View.GONE);
	}

	/**
	 * 显示两个分割线。
	 */
	public void showDivider() {
		findViewById(R.id.leftdivider).setVisibility(View.VISIBLE);
		findViewById(R.id.rightdivider).setVisibility(View.VISIBLE);
	}

	/**
	 * 设置左侧部分的头部。
	 */
	public void setLeftHeader(int layoutID) {
		View view = LayoutInflater.from(this.getContext()).inflate(layoutID,
				mLeftHeader, false);
		mLeftHeader.removeAllViews();
		mLeftHeader.addView(view);
	}

	/**
	 * 设置右侧部分的头部。
	 */
	public void setRightHeader(int layoutID) {
		View view = LayoutInflater.from(this.getContext()).inflate(layoutID,
				mRightHeader, false);
		mRightHeader.removeAllViews();
		mRightHeader.addView(view);
	}

	/**
	 * 移除表头。
	 */
	public void removeHeader() {
		mRightHeader.setVisibility(View.GONE);
		mLeftHeader.setVisibility(View.GONE);
		// Hiding the headers changes where content sits, so both scroll views go back to their
		// origin.
		resetPosition();
	}

	/**
	 * 设置是否显示滚动到头的 ProgressBar
	 */
	public void setTopProgressBarVisibility(int visibility) {
		mTopProgressBar.setVisibility(visibility);
		if (visibility != View.GONE) {
			// Hiding the bar with GONE leaves a range set earlier in place.
			mScrollView.setTopRange(mRowHeight);
		}
	}

	/**
	 * 设置是否显示滚动到底的 ProgressBar
	 */
	public void setBottomProgressBarVisibility(int visibility) {
		mBottomProgressBar.setVisibility(visibility);
		if (visibility != View.GONE) {
			mScrollView.setBottomRange(mRowHeight);
		}
	}

	/**
	 * 判断当前是否在滚动到头/底状态。
	 */
	public boolean isOnEnd() {
		// && binds tighter than ||: true at the top with the top bar VISIBLE, or at the bottom
		// with the bottom bar VISIBLE; an INVISIBLE bar does not count.
		return mScrollView.isOnTop()
				&& mTopProgressBar.getVisibility() == View.VISIBLE
				|| mScrollView.isOnBottom()
				&& mBottomProgressBar.getVisibility() == View.VISIBLE;
	}

	/**
	 * Example: position 3, row height 50, top bar shown gives (3 + 1) * 51 = 204 px.
	 */
	public void setSelection(int position) {
		mLeftListView.setSelection(position);
		mRightListView.setSelection(position);
		// The outer scroll view holds the real position, so it is scrolled to the row as well. The
		// top progress bar takes one extra row.
		mScrollView.scrollTo(0, (position + (mTopProgressBar.getVisibility() != View.GONE ? 1 : 0))
				* (mRowHeight + 1));
	}

	/**
	 * Sticky flag: notifyDataSetChanged ORs it in, and only the change hook clears it, once it has
	 * restored a position.
	 */
	private boolean notifyed = false;

	public void notifyDataSetChanged(boolean list, List topRowList,
			List normalList) {
		/*
		 * 不论是否是内容改变，都直接设置左侧列宽等。
		 */
		this.setLeftPartWidth(mLeftPartWidth);
		this.setRightPartActualWidth(mRightPartActualWidth);

		ViewGroup.LayoutParams layoutParams = mLeftListView.getLayoutParams();
		System.out.println("height------------->"
				+ mRightListView.getDividerHeight());
		// The lists are made tall enough to hold every row, so the outer scroll view does the
		// scrolling. Example: row height 50, divider 1, 20 rows gives 1020 px. With the default
		// getCount, normalList must not be null.
		layoutParams.height = (mRowHeight + mRightListView.getDividerHeight())
				* mAdapter.getCount(normalList);
		mLeftListView.setLayoutParams(layoutParams);
		ViewGroup.LayoutParams layoutParams2 = mRightListView
				.getLayoutParams();
		layoutParams2.height = layoutParams.height;
		mRightListView.setLayoutParams(layoutParams2);
		// A later call with list false leaves a pending restore in place.
		notifyed |= list;
		// Layout sizes are set before the adapters are notified, so new rows are laid out at the
		// new height.
		mAdapter.notifyDataSetChanged(mRightPartActualWidth, topRowList,
				normalList);
		/*
		 * 跳转到正确的浏览位置。
		 */
		mScrollView.setOnChangeListener(new FeelEndScrollView.OnChangeListener() {
			// Acts only once per load, and only if an end was reached and list data changed. Top
			// example: 20 cached rows, top bar shown, row 50 gives (20 - 1 + 1) * 51 = 1020.
			// Bottom example: scroll height 800 gives -800 + (20 + 1 + 1) * 51 = 322. Returns true
			// only when it scrolled.
			public boolean onChange() {
				boolean rc = false;
				if (mLastEndReached == 0 && notifyed) {
					mLastEndReached = -1;
					notifyed = false;
					mScrollView.scrollTo(
							0,
							(mCacheDataCount - 1 + (mTopProgressBar
									.getVisibility() != View.GONE ? 1 : 0))
									* (mRowHeight + 1));
					rc = true;
				} else if (mLastEndReached == 1 && notifyed) {
					mLastEndReached = -1;
					notifyed = false;
					mScrollView
							.scrollTo(
									0,
									-mScrollView.getHeight()
											+ (mCacheDataCount + 1 + (mTopProgressBar
													.getVisibility() != View.GONE ? 1
													: 0)) * (mRowHeight + 1));
					rc = true;
				}
				return rc;
			}
		});
		/*
		 * 如果有顶头的 Adapter 且不为空，则显示分割线。
		 */
		BaseAdapter adapter = mAdapter.mTopLeftAdapter;
		// The dividers are only ever shown here; an empty top row does not hide them again.
		if (adapter != null && adapter.getCount() > 0) {
			this.showDivider();
		}
	}

	public interface OnPositionChangeListener {
		public void onChange(int firstPosition, int pageCount);
	}

	/**
	 * 设置位置改变侦听器。
	 */
	public void setOnPositionChangeListener(
			final OnPositionChangeListener listener) {
		mScrollView
				.setOnScrolledListener(new FeelEndScrollView.OnScrolledListener() {

					// Example: y 130, row 50, top bar shown, scroll height 800. firstVisible = 130
					// / 51 - 1 = 1; the first row shows 51 - 28 = 23 px; the remaining 777 px hold
					// 15 full rows plus 12 px. count = 15 + 1 + 1 = 17. A partial row counts only
					// if more than 1 px of it shows.
					public void onFinish(int y) {
						int firstVisible = (y / (mRowHeight + 1) - (mTopProgressBar
								.getVisibility() != View.GONE ? 1 : 0));
						int firstInRectHeight = y % (mRowHeight + 1);
						int firstVisibleRectHeight = (mRowHeight + 1)
								- firstInRectHeight;

						int height = mScrollView.getHeight()
								- firstVisibleRectHeight;
						int oddHeight = height % (mRowHeight + 1);
						int realHeight = height - oddHeight;
						int realCount = realHeight / (mRowHeight + 1);
						// 完整可见行数加上首尾部分可见的行
						int count = realCount
								+ (firstVisibleRectHeight > 1 ? 1 : 0)
								+ (oddHeight > 1 ? 1 : 0);
						// The listener is called only while isOnEnd is true.
						if (isOnEnd()) {
							listener.onChange(firstVisible, count);
						}
					}
				});
	}

	public void resetPosition() {
		mCoveredView.scrollTo(0, 0);
		mScrollView.resetPosition();
	}

	/**
	 * Top-row lists and dividers are left as they were when the adapter has no top rows; the body
	 * lists are always replaced.
	 */
	public void setTableAdapter(TableAdapter adapter) {
		mAdapter = adapter;
		if (adapter.mTopLeftAdapter != null) {
			mLeftTopRow.setAdapter(adapter.mTopLeftAdapter);
			mRightTopRow.setAdapter(adapter.mTopRightAdapter);
			mLeftTopRow.setVisibility(View.VISIBLE);
			mRightTopRow.setVisibility(View.VISIBLE);

			this.showDivider();
		}
		mLeftListView.setAdapter(adapter.mLeftAdapter);
		mRightListView.setAdapter(adapter.mRightAdapter);
	}

	/**
	 * Subclasses supply getLeftView and getRightView; the four inner adapters route every call
	 * through them and read the current list fields, so swapping the lists takes effect on the
	 * next notify.
	 */
	public static abstract class TableAdapter {

		private BaseAdapter mTopLeftAdapter;
		private BaseAdapter mTopRightAdapter;
		private BaseAdapter mLeftAdapter;
		private BaseAdapter mRightAdapter;
		List mTopRowList;
		List mNormalList;
		/**
		 * Right-side row width taken from the table; rows are resized only when it is above 0.
		 */
		int mWidth;

		public TableAdapter(List topRowList, List normalList) {
			mTopRowList = topRowList;
			mNormalList = normalList;

			// The top-row adapters exist only if topRowList was non-null here; a top list passed
			// later does not create them, though their getCount copes with a later null list.
			if (topRowList != null) {
				mTopLeftAdapter = new BaseAdapter() {

					public View getView(int position, View convertView,
							ViewGroup parent) {
						return getLeftView(mTopRowList, position, convertView,
								parent);
					}

					public long getItemId(int position) {
						return TableAdapter.this.getItemId(position);
					}

					public Object getItem(int position) {
						return TableAdapter.this.getItem(mTopRowList, position);
					}

					public int getCount() {
						return mTopRowList == null ? 0 : TableAdapter.this.getCount(mTopRowList);
					}
				};
				mTopRightAdapter = new BaseAdapter() {

					public View getView(int position, View convertView,
							ViewGroup parent) {
						View rc = getRightView(mTopRowList, position,
								convertView, parent);
						// Forces every right-hand row to the table's right-part width, so the
						// right top row and the right body columns line up.
						if (mWidth > 0) {
							ViewGroup.LayoutParams params = rc
									.getLayoutParams();
							params.width = mWidth;
							rc.setLayoutParams(params);
						}
						return rc;
					}

					public long getItemId(int position) {
						return TableAdapter.this.getItemId(position);
					}

					public Object getItem(int position) {
						return TableAdapter.this.getItem(mTopRowList, position);
					}

					public int getCount() {
						return mTopRowList == null ? 0 : TableAdapter.this.getCount(mTopRowList);
					}
				};
			}
			mLeftAdapter = new BaseAdapter() {

				public View getView(int position, View convertView,
						ViewGroup parent) {
					return getLeftView(mNormalList, position, convertView,
							parent);
				}

				public long getItemId(int position) {
					return TableAdapter.this.getItemId(position);
				}

				public Object getItem(int position) {
					return TableAdapter.this.getItem(mNormalList, position);
				}

				public int getCount() {
					return TableAdapter.this.getCount(mNormalList);
				}
			};
			mRightAdapter = new BaseAdapter() {

				public View getView(int position, View convertView,
						ViewGroup parent) {
					View rc = getRightView(mNormalList, position, convertView,
							parent);
					if (mWidth > 0) {
						ViewGroup.LayoutParams params = rc.getLayoutParams();
						params.width = mWidth;
						rc.setLayoutParams(params);
					}
					return rc;
				}

				public long getItemId(int position) {
					return TableAdapter.this.getItemId(position);
				}

				public Object getItem(int position) {
					return TableAdapter.this.getItem(mNormalList, position);
				}

				public int getCount() {
					return TableAdapter.this.getCount(mNormalList);
				}
			};
		}

		/**
		 * Fields are replaced before any notify, so the adapters read the new lists when they
		 * refresh.
		 */
		private void notifyDataSetChanged(int width, List topRowList,
				List normalList) {
			mWidth = width;
			mTopRowList = topRowList;
			mNormalList = normalList;
			if (mTopLeftAdapter != null) {
				mTopLeftAdapter.notifyDataSetChanged();
				mTopRightAdapter.notifyDataSetChanged();
			}
			notifyDataSetChanged();
		}

		/**
		 * 提供给外部处理辅助数据与 UI 数据变更后的 Notify.
		 */
		public void notifyDataSetChanged() {
			mLeftAdapter.notifyDataSetChanged();
			mRightAdapter.notifyDataSetChanged();
		}

		/**
		 * 提供给外部仅对左侧数据变更后的 Notify.
		 */
		public void notifyLeftDataSetChanged() {
			mLeftAdapter.notifyDataSetChanged();
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Default lookup; a null list or an out-of-range position throws.
		 */
		public Object getItem(List list, int position) {
			return list.get(position);
		}

		/**
		 * A null list throws here, so subclasses that allow null lists must override this.
		 */
		public int getCount(List list) {
			return list.size();
		}

		public abstract View getLeftView(List list, int position,
				View convertView, ViewGroup parent);

		public abstract View getRightView(List list, int position,
				View convertView, ViewGroup parent);
	}
}
