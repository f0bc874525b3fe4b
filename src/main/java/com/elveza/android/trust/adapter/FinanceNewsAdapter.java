/*
 * Adapts a list of InfoModel rows, showing the title and a "source  time" line. setData replaces
 * the rows and appendData adds to them. notifyDatabaseChanged reloads the read ids from the
 * database. isRead combines the clicked flag with those ids to grey the title.
 */
package com.elveza.android.trust.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elveza.android.trust.R;
import com.elveza.android.trust.activity.information.InfoModel;
import com.elveza.android.trust.data.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the news list: the title over "source  time". A row is greyed once it was clicked or its
 * id is among the read ids kept in the database (re-read by notifyDatabaseChanged).
 */
public class FinanceNewsAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<InfoModel> data = new ArrayList<InfoModel>();
	/**
	 * Stays null until notifyDatabaseChanged first runs, so until then only the clicked flag marks
	 * a row as read.
	 */
	private String[] readIds;

	public FinanceNewsAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	public void setData(List<InfoModel> list) {
		// A new list is used, so later changes to the caller's list do not reach the adapter; a
		// null list leaves it empty.
		data = new ArrayList<InfoModel>();
		if (list != null) {
			data.addAll(list);
		}
		notifyDataSetChanged();
	}

	/**
	 * Keeps the current rows and adds the new ones after them; null adds nothing but still
	 * redraws.
	 */
	public void appendData(List<InfoModel> list) {
		if (list != null) {
			data.addAll(list);
		}
		notifyDataSetChanged();
	}

	public List<InfoModel> getData() {
		return data;
	}

	/**
	 * Reads the ids of the articles already opened and redraws the rows.
	 */
	public void notifyDatabaseChanged() {
		// The helper is opened for the query and closed at once, so each call reads the current
		// stored ids.
		DatabaseHelper dbHelper = new DatabaseHelper(mContext);
		readIds = dbHelper.query();
		dbHelper.close();
		notifyDataSetChanged();
	}

	/**
	 * Scans the ids linearly and skips null entries; a clicked model returns true without
	 * scanning.
	 */
	private boolean isRead(InfoModel model) {
		if (model.isClicked()) {
			return true;
		}
		if (readIds != null) {
			for (int i = 0; i < readIds.length; i++) {
				if (readIds[i] != null && readIds[i].equals(model.getInfoCode())) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_list_financenews, parent, false);
		}
		TextView title = (TextView) convertView.findViewById(R.id.newsTitle);
		TextView date = (TextView) convertView.findViewById(R.id.newsDate);
		InfoModel model = data.get(position);
		title.setText(model.getInfoTitle());
		// A null source or time appears as the text "null" through string concatenation.
		date.setText(model.getInfoSource() + "  " + model.getInfoShowTime());
		// Both colors are set because a recycled row keeps the color of the row it showed before.
		title.setTextColor(isRead(model) ? Color.GRAY : Color.BLACK);
		return convertView;
	}
}
