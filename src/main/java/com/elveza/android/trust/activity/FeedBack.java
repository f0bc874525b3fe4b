/*
 * Collects feedback as ticked checkboxes plus optional free text, appends the phone model, OS
 * release and app version, and sends the result as one or more SMS messages to a number chosen by
 * SIM operator. The five CheckBoxes mirror their state into infos_tag. The submit button requires
 * at least one ticked box, and text when the fifth box is ticked, before calling send. send builds
 * the text in getmobileInfo, sends it with sendBySMS, resets the form, and shows a confirmation
 * dialog whose OK button leaves through MyApp.GoBack. Validation failures post a String to
 * checkErrorHandler, which shows an alert.
 */
package com.elveza.android.trust.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.telephony.gsm.SmsManager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.elveza.android.trust.R;
import com.elveza.android.trust.base.BaseActivity;
import com.elveza.android.trust.ui.Interface.ActivityInterface.TitleFeedBack;
import com.elveza.android.trust.ui.titlebar.GTitleBar;
import com.elveza.android.trust.ui.titlebar.TitleFactory;

import java.io.UnsupportedEncodingException;

public class FeedBack extends BaseActivity implements TitleFeedBack {
    private final String TAG = "FeedBack";
    /**
     * infos, infos_tag and chars_tag are parallel arrays of five; when box j is ticked, letter
     * chars_tag[j] goes into the message.
     */
    private CheckBox[] infos = new CheckBox[5];
    private ProgressDialog requestProgressDialog;
    private Boolean[] infos_tag = {false, false, false, false, false};
    private char[] chars_tag = {'A', 'B', 'C', 'D', 'E'};
    private Button submit;
    /**
     * getmobileInfo rebuilds sendMessage, and send sets it to null afterwards, so sendBySMS must
     * run right after getmobileInfo.
     */
    StringBuffer sendMessage = null;
    private String[] contactWays = new String[3];
    private EditText feedBackContent;
    private GTitleBar gTitleBar;


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_feedback1);
        intialView();
    }

    /**
     * Returns "理财V" plus the installed versionName; if the package lookup throws
     * NameNotFoundException, it falls back to the fixed 3.0 label.
     */
    public String softVersion() {
        String versionName = "理财V3.0";

        try {
            versionName = "理财V" + getPackageManager().getPackageInfo(MyApp.getMyApp().getPackageName(), 0).versionName;


        } catch (PackageManager.NameNotFoundException e) {
            versionName = "理财V3.0";

            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Builds "FSFK", then the letters of the ticked boxes in order, then the trimmed text if box
     * five is ticked, then model, OS release and app version, each followed by ";". Example: boxes
     * 1 and 3 ticked give "FSFKAC手机型号:…;Android-OS …;软件版本:理财V…;".
     */
    public void getmobileInfo() {
        sendMessage = new StringBuffer();
        sendMessage.append("FSFK");
        for (int j = 0; j < infos_tag.length; j++) {
            if (infos_tag[j])
                sendMessage.append(chars_tag[j]);
        }
        // The free text follows the letter "E" directly, with no separator.
        if (infos_tag[infos_tag.length - 1])
            sendMessage.append(feedBackContent.getText().toString().trim());
        String phoneInfo = new String("手机型号:" + android.os.Build.MODEL);
        String softVer = new String("软件版本:" + softVersion());
        String mobileVer = new String("Android-OS " + android.os.Build.VERSION.RELEASE);

        // The order in contactWays sets the order in the message: model, OS release, then app
        // version.
        contactWays[0] = phoneInfo;
        contactWays[1] = mobileVer;
        contactWays[2] = softVer;
        for (int i = 0; i < contactWays.length; i++) {
            sendMessage.append(contactWays[i] + ";");
        }
    }

    public void intialView() {
        initTitleBar();
        sendMessage = new StringBuffer();
        infos[0] = (CheckBox) findViewById(R.id.cb_info1);
        // Each box starts from its infos_tag entry, all false at construction.
        infos[0].setChecked(infos_tag[0]);
        infos[0].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean flag) {
                // The listener keeps infos_tag in step with the box, because getmobileInfo reads
                // infos_tag rather than isChecked.
                if (flag)
                    infos_tag[0] = true;
                else
                    infos_tag[0] = false;
            }

        });
        infos[1] = (CheckBox) findViewById(R.id.cb_info2);
        infos[1].setChecked(infos_tag[1]);
        infos[1].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean flag) {
                if (flag)
                    infos_tag[1] = true;
                else
                    infos_tag[1] = false;
            }

        });
        infos[2] = (CheckBox) findViewById(R.id.cb_info3);
        infos[2].setChecked(infos_tag[2]);
        infos[2].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean flag) {
                if (flag)
                    infos_tag[2] = true;
                else
                    infos_tag[2] = false;
            }

        });
        infos[3] = (CheckBox) findViewById(R.id.cb_info4);
        infos[3].setChecked(infos_tag[3]);
        infos[3].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean flag) {
                if (flag)
                    infos_tag[3] = true;
                else
                    infos_tag[3] = false;
            }

        });
        infos[4] = (CheckBox) findViewById(R.id.cb_info5);
        infos[4].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean flag) {
                // The fifth box also shows or hides the text field. feedBackContent is assigned
                // further down, but this listener only runs on later check changes, by which time
                // the field is set.
                if (flag) {
                    infos_tag[4] = true;
                    feedBackContent.setVisibility(View.VISIBLE);
                } else {
                    feedBackContent.setVisibility(View.GONE);
                    infos_tag[4] = false;
                }

            }

        });
        submit = (Button) findViewById(R.id.btn_submit);
        // The submit button is half the display width, as computed by getWidth.
        submit.setWidth(getWidth());
        submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Validation reads isChecked directly; both failure paths post the same message
                // through checkErrorHandler.
                if (infos[0].isChecked() || infos[1].isChecked() || infos[2].isChecked() || infos[3].isChecked() || infos[4].isChecked()) {
                    if (infos[4].isChecked()) {
                        if (checkNotNull(feedBackContent.getText().toString().trim()))
                            send();
                        else {
                            Message msg = new Message();
                            msg.obj = "请勾选或输入反馈意见";
                            checkErrorHandler.sendMessage(msg);
                        }
                    } else
                        send();
                } else {
                    Message msg = new Message();
                    msg.obj = "请勾选或输入反馈意见";
                    checkErrorHandler.sendMessage(msg);
                }

            }
        });
        feedBackContent = (EditText) findViewById(R.id.feedBackContent);


    }

    /**
     * The display width in pixels, halved with integer division; for example, 480 gives 240 and
     * 481 gives 240.
     */
    private int getWidth() {
        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        return width / 2;
    }

    private void initTitleBar() {
        gTitleBar = (GTitleBar) findViewById(R.id.TitleBar);
        TitleFactory.setTitle(gTitleBar, TitleFactory.TITLE_TYEE_FEEDBACK, this);
    }

    /**
     * The Handler is created with the activity, so handleMessage runs on the UI thread; msg.obj
     * must be a String, or the cast fails.
     */
    Handler checkErrorHandler = new Handler() {
        public void handleMessage(Message msg) {
            String message = (String) msg.obj;
            AlertDialog.Builder builder = new AlertDialog.Builder(FeedBack.this);
            builder.setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
            AlertDialog alert = builder.create();
            alert.show();
            super.handleMessage(msg);
        }

    };

    /**
     * Only the length is checked. Callers trim first, so whitespace-only text counts as empty. A
     * null argument would throw.
     */
    private boolean checkNotNull(String message) {
        if (message.length() > 0)
            return true;
        else
            return false;

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean rst = true;
        if (!isFinishing()) {
            if (keyCode == 4
                    && event.getRepeatCount() == 0) {
                MyApp.GoBack.goBack(this);
            } else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            } else {
                rst = super.onKeyDown(keyCode, event);
            }
        }
        return rst;
    }

    public void netSatus(String aStatus) {
    }

    /**
     * Order matters: getmobileInfo reads the text field before it is cleared. The
     * setChecked(false) calls fire the listeners, which reset infos_tag and hide the text field.
     */
    private void send() {
        getmobileInfo();
        feedBackContent.setText("");
        sendBySMS();
        sendMessage = null;
        for (int i = 0; i < infos.length; i++) {
            infos[i].setChecked(false);
        }
        showMyDialog(FeedBack.this).show();
    }

    /**
     * The confirmation uses alert_dialog_text_entry as its content; its OK button leaves the
     * screen through MyApp.GoBack.
     */
    private Dialog showMyDialog(Context context) {
        LayoutInflater factory = LayoutInflater.from(this);
        final View textEntryView = factory.inflate(R.layout.alert_dialog_text_entry, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(textEntryView);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                MyApp.GoBack.goBack(FeedBack.this);
            }
        });
        return builder.create();
    }

    /**
     * Maps the SIM operator code to 1, 2 or 3, each one above an index into MOBILE_NUMBER. An
     * empty or unmatched code returns 0, which makes sendBySMS send nothing.
     */
    private int getType() {
        TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        String iNumeric = tm.getSimOperator();
        if (iNumeric.length() > 0) {
            if (iNumeric.equals("46000")
                    || iNumeric.equals("46002")) {
                return 1;
            } else if (iNumeric.equals("46001")) {
                return 2;
            } else if (iNumeric.equals("46003")) {
                return 3;
            }
        }
        return 0;
    }

    /**
     * Encodes with the platform default charset and decodes the bytes as newCharset. Null input
     * returns null, and an unknown charset name throws UnsupportedEncodingException.
     */
    public String changeCharset(String str, String newCharset) throws UnsupportedEncodingException {
        if (str != null) {
            //用默认字符编码解码字符串。
            byte[] bs = str.getBytes();
            //用新的字符编码生成字符串
            return new String(bs, newCharset);
        }
        return null;
    }

    private void sendBySMS() {
        int tag = getType();
        String message = sendMessage.toString();
        int msgCounts;
        // Text of 70 characters or more is split into 65-character parts, with the count rounded
        // up. Example: 140 characters gives 140/65=2 with remainder 10, so 3 parts of 65, 65 and
        // 10. 130 characters gives exactly 2 parts.
        if (message.length() >= 70) {
            if (message.length() % 65 == 0)
                msgCounts = message.length() / 65;
            else
                msgCounts = (message.length() / 65) + 1;

            String[] temps = new String[msgCounts];
            for (int i = 0; i < msgCounts - 1; i++) {
                temps[i] = message.substring(i * 65, (i + 1) * 65);

            }
            // The last part takes the rest of the text, between 1 and 65 characters long.
            temps[msgCounts - 1] = message.substring((msgCounts - 1) * 65);
            for (int i = 0; i < temps.length; i++) {
                // Each part is sent as its own message with null sent and delivery intents, so no
                // send result comes back to this class.
                SmsManager smsManager = SmsManager.getDefault();
                switch (tag) {
                    case 1:
                        smsManager.sendTextMessage(MOBILE_NUMBER[0], null, temps[i], null, null);

                        break;
                    case 2:
                        smsManager.sendTextMessage(MOBILE_NUMBER[1], null, temps[i], null, null);

                        break;
                    case 3:
                        smsManager.sendTextMessage(MOBILE_NUMBER[2], null, temps[i], null, null);

                        break;
                    case 0:
                    default:
                        break;
                }

            }
        } else {
            SmsManager smsManager = SmsManager.getDefault();
            switch (tag) {
                case 1:
                    smsManager.sendTextMessage(MOBILE_NUMBER[0], null, message, null, null);
                    break;
                case 2:
                    smsManager.sendTextMessage(MOBILE_NUMBER[1], null, message, null, null);
                    break;
                case 3:
                    smsManager.sendTextMessage(MOBILE_NUMBER[2], null, message, null, null);
                    break;
                case 0:
                default:
                    break;
            }
        }

    }

    /**
     * Cancels any spinner already showing, then shows a new cancelable one, so at most one is kept
     * in requestProgressDialog.
     */
    public void startProgress() {
        if (requestProgressDialog != null && requestProgressDialog.isShowing()) {
            requestProgressDialog.cancel();
        }
        requestProgressDialog = new ProgressDialog(this);
        requestProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        requestProgressDialog.setTitle(getResources().getString(
                R.string.app_name));
        requestProgressDialog.setMessage("发送中,请稍候");
        requestProgressDialog.setIndeterminate(false);
        requestProgressDialog.setCancelable(true);
        requestProgressDialog.show();

    }

    /**
     * Returns true only when it dismissed a dialog that was showing; it then clears the field, so
     * a second call returns false.
     */
    public boolean closeProgress() {
        boolean flag = false;

        if (requestProgressDialog != null && requestProgressDialog.isShowing()) {

            requestProgressDialog.cancel();

            requestProgressDialog = null;

            flag = true;

        }
        return flag;
    }

    // 按运营商区分的反馈短信号码
    private static final String[] MOBILE_NUMBER = {"106500000000001", "1065000000002", "1065000000003"};


    @Override
    protected void initView() {

    }
    @Override
    protected void getIntentData() {

    }
    @Override
    protected void setIntentData() {

    }

    /**
     * The title bar's left button leaves the same way as the back key.
     */
    public void onLeftButtonClick() {
        MyApp.GoBack.goBack(this);
    }
}
