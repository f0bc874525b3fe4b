/*
 * Inflates the pagechanger_all layout into a RelativeLayout and exposes its four image buttons and
 * page label as public fields. It attaches no listeners, so the caller wires up all behaviour.
 */
package com.elveza.android.trust.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.trust.R;

public class PageChangerAll extends RelativeLayout {
	public ImageView btn_firstPage;
	public ImageView btn_endPage;
	public ImageView btn_lastPage;
	public ImageView btn_nextPage;
	public TextView txt_pageNo;

	private void initAll(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.pagechanger_all, this);
		// btn_lastPage comes from R.id.lastpage and btn_endPage from R.id.endpage, so check the
		// layout ids before changing either.
		btn_lastPage = (ImageView) findViewById(R.id.lastpage);
		btn_nextPage = (ImageView) findViewById(R.id.nextpage);
		btn_firstPage = (ImageView) findViewById(R.id.firstpage);
		btn_endPage = (ImageView) findViewById(R.id.endpage);
		txt_pageNo = (TextView) findViewById(R.id.pageno);

		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	/**
	 * Only a Context constructor exists, so this view is created in code rather than inflated from
	 * XML.
	 */
	public PageChangerAll(Context context) {
		super(context);
		initAll(context);
	}

}
