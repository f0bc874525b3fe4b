/*
 * Paging footer for a ListView: it shows a page label with first, previous, next and last buttons,
 * and it tracks the offset of the page being viewed. The owner calls setListView, then
 * setSendHandler, then setTotalCount each time a result arrives. refresh redraws the label and the
 * button images, and adds this view as the list's footer only when there is more than one page. A
 * button press moves requestPosition within the record range and posts an empty message to
 * sendHandler. getRequestPosition and getRequestCount then give the new window.
 */
package com.elveza.android.trust.util;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.trust.R;

/*
 * 翻页控件
 */

public class PageChanger extends RelativeLayout {
	private ListView listView;
	private BaseAdapter adapter;
	private Handler sendHandler;
	/**
	 * Zero-based offset of the first record on the current page, which the buttons step in
	 * multiples of requestCount. It is held as a short, so offsets above 32767 don't fit.
	 */
	private short requestPosition = 0;
	private short requestCount = 20;
	private int totalCount;// 定义数据量
	private int page;// 当前页
	private int totalPage;// 总页
	/**
	 * Set by reset and by every button press. Together with hasSet, it makes the next refresh
	 * detach the footer and re-set the adapter before redrawing.
	 */
	private boolean hasClicked = true;
	private boolean hasSet = false;
	private ImageView firstPage; ;// 前往首页
	private ImageView previousPage;// 前往上页
	private TextView pageNumber; // 页数
	private ImageView nextPage;// 前往下页
	private ImageView lastPage; ;// 前往末页

	/** 设置请求数据信息 **/
	public void setRequestPositionDel() {
		// Steps back one page and stops at 0.
		requestPosition = (short) Math.max(0, requestPosition - requestCount);
	}
	public void setReQuestCount(short count){
		this.requestCount = count;
	}

	/**
	 * Zero-based page index, e.g. offset 40 with 20 per page gives 2.
	 */
	public int getFreeStockPage() {
		return requestPosition/requestCount;
	}

	public void reset() {
		requestPosition = 0;
		hasClicked = true;
		totalCount = 0;
		hasSet = false;
		// Needs setListView first. Dropping the footer and re-setting the adapter leaves the list
		// as a single page until setTotalCount is called again.
		listView.removeFooterView(this);
		listView.setAdapter(adapter);
	}

	public short getRequestPosition() {
		return requestPosition;
	}

	public short getRequestCount() {
		return requestCount;
	}

	/**
	 * Page numbers are 1-based and rounded up. With offset 40, page size 20 and 45 records,
	 * currentCount 60 is capped to 45; page is 45/20 = 2, plus 1 for the remainder, giving 3;
	 * totalPage is also 3. The label reads 第3页/共3页, and with no records both numbers are 0.
	 */
	private String formatPageInfo() {
		int currentCount = requestPosition + requestCount;
		currentCount = currentCount > totalCount ? totalCount : currentCount;
		page = (int) (currentCount / requestCount);
		page = currentCount % requestCount == 0 ? page : page + 1;
		totalPage = (int) (totalCount / requestCount);
		totalPage = totalCount % requestCount == 0 ? totalPage : totalPage + 1;

		return "第" + page + "页/共" + totalPage + "页";
	}

	private void refresh() {
		if (hasSet && hasClicked) {
			listView.removeFooterView(this);
			listView.setAdapter(adapter);
		}
		pageNumber.setText(formatPageInfo());

		// At most one page: the footer is taken off. The first visible row and its top offset are
		// saved so that setSelectionFromTop can restore the scroll position that setAdapter would
		// otherwise reset.
		if (totalCount <= requestCount) {
			int num = listView.getFooterViewsCount();
			if (num > 0) {
				int curpos = listView.getFirstVisiblePosition();
				int offset = listView.getChildAt(0).getTop();
				listView.removeFooterView(this);
				listView.setAdapter(adapter);
				listView.setSelectionFromTop(curpos, offset);
			}
		} else {
			// set the button enable status.
			if (page > 1) {
				firstPage.setImageResource(R.drawable.a5);
				previousPage.setImageResource(R.drawable.a2);
			} else {
				firstPage.setImageResource(R.drawable.pagechanger_nofirst);
				previousPage.setImageResource(R.drawable.pagechanger_noprevious);
			}
			if (page < totalPage) {
				nextPage.setImageResource(R.drawable.a3);
				lastPage.setImageResource(R.drawable.a4);
			} else {
				nextPage.setImageResource(R.drawable.pagechanger_nonext);
				lastPage.setImageResource(R.drawable.pagechanger_noend);
			}
			if (listView.getFooterViewsCount() == 0) {
				// addFooterView should be located before the setAdapter, in
				// order to display it.
				listView.addFooterView(this);
				listView.setAdapter(adapter);
			}
		}
		// Cleared so that later refreshes without a press keep the adapter attached; hasSet
		// records that a first refresh has run.
		hasClicked = false;
		hasSet = true;
	}
	/**
	 * Takes the total record count for the current query. The label and footer depend on it, so it
	 * must follow setListView.
	 */
	public void setTotalCount(int count){
		this.totalCount = count;
		refresh();
	}

	/**
	 * These go through clickListener, so the same bounds checks and handler message apply as for a
	 * tap.
	 */
	public void performFirstPageClick(){
		firstPage.performClick();
	}

	public void performPreviousPageClick(){
		previousPage.performClick();
	}

	public void performNextPageClick(){
		nextPage.performClick();

	}

	OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Set even when the press can't move, e.g. previous on the first page.
			hasClicked = true;
			switch (v.getId()) {
			case R.id.firstpage:
				// Each case moves only when a page exists in that direction, and only then sends
				// message 0 to sendHandler, which must already be set.
				if (requestPosition >= requestCount) {
					requestPosition = 0;
					sendHandler.sendEmptyMessage(0);
				}
				break;
			case R.id.previouspage:
				if (requestPosition >= requestCount) {
					requestPosition = (short) (requestPosition - requestCount);
					sendHandler.sendEmptyMessage(0);
				}
				break;
			case R.id.nextpage:
				if (requestPosition + requestCount < totalCount) {
					requestPosition = (short) (requestPosition + requestCount);
					sendHandler.sendEmptyMessage(0);
				}
				break;
			case R.id.lastpage:
				if (requestPosition + requestCount < totalCount) {
					// Offset of the last page. For 45 records at 20 per page, 45/20 = 2 and the
					// remainder 5 keeps 2, so the offset is 40. For 40 records, 40/20 = 2 and
					// remainder 0 drops it to 1, so the offset is 20.
					int total = totalCount / requestCount;
					total = totalCount % requestCount == 0 ? total - 1 : total;
					requestPosition = (short) (requestCount * total);
					sendHandler.sendEmptyMessage(0);
				}
				break;
			}

		}
	};

	public void setSendHandler(Handler sendHandler) {
		this.sendHandler = sendHandler;
	}

	public PageChanger(Context context) {
		super(context);
		init(context);
	}

	public PageChanger(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater =
			(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated into this view, so the buttons are found among its children. All
		// four share clickListener, which tells them apart by id.
		inflater.inflate(R.layout.pagechanger, this);
		firstPage = (ImageView) this.findViewById(R.id.firstpage);
		previousPage = (ImageView) this.findViewById(R.id.previouspage);
		pageNumber = (TextView) this.findViewById(R.id.pageno);
		nextPage = (ImageView) this.findViewById(R.id.nextpage);
		lastPage = (ImageView) this.findViewById(R.id.lastpage);
		pageNumber.setTextColor(Color.WHITE);
		firstPage.setOnClickListener(clickListener);
		previousPage.setOnClickListener(clickListener);
		nextPage.setOnClickListener(clickListener);
		lastPage.setOnClickListener(clickListener);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	public void setListView(ListView lv, BaseAdapter ad) {
		listView = lv;
		adapter = ad;
		// Removing first ensures this view isn't left as a footer from an earlier list setup;
		// refresh re-adds it when paging is needed.
		listView.removeFooterView(this);
		listView.setAdapter(adapter);
	}
}
