/*
 * Shows the details of a bought wealth-management product that the previous screen passes in, then
 * refreshes parts of it from the server. onCreate reads the FinProductInfo from the intent and
 * getData sends the detail and "more" requests, while initView fills every widget from the
 * passed-in values. Replies arrive in httpCompleted, are merged into the shared finProductInfo and
 * become message codes 0 to 4, which setDataHandler turns into widget updates. The three "more"
 * headers fetch their section on the first tap and then only toggle it. The bottom buttons push a
 * go-back entry and hand the merged finProductInfo to the next screen.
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

import java.util.List;

public class BuyDetailActivity extends RequestBaseActivity implements View.OnClickListener {

	private GTitleBar titleBar; // 页面标题栏控件
	/**
	 * Shared state for the whole screen: set from the intent in onCreate, read by initWiget and
	 * setDataHandler, overwritten by every server reply, and passed on by the bottom buttons.
	 */
	private FinProductInfo finProductInfo;
	private LinearLayout LinearLayout1, LinearLayout2; // 用来控制重复那两张图片的显示是否 ,，，重复了

	private LinearLayout line1, line2;
	// 右侧商品推荐，显示银行logo
	private ImageView imgBankLogo;

	// 底部按钮
	private Button buttonBuyBack, buttonCalProfit, buttonBuy, button4;

	// 右侧商品推荐，显示购买日期，期限，理财提示
	private TextView txtBuyAmount, txtDeadLine, txtManageFeeRating, txtBuyDate;

	// 中间大标题显示产品名称，银行，预期年化收益率，风险等级；
	private TextView txtBankName, txtProName, txtNhsyl, txtManageTime, txtIncomeType;
	private RatingBar rbRate;

	// 具体信息显示
	private TextView txtIssuers, txtCurrency, txtStartMoney, txtIncrement,
	txtStartTime, txtEndTime, txtIncomeStart, txtIncomeEnd, txtInvstTarget,
	txtInvstArea;
	
	/**
	 * Copied from finProductInfo in onCreate; every request URL built below is keyed by it.
	 */
	private String productId;
	
	// 更多 - 附加条款
	private TextView txtIsTermination, txtIsRedeem, txtIsMortgage, computeMethod, txtTipContent;
	private LinearLayout layoutExtraContent;

	// 更多 - 三个TextView
	private TextView txtExtraClause, txtCompute, txtTip;
	private TextView txtExtraContent;

	private final String TAG = "buyDetail";

	/**
	 * One flag per collapsible section; each is cleared on its first tap so that section's request
	 * goes out at most once per activity instance.
	 */
	boolean isFirstExtraClause = true, isFirstCompute = true, isFirstTip = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Both finProductInfo and productId are filled before the base onCreate and getData run.
		// getData needs productId to build its URLs, and initWiget reads finProductInfo.
		this.setContentView(R.layout.product_detail);
		Intent intent = getIntent();// 获取上级Activity传递过来的intent对象
		finProductInfo = (FinProductInfo) intent.getExtras().getSerializable(
				"productInfo");
		
		System.out.println(finProductInfo);
		productId = finProductInfo.getProductId();
		super.onCreate(savedInstanceState);
		getData();
	}

	private void getData() {
		
		sendProductRequest(1);
	}

	/**
	 * Sends two requests, detail and "more", in a row but starts the progress indicator only once.
	 * Each reply's message closes it in setDataHandler, so the first reply to arrive hides it.
	 */
	private void sendProductRequest(int page) {
		
		// Only the fields that message 0 shows are asked for, so the reply leaves the stored
		// purchase values (such as the rate typed at purchase) as they are.
		FinProductInfo detailFinProdectInfo = new FinProductInfo();
		detailFinProdectInfo.IsTermination = "";
		detailFinProdectInfo.IsRedeem = "";
		detailFinProdectInfo.IsMortgage = "";
		detailFinProdectInfo.InvestmentTargets = "";
		SpecialRequest request = new SpecialRequest(NameNotCretain.getProductDetailUrl(detailFinProdectInfo, productId));
		request.msg_id = NameNotCretain.MSGID_PRODUCTDETAIL;
		
		// Each sender creates the handler only if it is still null, so whichever request goes
		// first makes it and later ones reuse it.
		if(mHttpHandler == null) {
			mHttpHandler = new HttpHandler(this, 1000);
		}

		// The "more" request carries no field template, unlike the detail request above; its reply
		// is handled as message 1.
		SpecialRequest moreRequest = new SpecialRequest(NameNotCretain.getProductMoreUrl(productId));
		moreRequest.msg_id = NameNotCretain.MSGID_PRODUCTDETAIL_MORE;
		mHttpHandler.sendRequest(request);
		mHttpHandler.sendRequest(moreRequest);

		startProgress();	
	}
	
	/**
	 * Asks only for the three clause flags (termination, redeem, mortgage) that message 2 puts in
	 * the extra-clause section. It is sent on the first tap of that header.
	 */
	private void sendProductRequestExtra() {
		FinProductInfo extraFinProdectInfo = new FinProductInfo();
		extraFinProdectInfo.IsTermination = "";
		extraFinProdectInfo.IsRedeem = "";
		extraFinProdectInfo.IsMortgage = "";

		SpecialRequest request = new SpecialRequest(NameNotCretain.getProductDetailUrl(extraFinProdectInfo, productId));
		request.msg_id = NameNotCretain.MSGID_PRODUCTDETAIL_EXTRA;
		if(mHttpHandler == null) {
			mHttpHandler = new HttpHandler(this, 1000);
		}
		mHttpHandler.sendRequest(request);
		startProgress();
	}

	/**
	 * Asks only for the income calculation method, through the "more" URL; its reply becomes
	 * message 3, which fills computeMethod.
	 */
	private void sendProductRequestCompute() {
		FinProductInfo computeFinProdectInfo = new FinProductInfo();
		computeFinProdectInfo.IncomeCalcMethod = "";

		SpecialRequest request = new SpecialRequest(NameNotCretain.getProductMoreUrl(computeFinProdectInfo, productId));
		request.msg_id = NameNotCretain.MSGID_PRODUCTDETAIL_COMPUTE;
		if(mHttpHandler == null) {
			mHttpHandler = new HttpHandler(this, 1000);
		}
		mHttpHandler.sendRequest(request);

		startProgress();
	}

	/**
	 * Asks only for the risk warning, through the "more" URL; its reply becomes message 4, which
	 * fills txtTipContent.
	 */
	private void sendProductRequestTipContent() {
		FinProductInfo tipContentFinProdectInfo = new FinProductInfo();
		tipContentFinProdectInfo.RiskWarning = "";

		SpecialRequest request = new SpecialRequest(NameNotCretain.getProductMoreUrl(tipContentFinProdectInfo, productId));
		request.msg_id = NameNotCretain.MSGID_PRODUCTDETAIL_TIPCONTENT;
		if(mHttpHandler == null) {
			mHttpHandler = new HttpHandler(this, 1000);
		}
		mHttpHandler.sendRequest(request);

		startProgress();
	}

	@Override
	protected void httpCompleted(ResponseInterface resp) {
		// Maps each request id to one handler code: detail to 0, more to 1, extra to 2, compute to
		// 3, tip content to 4. Widgets are not touched here; the update is posted to
		// setDataHandler.
		if(resp instanceof SpecialResponse) {
			short msgid = ((SpecialResponse)resp).msg_id;
			
			if(msgid == NameNotCretain.MSGID_PRODUCTDETAIL) {
				List<FinProductInfo> infos = NameNotCretain.praseRes2(resp);				
				// When parsing yields null, the copy is skipped but the message is still sent. The
				// widgets are then redrawn from the values already held, and the progress
				// indicator still closes.
				if(infos != null)
				getData(infos.get(0));
				setDataHandler.sendEmptyMessage(0);
				
			}
			else if(msgid == NameNotCretain.MSGID_PRODUCTDETAIL_MORE) {
				List<FinProductInfo> infos = NameNotCretain.praseRes2(resp);				
				if(infos != null)
				getData(infos.get(0));
				setDataHandler.sendEmptyMessage(1);
			}
			else if(msgid == NameNotCretain.MSGID_PRODUCTDETAIL_EXTRA) {
				List<FinProductInfo> infos = NameNotCretain.praseRes2(resp);				
				if(infos != null)
				getData(infos.get(0));
				setDataHandler.sendEmptyMessage(2);
			}
			else if(msgid == NameNotCretain.MSGID_PRODUCTDETAIL_COMPUTE) {
				List<FinProductInfo> infos = NameNotCretain.praseRes2(resp);				
				if(infos != null)
				getData(infos.get(0));
				setDataHandler.sendEmptyMessage(3);
			}
			else if(msgid == NameNotCretain.MSGID_PRODUCTDETAIL_TIPCONTENT) {
				List<FinProductInfo> infos = NameNotCretain.praseRes2(resp);				
				if(infos != null)
				getData(infos.get(0));
				setDataHandler.sendEmptyMessage(4);
			}
			
		}
	}
	
	private void getData(FinProductInfo source) {
		// All five replies feed into the one finProductInfo, which the bottom buttons later hand
		// to the next screen. Later replies therefore overwrite the fields they share with earlier
		// ones. The stored row's id is kept, since BuyBack updates or deletes by it.
		int id = this.finProductInfo.id;
		FinProductInfo.copyValue(source, this.finProductInfo);
		this.finProductInfo.id = id;
	}
	
	/**
	 * Created with no Looper argument, so it is bound to the thread that builds the activity.
	 * Widget updates thus run there, whatever thread httpCompleted is called on.
	 */
	private Handler setDataHandler = new Handler() {

		public void handleMessage(Message msg) {
			// Message 0 (detail reply) refreshes the clause flags and the investment target, which
			// initWiget first set from the intent values.
			if (msg.what == 0) {
				txtIsTermination.setText(setTrueFalse(finProductInfo
						.getIsTermination()));
				txtInvstTarget.setText(finProductInfo.getInvestmentTargetsFormat());
				txtIsRedeem.setText(setTrueFalse(finProductInfo.getIsRedeem()));
				txtIsMortgage.setText(setTrueFalse(finProductInfo
						.getIsMortgage()));

			} else if (msg.what == 1) {
				/* 设置计算收益方法 */

				if (finProductInfo.getIncomeCalcMethod().equals("")) {
					// With an empty method, the header itself becomes the "none" text. The span
					// covers index 6 to 9, that is the two spaces and the last character of this
					// 9-character string, and colours them black.
					SpannableString ss = new SpannableString("计算收益方法  无");
					ss.setSpan(new ForegroundColorSpan(Color.BLACK), 6, 9,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					txtCompute.setText(ss);
				} else {
					computeMethod.setText(finProductInfo.getIncomeCalcMethod());
				}
				/* 设置理财提示 */
				if (finProductInfo.getRiskWarning().equals("")) {
					// Same pattern for the risk heading: the 4 characters, two spaces and one more
					// give length 7, so the span 4 to 7 colours the spaces and the last character
					// black.
					SpannableString ss = new SpannableString("风险提示  无");
					ss.setSpan(new ForegroundColorSpan(Color.BLACK), 4, 7,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					txtTip.setText(ss);
				} else {
					txtTipContent.setText(finProductInfo.getRiskWarning());
				}
			} else if (msg.what == 2) { // 附加条款
				txtIsTermination.setText(setTrueFalse(finProductInfo
						.getIsTermination()));

				txtIsRedeem.setText(setTrueFalse(finProductInfo.getIsRedeem()));
				txtIsMortgage.setText(setTrueFalse(finProductInfo
						.getIsMortgage()));

			}else if (msg.what == 3) { // 计算收益方法
				// Unlike message 1, an empty method here leaves the header alone and writes "  --"
				// into the body.
				if (!finProductInfo.getIncomeCalcMethod()
						.equals("")){
					computeMethod.setText(finProductInfo
							.getIncomeCalcMethod());}
				else
					computeMethod.setText("  --");

			}else if (msg.what == 4) { // 风险提示
				if (!finProductInfo.getRiskWarning().equals("")) {
					txtTipContent.setText(finProductInfo
							.getRiskWarning());
				}
				else
					txtTipContent.setText("  --");

			}
			// Runs after every message code, so any single reply hides the progress indicator,
			// even one whose list was null.
			closeProgressAndRightButton();
			super.handleMessage(msg);
		}

	};
	
	/**
	 * Case-sensitive: "True" and "False" become the two Chinese yes/no words, while "true", an
	 * empty string or null all give "-".
	 */
	private String setTrueFalse(String isText){
		if(isText == null)
			return "-";
		return isText.equals("True") ? "是" : isText.equals("False") ? "否" : "-";
	}

	@Override
	protected void initView() {

		// initWiget has to run first, because initTitleBar uses the titleBar it looks up.
		this.initWiget();
		this.initTitleBar();
	}

	public void initWiget() {
		titleBar = (GTitleBar) this.findViewById(R.id.product_titleBar);
		
		LinearLayout1 = (LinearLayout) findViewById(R.id.LinearLayout7);
		LinearLayout2 = (LinearLayout) findViewById(R.id.LinearLayout0);
		line1 = (LinearLayout) findViewById(R.id.detail_line1);
		line2 = (LinearLayout) findViewById(R.id.detail_line2);
		// 图片、底部按钮
		
		imgBankLogo = (ImageView) findViewById(R.id.bankLogo);
		buttonBuyBack = (Button) findViewById(R.id.detail_btnFocus);
		buttonCalProfit = (Button) findViewById(R.id.detail_btnCalculate);
		buttonBuy = (Button) findViewById(R.id.detail_btnBuy);
		button4 = (Button) findViewById(R.id.detail_btnRecommend);

		// 图片中的文字
		txtBuyAmount = (TextView) findViewById(R.id.txtBuyAmount);
		txtDeadLine = (TextView) findViewById(R.id.txtDeadLine);
		txtManageFeeRating = (TextView) findViewById(R.id.txtManageFeeRating);
		txtBuyDate = (TextView) findViewById(R.id.txtBuyDate);

		txtBankName = (TextView) findViewById(R.id.txtBankName);

		txtProName = (TextView) findViewById(R.id.txtProName);
		rbRate=(RatingBar) findViewById(R.id.rbProductRate);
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

		// 计算收益
		txtExtraContent = (TextView) findViewById(R.id.extraContent);

		computeMethod  = ((TextView) findViewById(R.id.computeMethod));
		txtTipContent = (TextView) findViewById(R.id.txtTipContent);
		layoutExtraContent = (LinearLayout) findViewById(R.id.extraContentLayout);
		/******** 更多 *****/
		txtIsTermination = (TextView) findViewById(R.id.txt_IsTermination);
		txtIsRedeem = (TextView) findViewById(R.id.txt_IsRedeem);
		txtIsMortgage = (TextView) findViewById(R.id.txt_IsMortgage);
		txtExtraClause = (TextView) findViewById(R.id.extraClause);
		txtCompute = (TextView) findViewById(R.id.txtCompute);
		txtTip = (TextView) findViewById(R.id.txtTip);
		// These two image rows and both divider lines are shown unconditionally on this screen.
		LinearLayout1.setVisibility(View.VISIBLE);
		LinearLayout2.setVisibility(View.VISIBLE);
		line1.setVisibility(View.VISIBLE);
		line2.setVisibility(View.VISIBLE);
		// 底部按钮显示与事件，以及是否需要跳转的Activity
		buttonBuyBack.setText("赎回记账");
		buttonCalProfit.setText("计算收益");
		buttonBuy.setText("购买记账");
		// The recommend button is hidden here, but it keeps its listener, so its branch in
		// bottomClickListener only runs if it is shown again.
		button4.setVisibility(View.GONE);
		buttonBuyBack.setOnClickListener(bottomClickListener);
		buttonCalProfit.setOnClickListener(bottomClickListener);
		buttonBuy.setOnClickListener(bottomClickListener);
		button4.setOnClickListener(bottomClickListener);
		txtExtraClause.setOnClickListener(this);
		txtCompute.setOnClickListener(this);
		txtTip.setOnClickListener(this);

		// 右侧商品推荐，具体文字显示信息
		txtBuyAmount.setText(finProductInfo.getBuyAmountFormat()+"元");
		txtDeadLine.setText(finProductInfo.getIncomeEndDateFormat());
		txtManageFeeRating.setText(finProductInfo.getManageFeeRatingFormat());
		txtBuyDate.setText(finProductInfo.getBuyDateFormat());

		// The logo resource is looked up by bank name through BankManager.
		imgBankLogo.setImageResource(BankManager.getBankInfo(finProductInfo.getBankName()).getResId());
		txtBankName.setText(finProductInfo.getBankName());
		txtProName.setText(finProductInfo.getProductName());
		// Only 1 to 5 are applied, so 0, 6, a negative or a rating that is not a number leaves the
		// RatingBar at its layout value.
		if(finProductInfo.getRatingNumber()>0 && finProductInfo.getRatingNumber()<6)
			rbRate.setRating(finProductInfo.getRatingNumber());
		// Argument 2 is passed to the formatter of the maximum income rate shown as the headline
		// figure.
		txtNhsyl.setText(finProductInfo.getMaxIncomeRateFormat(2));
		txtManageTime.setText(finProductInfo.getCommissionPeriod());
		txtIncomeType.setText(finProductInfo.getIncomeTypeFormat());

		txtIssuers.setText(finProductInfo.getBankName());
		txtCurrency.setText(finProductInfo.getCommissionCurrency());
		txtStartMoney.setText(finProductInfo.getMinSaleAmountFormat());
		txtIncrement.setText(finProductInfo.getIncrementSaleAmountFormat());
		txtStartTime.setText(finProductInfo.getStartDateFormat());
		txtEndTime.setText(finProductInfo.getEndDateFormat());
		txtIncomeStart.setText(finProductInfo.getIncomeStartDateFormat());
		txtIncomeEnd.setText(finProductInfo.getIncomeEndDateFormat());
		txtInvstArea.setText(finProductInfo.getSaleRegionFormat());
		txtInvstTarget.setText(finProductInfo.getInvestmentTargetsFormat());
	}

	@Override
	public void onPause() {
		super.onPause();
		// Closes the progress indicator when the screen leaves the foreground, so one started by a
		// pending request is not left showing.
		closeProgressAndRightButton();
	}

	// 初始化标题栏信息与事件
	public void initTitleBar() {
		
		titleBar.setLogoInVisible();
		titleBar.setTitleName("购买详情");
		TextView leftButton = this.titleBar.getLeftButton();
		TextView rightButton = this.titleBar.getRightButton();
		
		// The left button's clicks go to this activity's onClick, where the leftButton branch
		// closes progress and goes back.
		leftButton.setText("返回");
		rightButton.setVisibility(View.GONE);
		
		leftButton.setOnClickListener(this);
	}

	// 以Bundle的形式传递数据
	private View.OnClickListener bottomClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// Each of the first three branches stores finProductInfo under "productinfo", with a
			// lower-case i, unlike the "productInfo" key read in onCreate. Each also pushes a
			// go-back entry before starting the screen.
			if (v.getId() == R.id.detail_btnFocus) {
				intent.setClass(BuyDetailActivity.this, BuyBackActivity.class);
				bundle.putSerializable("productinfo", finProductInfo);// 把购买详情中的全部信息（finProductInfo)传到赎回记账界面
				intent.putExtras(bundle);// 把bundle传入intent
				setGoBack();
				startActivity(intent);
			} else if (v.getId() == R.id.detail_btnCalculate) {
				intent.setClass(BuyDetailActivity.this,
						ProfitCalcActivity.class);
				bundle.putSerializable("productinfo", finProductInfo);
				intent.putExtras(bundle);
				setGoBack();
				startActivity(intent);
			} else if (v.getId() == R.id.detail_btnBuy) {
				intent.setClass(BuyDetailActivity.this, PurchaseAndAccountingActivity.class);
				bundle.putSerializable("productinfo", finProductInfo);
				intent.putExtras(bundle);
				setGoBack();
				startActivity(intent);
			} else if (v.getId() == R.id.detail_btnRecommend) {
				// This branch passes no product data, only the go-back entry.
				intent.setClass(BuyDetailActivity.this,
						ProductRecommendActivity.class);
				setGoBack();
				startActivity(intent);
			} else {
				intent.setClass(BuyDetailActivity.this, ProductDetail.class);
			}
		}

	};

	/*
	 * 点击更多的内容后，颜色改变，然后显示内容
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.extraClause) {

			//该项为是在第一次点击这个控件时的请求，如果一直显示的是隐藏，则应该在点击时就不会去查询网络获取数据
			if(isFirstExtraClause){
				// The flag is cleared before the request is sent, so quick repeated taps before
				// the reply arrives do not send it again.
				isFirstExtraClause = false;
				//请求该控件的网络数据，
				sendProductRequestExtra();
			}
			// The toggle follows the layout's current visibility. Opening shows the up arrow and
			// closing shows the down arrow, so the arrow always matches the section's state.
			int state = layoutExtraContent.getVisibility();
			if (state == View.GONE) {
				txtExtraClause.setCompoundDrawablesWithIntrinsicBounds(null,
						null, getResources().getDrawable(R.drawable.more_up),
						null);
				layoutExtraContent.setVisibility(View.VISIBLE);
			} else {
				txtExtraClause.setCompoundDrawablesWithIntrinsicBounds(null,
						null, getResources().getDrawable(R.drawable.more_down),
						null);
				layoutExtraContent.setVisibility(View.GONE);
			}
		} else if (v.getId() == R.id.txtCompute) {
			//该项为是在第一次点击这个控件时的请求，如果一直显示的是隐藏，则应该在点击时就不会去查询网络获取数据
			if(isFirstCompute){		
				isFirstCompute = false;
				//请求该控件的网络数据
				sendProductRequestCompute();
			}
			// Toggles computeMethod itself. If message 1 replaced the header with its "none" text,
			// the header still toggles this body.
			int state = computeMethod.getVisibility();
			if (state == View.GONE) {
				txtCompute.setCompoundDrawablesWithIntrinsicBounds(null, null,
						getResources().getDrawable(R.drawable.more_up), null);
				computeMethod.setVisibility(View.VISIBLE);
			} else {
				txtCompute.setCompoundDrawablesWithIntrinsicBounds(null, null,
						getResources().getDrawable(R.drawable.more_down), null);
				computeMethod.setVisibility(View.GONE);
			}

		} else if (v.getId() == R.id.txtTip) {
			//该项为是在第一次点击这个控件时的请求，如果一直显示的是隐藏，则应该在点击时就不会去查询网络获取数据
			if(isFirstTip){	
				isFirstTip = false;
				//请求该控件的网络数据，
				sendProductRequestTipContent();
			}
			// Same toggle for the risk warning body: its visibility decides whether this tap opens
			// or closes it.
			int state = txtTipContent.getVisibility();
			if (state == View.GONE) {
				txtTip.setCompoundDrawablesWithIntrinsicBounds(null, null,
						getResources().getDrawable(R.drawable.more_up), null);
				txtTipContent.setVisibility(View.VISIBLE);
			} else {
				txtTip.setCompoundDrawablesWithIntrinsicBounds(null, null,
						getResources().getDrawable(R.drawable.more_down), null);
				txtTipContent.setVisibility(View.GONE);
			}
		} else if (v.getId() == R.id.leftButton) {
			closeProgressAndRightButton();
			MyApp.GoBack.goBack(this);
		} else if (v.getId() == R.id.query) {
			Intent intent = new Intent(this, FinanceNewsListAcitivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Pushes a bundle with needClean set to true and this class's name under "back2" onto
	 * MyApp.GoBack.goBackStack. It is called just before each forward navigation from the bottom
	 * buttons.
	 */
	public void setGoBack() {
		Bundle gobackBundle = new Bundle();
		gobackBundle.putBoolean("needClean", true);
		gobackBundle.putString("back2", BuyDetailActivity.class.getName());
		MyApp.GoBack.goBackStack.push(gobackBundle);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes this activity and hands navigation to MyApp.GoBack. Returning true
		// consumes the key, so the default back handling does not also run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closeProgressAndRightButton();
			this.finish();
			MyApp.GoBack.goBack(this);
			return true;
		}
		// Keys other than back go on to the default handling.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected GTitleBar getTitleBar() {
		// Null until initWiget has run, since titleBar is only looked up there.
		return titleBar;
	}

	@Override
	protected void setIntentData() {
		
	}

	@Override
	protected void getIntentData() {
		
	}

}
