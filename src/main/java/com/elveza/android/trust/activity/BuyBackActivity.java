/*
 * Records the redemption of a purchased wealth product against the local purchase table. onCreate
 * reads a FinProductInfo from the starting intent, init fills the labels from it and prefills the
 * redemption amount, and initViews wires the button and the date field. Pressing the button passes
 * through hasContent, then a confirm dialog, then validate. Only after all three does buyBack
 * delete or shrink the stored purchase, trim the go-back stack and open MyAccountActivity. The
 * date field opens a picker that writes the chosen date back into that field.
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
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.elveza.android.trust.R;
import com.elveza.android.trust.base.RequestBaseActivity;
import com.elveza.android.trust.bean.product.FinProductInfo;
import com.elveza.android.trust.network.http.ResponseInterface;
import com.elveza.android.trust.ui.Interface.ActivityInterface.TitleBuyBack;
import com.elveza.android.trust.ui.titlebar.GTitleBar;
import com.elveza.android.trust.ui.titlebar.TitleFactory;
import com.elveza.android.trust.util.database.DBHelper;

import java.math.BigDecimal;
import java.util.Calendar;

public class BuyBackActivity extends RequestBaseActivity implements TitleBuyBack
{
    private FinProductInfo      finProductInfo; // 理财产品
    private GTitleBar           gTitleBar;

    private TextView            tvProductName;  // 理财产品名称

    private TextView            tvIncomeRating; // 预期收益率
    private TextView            tvBuyBackDate; // 赎回日期

    private TextView            tvBuyAmount;
    private TextView            tvManageFreeRating;
    private TextView            tvIncomCurrency;
    
    private TextView               etBuyBackAmount; // 赎回金额
    
    private TextView               tvBuyBack; // 赎回按钮
    /**
     * Built at construction with this activity as context, and used by buyBack to delete or update
     * the purchase row.
     */
    private DBHelper            dbHelper = new DBHelper(this);
    /**
     * Dialog ids passed to showDialog and matched in onCreateDialog.
     */
    private static final int      DATE_DIALOG     = 0;
    private static final int      TIME_DIALOG        = 1;
    /**
     * Reset to the current time in init and again whenever a picker dialog is created.
     */
    private Calendar            c                   = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_buyback);
        Intent intent = getIntent();
        // The starting intent must carry extras with a serializable FinProductInfo under
        // "productinfo", because init dereferences finProductInfo right away.
        finProductInfo = (FinProductInfo) intent.getExtras().getSerializable("productinfo");
        // init must run before initViews, since initViews attaches the listener to tvBuyBackDate,
        // which init looks up.
        init();
        initViews();
    }
    
    private void initViews() {
        tvBuyBack = (Button)findViewById(R.id.btnBuyBack);
        tvBuyBack.setOnClickListener(listener);
        tvBuyBackDate.setOnClickListener(listener);
    }

    private void init() {
        initTitleBar();
        c = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the +1: a MONTH value of 0 is shown as 1. The picker
        // later writes dates with dashes, so this field can hold either separator.
        String buyBackDateStr = new StringBuilder().append(c.get(Calendar.YEAR)).append("/")
        .append((c.get(Calendar.MONTH) + 1)).append("/").append(c.get(Calendar.DAY_OF_MONTH)).toString();
        tvProductName   = (TextView)findViewById(R.id.tvProductName);
        tvIncomeRating  = (TextView)findViewById(R.id.tvIncomeRating);
        tvBuyBackDate   = (TextView)findViewById(R.id.tvBuyBackDate);
        tvBuyBackDate.setText(buyBackDateStr);
        tvBuyAmount     = (TextView)findViewById(R.id.tvBuyAmount);
        etBuyBackAmount  = (TextView)findViewById(R.id.etBuyBackAmount);
        tvManageFreeRating = (TextView)findViewById(R.id.tvManageFreeRating);
        tvIncomCurrency     = (TextView)findViewById(R.id.tvIncomCurrency);
        
        tvProductName.setText(finProductInfo.getProductName());
        tvIncomeRating.setText(finProductInfo.getMaxIncomeRate()+"%");
        tvBuyAmount.setText(finProductInfo.getBuyAmountFormat()+"元");
        // The field starts with the raw, unformatted bought amount, so redeeming everything is the
        // default, and validate can parse it with parseDouble. The formatted amount is shown only
        // in tvBuyAmount.
        etBuyBackAmount.setText(finProductInfo.getBuyAmount());
        tvManageFreeRating.setText(finProductInfo.getManageFreeRating()+"%");
        tvIncomCurrency.setText(finProductInfo.getCommissionCurrency());
        
        etBuyBackAmount.setOnTouchListener(onTouchListener);
    }
    
    private void initTitleBar()
    {
        gTitleBar = (GTitleBar) findViewById(R.id.TitleBar);
        TitleFactory.setTitle(gTitleBar, TitleFactory.TITLE_TYEE_BUYBACK, this);
    }
    
    /**
     * Dispatches by view id. Only the emptiness check in hasContent runs before the confirm
     * dialog. The range check in validate runs only after the user confirms.
     */
    View.OnClickListener listener = new View.OnClickListener(){

        @Override
        public void onClick(View v)
        {
            if(v.getId() == R.id.btnBuyBack){
                if (hasContent()) {
                    showComfirmDialog();
                }
                
            }
            else if(v.getId() == R.id.tvBuyBackDate) {
                // A dialog created under this id is reused by later showDialog calls, so the
                // picker keeps its last state instead of resetting to today.
                showDialog(DATE_DIALOG);
            }
        }
    };
    
    /**
     * Clears the amount on any touch event on that view, not only on press. Returning false lets
     * the view still handle the touch, such as taking focus.
     */
    View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            if(v.getId() == R.id.etBuyBackAmount) {
                etBuyBackAmount.setText("");
            }
            return false;
        }
    };

    @Override
    protected void initView()
    {
        
    }

    @Override
    protected void getIntentData()
    {
        
    }

    @Override
    protected void setIntentData()
    {
        
    }

    @Override
    protected void httpCompleted(ResponseInterface resp)
    {
        
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean result = false;
        // Unlike the about screen, back navigates on every event, repeats included, and always
        // reports the key as consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            MyApp.GoBack.goBack(this);
            result = true;
        }
        else
        {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public void onLeftButtonClick()
    {
        MyApp.GoBack.goBack(this);
    }
    
    /**
     * Accepts an amount from 0 up to and including the bought amount. With 10000 bought, 10000
     * passes and 12000 or -1 shows the error dialog.
     */
    protected boolean validate() {
        double priceAmount = Double.parseDouble(finProductInfo.getBuyAmount());
        double buyBackAmount = Double.parseDouble(etBuyBackAmount.getText().toString());
        if(buyBackAmount > priceAmount || buyBackAmount < 0) {
            showErrorDialog();
            return false;
        }
        return true;
    }
    
    private void showErrorDialog() {
        new AlertDialog.Builder(this)
            .setTitle("温馨提示：")
            .setIcon(android.R.drawable.ic_dialog_info)
            .setMessage("赎回金额不能大于已购金额")
            .setPositiveButton("确定", null)
            .create().show();
    }
    
    protected void buyBack() {
        double priceAmount = Double.parseDouble(finProductInfo.getBuyAmount());
        double buyBackAmount = Double.parseDouble(etBuyBackAmount.getText().toString());
        // An exact zero remainder removes the purchase row. Otherwise the remainder is stored on
        // the product and its row: 10000 bought with 4000 redeemed stores "6000.0".
        if(priceAmount - buyBackAmount == 0) {
            dbHelper.delBuyProduct(finProductInfo.getid(), "TBL_NAME_PUECHASE");
        }
        else {
            // BigDecimal.valueOf works from each double's decimal string, so 0.3 minus 0.1 gives
            // 0.2, where plain double subtraction gives 0.19999999999999998.
            finProductInfo.setBuyAmount(String.valueOf(BigDecimal.valueOf(priceAmount).subtract(BigDecimal.valueOf(buyBackAmount)).doubleValue()));
            dbHelper.update(finProductInfo, "TBL_NAME_PUECHASE");
        }
    }
    
    private void showComfirmDialog() {
        new AlertDialog.Builder(this)
        .setTitle("赎回确认：")
        .setIcon(android.R.drawable.ic_dialog_info)
        .setMessage("您要赎回的理财产品信息如下：\n"
                        +"预期收益率：" +tvIncomeRating.getText().toString() +"\n"
                        +"赎回日期："+tvBuyBackDate.getText().toString() +"\n"
                        +"交易金额："+etBuyBackAmount.getText().toString() +"元\n"
                        +"费用率："+ tvManageFreeRating.getText().toString() +"\n"
                        +"点击确定后，该产品将从我的账户中删除，是否赎回记账？")
        .setPositiveButton("确定", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                   // A failed validate leaves the user on this screen with the error dialog, and
                   // nothing is written.
                   if(validate()){
                       buyBack();
                       
                       // goBackStack is resized to one entry before MyAccountActivity is opened,
                       // so later back navigation starts from that entry.
                       MyApp.GoBack.goBackStack.setSize(1);
                       Intent intent = new Intent(BuyBackActivity.this, MyAccountActivity.class);
                       Bundle bundle = new Bundle();
                       // MyAccountActivity receives the byte 1 under the key topMenu.
                       bundle.putByte("topMenu", (byte) 1);
                       intent.putExtras(bundle);
                       startActivity(intent);
                   }
                }
            }).setNegativeButton("取消", null).create().show();
    }
    
    @Override
    protected Dialog onCreateDialog(int id) {
        // Any id other than the two constants returns null.
        Dialog dialog = null;
        switch (id) {
            case DATE_DIALOG : {
                // The picker opens on the current date when it is created, not on the date shown
                // in the field.
                c = Calendar.getInstance();
                dialog = new DatePickerDialog(BuyBackActivity.this, new DatePickerDialog.OnDateSetListener() {
                     
                    @Override
                    public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth)
                    {
                        // Writes year-month-day with dashes. Month is again zero-based, so +1 is
                        // needed.
                        tvBuyBackDate.setText(new StringBuilder().append(year).append("-")
                                       .append((month + 1)).append("-").append(dayOfMonth).toString());
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                break;
            }
            case TIME_DIALOG : {
                c = Calendar.getInstance();
                dialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                    
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute)
                    {
                        // Replaces the date field's text with the chosen hour and minute. The
                        // false argument below selects the 12-hour picker layout.
                        tvBuyBackDate.setText("您选择了："+hourOfDay+"时"+minute+"分");
                        
                    }
                }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), false);
                break;
            }
        }
        return dialog;
    }
    
    protected boolean hasContent()
    {
        // After trimming, an empty amount or a lone minus sign counts as missing. Any other text
        // passes and is parsed later by validate.
        if(etBuyBackAmount.getText().toString().trim().equals("") || etBuyBackAmount.getText().toString().trim().equals("-")) {
            showWarnDialog();
            return false;
        }
        return true;
    }
    
    private void showWarnDialog() {
        new AlertDialog.Builder(this)
        .setTitle("温馨提示：")
        .setIcon(android.R.drawable.ic_dialog_info)
        .setMessage("请完善赎回信息")
        .setPositiveButton("确认", null)
        .show();
    }
}
