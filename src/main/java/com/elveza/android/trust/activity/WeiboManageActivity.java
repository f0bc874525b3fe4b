/*
 * Screen for linking and unlinking the Sina and Tencent Weibo accounts held in MyApp.weiboUser.
 * Each button's text mirrors its bind state and is refreshed on every onResume, so returning from
 * an authorization screen updates it. A click on a bound account asks for confirmation and removes
 * the binding, and a click on an unbound one records this screen on the shared back stack and
 * opens the authorization activity. The back key and the title's left button both leave through
 * MyApp.GoBack.
 */
package com.elveza.android.trust.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.elveza.android.trust.R;
import com.elveza.android.trust.activity.weibo.SinaWeiboOAuthActivity;
import com.elveza.android.trust.activity.weibo.TXWeiboOAuthActivity;
import com.elveza.android.trust.base.BaseActivity;
import com.elveza.android.trust.global.GoBackable;
import com.elveza.android.trust.ui.Interface.ActivityInterface.TitleBack;
import com.elveza.android.trust.ui.bottomMenu.BottomMenu;
import com.elveza.android.trust.ui.bottomMenu.ButtomMenuFactory;
import com.elveza.android.trust.ui.titlebar.GTitleBar;
import com.elveza.android.trust.ui.titlebar.TitleFactory;

public class WeiboManageActivity extends BaseActivity implements GoBackable,
    TitleBack {
  private GTitleBar gTitleBar;// 标题栏
  private BottomMenu mBottomMenu;// 底部菜单
  private Button BTsinaWeibo, BTtxWeibo;// 微博状态
  /**
   * Static, so it outlives this instance; onDestroy resets it to false.
   */
  public static boolean clickedUpdate = false;// 是否更新
  public static ProgressBar mProgressBar;
  public static Handler mHandler;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.ui_weibomanage);
    initUI();
  }

  /**
   * 初始化UI
   */
  private void initUI() {
    initTitleBar();
    initBottomMenu();
    BTsinaWeibo = (Button) findViewById(R.id.new_tag1);
    BTtxWeibo = (Button) findViewById(R.id.new_tag2);
    BTsinaWeibo.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The label doubles as the bind state and must equal the text refreshBindState sets, or a
        // click always opens authorization.
        if (BTsinaWeibo.getText().equals("取消绑定")) {
          // 2 is MyDialog.sina, so confirming removes the Sina binding.
          new MyDialog(WeiboManageActivity.this).show(2);
        } else {
          Intent i = new Intent();
          i.setClass(WeiboManageActivity.this,
              SinaWeiboOAuthActivity.class);
          // Pushed before startActivity, so the stack names this class, with needClean set, when
          // the authorization screen goes back.
          setGoBack();
          startActivity(i);
          Toast.makeText(WeiboManageActivity.this, "跳转新浪微博授权页面", Toast.LENGTH_SHORT).show();
        }
      }
    });
    BTtxWeibo.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (BTtxWeibo.getText().equals("取消绑定")) {
          // 1 is MyDialog.tx, so confirming removes the Tencent binding.
          new MyDialog(WeiboManageActivity.this).show(1);
        } else {
          Intent i = new Intent();
          i.setClass(WeiboManageActivity.this,
              TXWeiboOAuthActivity.class);
          setGoBack();
          startActivity(i);
          Toast.makeText(WeiboManageActivity.this, "跳转腾讯微博授权页面",
              Toast.LENGTH_SHORT).show();
        }
      }
    });
  }

  /**
   * 初始化底部菜单
   */
  private void initBottomMenu() {
    mBottomMenu = (BottomMenu) findViewById(R.id.bottommenu);
    ButtomMenuFactory.setButtomMenu(this, mBottomMenu, 4);
  }

  /**
   * 初始化标题栏
   */
  private void initTitleBar() {
    gTitleBar = (GTitleBar) findViewById(R.id.TitleBar);
    TitleFactory.setTitle(gTitleBar, TitleFactory.TITLE_TYPE_WEIBOMANAGE, this);
  }

  /**
   * 返回页面时刷新绑定状态
   */
  @Override
  protected void onResume() {
    // Runs on each return as well as on the first showing; the buttons already exist by then
    // because onCreate bound them.
    refreshBindState();
    super.onResume();
  }

  /**
   * 刷新绑定状态
   */
  private void refreshBindState() {
    if (MyApp.weiboUser.isSinaBind()) {
      BTsinaWeibo.setText("取消绑定");
    } else {
      BTsinaWeibo.setText("绑定");
    }
    if (MyApp.weiboUser.isTxBind()) {
      BTtxWeibo.setText("取消绑定");
    } else {
      BTtxWeibo.setText("绑定");
    }
  }

  /**
   * 设置返回
   */
  @Override
  public void setGoBack() {
    Bundle gobackBundle = new Bundle();
    gobackBundle.putBoolean("needClean", true);
    gobackBundle.putString("back2", this.getClass().getName());
    MyApp.GoBack.goBackStack.push(gobackBundle);
  }

  /**
   * 销毁时重置更新标记
   */
  @Override
  protected void onDestroy() {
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

  /**
   * 初始化视图
   */
  @Override
  protected void initView() {
  }

  /**
   * 获取页面参数
   */
  @Override
  protected void getIntentData() {
  }

  /**
   * 设置返回给父类的参数
   */
  @Override
  protected void setIntentData() {
  }

  /**
   * 事件转发
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // The back key is consumed and handed to MyApp.GoBack instead of the default handling; other
    // keys keep the default.
    boolean result = true;
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      MyApp.GoBack.goBack(this);
    } else {
      result = super.onKeyDown(keyCode, event);
    }

    return result;
  }

  /**
   * 标题事件转发
   */
  @Override
  public void onLeftButtonClick() {
    MyApp.GoBack.goBack(this);
  }

  private class MyDialog {
    static final int tx = 1, sina = 2;
    private Activity mContext;

    public MyDialog(Activity context) {
      mContext = context;
    }

    public void show(final int type) {
      // When mBottomMenu.dismiss() returns true, the dialog is skipped for that tap.
      if (!mBottomMenu.dismiss()) {
        new AlertDialog.Builder(mContext).setIcon(
            mContext.getResources().getDrawable(R.drawable.alert_dialog_icon))
            .setTitle("取消微博帐号绑定")
            .setPositiveButton("确定", new DialogInterface.OnClickListener() {

              public void onClick(DialogInterface dialog, int which) {
                // Any type other than tx removes the Sina binding; the buttons are refreshed right
                // after so their text matches the new state.
                if (type == tx) {
                  MyApp.weiboUser.removeBindTX();
                } else {
                  MyApp.weiboUser.removeBindSina();
                }
                refreshBindState();
              }

            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
              // Cancelling changes nothing; the dialog closes itself.
              public void onClick(DialogInterface dialog, int which) {
              }
            }).show();
      }
    }
  }
}
