/*
 * Feeds a list with PackageMoreApps rows. Each row is inflated from more_app_list_layout or
 * reused, then filled with the item's tag text, description and bitmap. Its background is chosen
 * by position, so the rows read as one grouped block with distinct top, middle and bottom pieces.
 * setList replaces the whole backing list, and the adapter does not notify its view of the change
 * by itself.
 */
package com.elveza.android.trust.ui.more;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.trust.R;
import com.elveza.android.trust.network.bean.PackageMoreApps;

import java.util.ArrayList;
import java.util.List;

public class MoreAppListAdatper extends BaseAdapter {
    List<PackageMoreApps> mList = new ArrayList<PackageMoreApps>();
    private final LayoutInflater mInflater;

    public MoreAppListAdatper(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * Stores the given reference as is. getCount and getItem tolerate null, but getView and
     * getResId read mList without a check, so they need a non-null list.
     */
    public void setList(List<PackageMoreApps> list) {
        this.mList = list;
    }

    @Override
    public Object getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PackageMoreApps info = mList.get(position);
        int backResID = getResId(position);
        if (convertView == null) {
            convertView = mInflater.inflate(
                    R.layout.more_app_list_layout, parent, false);
        }
        convertView.setBackgroundResource(backResID);
        TextView appTagView = (TextView) convertView
                .findViewById(R.id.app_tag);
        TextView desTextview = (TextView) convertView
                .findViewById(R.id.text_description);
        appTagView.setText(info.getApp_tg());
        desTextview.setText(info.getDesc());
        ImageView imageView = (ImageView) convertView
                .findViewById(R.id.square_icon);
        imageView.setImageBitmap(info.getImg());
        return convertView;
    }


    /**
     * With a single item, the row gets the standalone background. With two or more, the first gets
     * the top piece, the last the bottom piece and the rest the middle piece. For example, size 3
     * maps index 0 to above, 1 to mid and 2 to below. An empty list falls to mid, but getCount is
     * then 0, so it is never asked.
     */
    public int getResId(int index) {
        return mList.size() == 1 ? R.drawable.more_list_bg : mList.size() >= 2 ? (index == 0 ? R.drawable.list_above_bg
                : index == mList.size() - 1 ? R.drawable.list_below_bg
                : R.drawable.list_mid_bg)
                : R.drawable.list_mid_bg;

    }
}
