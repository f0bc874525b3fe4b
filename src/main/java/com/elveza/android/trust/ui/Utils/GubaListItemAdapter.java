/*
 * Binds each map in a list to a row of three TextViews (title, info, author) and colors the row by
 * whether it counts as read. getView reads the maps straight from the adapter's own list reference
 * instead of using SimpleAdapter's from/to binding, and getCount, getItem and getItemId work only
 * from that list and the position.
 */
package com.elveza.android.trust.ui.Utils;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.elveza.android.trust.R;

import java.util.List;
import java.util.Map;

/**
 * Greys out rows already read, marked either by the row's "isClicked" value or by its "id"
 * appearing in readIds.
 */
public class GubaListItemAdapter extends SimpleAdapter {
    /**
     * The same list handed to SimpleAdapter; each map must hold "title" and "info", while
     * "author", "isClicked" and "id" may be absent.
     */
    private List<Map<String, Object>> data;
    LayoutInflater mInflater;

    /**
     * Scratch flag shared across getView calls: it is set for one row and reset to false at the
     * end of each call.
     */
    private Boolean isClicked = false;
    String[] readIds;

    public GubaListItemAdapter(Context context, List<Map<String, Object>> data,
                               int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
        mInflater = LayoutInflater.from(context);
        this.data = data;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows instead of throwing.
        return data != null ? data.size() : 0;
    }

    // 获取当前点击项的ID
    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the row's map, so getItem yields an Integer index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // 绘制Item的布局
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Always inflates this fixed layout, not the resource id given to the constructor; a
            // recycled view is reused and every field is rewritten below.
            convertView = mInflater.inflate(R.layout.listitem2, null);
        }
        TextView titleView = (TextView) convertView
                .findViewById(R.id.listitem_title2);

        TextView infoView = (TextView) convertView
                .findViewById(R.id.listitem_content2);
        TextView authorView = (TextView) convertView
                .findViewById(R.id.listitem_content3);

        // toString throws if "title" or "info" is missing from the map.
        String contentStr = data.get(position).get("title").toString();
        System.out
                .println("titleView = " + titleView + ", contentStr = " + contentStr);
        titleView.setText(contentStr);
        infoView.setText(data.get(position).get("info").toString());
        String author = "";
        // An absent or empty author is shown as an empty string.
        if (data.get(position).get("author") != null
                && !data.get(position).get("author").equals("")) {
            author = data.get(position).get("author").toString();
        }
        authorView.setText(author);

        // 实现了对已经点击过的ITEM进行记录的功能
        // 在调用我们自定义的adapter时，对isClicked变量进行赋值。
        // 在这个adapter里获取一次isClicked的值
        if (data.get(position).get("isClicked") != null)
            isClicked = (Boolean) data.get(position).get("isClicked");
            // 传入的是看过的文章id组成的数组 如果当前文章的id在这个数组里，那么变成灰色字体（是不是应该独立一个方法）
        else {
            // Reached only when the row has no "isClicked" entry, so an explicit false there wins
            // over readIds; a null id never matches because equals is called on the readIds entry.
            String id = (String) data.get(position).get("id");
            // readIds holds ids of read articles; while it is null, only a row's "isClicked" value
            // can mark it as read.
            if (readIds != null && readIds.length > 0) {
                // For readIds {"7", null, "12"} and id "12", the null entry is skipped and the
                // third entry sets isClicked and stops the loop.
                for (int i = 0; i < readIds.length; i++) {
                    if (readIds[i] != null && readIds[i].equals(id)) {
                        isClicked = true;
                        break;
                    }
                }
            }
        }

        // 未点击过的标题为白色，点击过的标题为灰色
        // 内容颜色由是否已经点击决定
        if (isClicked) {
            titleView.setTextColor(Color.GRAY);
            infoView.setTextColor(convertView.getResources().getColor(
                    R.color.blue_clicked));
            authorView.setTextColor(convertView.getResources().getColor(
                    R.color.blue_clicked));
        } else {
            titleView.setTextColor(Color.WHITE);
            infoView.setTextColor(convertView.getResources().getColor(
                    R.color.blue_unclicked));
            authorView.setTextColor(convertView.getResources().getColor(
                    R.color.blue_unclicked));
        }
        // Without this reset, one read row would grey every later row that has no "isClicked"
        // entry and no readIds match.
        isClicked = false;
        return convertView;
    }
}
