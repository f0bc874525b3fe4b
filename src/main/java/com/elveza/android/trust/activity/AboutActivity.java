/*
 * Shows the About screen: it inflates the about layout, sets the title bar up as the about type,
 * and makes the view with id click open PingServerActivity. The back key and the title bar's left
 * button both leave through MyApp.GoBack.goBack. showAppInfo looks up this app's version name from
 * the package manager right after setup. A lookup failure is only printed.
 */
package com.elveza.android.trust.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.elveza.android.trust.R;
import com.elveza.android.trust.activity.SeverList.PingServerActivity;
import com.elveza.android.trust.base.BaseActivity;
import com.elveza.android.trust.ui.Interface.ActivityInterface.TitleAbout;
import com.elveza.android.trust.ui.titlebar.GTitleBar;
import com.elveza.android.trust.ui.titlebar.TitleFactory;

public class AboutActivity extends BaseActivity implements TitleAbout {
	private GTitleBar gTitleBar;

	/**
	 * Positional placeholders %1$s to %4$s are filled independently, so formatting needs four
	 * arguments even if some repeat. The &nbsp; and <br/> markup means the result is meant for
	 * HTML rendering, not plain text.
	 */
	private static final String DECLARE_TEXT = "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;本着对用户负责的态度，%1$s在此郑重提醒您全面了解手机炒股业务可能存在的风险："
			+ "<br/><br/>" + "&nbsp;&nbsp;1.手机无线通信网、互联网并非绝对安全可靠的网络环境，可能会受到黑客攻击，病毒感染，出现服务器繁忙或故障，以及其他不可测因素导致的信息延迟、中断、错误等情况。"
			+ "<br/>" + "&nbsp;&nbsp;2.%2$s是一款免费的炒股软件，使用过程中所产生的数据流量费由当地运营商收取。与%4$s无关。"
			+ "<br/>" + "&nbsp;&nbsp;3.%3$s提供的所有信息仅作参考，不保证该信息全部或部分内容的准确性、真实性、完整性、有效性、及时性、原创性等。不对您构成任何投资建议，据此操作，风险自担。"
			+ "<br/>" + "&nbsp;&nbsp;4.其他因投资者个人原因或不可抗力原因导致的风险。";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_about);
		// init must come after setContentView, because findViewById only finds the title bar and
		// the click view once the layout is inflated.
		init();
		showAppInfo();
	}

	public void init(){
		initTitleBar();
		View v = findViewById(R.id.click);
		v.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(AboutActivity.this, PingServerActivity.class);
				startActivity(i);	
			}
		});
	}
	private void initTitleBar() {
		gTitleBar = (GTitleBar) findViewById(R.id.TitleBar);
		// The activity passes itself as the callback, since it implements TitleAbout, whose
		// onLeftButtonClick below returns to the previous screen.
		TitleFactory.setTitle(gTitleBar, TitleFactory.TITLE_TYEE_ABOUT, this);
	}

	/*********
	 * util method
	 *******************************************************************************************************************************
	 * 
	 */

	public void showAppInfo() {
		// versionName stays null if the package lookup throws NameNotFoundException.
		String versionName = null;
		try {
			versionName = this.getPackageManager().getPackageInfo(
					MyApp.getMyApp().getPackageName(), 0).versionName;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/*********
	 * override method
	 *******************************************************************************************************************************
	 * 
	 */

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// While the activity is finishing, every key is consumed and ignored.
		if (isFinishing())
			return true;

		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			// Menu and search break out to the final return true, so they are consumed with no
			// action.
			break;
		case (KeyEvent.KEYCODE_BACK):
			// Only the first back press navigates. Auto-repeat events from a held key go to the
			// superclass instead.
			if (event.getRepeatCount() == 0) {
				MyApp.GoBack.goBack(this);
				break;
			}
			return super.onKeyDown(keyCode, event);
		case KeyEvent.KEYCODE_SEARCH:
			break;
		default:
			return super.onKeyDown(keyCode, event);
		}

		return true;
	}

	@Override
	protected void getIntentData() {

	}

	@Override
	protected void setIntentData() {

	}

	@Override
	protected void initView() {

	}

	@Override
	public void onLeftButtonClick() {
		MyApp.GoBack.goBack(this);
	}

}
