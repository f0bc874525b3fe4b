/*
 * Renders a post thread. Row 0 shows the header with clicks, replies and page. Rows holding
 * "content" show the original post, and the other rows show numbered replies. A per-row reply
 * button toggles one quick-reply panel, tracked in showReplyPosition. The panel's three buttons
 * share the listener set by setReplyListener and carry the row index as their tag.
 */
package com.elveza.android.trust.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.elveza.android.trust.R;

import java.util.List;
import java.util.Map;

/**
 * 帖子正文页的列表：第0行为标题（点击/回复数、页码），含content的行为原帖，其余为回复楼层。
 * 原帖和回复行的“回复”按钮展开快捷回复（支持/不好说/反对），按钮的tag为该行的序号。
 */
public class GubaSimpleAdapter extends SimpleAdapter {
	/**
	 * The same list given to SimpleAdapter, so edits made through getDataList appear after
	 * notifyDataSetChanged.
	 */
	private List<Map<String, Object>> data;
	private LayoutInflater mInflater;
	private View.OnClickListener replyListener;
	/** 展开快捷回复的行，-1表示都不展开 */
	private int showReplyPosition = -1;

	public GubaSimpleAdapter(Context context, List<Map<String, Object>> data, int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
		mInflater = LayoutInflater.from(context);
		this.data = data;
	}

	public void setReplyListener(View.OnClickListener listener) {
		replyListener = listener;
	}

	public List<Map<String, Object>> getDataList() {
		return data;
	}

	/**
	 * Redraws only when a panel is actually open.
	 */
	public void hideReplyButton() {
		if (showReplyPosition != -1) {
			showReplyPosition = -1;
			notifyDataSetChanged();
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.gubacontent_listitem, null);
		}
		Map<String, Object> item = data.get(position);
		View head = convertView.findViewById(R.id.listitem_title);
		View info = convertView.findViewById(R.id.art_info);
		View replyButton = convertView.findViewById(R.id.listitem_reply_button);
		View replyLayout = convertView.findViewById(R.id.listitem_reply_layout);
		// Because rows are recycled, each branch sets the visibility of every view it toggles, and
		// the header branch hides the reply parts.
		if (position == 0) {
			head.setVisibility(View.VISIBLE);
			convertView.findViewById(R.id.listitem_click_reply).setVisibility(View.VISIBLE);
			convertView.findViewById(R.id.listitem_page_count).setVisibility(View.VISIBLE);
			info.setVisibility(View.GONE);
			replyButton.setVisibility(View.GONE);
			replyLayout.setVisibility(View.GONE);
			setText(convertView, R.id.listitem_title, item.get("title"));
			setText(convertView, R.id.listitem_click_reply, "点击:" + item.get("click") + "  回复:" + item.get("reply"));
			setText(convertView, R.id.listitem_page_count, "第" + item.get("pageId") + "页/共" + item.get("totalPage") + "页");
			return convertView;
		}
		head.setVisibility(View.GONE);
		convertView.findViewById(R.id.listitem_click_reply).setVisibility(View.GONE);
		convertView.findViewById(R.id.listitem_page_count).setVisibility(View.GONE);
		info.setVisibility(View.VISIBLE);
		// The original post and replies use different keys: author/time/content against
		// floor/author/pubTime/info.
		if (item.containsKey("content")) {
			setText(convertView, R.id.listitem_floor, "楼主");
			setText(convertView, R.id.listitem_author, item.get("author"));
			setText(convertView, R.id.listitem_pubtime, item.get("time"));
			setText(convertView, R.id.listitem_content, item.get("content"));
		} else {
			setText(convertView, R.id.listitem_floor, item.get("floor"));
			setText(convertView, R.id.listitem_author, item.get("author"));
			setText(convertView, R.id.listitem_pubtime, item.get("pubTime"));
			setText(convertView, R.id.listitem_content, item.get("info"));
		}
		replyButton.setVisibility(View.VISIBLE);
		replyButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only one panel is open at a time. With panel 3 open, tapping row 3 sets -1 and
				// closes it, while tapping row 5 moves the panel to 5.
				showReplyPosition = showReplyPosition == position ? -1 : position;
				notifyDataSetChanged();
			}
		});
		replyLayout.setVisibility(position == showReplyPosition ? View.VISIBLE : View.GONE);
		int[] ids = { R.id.listitem_reply_zhichi, R.id.listitem_reply_buhaoshuo, R.id.listitem_reply_fandui };
		for (int id : ids) {
			View v = convertView.findViewById(id);
			// The boxed row index lets the shared reply listener tell which post was answered by
			// reading the tag.
			v.setTag(Integer.valueOf(position));
			v.setOnClickListener(replyListener);
		}
		return convertView;
	}

	/**
	 * A missing value shows as empty text rather than "null".
	 */
	private void setText(View row, int id, Object value) {
		((TextView) row.findViewById(id)).setText(value == null ? "" : value.toString());
	}
}
