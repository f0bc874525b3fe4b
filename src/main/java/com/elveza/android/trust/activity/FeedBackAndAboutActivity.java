/*
 * Shows a two-entry menu for the about and feedback screens and opens the matching activity when
 * an entry is tapped. Before each launch, setGoBack pushes a bundle naming this class onto the
 * shared MyApp.GoBack.goBackStack. The back key and the title bar's left button both call
 * MyApp.GoBack.goBack. onCreate inflates the layout first and then binds the title bar and the
 * entries, and each onResume records this activity as MyApp.lastActivity.
 */
package com.elveza.android.trust.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.elveza.android.trust.R;
import com.elveza.android.trust.base.BaseActivity;
import com.elveza.android.trust.ui.Interface.ActivityInterface.TitleBack;
import com.elveza.android.trust.ui.more.MoreListItemView;
import com.elveza.android.trust.ui.titlebar.GTitleBar;
import com.elveza.android.trust.ui.titlebar.TitleFactory;

public class FeedBackAndAboutActivity extends BaseActivity implements TitleBack,
		View.OnClickListener {

	/**
	 * Parallel to moreItems, which takes its length from this array. Every id listed here must be
	 * a MoreListItemView in ui_feedbackandabout, or the cast in initUI fails.
	 */
	private int moreItemIds[] = { R.id.more_about, R.id.more_feedback };

	private MoreListItemView moreItems[] = new MoreListItemView[moreItemIds.length];

	private GTitleBar gTitleBar;
	public static Handler mHandler;

	public static ProgressBar mProgressBar;

	public static boolean clickedUpdate = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_feedbackandabout);

		initUI();
	}

	private void initUI() {
		initTitleBar();

		for (int i = 0; i < moreItemIds.length; i++) {
			moreItems[i] = ((MoreListItemView) this
					.findViewById(moreItemIds[i]));
			// One listener, this activity, serves every entry, and onClick tells them apart by
			// view id.
			moreItems[i].setOnClickListener(this);
		}

	}

	private void initTitleBar() {
		gTitleBar = (GTitleBar) findViewById(R.id.TitleBar);
		TitleFactory.setTitle(gTitleBar, TitleFactory.TITLE_TYPE_ABOUTANDFEEDBACK, this);
	}

	@Override
	protected void onResume() {
		MyApp.lastActivity = this;
		
		// Android 1.5 needs explicit item heights
		if (Build.VERSION.SDK.equals("3")) {
			for (int i = 0; i < moreItems.length; i++) {
				// The height of 50 is in pixels, and the width fills the parent.
				moreItems[i]
						.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.FILL_PARENT, 50));
			}
		}
		super.onResume();
	}

	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.more_about:
			// The bundle is pushed before startActivity, so the stack already names this screen
			// when the next activity starts.
			setGoBack();
			intent.setClass(this, AboutActivity.class);

			this.startActivity(intent);
			break;
		case R.id.more_feedback:
			setGoBack();
			intent.setClass(this, FeedBack.class);	
			this.startActivity(intent);
			break;

		}

	}
	public void setGoBack() {
		// set bundle
		Bundle gobackBundle = new Bundle();

		// "back2" holds the runtime class name of this activity, which is what the go-back logic
		// is given as the screen to return to.
		gobackBundle.putBoolean("needClean", true);
		gobackBundle.putString("back2", this.getClass().getName());
		MyApp.GoBack.goBackStack.push(gobackBundle);
	}

	@Override
	protected void onDestroy() {
		// The field is static and outlives this instance, so it is cleared here and a later
		// instance starts from false.
		clickedUpdate = false;
		super.onDestroy();
	}

	public ProgressBar getProgressBar() {
		return mProgressBar;
	}

	@Override
	protected void onPause() {

		super.onPause();
	}

	@Override
	protected void initView() {
		
	}

	@Override
	protected void getIntentData() {
		
	}

	@Override
	protected void setIntentData() {
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key is consumed and sent through the shared go-back stack instead of the
			// default finish.
			MyApp.GoBack.goBack(this);
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onLeftButtonClick() {
		MyApp.GoBack.goBack(this);
	}
}
