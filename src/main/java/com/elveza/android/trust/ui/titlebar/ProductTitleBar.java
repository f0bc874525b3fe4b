/*
 * Inflates R.layout.product_title into a title bar with a back button, a comment button and a
 * title text, and handles both clicks itself. Back calls the hosting Activity's onBackPressed.
 * Comment pushes the current activity's class name onto MyApp.GoBack's stack and then starts
 * FinanceNewsListAcitivity. Only the two-argument constructor inflates and wires the views, so the
 * one-argument constructor leaves every view field null.
 */
package com.elveza.android.trust.ui.titlebar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.trust.R;
import com.elveza.android.trust.activity.MyApp;
import com.elveza.android.trust.activity.information.FinanceNewsListAcitivity;
import com.elveza.android.trust.base.BaseActivity;

public class ProductTitleBar extends LinearLayout implements View.OnClickListener {
	
	private Button btnBack;
	private Button btnComment;
	private TextView txtTitle;
	private Context context;
	
	public ProductTitleBar(Context context) {
		super(context);
		this.context = context;
	}
	
	public ProductTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		
		LayoutInflater ll = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ll.inflate(R.layout.product_title, this);

		btnBack = (Button)findViewById(R.id.btnBack);
		btnComment = (Button)findViewById(R.id.btnComment);
		txtTitle = (TextView)findViewById(R.id.txtTitle);
		
		btnBack.setOnClickListener(this);
		btnComment.setOnClickListener(this);
	}
	
	public void setTitle(String title){
		txtTitle.setText(title);
	}

	/**
	 * Both branches cast the stored context, so the bar must sit inside an Activity, and inside a
	 * BaseActivity for the comment path.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		if(v.getId()==R.id.btnBack){
			((Activity) context).onBackPressed();
		}
		else if(v.getId()==R.id.btnComment){
			intent.setClass(context, FinanceNewsListAcitivity.class);
			setGoBack();

			context.startActivity(intent);
		}
	}
	
	//stick in stack,set part class name in
	public void setGoBack()
	{   
		
		Bundle gobackBundle = new Bundle();
		gobackBundle.putString("back2",((BaseActivity) context).getClass().getName());
		
		MyApp.GoBack.initialize();
		MyApp.GoBack.goBackStack.push(gobackBundle);
	}
}
