/*
 * Compares the expected income of a financial product with a bank deposit over the same term.
 * Inputs are an amount in 万元, an annual rate in percent and a term in days. Compute validates the
 * inputs, fills the product column locally, then shows progress through the host activity and
 * sends a bank-rate request through the HttpHandler while flagIsGettingRate is true. setBankRate
 * stores a rate and clears that flag, and doCompute fills both columns for a given bank rate.
 * setActivity and setHandler must be called before Compute is tapped, and initFinProductInfo
 * prefills everything from a product and computes at once.
 */
package com.elveza.android.trust.ui.calcview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.trust.R;
import com.elveza.android.trust.bean.product.FinProductInfo;
import com.elveza.android.trust.network.http.HttpHandler;
import com.elveza.android.trust.network.http.SpecialRequest;
import com.elveza.android.trust.util.NameNotCretain;
import com.elveza.android.trust.util.i.StartProgress;

import java.text.DecimalFormat;

public class CalcViewMore extends RelativeLayout {

    /**
     * The host must implement StartProgress, because sendRequest casts it; it stays null until
     * setActivity is called.
     */
    Activity activity;
    HttpHandler mHttpHandler;
    private EditText etBuyAmount;
    private EditText etExceptEarning;
    private EditText etManageDays;
    private TextView tvBuyAmountHint;
    private TextView tvExceptEarningHint;
    private TextView tvDayHint;
    private Button btnCompute;
    private Button btnReset;
    private TextView tvProductExceptEaringRating;
    private TextView tvBankExceptEaringRating;
    private TextView tvProductManageDay;
    private TextView tvBankManageDay;
    private TextView tvProductExceptEarning;
    private TextView tvBankExceptEarning;


    private double yuan;                //购买金额，单位：元
    private double exceptedRating;    //期望收益率
    private int day;                    //期限，单位：天
    private double productExceptIncome;   //产品预期收益
    private double bankExceptIncome;    //该期限银行存款预期收益
    /**
     * A value of -1 means no bank rate is known yet; reset shows a blank label while the value is
     * negative.
     */
    private double bankExceptRating = -1;

    /**
     * Touching any of the three inputs clears it. Returning false lets the EditText still handle
     * the touch, so focus and the cursor still work.
     */
    OnTouchListener touchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (v.getId() == R.id.etBuyAmount) {
                etBuyAmount.setText("");
            } else if (v.getId() == R.id.etExceptEarning) {
                etExceptEarning.setText("");
            } else if (v.getId() == R.id.etManageDays) {
                etManageDays.setText("");
            }
            return false;
        }
    };

    /**
     * While a bank-rate request is outstanding, Reset is refused with a toast, so the inputs the
     * request was built from are kept.
     */
    OnClickListener listener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btnCompute) {
                sendRateRequest();
            } else if (v.getId() == R.id.btnReset) {
                if (flagIsGettingRate) {
                    Toast.makeText(activity, "正在进行收益计算,请稍侯", Toast.LENGTH_SHORT).show();
                } else {
                    reset();
                }
            } else if (v.getId() == R.id.etBuyAmount) {
                etBuyAmount.setText("");
            } else if (v.getId() == R.id.etExceptEarning) {
                etExceptEarning.setText("");
            } else if (v.getId() == R.id.etManageDays) {
                etManageDays.setText("");
            }
        }
    };
    /**
     * Set to true by sendRequest and cleared only by setBankRate.
     */
    public boolean flagIsGettingRate = false;

    public CalcViewMore(Context context) {
        super(context);
        init(context);
    }

    public CalcViewMore(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CalcViewMore(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Rates are in percent, hence the extra /100. Example: amount 5 (万元), rate 6, 365 days, bank
     * 1.5 → yuan 50000, product 50000 × 6 × 365 / 36500 = 3000, bank 750. Empty or non-numeric
     * fields throw from the parse calls.
     */
    public void doCompute(double rate) {
        bankExceptRating = rate;
        yuan = Double.parseDouble(etBuyAmount.getText().toString());
        exceptedRating = Double.parseDouble(etExceptEarning.getText().toString());
        day = Integer.parseInt(etManageDays.getText().toString());

        //convert 万元 into yuan
        yuan = yuan * 10000;

        //产品预期收益=购买金额(元)
        //*产品购买日至产品到期日区间内的天数
        //*预期年化收益率(%)/365天
        productExceptIncome = ((yuan * exceptedRating) * day) / (365 * 100);

        //银行利息=购买金额
        //*购买日至产品到期日区间内的天数
        //*银行当前年利率(%)/365天
        bankExceptIncome = ((yuan * bankExceptRating) * day) / (365 * 100);

        tvProductExceptEaringRating.setText(exceptedRating + "%");
        tvBankExceptEaringRating.setText(bankExceptRating + "%");
        tvProductManageDay.setText(day + "日");
        tvBankManageDay.setText(day + "日");
        tvProductExceptEarning.setText(doRound(productExceptIncome) + "元");
        tvBankExceptEarning.setText(doRound(bankExceptIncome) + "元");
    }

    /**
     * Product-only version run before the bank-rate request; it leaves the bank labels as they
     * are.
     */
    protected void doMyProductCalc() {
        yuan = Double.parseDouble(etBuyAmount.getText().toString());
        //convert 万元 into yuan
        yuan = yuan * 10000;
        exceptedRating = Double.parseDouble(etExceptEarning.getText().toString());
        day = Integer.parseInt(etManageDays.getText().toString());
        //产品预期收益=购买金额(元)
        //*产品购买日至产品到期日区间内的天数
        //*预期年化收益率(%)/365天
        productExceptIncome = ((yuan * exceptedRating) * day) / (365 * 100);
        tvProductExceptEaringRating.setText(exceptedRating + "%");
        tvProductManageDay.setText(day + "日");
        tvProductExceptEarning.setText(doRound(productExceptIncome) + "元");
    }

    /**
     * The "#.##" pattern keeps at most two decimals and drops trailing zeros: 3000.0 → "3000", 1.5
     * → "1.5", 12.3456 → "12.35".
     */
    private String doRound(double value) {
        DecimalFormat df = new DecimalFormat("#.##");

        return df.format(value);
    }

    private void init(Context context) {
        setMeasuredDimension(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setFocusable(false);
        setFocusableInTouchMode(false);

        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.item_more_calcview, this);

        etBuyAmount = (EditText) findViewById(R.id.etBuyAmount);
        etExceptEarning = (EditText) findViewById(R.id.etExceptEarning);
        etManageDays = (EditText) findViewById(R.id.etManageDays);

        btnCompute = (Button) findViewById(R.id.btnCompute);
        btnReset = (Button) findViewById(R.id.btnReset);

        tvProductExceptEaringRating = (TextView) findViewById(R.id.tvProductExceptEaringRating);
        tvBankExceptEaringRating = (TextView) findViewById(R.id.tvBankExceptEaringRating);
        tvProductManageDay = (TextView) findViewById(R.id.tvProductManageDay);
        tvBankManageDay = (TextView) findViewById(R.id.tvBankManageDay);
        tvProductExceptEarning = (TextView) findViewById(R.id.tvProductExceptEarning);
        tvBankExceptEarning = (TextView) findViewById(R.id.tvBankExceptEarning);


        btnCompute.setOnClickListener(listener);
        btnReset.setOnClickListener(listener);
        // reset writes to the result TextViews, so it must run after they are looked up above.
        reset();

        tvBuyAmountHint = (TextView) findViewById(R.id.tvBuyAmountHint);
        tvExceptEarningHint = (TextView) findViewById(R.id.tvExceptEarningHint);
        tvDayHint = (TextView) findViewById(R.id.tvDayHint);

        etBuyAmount.setOnTouchListener(touchListener);
        etExceptEarning.setOnTouchListener(touchListener);
        etManageDays.setOnTouchListener(touchListener);
    }

    /**
     * 由其他activity调用，指定传递产品信息
     *
     * @param product
     */
    public void initFinProductInfo(FinProductInfo product) {
        // The amount field is in 万元. "5万" has its last character stripped to "5". Otherwise
        // minSaleAmount is taken as yuan and divided by 10000, e.g. "50000" → 5.0.
        String minSalAmount = product.getMinSaleAmountFormat();
        //以“万”为单位时直接去掉单位，否则将金额换算为万元
        if (minSalAmount.endsWith("万")) {
            etBuyAmount.setText(product.getMinSaleAmountFormat().substring(0, minSalAmount.length() - 1));
        } else {
            double amount = Double.valueOf(product.getMinSaleAmount()) / 10000;
            etBuyAmount.setText(String.valueOf(amount));
        }

        etExceptEarning.setText(product.getMaxIncomeRate());


        // The period is expected to end in a one-character unit, which is stripped before parsing.
        // 月 is multiplied by 30 and 年 by 365, e.g. "6月" → 180 and "2年" → 730. 日 and any other
        // suffix keep the stripped number, and a non-integer remainder throws
        // NumberFormatException.
        String daysStr = product.getCommissionPeriod();

        etManageDays.setText(product.getCommissionPeriod().substring(0, product.getCommissionPeriod().length() - 1));
        int number = Integer.parseInt(product.getCommissionPeriod().substring(0, product.getCommissionPeriod().length() - 1));
        if (daysStr.endsWith("日")) {
        } else if (daysStr.endsWith("月")) {
            number *= 30;
            etManageDays.setText(String.valueOf(number));
        } else if (daysStr.endsWith("年")) {
            number *= 365;
            etManageDays.setText(String.valueOf(number));

        }

        // doCompute at the end rewrites these four labels with its own rate and day values.
        tvProductExceptEaringRating.setText(product.getMaxIncomeRateFormat());

        tvBankExceptEaringRating.setText(product.getBaseInterestRate() + "%");
        tvProductManageDay.setText(product.getCommissionPeriod());
        tvBankManageDay.setText(product.getCommissionPeriod());
        // Uses the product's base interest rate as the bank rate directly, so no network request
        // or progress is involved here.
        doCompute(Double.parseDouble(product.getBaseInterestRate()));
    }

    /**
     * If any input is empty, all six result labels are set to zero. Otherwise the product column
     * is computed first, so it shows while the bank request is pending.
     */
    private void sendRateRequest() {
        if (!validate()) {
            tvProductExceptEaringRating.setText("0" + "%");
            tvBankExceptEaringRating.setText("0" + "%");
            tvProductManageDay.setText("0" + "日");
            tvBankManageDay.setText("0" + "日");
            tvProductExceptEarning.setText("0" + "元");
            tvBankExceptEarning.setText("0" + "元");
        } else {

            doMyProductCalc();//先计算普通产品收益,最后要调接口，故放于sendRequest之前。
            sendRequest();

        }
    }

    /**
     * Only empty strings are rejected; whitespace or non-numeric text passes here and then throws
     * when parsed in doMyProductCalc.
     */
    protected boolean validate() {
        if (etBuyAmount.getText().toString().equals("") || etExceptEarning.getText().toString().equals("")
                || etManageDays.getText().toString().equals("")) {
            return false;
        } else
            return true;
    }

    /**
     * 重置界面的计算结果
     */
    private void reset() {
        etBuyAmount.setText("");
        etExceptEarning.setText("");
        etManageDays.setText("");

        tvProductExceptEaringRating.setText("");
        // bankExceptRating survives reset, so once a rate is known it stays visible after
        // clearing; only the initial -1 gives a blank label.
        if (bankExceptRating < 0) {
            tvBankExceptEaringRating.setText("");
        } else {
            tvBankExceptEaringRating.setText(bankExceptRating + "%");
        }
        tvProductManageDay.setText("");
        tvBankManageDay.setText("");
        tvProductExceptEarning.setText("");
        tvBankExceptEarning.setText("");
    }

    /**
     * Only stores the rate and re-enables Reset; it does not recompute, so a caller must still
     * call doCompute to update the bank column.
     */
    public void setBankRate(double rate) {
        bankExceptRating = rate;
        flagIsGettingRate = false;
    }


    /*
    * 请求银行基准利率
    * */
    public void sendRequest() {
        ((StartProgress) activity).startProgressInProfitCalcActivity();//进度开始
        // The flag is raised before the request is sent, so Reset is blocked from this point on.
        flagIsGettingRate = true;
        // The unit is fixed to "日" because etManageDays holds a day count, including after
        // initFinProductInfo converts months or years.
        SpecialRequest request = new SpecialRequest(NameNotCretain.getBankBaseInterestUrl(etManageDays.getText().toString(), "日"));
        mHttpHandler.sendRequest(request);
    }

    /**
     * Must be set before Compute is tapped, because sendRequest calls it without a null check.
     */
    public void setHandler(HttpHandler httpHandler) {
        mHttpHandler = httpHandler;
    }

    public HttpHandler getHandler(HttpHandler httpHandler) {
        return mHttpHandler;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}
