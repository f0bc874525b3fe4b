package com.elveza.android.trust.util.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.elveza.android.trust.R;
import com.elveza.android.trust.activity.MyApp;
import com.elveza.android.trust.ui.bottomMenu.BottomMenu;
import com.elveza.android.trust.util.ScreenReceiver;

/**
 * The "exit app" confirmation behind Back on the main screens. Back first closes an open bottom
 * menu; only when nothing was closed is the dialog shown. 确定 resets the app flags and ends the
 * client, 取消 keeps it.
 */
public class ExitDialog {
	private BottomMenu mBottomMenu;
	private MyApp global;
	private Activity mActivity;

	public ExitDialog(BottomMenu bottomMenu, MyApp global, Activity activity) {
		this.mBottomMenu = bottomMenu;
		this.global = global;
		this.mActivity = activity;
	}

	public void show() {
		if (mBottomMenu != null && mBottomMenu.dismiss())
			return;
		new AlertDialog.Builder(mActivity)
				.setIcon(mActivity.getResources().getDrawable(R.drawable.alert_dialog_icon))
				.setTitle("您确认要退出系统？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dlg, int which) {
						MyApp.hasInitNetWork = false;
						MyApp.needLoop = false;
						MyApp.isFirstRun = true;
						MyApp.NeedResume = false;
						ScreenReceiver.bScreenOf_NetOn = false;
						MyApp.isNeedWrite = true;
						if (global != null)
							global.setFromWidget(false);
						MyApp.getMyApp().exitClient();
						mActivity.finish();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dlg, int which) {
					}
				}).show();
	}
}
