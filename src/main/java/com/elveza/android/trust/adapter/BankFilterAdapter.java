/*
 * Draws one list row per bank map: logo, name and a checked or unchecked box. The adapter keeps
 * the caller's list itself, so a change made through getData shows on the next redraw.
 */
package com.elveza.android.trust.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.trust.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * Bank rows of the advanced filter. Each map holds "bankLogo" (drawable id), "bankName",
 * "isSelect" (Boolean) and "bankCode"; the row shows the logo, the name and a tick when selected.
 */
public class BankFilterAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * The caller's list, not a copy; getData hands back this same object.
	 */
	private ArrayList<Map<String, Object>> data;

	public BankFilterAdapter(Context context, ArrayList<Map<String, Object>> data) {
		this.mInflater = LayoutInflater.from(context);
		this.data = data;
	}

	public ArrayList<Map<String, Object>> getData() {
		return data;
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
		// Recycled rows are reused as they are, so every view below is set again on each call to
		// clear the previous bank's values.
		if (convertView == null)
			convertView = mInflater.inflate(R.layout.item_bank_list, parent, false);
		// Each map must hold all four keys with these types; a missing "isSelect" throws when it
		// is unboxed, and a missing "bankLogo" throws the same way.
		Map<String, Object> bank = data.get(position);
		((ImageView) convertView.findViewById(R.id.ivBankLogo)).setImageResource((Integer) bank.get("bankLogo"));
		((TextView) convertView.findViewById(R.id.bankName)).setText((String) bank.get("bankName"));
		((ImageView) convertView.findViewById(R.id.img_isSelect)).setImageResource(
				(Boolean) bank.get("isSelect") ? R.drawable.checkbox_on_background : R.drawable.checkbox_off_background);
		return convertView;
	}
}
