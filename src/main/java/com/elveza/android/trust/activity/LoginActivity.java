/*
 * Signs a user in with a pass account: the login button sends a login request, and httpCompleted
 * chains the replies into a permission query and then an alias-and-PI query, after which the
 * screen steps back through MyApp.GoBack. On a good login the trimmed, lowercased account and the
 * trimmed password are stored encrypted in shared preferences and copied onto MyApp.mUser, and the
 * MyApp login flags are raised. A failed step clears the password and PI and reports through
 * failPgs or the exception callbacks. These post Messages to Handler fields, which build the alert
 * dialogs. When the screen was opened with PswdError set, pausing or destroying it wipes the saved
 * password and resets the watchlist to the local list unless a login has succeeded.
 */
package com.elveza.android.trust.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.android.trust.R;
import com.elveza.android.trust.base.RequestBaseActivity;
import com.elveza.android.trust.bean.stocksync.SyncStockConst;
import com.elveza.android.trust.data.manager.StockManager;
import com.elveza.android.trust.network.bean.Package351;
import com.elveza.android.trust.network.http.CommonRequest;
import com.elveza.android.trust.network.http.CommonResponse;
import com.elveza.android.trust.network.http.HttpHandler;
import com.elveza.android.trust.network.http.RequestInterface;
import com.elveza.android.trust.network.http.ResponseInterface;
import com.elveza.android.trust.network.http.SpecialResponse;
import com.elveza.android.trust.network.http.StructRequest;
import com.elveza.android.trust.network.req.ReqFirstLoginValid;
import com.elveza.android.trust.network.req.ReqPassLogin;
import com.elveza.android.trust.network.req.ReqUsrAliasPI;
import com.elveza.android.trust.network.resp.RespFirstLoginValid;
import com.elveza.android.trust.ui.Interface.ActivityInterface.TitleLogin;
import com.elveza.android.trust.ui.titlebar.GTitleBar;
import com.elveza.android.trust.ui.titlebar.TitleFactory;
import com.elveza.android.trust.util.BlowfishUtil;
import com.elveza.android.trust.util.MD5;
import com.elveza.android.trust.util.log.Logger;
import com.elveza.android.util.SSO;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Login screen that also acts as the HTTP callback target for mHttpHandler, so every reply to the
 * requests it sends arrives in httpCompleted, exception or httpException.
 */
public class LoginActivity extends RequestBaseActivity implements TitleLogin {

    private static final String TAG = "LoginActivity";

    /**
     * Their trimmed text is read again at each step: when sending, when verifying the reply in
     * dealLoginResult, when saving credentials and on a retry from failHandler.
     */
    private EditText accountInput, passwordInput;
    /**
     * Created anew on each loginSend and cancelled by closePgsDialog, which every failure path
     * calls before posting its dialog.
     */
    private ProgressDialog mypDialog;

    // 后台类
    private HttpHandler mHttpHandler;

    private GTitleBar gTitleBar;

    /** 重置密码 **/
    private boolean mPswdError = false;
    /**
     * Holds the dialog most recently shown by failHandler or loginFailHandler; failHandler's
     * confirm button resets it to null.
     */
    private AlertDialog alertDialog;

    /** 提示文本 **/
    private TextView hintText;

    /**
     * Shown through Html.fromHtml, so the <br/> becomes a line break in the hint text.
     */
    private final String HINT_STR = "使用星河通行证账号登陆，"
            + "您就能实现自选股漫游——同步您的星河通电脑版和星河网上设置的自选股。"
            + "<br/>星河通行证账号是指您在星河通电脑版或星河网上注册的账号。没有通行证的用户可以立即注册。";

    /**
     * Stays null unless the launching intent's "msg" extra equals "toTrade"; when set, it replaces
     * HINT_STR as the hint text.
     */
    private String TO_TRADE_STR = null;

    /**
     * Shows the free-registration dialog with the text carried in msg.obj; only the register
     * button posts to it.
     */
    Handler registerHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            String message = (String) msg.obj;

            AlertDialog.Builder builder = new AlertDialog.Builder(
                    LoginActivity.this);
            builder.setTitle("免费注册");
            builder.setMessage(message)
                    .setCancelable(true)
                    .setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    registerUsr();
                                }
                            })
                    .setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                        int id) {
                                    dialog.cancel();
                                    return;
                                }
                            });
            AlertDialog alert = builder.create();
            alert.show();

            super.handleMessage(msg);
        }

    };

    /**
     * Plain notice dialog with a single confirm button, used for input checks such as an empty
     * account or password.
     */
    Handler checkErrorHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            String message = (String) msg.obj;
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    LoginActivity.this);
            builder.setTitle("温馨提示")
                    .setMessage(message)
                    .setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                        int id) {
                                    dialog.cancel();
                                    return;
                                }
                            });
            AlertDialog alert = builder.create();
            alert.show();

            super.handleMessage(msg);
        }

    };

    /**
     * First element of the array returned by SSO.validateStep1 for the last accepted login;
     * package351send passes it to the first-login validity request, so it must be set before that
     * request goes out.
     */
    private String mRet0;

    /**
     * Dialog for failures reported through failPgs, where msg.what carries the code. Confirming
     * with code -2 resends the login with the current input fields; -1 and any other code just
     * dismiss. It does nothing once the activity is finishing, which keeps it from building a
     * dialog for a closing window.
     */
    private final Handler failHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }
            requestSuccess = false;
            final String message = (String) msg.obj;
            final int code = msg.what;

            AlertDialog.Builder builder = new AlertDialog.Builder(
                    LoginActivity.this);
            builder.setMessage(message)
                    .setCancelable(false)
                    .setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    dialog.cancel();
                                }
                            })
                    .setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                        int id) {
                                    dialog.cancel();
                                    alertDialog = null;
                                    switch (code) {
                                    case -2:
                                        loginSend(accountInput.getText()
                                                .toString().trim().toLowerCase(),
                                                passwordInput.getText()
                                                        .toString().trim());
                                        break;
                                    case -1:
                                    default:
                                        break;
                                    }

                                }
                            });
            alertDialog = builder.create();
            alertDialog.show();

            super.handleMessage(msg);
        }
    };

    /**
     * Dialog for transport errors from exception and httpException; unlike failHandler it offers
     * only a confirm button, never retries and does not check isFinishing.
     */
    private final Handler loginFailHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            requestSuccess = false;
            final String message = (String) msg.obj;
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    LoginActivity.this);
            builder.setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                        int id) {
                                    dialog.cancel();
                                    return;
                                }
                            });
            alertDialog = builder.create();
            alertDialog.show();
            super.handleMessage(msg);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_sync_login);

        Intent intent = getIntent();
        // The extra is read and trimmed before the comparison, so a missing or blank "msg" leaves
        // TO_TRADE_STR null and the default hint is used.
        if (intent.getStringExtra("msg") != null
                && intent.getStringExtra("msg").toString().trim().length() > 0) {
            if (intent.getStringExtra("msg").toString().equals("toTrade")) {
                TO_TRADE_STR = "为了您的交易安全，您需要登录星河通通行证并绑定手机号后才能使用委托交易功能。";
            } else if (intent.getStringExtra("msg").toString().equals("toHome")) {
            }
        }
        // Must exist before intialView wires the login button, because loginSend sends through it;
        // onDestroy stops it.
        mHttpHandler = new HttpHandler(this, 1000);
        intialView();
    }

    /**
     * Stops the HTTP handler first so no reply arrives after teardown. When the password was
     * flagged wrong and no login succeeded, it then clears the stored password and login flags in
     * the preferences and on MyApp and puts the watchlist back to the local list.
     */
    public void onDestroy() {
        if (mHttpHandler != null) {
            mHttpHandler.stop();
        }
        if (mPswdError) {
            SharedPreferences settings = this.getSharedPreferences("eastmoney",
                    0);
            settings.edit().putString("PassUsrPswd", "")
                    .putBoolean("PassAuLoginFlag", false)
                    .putBoolean("PassFlag", false).commit();
            MyApp.mUser.setUserPswd("");
            MyApp.mUser.setPI("");
            MyApp.fPassAuLogin = false;
            MyApp.mPassFlag = false;

            // 重置自选股
            StockManager.getInstance().reset2LocalStockList();
        }
        super.onDestroy();
    }

    /**
     * Runs the same credential wipe as onDestroy, so leaving the screen with a flagged password
     * clears it even if the activity is never destroyed.
     */
    @Override
    public void onPause() {
        if (mPswdError) {
            SharedPreferences settings = this.getSharedPreferences("eastmoney",
                    0);
            settings.edit().putString("PassUsrPswd", "")
                    .putBoolean("PassAuLoginFlag", false)
                    .putBoolean("PassFlag", false).commit();
            MyApp.mUser.setUserPswd("");
            MyApp.mUser.setPI("");
            MyApp.fPassAuLogin = false;
            MyApp.mPassFlag = false;

            // 重置自选股
            StockManager.getInstance().reset2LocalStockList();
        }
        super.onPause();
    }

    /**
     * Must run after onCreate has set TO_TRADE_STR, since the hint choice below depends on it. The
     * account field is prefilled from MyApp.mUser while the password field starts empty.
     */
    private void intialView() {
        initTitle();

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // Only an explicit true in the launching intent's extras arms the credential wipe in
            // onPause and onDestroy; httpCompleted clears it again on a successful login.
            mPswdError = bundle.getBoolean("PswdError", false);
        }

        hintText = (TextView) this.findViewById(R.id.text_hint);
        if (TO_TRADE_STR == null) {
            hintText.setText(Html.fromHtml(HINT_STR));
        } else {
            hintText.setText(Html.fromHtml(TO_TRADE_STR));
        }

        accountInput = (EditText) this.findViewById(R.id.accountinput);
        accountInput.setText(MyApp.mUser.getUserName());

        passwordInput = (EditText) this.findViewById(R.id.passwordinput);

        // The message text depends on the device model. If Build.MODEL is null, msg.obj stays null
        // and the dialog gets a null message. The button is disabled only while the Message is
        // queued, not while the dialog is open.
        findViewById(R.id.register).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                v.setClickable(false);

                String strPhoneModel = android.os.Build.MODEL;
                Message msg = new Message();
                if (strPhoneModel != null) {
                    if (strPhoneModel.equals("M9")) {
                        msg.obj = "尊敬的用户,请发送短信免费注册星河通，编辑短信\"a\"，"
                                + "移动用户发送到10650000000001，"
                                + "联通用户发送到10650000000002，"
                                + "电信用户发送到10650000000003，"
                                + "账号和密码将以短信的形式发送到您的手机。";
                    } else {
                        msg.obj = "按\"确定\"注册成为免费用户，账号和密码将以短信的形式发送到您的手机。";
                    }
                }

                registerHandler.sendMessage(msg);

                v.setClickable(true);

            }
        });
        findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // Both fields are checked after trimming, so input made only of spaces counts as
                // empty and no request is sent.
                if (accountInput.getText().toString().trim().length() == 0
                        || passwordInput.getText().toString().trim().length() == 0) {
                    Message msg = new Message();
                    msg.obj = "请输入帐号或密码";
                    checkErrorHandler.sendMessage(msg);
                } else {
                    loginSend(accountInput.getText().toString().trim()
                            .toLowerCase(), passwordInput.getText().toString()
                            .trim());
                }
            }
        });

    }

    private void initTitle() {
        gTitleBar = (GTitleBar) findViewById(R.id.TitleBar);
        TitleFactory.setTitle(gTitleBar, TitleFactory.TITLE_TYPE_LOGIN, this);
    }

    /**
     * First step of the login chain. Only the account name goes into the request; the password is
     * checked later, in dealLoginResult, against the reply.
     */
    private void loginSend(String iUsrName, String iUsrPswd) {

        startProgressDialog();
        mHttpHandler.sendRequest(ReqPassLogin.queryValidCode(iUsrName.trim()));

    }

    /**
     * Builds one StructRequest (type 2113) per vector returned by getNewOldServerVector and sends
     * them all in a single CommonRequest. The vector at index i is tagged with server type i + 1,
     * so two vectors give server types 1 and 2. The stock count is written twice ahead of the
     * codes.
     */
    private void getFreeStockSend(Vector<String> freeStockList) {
        List<StructRequest> structList = new ArrayList<StructRequest>();

        Vector<String>[] stockVectors = StockManager.getInstance()
                .getNewOldServerVector(freeStockList);

        for (int i = 0; i < stockVectors.length; i++) {
            Vector<String> stockVector = stockVectors[i];
            int stockNum = stockVector.size();
            StructRequest output = new StructRequest(2113);
            output.writeByte(5);
            output.writeByte(0);
            output.writeByte(0);
            output.writeShort(0);
            output.writeShort(stockNum);
            output.writeShort(stockNum);
            output.writeSelfStockVector(stockVector);

            output.setServerType((byte) (i + 1));
            structList.add(output);

        }

        RequestInterface request = new CommonRequest(
                structList.toArray(new StructRequest[0]),
                0, true, true);
        mHttpHandler.sendRequest(request);
        // Each StructRequest is closed only after the combined request has been handed to
        // mHttpHandler.
        for (StructRequest output : structList) {
            output.cloese();
        }
    }

    /**
     * Not cancelable, so the spinner stays until closePgsDialog runs on a reply or an error.
     */
    private void startProgressDialog() {
        mypDialog = new ProgressDialog(this);
        mypDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mypDialog.setTitle(getResources().getString(R.string.app_name));
        mypDialog.setMessage("登录中,请稍候");
        mypDialog.setIndeterminate(false);
        mypDialog.setCancelable(false);
        mypDialog.show();
    }

    /**
     * Safe to call when no dialog was ever shown or it is already closed, which lets every error
     * path call it without checking.
     */
    private void closePgsDialog() {
        if (mypDialog != null && mypDialog.isShowing()) {
            mypDialog.cancel();
        }
    }

    private void registerUsr() {
    }

    /**
     * Maps a null or empty exception message to the fixed text "数据为空" ("data empty") and posts it
     * to loginFailHandler, so the dialog never gets an empty body.
     */
    public void exception(Exception e, HttpHandler id) {
        closePgsDialog();
        String errorMessage = e.getMessage() == null | "".equals(e.getMessage()) ? "数据为空"
                : e.getMessage();
        Message msg = new Message();
        msg.obj = errorMessage;
        loginFailHandler.sendMessage(msg);
    }

    /**
     * Closes the spinner and hands the message and code to failHandler; the code decides what its
     * confirm button does. A null or empty message is replaced by "数据为空" ("data empty").
     */
    protected final void failPgs(String message, int code) {
        closePgsDialog();
        String errorMessage = message == null | "".equals(message) ? "数据为空" : message;
        Message msg = new Message();
        msg.obj = errorMessage;
        msg.what = code;
        failHandler.sendMessage(msg);
    }

    /**
     * Handles transport errors the same way as exception.
     */
    public void httpException(Exception e) {
        closePgsDialog();
        String errorMessage = e.getMessage() == null | "".equals(e.getMessage()) ? "数据为空"
                : e.getMessage();
        Message msg = new Message();
        msg.obj = errorMessage;
        loginFailHandler.sendMessage(msg);
    }

    /**
     * Sends the first-login validity request, keyed by mRet0, only when both SSO cookies on MyApp
     * are set. Otherwise nothing is sent, the chain stops and the spinner stays up.
     */
    private void package351send() {
        if (!(MyApp.mSSOCookie1 == null || MyApp.mSSOCookie2 == null)) {
            StructRequest req = ReqFirstLoginValid.queryFirstLoginValid(mRet0);
            RequestInterface mRequest351 = new CommonRequest(new StructRequest[] { req },
                    0, true, true);
            mHttpHandler.sendRequest(mRequest351);
        }
    }

    /**
     * http完成通知
     */
    @Override
    public void httpCompleted(ResponseInterface resp) {
        // SpecialResponse replies carry a message id and a text body and drive the login steps.
        // CommonResponse replies are handled in the second block below.
        if (resp != null && resp instanceof SpecialResponse) {
            SpecialResponse response = (SpecialResponse) resp;
            int iRequestID = response.msg_id;

            String iResult;

            switch (iRequestID) {
            // 通行证登录返回
            case 1088:
                Logger.v(TAG, "SyncStockConst.COMM_PASS_LOGINVERIFY");
                try {
                    iResult = response.content;

                    Logger.v("MyLog", "LoginResult:" + iResult);
                    // dealLoginResult checks the reply against the current field contents and, on
                    // success, records mRet0 and MyApp.mCid for the steps that follow.
                    boolean result = dealLoginResult(iResult);

                    if (result) {

                        // 记录
                        SharedPreferences.Editor settings = this
                                .getSharedPreferences("eastmoney", 0).edit();
                        // The account and password are encrypted separately before storage, and
                        // the three SyncFlagDismiss keys are saved together with
                        // MyApp.SyncFlagDismiss set just below.
                        settings.putString("PassUsrName",
                                new BlowfishUtil("BLOWFISH_KEY_PLACEHOLDER")
                                        .encryptString(accountInput.getText()
                                                .toString().trim().toLowerCase()))
                                .putString(
                                        "PassUsrPswd",
                                        new BlowfishUtil("BLOWFISH_KEY_PLACEHOLDER")
                                                .encryptString(passwordInput
                                                        .getText().toString()
                                                        .trim()))
                                .putBoolean("PassAuLoginFlag", true)
                                .putBoolean("PassFlag", true)
                                .putBoolean("SyncFlagDismiss0", true)
                                .putBoolean("SyncFlagDismiss1", true)
                                .putBoolean("SyncFlagDismiss2", true).commit();

                        String UserName = accountInput.getText().toString()
                                .trim().toLowerCase();
                        String UserPswd = passwordInput.getText().toString()
                                .trim();

                        MyApp.mUser.setUserName(UserName);
                        MyApp.mUser.setUserPswd(UserPswd);
                        Logger.v(TAG, "用户名：" + UserName);

                        // 登录成功 用户bit 置true
                        MyApp.fPassAuLogin = true;
                        MyApp.mPassFlag = true;
                        mPswdError = false;

                        // Records in preferences that the login state changed, with MODE_PRIVATE,
                        // which equals the 0 mode used elsewhere here.
                        doHasChangeLoginState();

                        // The login chain continues only through package351send. If the SSO
                        // cookies are missing, no further reply comes and the spinner remains.
                        MyApp.SyncFlagDismiss[0] = MyApp.SyncFlagDismiss[1] = MyApp.SyncFlagDismiss[2] = true;
                        // 权限验证(351)，其回复再获取昵称和pi
                        package351send();

                    } else {
                        MyApp.mUser.setUserPswd("");
                        MyApp.mUser.setPI("");
                        MyApp.mPassLoginSuccess = false;

                        MyApp.mPassFlag = false;
                        MyApp.fPassAuLogin = false;
                        failPgs("用户名或密码错误，请重新登录。", -1);
                    }
                } catch (Exception e) {
                    Logger.v(TAG, "SyncStockConst.COMM_PASS_LOGINVERIFY Exception");
                    MyApp.mUser.setUserPswd("");
                    MyApp.mUser.setPI("");
                    MyApp.mPassLoginSuccess = false;

                    MyApp.mPassFlag = false;
                    MyApp.fPassAuLogin = false;
                    failPgs("用户名或密码错误，请重新登录。", -1);
                }
                break;

            // 昵称 和pi
            case SyncStockConst.COMM_SYNC_GETNICKNAMEPI:
                Logger.v(TAG, "SyncStockConst.COMM_SYNC_GETNICKNAMEPI");
                try {
                    iResult = response.content;
                    String iNickName = parseXML(iResult, "GetAliasAndPIResult");
                    Logger.v(TAG, "昵称:" + iNickName);
                    // Codes 101 to 104 in the alias element mean the lookup failed; any other
                    // value is taken as the nickname, and the PI is read from the "pi" element.
                    if (!"101".equals(iNickName) && !"102".equals(iNickName)
                            && !"103".equals(iNickName)
                            && !"104".equals(iNickName)) {
                        MyApp.mUser.setNickName(iNickName);
                        MyApp.mUser.setPI(parseXML(iResult, "pi"));
                        // Shrinks the back stack to one entry before going back, so after login
                        // the user returns to the bottom screen rather than to screens stacked
                        // above it.
                        MyApp.GoBack.goBackStack.setSize(1);
                        MyApp.GoBack.goBack(LoginActivity.this);

                    } else {
                        MyApp.mUser.setUserPswd("");
                        MyApp.mUser.setPI("");
                        MyApp.mPassLoginSuccess = false;

                        MyApp.mPassFlag = false;
                        MyApp.fPassAuLogin = false;
                        failPgs("用户名或密码错误，请重新登录。", -1);
                    }
                } catch (Exception e) {
                    MyApp.mUser.setUserPswd("");
                    MyApp.mUser.setPI("");
                    MyApp.mPassLoginSuccess = false;

                    MyApp.mPassFlag = false;
                    MyApp.fPassAuLogin = false;
                    failPgs("用户名或密码错误，请重新登录。", -1);
                }
                break;
            // JSON validation reply: an rc of 0 goes on to the permission request, and any other
            // rc, a missing rc or unparsable JSON is reported as a wrong user name or password.
            case 1089:
                iResult = response.content;
                try {
                    JSONObject jsStr = new JSONObject(iResult);
                    int rc = jsStr.getInt("rc");
                    Logger.v(TAG, "validate rc:" + rc);
                    if (rc != 0) {
                        failPgs("用户名或密码错误，请重新登录。", -1);
                    } else {
                        package351send();
                    }
                } catch (Exception e) {
                    failPgs("用户名或密码错误，请重新登录。", -1);
                    e.printStackTrace();
                }
                break;
            }
        }

        // Any CommonResponse is offered to RespFirstLoginValid. Only when it yields a package are
        // the permission fields copied and the alias-and-PI request sent, which closes the chain
        // started by package351send.
        if (resp != null && resp instanceof CommonResponse) {

            Package351 package351 = RespFirstLoginValid.getPackage351(resp);
            if (package351 != null) {
                MyApp.mUser.setPermissionStatus(package351.getLID());
                MyApp.mUser.setPermissionStartDate(package351
                        .getValidStartTime());
                MyApp.mUser.setPermissionEndDate(package351.getValidEndTime());
                // setPermissionStatus is called a second time here, so the user permission value
                // replaces the LID set above.
                MyApp.mUser.setPermissionStatus(package351.getUserPermmision());

                // 获取昵称和pi
                sendUserAliasPI(MyApp.mUser.getUserName(),
                        MyApp.mUser.getUserPswd());
            }
        }
    }

    /**
     * 处理同步成功之后
     */
    public void SyncSuccessHandler(Message msg) {
        // msg.what -1 sends the free-stock request with an empty vector, and 0 sends the
        // Vector<String> in msg.obj. Other codes are ignored.
        switch (msg.what) {
        case -1:
            getFreeStockSend(new Vector<String>());
            break;
        case 0:
            Vector<String> vector = (Vector<String>) msg.obj;
            getFreeStockSend(vector);
            break;
        }
    }

    private void doHasChangeLoginState() {
        SharedPreferences sp = getSharedPreferences("eastmoney",
                Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("loginState", true);
        editor.commit();
    }

    /**
     * The PI passed here is whatever MyApp.mUser holds at send time; a failed login step resets it
     * to an empty string.
     */
    private void sendUserAliasPI(String iUsrName, String iUsrPswd) {
        RequestInterface iUserAliasPIRequest = ReqUsrAliasPI.queryUserAliasPI(
                iUsrName, iUsrPswd, "uname", MyApp.mUser.getPI());
        mHttpHandler.sendRequest(iUserAliasPIRequest);
    }

    /**
     * 解析XML
     */
    private String parseXML(String mXmlStr, String mTag) throws SAXException,
            IOException, ParserConfigurationException {
        // Parses the whole reply into a DOM and returns the text of the first child of the first
        // element named mTag.
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // 禁止DOCTYPE和外部实体
        try {
            // Rejects documents that carry a DOCTYPE where the parser supports this feature; if it
            // does not, the configuration exception is swallowed and only the entity-expansion
            // setting below applies.
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException ignored) {
        }
        factory.setExpandEntityReferences(false);
        DocumentBuilder builder = factory.newDocumentBuilder();
        // getBytes uses the platform default charset, so the XML bytes are decoded with that
        // encoding.
        ByteArrayInputStream stream = new ByteArrayInputStream(mXmlStr
                .getBytes());
        Document doc = builder.parse(stream);
        // If the tag is absent, item(0) returns null and this line throws NullPointerException;
        // the caller's catch turns that into the wrong-password dialog.
        String result = doc.getElementsByTagName(mTag).item(0).getFirstChild()
                .getNodeValue();
        return result;
    }

    /**
     * Returns true only when SSO.validateStep1 accepts the reply for the trimmed account and the
     * MD5 of the trimmed password. Note that the account is not lowercased here, although
     * loginSend lowercases it.
     */
    public boolean dealLoginResult(String result) {
        boolean loginResult = false;
        String[] validatedInfo = SSO.validateStep1(result, accountInput
                .getText().toString().trim(), MD5.toMD5(passwordInput.getText()
                .toString().trim()));
        // On success, element 0 is kept for the permission request and element 2 goes to
        // MyApp.mCid, so the array must have at least three elements.
        if (validatedInfo != null) {
            mRet0 = validatedInfo[0];
            Logger.v(TAG, "mret0:" + mRet0);
            MyApp.mCid = validatedInfo[2];
            loginResult = true;
        }
        return loginResult;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key, and every key while finishing, are consumed without action. Back goes
        // through MyApp.GoBack only on its first, non-repeated event, and search is swallowed.
        // Other keys fall through to the default handling.
        if (!isFinishing() && keyCode != KeyEvent.KEYCODE_MENU) {

            if (keyCode == KeyEvent.KEYCODE_BACK
                    && event.getRepeatCount() == 0) {
                MyApp.GoBack.goBack(this);
            } else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                // 忽略搜索键
            } else {
                return super.onKeyDown(keyCode, event);
            }
            return true;
        } else {
            return true;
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

    @Override
    public void onLeftButtonClick() {
        MyApp.GoBack.goBack(this);
    }

    @Override
    public void onRightButtonClick() {

    }

    /**
     * Pushes a back-stack entry that names this class as the return target, with needClean set,
     * for MyApp.GoBack to act on.
     */
    public void setGoBack() {
        Bundle gobackBundle = new Bundle();
        gobackBundle.putBoolean("needClean", true);
        gobackBundle.putString("back2", LoginActivity.class.getName());
        MyApp.GoBack.goBackStack.push(gobackBundle);
    }
}
