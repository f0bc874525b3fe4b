/*
 * Records a purchase of a financial product in the local database. The product arrives serialized
 * as the "productinfo" extra and prefills a form with name, currency, expected rate, buy amount
 * and fee rate, plus today's date as the buy date. The Buy button runs validate() and then a
 * confirmation dialog. On confirmation, a summary dialog offering to open MyAccountActivity is
 * shown, and the edited field texts are written back into the product and inserted through
 * DBHelper. The date field opens a date picker through the activity's managed-dialog mechanism
 * instead of the keyboard.
 */
package com.elveza.android.trust.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.elveza.android.trust.R;
import com.elveza.android.trust.base.RequestBaseActivity;
import com.elveza.android.trust.bean.product.FinProductInfo;
import com.elveza.android.trust.network.http.ResponseInterface;
import com.elveza.android.trust.ui.Interface.ActivityInterface.TitlePurchaseAndAccount;
import com.elveza.android.trust.ui.titlebar.GTitleBar;
import com.elveza.android.trust.ui.titlebar.TitleFactory;
import com.elveza.android.trust.util.database.DBHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PurchaseAndAccountingActivity extends RequestBaseActivity implements TitlePurchaseAndAccount {

    private GTitleBar gTitleBar;
    /**
     * Deserialized from the intent; insert() overwrites its rate, date, amount and fee with the
     * form text before storing it.
     */
    private FinProductInfo finProductInfo;
    private TextView tvProductName;
    private EditText etIncomeRating;
    private TextView tvIncomeCurrency;
    private EditText etBuyDate;
    private EditText etBuyAmount;
    private EditText etManageFeeRating;
    private Button tvBuy;
    private Calendar calendar = null;
    private DBHelper dbHelper = new DBHelper(this);
    /**
     * Ids passed to showDialog and switched on in onCreateDialog.
     */
    private static final int DATE_DIALOG = 0;
    private static final int TIME_DIALOG = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Requires the starting intent to carry extras holding a "productinfo" FinProductInfo.
        // Without extras, getExtras() returns null and this line throws.
        finProductInfo = (FinProductInfo) intent.getExtras().getSerializable("productinfo");
        setContentView(R.layout.ui_purchaseandaccounting);
        init();
    }

    private void init() {
        initTitleBar();
        initViews();
    }

    private void initViews() {
        calendar = Calendar.getInstance();
        // Builds year/month/day without zero padding. Calendar.MONTH is zero-based, so month index
        // 2 and day 5 end in "/3/5", the same format onDateSet writes.
        String time = new StringBuilder(String.valueOf(calendar.get(Calendar.YEAR))).append("/").append((calendar.get(Calendar.MONTH) + 1)).append("/").append(calendar.get(Calendar.DATE)).toString();
        tvBuy = (Button) findViewById(R.id.btnBuy);
        tvBuy.setOnClickListener(listener);
        tvIncomeCurrency = (TextView) findViewById(R.id.tvIncomeCurrency);
        tvIncomeCurrency.setText(finProductInfo.getCommissionCurrency());
        tvProductName = (TextView) findViewById(R.id.tvProductName);
        tvProductName.setText(finProductInfo.getProductName());
        etIncomeRating = (EditText) findViewById(R.id.etIncomeRating);
        etIncomeRating.setText(finProductInfo.getMaxIncomeRate());
        etBuyDate = (EditText) findViewById(R.id.etBuyDate);
        // Not focusable, so a tap neither focuses the field nor raises the keyboard; the click
        // listener receives it and opens the date picker.
        etBuyDate.setFocusable(false);
        etBuyDate.setText(time);
        etBuyAmount = (EditText) findViewById(R.id.etBuyAmount);
        etBuyAmount.setText(finProductInfo.getMinSaleAmount());
        etManageFeeRating = (EditText) findViewById(R.id.etManageFeeRating);
        // The fee rate starts at "0", while the rate and amount come from the product.
        etManageFeeRating.setText("0");
        etBuyDate.setOnClickListener(listener);
        etIncomeRating.setOnTouchListener(onTouchListener);
        etBuyAmount.setOnTouchListener(onTouchListener);
        etManageFeeRating.setOnTouchListener(onTouchListener);
        final View activityRootView = findViewById(R.id.activityRoot);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
            }
        });
    }

    private void initTitleBar() {
        gTitleBar = (GTitleBar) findViewById(R.id.TitleBar);
        TitleFactory.setTitle(gTitleBar, TitleFactory.TITLE_TYEE_PURCHASEANDACCOUNT, this);
    }

    @Override
    protected void httpCompleted(ResponseInterface resp) {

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
        boolean rel = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                MyApp.GoBack.goBack(this);
                break;
            default:
                rel = super.onKeyDown(keyCode, event);
                break;
        }
        return rel;
    }

    @Override
    public void onLeftButtonClick() {
        MyApp.GoBack.goBack(this);
    }

    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btnBuy) {
                showBuyDialog();
            } else if (v.getId() == R.id.etBuyDate) {
                showDialog(DATE_DIALOG);
            }
        }
    };

    /**
     * Empties the touched field on every touch event, so a prefilled value is gone once the user
     * touches it. Returning false lets the EditText still take focus and place the cursor.
     */
    View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (v.getId() == R.id.etIncomeRating) {
                etIncomeRating.setText("");
            } else if (v.getId() == R.id.etBuyAmount) {
                etBuyAmount.setText("");
            } else if (v.getId() == R.id.etManageFeeRating) {
                etManageFeeRating.setText("");
            }
            return false;
        }
    };

    private void showBuyDialog() {
        // On failure nothing more is shown here, since validate() has already shown the warning.
        if (validate()) {
            new AlertDialog.Builder(this)
                    .setTitle("购买确认：")
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setMessage("产品将被添加到我的账户中，是否购买记账？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The summary dialog is built before insert() runs, but both read the
                            // same field texts, so its message matches what is stored.
                            showComfirmDialog();
                            insert();
                        }
                    })
                    .setNegativeButton("取消", null)
                    .create().show();
        }
    }

    /**
     * Checks the amount, then the income rate, then the fee rate. The first field that trims to ""
     * or "-" shows one warning and returns false. Any other text passes, so " -5 " or "abc" is
     * accepted as is.
     */
    private boolean validate() {
        boolean rel = false;
        if (etBuyAmount.getText().toString().trim().equals("") || etBuyAmount.getText().toString().trim().equals("-")) {
            showWarnDialog();
        } else if (etIncomeRating.getText().toString().trim().equals("") || etIncomeRating.getText().toString().trim().equals("-")) {
            showWarnDialog();
        } else if (etManageFeeRating.getText().toString().trim().equals("") || etManageFeeRating.getText().toString().trim().equals("-")) {
            showWarnDialog();
        } else {
            rel = true;
        }
        return rel;
    }

    private void insert() {
        // Values are stored as the raw field strings; no numeric parsing happens here.
        finProductInfo.setMaxIncomeRate(etIncomeRating.getText().toString());
        finProductInfo.setBuyDate(etBuyDate.getText().toString());
        finProductInfo.setBuyAmount(etBuyAmount.getText().toString());
        finProductInfo.setManageFreeRating(etManageFeeRating.getText().toString());
        System.out.println("buy-->" + finProductInfo);
        // DBHelper.insert takes a list, so the single product is wrapped in a one-element list for
        // the "TBL_NAME_PUECHASE" table.
        List<FinProductInfo> finProductList = new ArrayList<FinProductInfo>();
        finProductList.add(finProductInfo);
        dbHelper.insert(finProductList, "TBL_NAME_PUECHASE");
    }

    private void showComfirmDialog() {
        // The summary of the recorded purchase is read from the form fields at the moment the
        // dialog is built.
        new AlertDialog.Builder(this)
                .setTitle("记账成功：")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setMessage("已购买的理财产品信息如下：" + "\n" +
                        "预期收益率：" + etIncomeRating.getText().toString() + "%" + "\n" +
                        "购买日期：" + etBuyDate.getText().toString() + "\n" +
                        "交易金额：" + etBuyAmount.getText().toString() + "元" + "\n" +
                        "管理费率：" + etManageFeeRating.getText().toString() + "%" + "\n" +
                        "是否立即进入我的账号查看该产品？")
                .setPositiveButton("立即查看", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MyApp.GoBack.goBackStack.setSize(0);
                        Intent intent = new Intent(PurchaseAndAccountingActivity.this, MyAccountActivity.class);
                        // The cast selects the byte overload of putExtra, so the receiver must
                        // read "topMenu" as a byte; reading it as an int returns the default
                        // instead.
                        intent.putExtra("topMenu", (byte) 1);
                        startActivity(intent);
                    }
                })
                .setNegativeButton("以后再说", null).create().show();
    }

    private void showWarnDialog() {
        new AlertDialog.Builder(this)
                .setTitle("温馨提示：")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setMessage("请完善购买信息")
                .setPositiveButton("确认", null).show();
    }

    /**
     * With the managed-dialog API, onCreateDialog runs only the first time an id is shown, and the
     * dialog is reused afterwards. The picker therefore starts at the current date only on its
     * first showing and later keeps the last chosen date.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case DATE_DIALOG:
                calendar = Calendar.getInstance();
                dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
                        // DatePicker months are zero-based, so month + 1 keeps the same
                        // year/month/day text that initViews writes.
                        etBuyDate.setText(new StringBuilder(String.valueOf(year)).append("/").append(month + 1).append("/").append(dayOfMonth).toString());
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
                break;
            case TIME_DIALOG:
                calendar = Calendar.getInstance();
                dialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        etBuyDate.setText("您选择了：" + hourOfDay + "时" + minute + "分");
                    }
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false);
                break;
            default:
                break;
        }
        // Unknown ids return null.
        return dialog;
    }
}
