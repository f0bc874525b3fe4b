/*
 * Shows the details of one financial product passed in the starting intent and lets the user
 * follow it locally, open a profit calculator or open a purchase screen. Basic fields are shown at
 * once from the intent's object; on creation one request fetches eight more fields, and each of
 * three collapsible sections fetches its own fields on its first click. Every reply comes into
 * httpCompleted, is routed by its message id and copied into the shared finProductInfo. A numbered
 * message then tells setDataHandler to fill the matching widgets and close the progress indicator.
 * The bottom buttons do nothing until the first reply has been handled, and the follow button's
 * text mirrors whether the product sits in a local database table.
 */
package com.elveza.android.trust.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.trust.R;
import com.elveza.android.trust.activity.information.FinanceNewsListAcitivity;
import com.elveza.android.trust.base.RequestBaseActivity;
import com.elveza.android.trust.bean.product.FinProductInfo;
import com.elveza.android.trust.network.http.HttpHandler;
import com.elveza.android.trust.network.http.ResponseInterface;
import com.elveza.android.trust.network.http.SpecialRequest;
import com.elveza.android.trust.network.http.SpecialResponse;
import com.elveza.android.trust.ui.titlebar.GTitleBar;
import com.elveza.android.trust.util.BankManager;
import com.elveza.android.trust.util.NameNotCretain;
import com.elveza.android.trust.util.database.DBHelper;

import java.util.ArrayList;
import java.util.List;

public class ProductDetail extends RequestBaseActivity implements
        View.OnClickListener {
    /**
     * Product shown by this screen, first taken from the intent and later filled in place by every
     * reply; the calculator and purchase screens receive this same object.
     */
    private FinProductInfo finProductInfo;
    /**
     * Extra key under which finProductInfo is handed to the calculator and purchase screens.
     */
    private final String TAG = "productinfo";
    private ImageView imgBankLogo;
    private TextView txtBankName;
    private TextView txtProName;
    private RatingBar rbRate;
    private TextView txtBaseInterestRate;
    private TextView txtNhsyl;
    private TextView txtManageTime;
    private TextView txtIncomeType;
    private TextView txtIssuers;
    private TextView txtCurrency;
    private TextView txtStartMoney;
    private TextView txtIncrement;
    private TextView txtStartTime;
    private TextView txtEndTime;
    private TextView txtIncomeStart;
    private TextView txtIncomeEnd;
    private TextView txtInvstTarget;
    private TextView txtInvstArea;

    private LinearLayout layoutExtraContent;
    private TextView computeMethod;
    private TextView txtTipContent;

    private Button buttonAttention;
    private Button buttonCalcProfit;
    private Button buttonBuy;
    private Button buttonRecommend;
    private TextView txtExtraClause;
    private TextView txtCompute;
    private TextView txtTip;
    private TextView txtIsTermination;
    private TextView txtIsRedeem;
    private TextView txtIsMortgage;
    private String productId;
    private GTitleBar titleBar;
    /**
     * Built in a field initializer with the activity as its context; it reads and writes the
     * attention table used by the follow button.
     */
    DBHelper dbhelper = new DBHelper(this);
    /**
     * Becomes true only when message 0 has been handled; bottomClickListener refuses every click
     * until then.
     */
    private boolean isDataComplete = false;
    /**
     * Set when message 1 has been handled.
     */
    private boolean isDataMoreComplete = false;
    /**
     * Query template for the first request: the fields set to empty strings in finProductInfoInit
     * decide which fields the reply carries.
     */
    private FinProductInfo newFinProductInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.product_detail);
        // Expects a serializable extra named "productInfo"; without it this cast chain has nothing
        // to read.
        finProductInfo = (FinProductInfo) this.getIntent().getExtras()
                .getSerializable("productInfo");
        // The id is kept separately because every request URL and the attention lookup are keyed
        // on it.
        productId = finProductInfo.getProductId();
        // The template must exist before getData builds the first request URL from it.
        finProductInfoInit();
        // finProductInfo is assigned before this call, so initWidget can read it whenever initView
        // runs.
        super.onCreate(savedInstanceState);

        getData();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so a follow state changed elsewhere is reflected in
        // the button text; buttonAttention is already bound by then.
        judgeWhetherAttention();
    }

    /**
     * 构造一个FinProductInfo 对象，相当于请求时传递的查询协议字段对象。里面的每个字段都具体含义，
     * 字段名称=""则表示请求协议时需要该字段，其结果是服务器返回的结果中就包含该字段。
     */
    private void finProductInfoInit() {
        // Each of the eight fields set here is displayed by message 0 in setDataHandler, so a
        // newly displayed field must also be added here or the reply will not carry it.
        newFinProductInfo = new FinProductInfo();
        newFinProductInfo.BaseInterestRate = "";
        newFinProductInfo.IncomeType = "";
        newFinProductInfo.IncrementSaleAmount = "";
        newFinProductInfo.CommissionCurrency = "";
        newFinProductInfo.IncomeStartDate = "";
        newFinProductInfo.IncomeEndDate = "";
        newFinProductInfo.InvestmentTargets = "";
        newFinProductInfo.SaleRegion = "";
    }

    /**
     * 判断该产品在本地中是否已存在。存在按钮显示为取消关注，反之显示为关注。
     */
    private void judgeWhetherAttention() {
        List<FinProductInfo> productInfo = dbhelper.getProduct(
                "TBL_NAME_ATTENTIONPRODUCTS", productId);
        // Any matching row counts as followed, even if the table holds the product more than once.
        if (productInfo.size() > 0) {
            buttonAttention.setText("取消关注");
        } else {
            buttonAttention.setText("关注");
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Closing the progress indicator here keeps it from still showing when another screen
        // covers this one.
        closeProgressAndRightButton();
    }

    private void getData() {
        sendProductRequest(1);
    }

    /**
     * 发送初次请求
     */
    private void sendProductRequest(int page) {
        // The URL is built from the template and the product id; the reply's msg_id, set on the
        // next line, is what httpCompleted uses to route it.
        SpecialRequest request = new SpecialRequest(NameNotCretain.getProductDetailUrl(
                newFinProductInfo, productId));
        request.msg_id = NameNotCretain.MSGID_PRODUCTDETAIL;
        // The handler is created lazily by whichever request goes first and then shared by all
        // four senders.
        if (mHttpHandler == null) {
            mHttpHandler = new HttpHandler(this, 1000);
        }
        mHttpHandler.sendRequest(request);
        startProgress();
    }

    /**
     * 请求“附加条款”的字段，其中“附加条款”中的字段信息则必须来自于该方法的请求回调。
     */
    private void sendProductRequestExtra() {
        // A fresh template that asks only for the three yes/no flags shown under the extra-clause
        // section; the reply is copied into finProductInfo and shown by message 2.
        FinProductInfo extraFinProdectInfo = new FinProductInfo();
        extraFinProdectInfo.IsTermination = "";
        extraFinProdectInfo.IsRedeem = "";
        extraFinProdectInfo.IsMortgage = "";
        SpecialRequest request = new SpecialRequest(NameNotCretain.getProductDetailUrl(
                extraFinProdectInfo, productId));
        request.msg_id = NameNotCretain.MSGID_PRODUCTDETAIL_EXTRA;
        if (mHttpHandler == null) {
            mHttpHandler = new HttpHandler(this, 1000);
        }
        mHttpHandler.sendRequest(request);
        startProgress();
    }

    /**
     * 请求“收益评估方法”的字段，其中“收益评估方法”中的字段信息则必须来自于该方法的请求回调。
     */
    private void sendProductRequestCompute() {
        // Requests only the income calculation method through the "more" URL; the reply is shown
        // by message 3.
        FinProductInfo computeFinProdectInfo = new FinProductInfo();
        computeFinProdectInfo.IncomeCalcMethod = "";
        SpecialRequest request = new SpecialRequest(NameNotCretain.getProductMoreUrl(
                computeFinProdectInfo, productId));
        request.msg_id = NameNotCretain.MSGID_PRODUCTDETAIL_COMPUTE;
        if (mHttpHandler == null) {
            mHttpHandler = new HttpHandler(this, 1000);
        }
        mHttpHandler.sendRequest(request);
        startProgress();
    }

    /**
     * 请求“TipContent”的字段，其中“TipContent”中的字段信息则必须来自于该方法的请求回调。
     */
    private void sendProductRequestTipContent() {
        // Requests only the risk warning through the "more" URL; the reply is shown by message 4.
        FinProductInfo tipContentFinProdectInfo = new FinProductInfo();
        tipContentFinProdectInfo.RiskWarning = "";
        SpecialRequest request = new SpecialRequest(NameNotCretain.getProductMoreUrl(
                tipContentFinProdectInfo, productId));
        request.msg_id = NameNotCretain.MSGID_PRODUCTDETAIL_TIPCONTENT;
        if (mHttpHandler == null) {
            mHttpHandler = new HttpHandler(this, 1000);
        }
        mHttpHandler.sendRequest(request);
        startProgress();
    }

    /**
     * Binds every widget, wires the listeners and fills the fields already known from the intent's
     * object; fields that need a reply are filled later by setDataHandler.
     */
    public void initWidget() {
        imgBankLogo = (ImageView) findViewById(R.id.bankLogo);
        txtBankName = (TextView) findViewById(R.id.txtBankName);
        txtProName = (TextView) findViewById(R.id.txtProName);
        rbRate = (RatingBar) findViewById(R.id.rbProductRate);
        txtBaseInterestRate = (TextView) findViewById(R.id.txtBaseInterestRate);
        txtNhsyl = (TextView) findViewById(R.id.txtNhsyl);
        txtManageTime = (TextView) findViewById(R.id.txtManageTime);
        txtIncomeType = (TextView) findViewById(R.id.txtIncomeType);
        txtIssuers = (TextView) findViewById(R.id.txtIssuers);
        txtCurrency = (TextView) findViewById(R.id.txtCurrency);
        txtStartMoney = (TextView) findViewById(R.id.txtStartMoney);
        txtIncrement = (TextView) findViewById(R.id.txtIncrement);
        txtStartTime = (TextView) findViewById(R.id.txtStartTime);
        txtEndTime = (TextView) findViewById(R.id.txtEndTime);
        txtIncomeStart = (TextView) findViewById(R.id.txtIncomeStart);
        txtIncomeEnd = (TextView) findViewById(R.id.txtIncomeEnd);
        txtInvstTarget = (TextView) findViewById(R.id.txtInvstTarget);
        txtInvstArea = (TextView) findViewById(R.id.txtInvstArea);

        layoutExtraContent = (LinearLayout) findViewById(R.id.extraContentLayout);
        computeMethod = (TextView) findViewById(R.id.computeMethod);
        txtTipContent = (TextView) findViewById(R.id.txtTipContent);

        txtExtraClause = (TextView) findViewById(R.id.extraClause);
        txtCompute = (TextView) findViewById(R.id.txtCompute);
        txtTip = (TextView) findViewById(R.id.txtTip);
        txtIsTermination = (TextView) findViewById(R.id.txt_IsTermination);
        txtIsRedeem = (TextView) findViewById(R.id.txt_IsRedeem);
        txtIsMortgage = (TextView) findViewById(R.id.txt_IsMortgage);
        titleBar = (GTitleBar) findViewById(R.id.product_titleBar);

        buttonAttention = (Button) findViewById(R.id.detail_btnFocus);
        buttonCalcProfit = (Button) findViewById(R.id.detail_btnCalculate);
        buttonBuy = (Button) findViewById(R.id.detail_btnBuy);
        buttonRecommend = (Button) findViewById(R.id.detail_btnRecommend);
        // The recommend button is hidden from the start, although it still gets the shared
        // listener.
        buttonRecommend.setVisibility(View.GONE);

        buttonAttention.setOnClickListener(bottomClickListener);
        buttonCalcProfit.setOnClickListener(bottomClickListener);
        buttonBuy.setOnClickListener(bottomClickListener);
        buttonRecommend.setOnClickListener(bottomClickListener);

        // The three section headers go to this activity's onClick, while the bottom buttons go to
        // bottomClickListener.
        txtExtraClause.setOnClickListener(this);
        txtCompute.setOnClickListener(this);
        txtTip.setOnClickListener(this);

        // The bank logo resource is looked up from the bank name, which also fills both the bank
        // name and issuer fields.
        imgBankLogo.setImageResource(BankManager.getBankInfo(
                finProductInfo.getBankName()).getResId());
        txtBankName.setText(finProductInfo.getBankName());
        txtProName.setText(finProductInfo.getProductName());

        // Only 1 to 5 is shown; 0, negatives, values above 5 and a rating that is not a number
        // hide the bar but keep its space.
        if (finProductInfo.getRatingNumber() > 0
                && finProductInfo.getRatingNumber() < 6) {

            rbRate.setRating(finProductInfo.getRatingNumber());
        } else {
            rbRate.setVisibility(View.INVISIBLE);
        }

        // These values come from the intent's object, so they appear before any reply arrives.
        txtNhsyl.setText(finProductInfo.getMaxIncomeRateFormat(2));
        txtManageTime.setText(finProductInfo.getCommissionPeriod());
        txtIssuers.setText(finProductInfo.getBankName());
        txtStartMoney.setText(finProductInfo.getMinSaleAmountFormat());
        txtStartTime.setText(finProductInfo.getStartDateFormat());
        txtEndTime.setText(finProductInfo.getEndDateFormat());

    }

    /**
     * One flag per collapsible section; each is cleared on the first click so its request is sent
     * at most once per activity instance.
     */
    boolean isFirstExtraClause = true;
    boolean isFirstCompute = true;
    boolean isFirstTip = true;

    @Override
    public void onClick(View v) {
        // Each section header toggles its panel between GONE and VISIBLE and swaps the arrow
        // drawable; the panel opens at once, and its text appears when the reply's message is
        // handled.
        switch (v.getId()) {
            case R.id.extraClause:
                if (isFirstExtraClause) {
                    // 第一次点击“附加条款”时，才发送请求来得到要显示的值；
                    // 第二次以后点击时，不再发送请求，直接得到finProductInfo中的值，就实现相当于查询的效果。
                    isFirstExtraClause = false;
                    sendProductRequestExtra();
                }

                int state = layoutExtraContent.getVisibility();
                // Only GONE counts as closed, so a panel in any other state is closed by this
                // click.
                if (state == View.GONE) {
                    txtExtraClause.setCompoundDrawablesWithIntrinsicBounds(null,
                            null, getResources().getDrawable(R.drawable.more_up), null);
                    layoutExtraContent.setVisibility(View.VISIBLE);
                } else {
                    txtExtraClause.setCompoundDrawablesWithIntrinsicBounds(null,
                            null, getResources().getDrawable(R.drawable.more_down), null);
                    layoutExtraContent.setVisibility(View.GONE);
                }
                break;

            case R.id.txtCompute:
                if (isFirstCompute) {
                    isFirstCompute = false;
                    sendProductRequestCompute();
                }

                // The same toggle pattern as the extra clause: more_up while open, more_down while
                // closed.
                state = computeMethod.getVisibility();
                if (state == View.GONE) {
                    txtCompute.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            getResources().getDrawable(R.drawable.more_up), null);
                    computeMethod.setVisibility(View.VISIBLE);
                } else {
                    txtCompute.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            getResources().getDrawable(R.drawable.more_down), null);
                    computeMethod.setVisibility(View.GONE);
                }
                break;
            case R.id.txtTip:
                if (isFirstTip) {
                    isFirstTip = false;
                    sendProductRequestTipContent();
                }

                state = txtTipContent.getVisibility();
                if (state == View.GONE) {
                    txtTip.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            getResources().getDrawable(R.drawable.more_up), null);
                    txtTipContent.setVisibility(View.VISIBLE);
                } else {
                    txtTip.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            getResources().getDrawable(R.drawable.more_down), null);
                    txtTipContent.setVisibility(View.GONE);
                }
                break;
            case R.id.leftButton:
                // Mirrors the Back key handling in onKeyDown.
                closeProgressAndRightButton();
                MyApp.GoBack.goBack(this);
                break;
            case R.id.query:
                Intent intent = new Intent(this, FinanceNewsListAcitivity.class);
                startActivity(intent);
                break;
        }
    }

    private View.OnClickListener bottomClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Every bottom button, including the follow button, is blocked until the first reply
            // has filled the detail fields.
            if (!isDataComplete) {

                Toast.makeText(ProductDetail.this, "正在获取数据，请稍后再试",
                        Toast.LENGTH_SHORT).show();
                return;
            }

            Intent intent = new Intent();
            Bundle bundle = new Bundle();

            if (v.getId() == R.id.detail_btnFocus) {
                Button focusButton = (Button) v;
                // The current state is read from the button's own text, so that text must stay
                // exactly "关注" or "取消关注" for the toggle to work.
                if (focusButton.getText().toString().equals("关注")) {
                    // The text changes only when the database call reports success, so a failed
                    // insert or delete leaves the button as it was.
                    if (insert()) {
                        focusButton.setText("取消关注");
                    }
                } else {
                    if (delete()) {
                        focusButton.setText("关注");
                    }
                }

            } else if (v.getId() == R.id.detail_btnCalculate) {
                intent.setClass(ProductDetail.this, ProfitCalcActivity.class);
                bundle.putSerializable(TAG, finProductInfo);
                intent.putExtras(bundle);
                // setGoBack pushes a return entry before the next screen starts, so going back
                // from that screen can lead to this one.
                setGoBack();
                startActivity(intent);
            } else if (v.getId() == R.id.detail_btnBuy) {

                intent.setClass(ProductDetail.this,
                        PurchaseAndAccountingActivity.class);
                bundle.putSerializable(TAG, finProductInfo);
                intent.putExtras(bundle);
                setGoBack();
                startActivity(intent);
            } else if (v.getId() == R.id.detail_btnRecommend) {
                intent.setClass(ProductDetail.this,
                        ProductRecommendActivity.class);
                setGoBack();
                startActivity(intent);

            } else {
                intent.setClass(ProductDetail.this, ProductDetail.class);
            }

        }
    };

    /**
     * A Handler built with no arguments is bound to the looper of the thread that creates the
     * activity, so all widget updates for replies happen on that thread; msg.what is the number
     * chosen in httpCompleted.
     */
    private Handler setDataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                txtInvstTarget.setText(finProductInfo.getInvestmentTargetsFormat());
                txtIncomeStart.setText(finProductInfo.getIncomeStartDateFormat());
                txtIncomeEnd.setText(finProductInfo.getIncomeEndDateFormat());
                txtInvstArea.setText(finProductInfo.getSaleRegionFormat());
                txtIncrement.setText(finProductInfo.getIncrementSaleAmountFormat());
                txtCurrency.setText(finProductInfo.getCommissionCurrency());
                txtIncomeType.setText(finProductInfo.getIncomeTypeFormat());
                txtBaseInterestRate.setText(finProductInfo.getBaseInterestRateFormat(2));
                // The gate is opened even when the reply could not be parsed, in which case the
                // fields show whatever finProductInfo already held.
                isDataComplete = true;
            } else if (msg.what == 1) {
                if (finProductInfo.getIncomeCalcMethod().equals("")) {
                    // With no method, the section header itself says so; "收益计算方法" takes indices 0
                    // to 5, so the span 6 to 9 colours the two spaces and "无" black.
                    SpannableString ss = new SpannableString("收益计算方法  无");
                    ss.setSpan(new ForegroundColorSpan(Color.BLACK), 6, 9,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    txtCompute.setText(ss);
                } else {
                    computeMethod.setText(finProductInfo.getIncomeCalcMethod());
                }

                if (finProductInfo.getRiskWarning().equals("")) {
                    // Likewise "风险提示" takes indices 0 to 3, so the span 4 to 7 covers the two
                    // spaces and "无".
                    SpannableString ss = new SpannableString("风险提示  无");
                    ss.setSpan(new ForegroundColorSpan(Color.BLACK), 4, 7,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    txtTip.setText(ss);
                } else {
                    txtTipContent.setText(finProductInfo.getRiskWarning());
                }

                isDataMoreComplete = true;
            } else if (msg.what == 2) {
                // Each flag goes through setTrueFalse, so only the exact strings "True" and
                // "False" show as yes or no.
                txtIsTermination.setText(setTrueFalse(finProductInfo.getIsTermination()));
                txtIsRedeem.setText(setTrueFalse(finProductInfo.getIsRedeem()));
                txtIsMortgage.setText(setTrueFalse(finProductInfo.getIsMortgage()));
            } else if (msg.what == 3) {
                if (!finProductInfo.getIncomeCalcMethod().equals("")) {
                    computeMethod.setText(finProductInfo.getIncomeCalcMethod());
                } else {
                    // An empty method is shown as a dash placeholder inside the opened panel.
                    computeMethod.setText("  --");
                }
            } else if (msg.what == 4) {
                if (!finProductInfo.getRiskWarning().equals("")) {
                    txtTipContent.setText(finProductInfo.getRiskWarning());
                } else {
                    txtTipContent.setText("  --");
                }
            }

            // Every message, whatever its number, ends by closing the progress indicator started
            // by the matching request.
            closeProgressAndRightButton();
            super.handleMessage(msg);
        }

    };

    /**
     * Pushes a bundle asking for cleanup and naming this class as the return target onto
     * MyApp.GoBack.goBackStack; it is called just before each screen this one starts.
     */
    public void setGoBack() {
        Bundle gobackBundle = new Bundle();
        gobackBundle.putBoolean("needClean", true);
        gobackBundle.putString("back2", ProductDetail.class.getName());
        MyApp.GoBack.goBackStack.push(gobackBundle);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true stops the default Back handling, so leaving goes through MyApp.GoBack
        // instead of simply finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeProgressAndRightButton();
            MyApp.GoBack.goBack(this);
            return true;
        }
        // Only Back is consumed here; every other key reaches the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void initView() {
        // initWidget must run first because initTitleBar uses the titleBar it binds.
        initWidget();
        initTitleBar();
    }

    @Override
    protected void getIntentData() {

    }

    @Override
    protected void setIntentData() {

    }

    /**
     * Hides the logo and right button, and routes the left "返回" button to this activity's onClick.
     */
    public void initTitleBar() {
        titleBar.setLogoInVisible();
        titleBar.setTitleName("产品详情");
        TextView leftButton = titleBar.getLeftButton();
        titleBar.getRightButton().setVisibility(View.GONE);
        leftButton.setText("返回");
        leftButton.setOnClickListener(this);
    }

    private boolean delete() {
        // Removes the row for this product id from the attention table and returns the helper's
        // success flag, which decides the button text.
        return dbhelper.del(finProductInfo.getProductId(),
                "TBL_NAME_ATTENTIONPRODUCTS");
    }

    private boolean insert() {
        // The helper takes a list, so the single product is wrapped in a one-element list.
        List<FinProductInfo> list = new ArrayList<FinProductInfo>();
        list.add(finProductInfo);
        return dbhelper.insert(list, "TBL_NAME_ATTENTIONPRODUCTS");
    }

    @Override
    protected GTitleBar getTitleBar() {
        // Returns null until initWidget has bound the title bar.
        return titleBar;
    }

    @Override
    protected void httpCompleted(ResponseInterface resp) {
        // Replies of any other type are ignored.
        if (resp instanceof SpecialResponse) {
            short msgid = ((SpecialResponse) resp).msg_id;

            // Every branch parses the reply, copies its first product into finProductInfo and then
            // posts its message: DETAIL gives 0, MORE gives 1, EXTRA gives 2, COMPUTE gives 3 and
            // TIPCONTENT gives 4.
            if (msgid == NameNotCretain.MSGID_PRODUCTDETAIL) {
                List<FinProductInfo> list = NameNotCretain.praseRes2(resp);
                if (list != null) {
                    getData(list.get(0));
                }
                // The message is posted even when parsing gave null, so the progress indicator
                // still closes and the bottom buttons are released.
                setDataHandler.sendEmptyMessage(0);
            } else if (msgid == NameNotCretain.MSGID_PRODUCTDETAIL_MORE) {
                List<FinProductInfo> list = NameNotCretain.praseRes2(resp);
                if (list != null) {
                    getDataMore(list.get(0));
                }
                setDataHandler.sendEmptyMessage(1);
            } else if (msgid == NameNotCretain.MSGID_PRODUCTDETAIL_EXTRA) {
                List<FinProductInfo> list = NameNotCretain.praseRes2(resp);
                if (list != null) {
                    getDataMore(list.get(0));
                }
                setDataHandler.sendEmptyMessage(2);
            } else if (msgid == NameNotCretain.MSGID_PRODUCTDETAIL_COMPUTE) {
                List<FinProductInfo> list = NameNotCretain.praseRes2(resp);
                if (list != null) {
                    getDataMore(list.get(0));
                }
                setDataHandler.sendEmptyMessage(3);
            } else if (msgid == NameNotCretain.MSGID_PRODUCTDETAIL_TIPCONTENT) {
                List<FinProductInfo> list = NameNotCretain.praseRes2(resp);
                if (list != null) {
                    getDataMore(list.get(0));
                }
                setDataHandler.sendEmptyMessage(4);
            }
        }
    }

    private void getDataMore(FinProductInfo info) {
        // Partial replies are merged into the same object the first reply filled, so the screen
        // reads all of its data from a single place.
        FinProductInfo.copyValue(info, finProductInfo);

    }

    private void getData(FinProductInfo info) {
        FinProductInfo.copyValue(info, finProductInfo);
    }

    /**
     * Maps the server's flag text to a label: "True" gives "是", "False" gives "否", and null or
     * anything else, such as "true" in lower case, gives "-".
     */
    private String setTrueFalse(String isText) {
        return isText == null ? "-" : (isText.equals("True") ? "是"
                : (isText.equals("False") ? "否" : "-"));
    }
}
