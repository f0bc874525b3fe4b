/*
 * Shows an account screen with two list items, one for changing the password and one for signing
 * out, both gated on the global logged-in flag MyApp.mPassFlag. Clicks go through onClick into
 * showWarningDialog, whose positive button branches on an integer mode to clear login state and
 * either open LoginActivity or leave the screen. Before starting another activity, the screen
 * pushes its own class name onto MyApp.GoBack.goBackStack. The back key and the title bar's left
 * button both leave through MyApp.GoBack.goBack. onResume shows or hides a "new" tag on the first
 * item from a flag in the user_guide preferences.
 */
package com.elveza.android.trust.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.elveza.android.trust.R;
import com.elveza.android.trust.base.BaseActivity;
import com.elveza.android.trust.data.manager.StockManager;
import com.elveza.android.trust.global.GoBackable;
import com.elveza.android.trust.ui.Interface.ActivityInterface.TitleAccountMananger;
import com.elveza.android.trust.ui.bottomMenu.BottomMenu;
import com.elveza.android.trust.ui.more.MoreListItemView;
import com.elveza.android.trust.ui.titlebar.GTitleBar;
import com.elveza.android.trust.ui.titlebar.TitleFactory;

/**
 * 账号管理界面
 */
public class CountManagerActivity extends BaseActivity implements View.OnClickListener, GoBackable, TitleAccountMananger {
    private String titleName = "账号管理";
    private GTitleBar gTitleBar;
    private BottomMenu mBottomMenu;
    private SharedPreferences sp;


    /**
     * countManagerItemId and countManagerItem are index-aligned: initUI finds item i from id i,
     * and onResume relies on index 0 being the password item (R.id.item2).
     */
    private int[] countManagerItemId = {R.id.item2, R.id.item3};
    private MoreListItemView[] countManagerItem = new MoreListItemView[countManagerItemId.length];


    private boolean isNormalScreen = true;
    private boolean isLookedLogin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_count_manager);
        // initUI must run after setContentView, because before the layout is set findViewById
        // cannot find the items of ui_count_manager.
        initUI();

    }

    private void initUI() {
        initTitleBar();

        // This fills countManagerItem in id order; onResume dereferences these entries, so it
        // depends on this loop having run in onCreate.
        for (int i = 0; i < countManagerItemId.length; i++) {
            countManagerItem[i] = (MoreListItemView) findViewById(countManagerItemId[i]);
            countManagerItem[i].setOnClickListener(this);
        }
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

    private void initTitleBar() {
        gTitleBar = (GTitleBar) findViewById(R.id.TitleBar);
        TitleFactory.setTitle(gTitleBar, TitleFactory.TITLE_TYEE_ACCOUNTMANAGER, this);
    }

    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {

            case R.id.item2:
                // When not logged in, the dialog uses mode 1, so its positive button clears the
                // stored password and opens LoginActivity instead of the password screen.
                if (!MyApp.mPassFlag) {
                    showWarningDialog("您还未登录,不能修改密码", 1, "登录", "关闭");
                    break;
                } else {
                    // setGoBack pushes this class onto the shared stack before
                    // ModifyPasswordActivity starts, so a later goBack from there has an entry
                    // naming this screen.
                    setGoBack();
                    intent.setClass(this,  ModifyPasswordActivity.class);
                    startActivity(intent);
                }

                break;
            case R.id.item3:
                if (!MyApp.mPassFlag) {
                    showWarningDialog("您还未登录软件", 1, "登录", "关闭");
                    break;
                } else {
                    // Mode 2 makes the positive button sign out instead of starting login.
                    showWarningDialog("亲爱的用户，注销帐号将不显示账号中的自选股信息。", 2, "退出", "取消");
                }
                break;
            default:
                break;

        }
    }

    /**
     *  警告弹出框
     * @param text
     */
    private void showWarningDialog(String text, final int mindex, final String rText, final String lText) {
        // mindex picks the positive button's action. 0 clears the stored name, password and flags,
        // then opens LoginActivity. 1 does the same but keeps the name. 2 signs out and goes back.
        // Any other value does nothing beyond closing the dialog. lText labels the negative
        // button, which only cancels.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("温馨提示");
        builder.setMessage(text)
                .setCancelable(true)
                .setPositiveButton(rText,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent intent = new Intent();
                                switch (mindex) {
                                    case 0://强制退出
                                        SharedPreferences settings = getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
                                        // The preferences and the MyApp fields are cleared
                                        // together so the persisted and in-memory login state
                                        // agree; commit writes synchronously before LoginActivity
                                        // starts.
                                        settings.edit().putString("PassUsrName", "").putString("PassUsrPswd", "").putBoolean("PassAuLoginFlag", false).putBoolean("PassFlag", false).commit();
                                        MyApp.mUser.setUserName("");
                                        MyApp.mUser.setUserPswd("");
                                        MyApp.mUser.setPI("");
                                        MyApp.fPassAuLogin = false;
                                        MyApp.mPassFlag = false;
                                        StockManager.getInstance().reset2LocalStockList();
                                        setGoBack();
                                        intent.setClass(CountManagerActivity.this, LoginActivity.class);
                                        startActivityForResult(intent, 0);
                                        break;
                                    case 1://登录
                                        settings = getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
                                        // Unlike mode 0, PassUsrName is left in place; only the
                                        // password and the PassAuLoginFlag and PassFlag flags are
                                        // cleared.
                                        settings.edit().putString("PassUsrPswd", "").putBoolean("PassAuLoginFlag", false).putBoolean("PassFlag", false).commit();
                                        MyApp.mUser.setUserPswd("");
                                        MyApp.mUser.setPI("");
                                        MyApp.fPassAuLogin = false;
                                        MyApp.mPassFlag = false;
                                        StockManager.getInstance().reset2LocalStockList();
                                        setGoBack();
                                        Intent intent1 = new Intent();
                                        intent1.setClass(CountManagerActivity.this, LoginActivity.class);
                                        startActivityForResult(intent1, 0);
                                        break;
                                    case 2://注销
                                        settings = getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
                                        // Sign-out clears the same password and flags as mode 1
                                        // but does not call StockManager. It then sets loginState
                                        // through doHasChangeLoginState and returns RESULT_OK with
                                        // NFinish=true to the caller.
                                        settings.edit().putString("PassUsrPswd", "").putBoolean("PassAuLoginFlag", false).putBoolean("PassFlag", false).commit();
                                        MyApp.mUser.setUserPswd("");
                                        MyApp.mUser.setPI("");
                                        MyApp.fPassAuLogin = false;
                                        MyApp.mPassFlag = false;
                                        doHasChangeLoginState();
                                        Bundle bundle = new Bundle();
                                        bundle.putBoolean("NFinish", true);
                                        setResult(Activity.RESULT_OK, new Intent().putExtras(bundle));
                                        // The three sync-dismiss flags are cleared both in
                                        // MyApp.SyncFlagDismiss[0..2] and under
                                        // SyncFlagDismiss0..2 in the preferences, keeping the two
                                        // copies in step.
                                        MyApp.SyncFlagDismiss[0] = MyApp.SyncFlagDismiss[1] = MyApp.SyncFlagDismiss[2] = false;
                                        settings.edit().putBoolean("SyncFlagDismiss0", false).putBoolean("SyncFlagDismiss1", false).putBoolean("SyncFlagDismiss2", false).commit();
                                        System.out.println("size----->" + MyApp.GoBack.goBackStack.size());
                                        // Unlike modes 0 and 1, no setGoBack call comes before
                                        // this, so nothing naming this screen is pushed before
                                        // goBack runs.
                                        MyApp.GoBack.goBack(CountManagerActivity.this);
                                        break;

                                    default:
                                        break;
                                }

                            }
                        })
                .setNegativeButton(lText,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Writes loginState=true to the shared preferences. It is called only from sign-out, so true
     * here records a change of login state, not a logged-in user.
     */
    private void doHasChangeLoginState() {
        SharedPreferences settings = CountManagerActivity.this.getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
        settings.edit().putBoolean("loginState", true).commit();
    }

    protected void onResume() {
        // Mode 0 is Context.MODE_PRIVATE. If looked_countmanager was never written, it defaults to
        // false and the new tag is shown on the password item.
        sp = getSharedPreferences("user_guide", 0);
        isLookedLogin = sp.getBoolean("looked_countmanager", false);
        //new标签的显示
        if (!isLookedLogin) {
            countManagerItem[0].showNewTag();
        } else {
            countManagerItem[0].hideNewTag();
        }


        // Build.VERSION.SDK is the API level as a string; only on "3" does each item get a
        // fill-parent width and a fixed height of 50 pixels.
        if (Build.VERSION.SDK.equals("3")) {
            for (int i = 0; i < countManagerItem.length; i++) {
                countManagerItem[i].setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 50));
            }
        }
        super.onResume();
    }

    /**
     * Returns false only for an exact 240x320 or 320x480 width-by-height, so a landscape 320x240
     * display still counts as normal.
     */
    private boolean isNormalScreen() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float mScreenHeight = dm.heightPixels;
        float mScreenWidth = dm.widthPixels;
        if ((mScreenWidth == 240 && mScreenHeight == 320)
                || (mScreenWidth == 320 && mScreenHeight == 480))
            return false;
        else
            return true;
    }

    public boolean onKeyDown(int keycode, KeyEvent event) {
		// While the activity is finishing, every key is consumed and nothing else happens.
		if(isFinishing()) return true;
		boolean rst = true;
		// Back goes through MyApp.GoBack instead of the default finish, and rst stays true so the
		// system does not also handle the key.
		if (keycode == KeyEvent.KEYCODE_BACK) {
			MyApp.GoBack.goBack(this);
		} else {
			rst = super.onKeyDown(keycode, event);
		}
		return rst;
	}

	public void onLeftButtonClick() {
		MyApp.GoBack.goBack(this);
	}

	/**
	 * Pushes a bundle whose "back2" is this class name onto the shared goBackStack; each call adds
	 * one entry, so two calls before one navigation leave two entries.
	 */
	public void setGoBack()
    {
        Bundle gobackBundle = new Bundle();
        gobackBundle.putString("back2", CountManagerActivity.class.getName());
        MyApp.GoBack.goBackStack.push(gobackBundle);
    }
}
