/*
 * Collects advanced filter criteria for financial products (expected income rate, minimum purchase
 * amount, sale state, income type, period, currency and issuing banks) and hands them to
 * FilterResultActivity as a ProductFilter. Each criterion group pairs one radio button meaning no
 * restriction with several checkboxes, and a single shared listener keeps each group consistent.
 * The income rate is held three ways that are kept in step: the EditText text, the SeekBar
 * progress in tenths, and a popup list of whole rates. Bank choices live in dataBankList, a list
 * of maps that the adapter, the click handlers and setProductFiler all read and change. A separate
 * request path parses a product response, appends it to a static list and reports the count
 * through a main-thread Handler.
 */
package com.elveza.android.trust.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.trust.R;
import com.elveza.android.trust.adapter.BankFilterAdapter;
import com.elveza.android.trust.base.RequestBaseActivity;
import com.elveza.android.trust.bean.product.FinProductInfo;
import com.elveza.android.trust.network.http.HttpHandler;
import com.elveza.android.trust.network.http.ResponseInterface;
import com.elveza.android.trust.network.http.SpecialRequest;
import com.elveza.android.trust.ui.titlebar.GTitleBar;
import com.elveza.android.trust.ui.titlebar.ScoreButtonPopManager;
import com.elveza.android.trust.util.NameNotCretain;
import com.elveza.android.trust.util.ProductFilter;
import com.elveza.android.trust.util.comparator.EarningRateComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AdvanceFilterActivity extends RequestBaseActivity {


	private ScrollView scrollView;
	private LinearLayout linlayoutContent;
	private GTitleBar titleBar;
	private ListView bankList;
	private ArrayList<Map<String, Object>> dataBankList;
	private SeekBar seekBar;
	private EditText edtIncomeRate;// 收益率
	private EditText edtMinSaleAmount;// 可认购金额
	private TextView txtFilterResult;// 筛选结果
	private RadioButton rbSaleState;// 售用状态
	private CheckBox cbSaleState1;
	private CheckBox cbSaleState2;
	private RadioButton rbIncomeTypes;// 收益类型
	private CheckBox cbIncomeTypes1;
	private CheckBox cbIncomeTypes2;
	private CheckBox cbIncomeTypes3;
	private CheckBox cbIncomeTypes4;
	private RadioButton rbPeriods;// 期数
	private CheckBox cbPeriods1;
	private CheckBox cbPeriods2;
	private CheckBox cbPeriods4;
	private CheckBox cbPeriods8;
	private CheckBox cbPeriods16;
	private RadioButton rbIssueCurs;// 币种
	private CheckBox cbIssueCurs1;
	private CheckBox cbIssueCurs2;
	private Button btnScanResult;// 查询结果
	private Button btnAllClean;// 全不选
	private Button btnAllSelect;// 全选
	// 底部按钮
	private Button btnRefilter;
	private Button btnViewResult;

	// datas
	public static List<FinProductInfo> listFinProductInfo = new ArrayList<FinProductInfo>();
	/**
	 * Holds only the products from the most recent response; the handler reads its size to build
	 * the result text.
	 */
	private List<FinProductInfo> tempListFinProductInfo = new ArrayList<FinProductInfo>();
	private FinProductInfo finProduct = new FinProductInfo();
	private ProductFilter productFiler = new ProductFilter();
	private BankFilterAdapter adpater;
	/**
	 * Rebuilt on each touch of the rate field while no popup is showing, so every opening gets a
	 * fresh ticked row.
	 */
	private ScoreButtonPopManager smgr;
	private View shadow_main;
	/**
	 * The SeekBar counts tenths of a percent, so a maximum of 100 means a rate of 10.0.
	 */
	private int SEEK_BAR_MAX_LENGTH = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ui_advance_filter);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// When the caller asked for more banks, the scroll is posted with a delay so it runs after
		// layout, when the content height is known and the bank list at the bottom can be reached.
		if (getIntent().getStringExtra("filter").equals("bankmore")) {
			scrollView.postDelayed(new Runnable() {
				@Override
				public void run() {
					scrollView.scrollTo(0, linlayoutContent.getHeight());
				}
			}, 200);
		}

	}

	private void setTitle() {
		titleBar.setLogoInVisible();
		titleBar.setTitleName("高级筛选");
		titleBar.setRightButtonVisibility(View.GONE);
		TextView leftButton = titleBar.getLeftButton();
		leftButton.setText("返回");
		leftButton.setOnClickListener(onClickListener);
	}

	private void setBottomButton() {
		// The bottom bar holds four shared buttons; only the query button is shown here, and the
		// other two get listeners and labels anyway.
		btnRefilter = (Button) findViewById(R.id.detail_btnFocus);
		btnViewResult = (Button) findViewById(R.id.detail_btnCalculate);
		Button btnBuy = (Button) findViewById(R.id.detail_btnBuy);
		Button btnRecommend = (Button) findViewById(R.id.detail_btnRecommend);

		btnScanResult = (Button) findViewById(R.id.btn_scan_result);
		btnScanResult.setVisibility(View.VISIBLE);
		btnRefilter.setVisibility(View.GONE);
		btnViewResult.setVisibility(View.GONE);
		btnBuy.setVisibility(View.GONE);
		btnRecommend.setVisibility(View.GONE);
		btnRefilter.setText("重新筛选");
		btnViewResult.setText("查看结果");
		btnScanResult.setOnClickListener(onClickListener);
		btnRefilter.setOnClickListener(onClickListener);
		btnViewResult.setOnClickListener(onClickListener);
	}

	/**
	 * 添加当前activity到返回activity栈顶
	 */
	public void setGoBack() {
		// Pushed just before FilterResultActivity starts, so the go-back stack holds an entry
		// naming this class with needClean set.
		Bundle gobackBundle = new Bundle();
		gobackBundle.putBoolean("needClean", true);
		gobackBundle.putString("back2", this.getClass().getName());
		MyApp.GoBack.goBackStack.push(gobackBundle);
	}

	View.OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.leftButton: {
				MyApp.GoBack.goBack(AdvanceFilterActivity.this);
			}
				break;
			case R.id.detail_btnFocus: {// 重新筛选
				reScreened();
			}
				break;
			case R.id.btn_scan_result: {// 查询结果
				// With no bank selected, the toast appears, isBankSelected also writes the warning
				// into the result text, and no filter is built or sent.
				if (!isBankSelected()) {
					Toast.makeText(AdvanceFilterActivity.this, "至少选择一家银行", Toast.LENGTH_SHORT).show();
					break;
				}
				// setProductFiler must run right before the intent is built, because it clears the
				// filter and rebuilds every field from the current widget state.
				setProductFiler();// 给筛选对象设置条件
				Intent intent = new Intent(AdvanceFilterActivity.this, FilterResultActivity.class);
				intent.putExtra("productFiler", productFiler);
				setGoBack();
				startActivityForResult(intent, 1);
			}
				break;
			case R.id.btn_all_clean: {// 全不选

				// Sets isSelect on every entry and then calls notifyDataSetChanged so the rows
				// redraw; the casts hold because setBankList stores HashMaps.
				ArrayList<Map<String, Object>> data = adpater.getData();
				for (Iterator iterator = data.iterator(); iterator.hasNext();) {
					HashMap map = (HashMap<String, Object>) iterator.next();
					map.put("isSelect", false);
				}
				adpater.notifyDataSetChanged();
			}
				break;
			case R.id.btn_all_select: {// 全选

				ArrayList<Map<String, Object>> data = adpater.getData();
				for (Iterator iterator = data.iterator(); iterator.hasNext();) {
					HashMap map = (HashMap<String, Object>) iterator.next();
					map.put("isSelect", true);
				}
				adpater.notifyDataSetChanged();
			}
				break;

			default:
				break;
			}
		}
	};
	OnCheckedChangeListener checkedChangeListener = new OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Each group follows one rule: checking the radio clears its boxes, and checking any
			// box clears the radio. Calls to setChecked here fire this same listener again, and
			// those nested calls stop because the state they would set is already in place.
			if (buttonView == rbSaleState) {
				if (isChecked) {
					cbSaleState1.setChecked(false);
					cbSaleState2.setChecked(false);
				}
			} else if (buttonView == cbSaleState1 || buttonView == cbSaleState2) {
				if (isChecked) {
					rbSaleState.setChecked(false);
				}
				// The two-box groups never leave both boxes off while the radio is off. Unchecking
				// the only checked box checks the other one, so unchecking box 1 of the pair moves
				// the tick to box 2. When the radio's own check clears the boxes, the radio is
				// already on and nothing happens.
				if (!isChecked && !rbSaleState.isChecked()) {
					if (buttonView == cbSaleState1) {
						cbSaleState2.setChecked(true);
					} else {
						cbSaleState1.setChecked(true);
					}
				}
			} else if (buttonView == rbIncomeTypes) {
				if (isChecked) {
					cbIncomeTypes1.setChecked(false);
					cbIncomeTypes2.setChecked(false);
					cbIncomeTypes3.setChecked(false);
					cbIncomeTypes4.setChecked(false);
				}
			} else if (buttonView == cbIncomeTypes1 || buttonView == cbIncomeTypes2
					|| buttonView == cbIncomeTypes3 || buttonView == cbIncomeTypes4) {
				if (isChecked) {
					rbIncomeTypes.setChecked(false);
				} else {
					// In the larger groups, unchecking the last ticked box turns the radio back
					// on, so the group falls back to no restriction instead of having nothing
					// chosen.
					if (!cbIncomeTypes1.isChecked() && !cbIncomeTypes2.isChecked()
							&& !cbIncomeTypes3.isChecked() && !cbIncomeTypes4.isChecked()) {
						rbIncomeTypes.setChecked(true);
					}
				}
			} else if (buttonView == rbPeriods) {
				if (isChecked) {
					cbPeriods1.setChecked(false);
					cbPeriods2.setChecked(false);
					cbPeriods4.setChecked(false);
					cbPeriods8.setChecked(false);
					cbPeriods16.setChecked(false);
				}
			} else if (buttonView == cbPeriods1 || buttonView == cbPeriods2
					|| buttonView == cbPeriods4 || buttonView == cbPeriods8
					|| buttonView == cbPeriods16) {
				if (isChecked) {
					rbPeriods.setChecked(false);
				} else {
					if (!cbPeriods1.isChecked() && !cbPeriods2.isChecked()
							&& !cbPeriods4.isChecked() && !cbPeriods8.isChecked()
							&& !cbPeriods16.isChecked()) {
						rbPeriods.setChecked(true);
					}
				}
			} else if (buttonView == rbIssueCurs) {
				if (isChecked) {
					cbIssueCurs1.setChecked(false);
					cbIssueCurs2.setChecked(false);
				}
			} else if (buttonView == cbIssueCurs1 || buttonView == cbIssueCurs2) {
				if (isChecked) {
					rbIssueCurs.setChecked(false);
				}
				if (!isChecked && !rbIssueCurs.isChecked()) {
					if (buttonView == cbIssueCurs1) {
						cbIssueCurs2.setChecked(true);
					} else {
						cbIssueCurs1.setChecked(true);
					}
				}
			}
			buttonView.invalidate();
		}
	};
	TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	/**
	 * Sizes the ListView to show every row at once, so the outer ScrollView does all the
	 * scrolling. Each row is measured with an unspecified spec (0), and the height is the sum of
	 * the rows plus one divider between each pair. For example, 16 rows of 60px with a 1px divider
	 * give 960 + 15 = 975px.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {

		// 获取listview的适配器

		BankFilterAdapter bankListAdapter = (BankFilterAdapter) listView.getAdapter();
		// Returns early with no adapter, so this must be called after setAdapter, as initView
		// does.
		if (bankListAdapter == null) {
			return;
		}

		int totalHeight = 0;

		for (int i = 0; i < bankListAdapter.getCount(); i++) {// listAdapter.getCount()返回数据项的数目

			View listItem = bankListAdapter.getView(i, null, listView);

			listItem.measure(0, 0); // 计算子项View 的宽高

			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度

		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();

		params.height = (bankListAdapter.getCount() - 1) * listView.getDividerHeight()+ totalHeight;

		// listView.getDividerHeight()获取子项间分隔符的高度

		// params.height设置ListView完全显示需要的高度

		listView.setLayoutParams(params);

	}

	OnTouchListener onTouchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Touching the rate field opens the rate popup unless it is already showing. The
			// shadow view dims the screen until the popup's dismiss listener hides it again.
			if (smgr == null || !smgr.isShowing()) {
				shadow_main.setVisibility(View.VISIBLE);
				// Index 0 means no limit, and index i from 1 up stands for a rate of i + 2, the
				// mapping that clickItem applies.
				String[] data = { "不限", "3", "4", "5", "6", "7", "8", "9", "10" };

				smgr = new ScoreButtonPopManager(AdvanceFilterActivity.this, data, 1);
				int width = edtIncomeRate.getWidth();
				smgr.setPopupWindowWidth(width);
				if (!(edtIncomeRate.getText() == null || edtIncomeRate.getText().toString().equals(""))) {
					// This maps the shown rate back to the popup index (value minus 2), the
					// reverse of clickItem. For example, "5" gives index 3; a decimal from the
					// +/- buttons such as "3.5" counts by its whole part.
					smgr.setTickedRow((Double.valueOf(edtIncomeRate.getText().toString()).intValue() - 2));
				} else {
					smgr.setTickedRow(0);
				}
				smgr.setOnPopViewItemClickListener(pvic);
				smgr.OnBaseButtonClick(v);
				smgr.setOnDismissListener(new OnDismissListener() {

					@Override
					public void onDismiss() {
						shadow_main.setVisibility(View.GONE);
					}
				});
			}
			// Returning false lets the touch continue to the EditText. Its input type is
			// TYPE_NULL, so no keyboard opens.
			return false;
		}
	};
	ProductMainActivity.PopViewItemClick pvic = new ProductMainActivity.PopViewItemClick() {

		@Override
		public void clickItem(int pos) {
			// Row 0 clears the rate and resets the bar. Any other row writes the whole rate and
			// sets progress in tenths; for example, row 3 gives "5" and progress 50.
			if (pos == 0) {
				edtIncomeRate.setText("");
				seekBar.setProgress(0);
			} else {
				edtIncomeRate.setText(new StringBuilder().append(pos + 2).toString());
				seekBar.setProgress((pos + 2) * 10);
			}

		}

		@Override
		public void clickBankMoreChoice() {
		}

		@Override
		public void clickBankOK(ArrayList<String> list) {

		}
	};

	OnItemClickListener onItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The position indexes dataBankList directly, since the adapter was built over that
			// same list. The tap flips the entry's isSelect flag.
			if ((Boolean) dataBankList.get(position).get("isSelect")) {
				dataBankList.get(position).put("isSelect", false);
			} else {
				dataBankList.get(position).put("isSelect", true);
			}

			adpater.notifyDataSetChanged();
		}
	};

	@Override
	protected void initView() {
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		linlayoutContent = (LinearLayout) findViewById(R.id.linlayout_content);
		titleBar = (GTitleBar) findViewById(R.id.gTitleBarFilter);
		bankList = (ListView) findViewById(R.id.bankList);
		seekBar = (SeekBar) findViewById(R.id.seekBar1);
		edtIncomeRate = (EditText) findViewById(R.id.edtIncomeRate);
		edtMinSaleAmount = (EditText) findViewById(R.id.edt_minSaleAmount);
		txtFilterResult = (TextView) findViewById(R.id.txtFilterResult);
		// 售用状态
		rbSaleState = (RadioButton) findViewById(R.id.rb_saleState);
		cbSaleState1 = (CheckBox) findViewById(R.id.cb_saleState1);
		cbSaleState2 = (CheckBox) findViewById(R.id.cb_saleState2);
		// 收益类型
		rbIncomeTypes = (RadioButton) findViewById(R.id.rb_incomeTypes);
		cbIncomeTypes1 = (CheckBox) findViewById(R.id.cb_incomeTypes1);
		cbIncomeTypes2 = (CheckBox) findViewById(R.id.cb_incomeTypes2);
		cbIncomeTypes3 = (CheckBox) findViewById(R.id.cb_incomeTypes3);
		cbIncomeTypes4 = (CheckBox) findViewById(R.id.cb_incomeTypes4);
		// 期数
		rbPeriods = (RadioButton) findViewById(R.id.rb_periods);
		cbPeriods1 = (CheckBox) findViewById(R.id.cb_periods1);
		cbPeriods2 = (CheckBox) findViewById(R.id.cb_periods2);
		cbPeriods4 = (CheckBox) findViewById(R.id.cb_periods4);
		cbPeriods8 = (CheckBox) findViewById(R.id.cb_periods8);
		cbPeriods16 = (CheckBox) findViewById(R.id.cb_periods16);
		// 币种
		rbIssueCurs = (RadioButton) findViewById(R.id.rb_IssueCurs);
		cbIssueCurs1 = (CheckBox) findViewById(R.id.cb_IssueCurs1);
		cbIssueCurs2 = (CheckBox) findViewById(R.id.cb_IssueCurs2);

		btnAllClean = (Button) findViewById(R.id.btn_all_clean);
		btnAllSelect = (Button) findViewById(R.id.btn_all_select);
		
		btnAllClean.setOnClickListener(onClickListener);
		btnAllSelect.setOnClickListener(onClickListener);

		// The bank list must be built before the adapter is created, and the adapter must be set
		// before the height is computed.
		setBankList();
		adpater = new BankFilterAdapter(this, dataBankList);
		bankList.setAdapter(adpater);

		bankList.setOnItemClickListener(onItemClickListener);
		setListViewHeightBasedOnChildren(bankList);

		seekBar.setMax(SEEK_BAR_MAX_LENGTH);
		edtIncomeRate.addTextChangedListener(textWatcher);
		edtIncomeRate.setOnTouchListener(onTouchListener);
		// TYPE_NULL keeps the soft keyboard away, so the rate changes only through the popup or
		// the +/- buttons.
		edtIncomeRate.setInputType(InputType.TYPE_NULL);

		// 遮罩

		shadow_main = findViewById(R.id.shadow_main);

		setTitle();
		setBottomButton();
		// Every radio button and checkbox shares one listener, which tells the groups apart by
		// comparing references.
		RadioButton[] tempRadioButtons = new RadioButton[] {
				rbSaleState,
				rbIncomeTypes,
				rbPeriods,
				rbIssueCurs
		};
		CheckBox[] tempCheckBoxs = new CheckBox[] {
				cbSaleState1, cbSaleState2,
				cbIncomeTypes1, cbIncomeTypes2, cbIncomeTypes3, cbIncomeTypes4,
				cbPeriods1, cbPeriods2, cbPeriods4, cbPeriods8, cbPeriods16,
				cbIssueCurs1, cbIssueCurs2
		};
		for (int i = 0, len = tempRadioButtons.length; i < len; i++) {
			tempRadioButtons[i].setOnCheckedChangeListener(checkedChangeListener);
		}
		for (int i = 0, len = tempCheckBoxs.length; i < len; i++) {
			tempCheckBoxs[i].setOnCheckedChangeListener(checkedChangeListener);
		}

	}

	private void setProductFiler() {
		// Every field is rebuilt from scratch on each query. Within a group, the first ticked box
		// starts a comma-separated code list and each later one appends ",code"; for example, both
		// sale-state boxes give "1,2".
		productFiler.clearAllParam();
		// 收益率
		if (!edtIncomeRate.getText().toString().equals("")) {
			productFiler.incomeRate = edtIncomeRate.getText().toString();
		}
		// 最低可认购金额
		if (!edtMinSaleAmount.getText().toString().equals("")) {
			// 传入值单位是：元，从页面获取的值单位是：万
			productFiler.minSaleAmount = String.valueOf(Math.round(Double.valueOf(edtMinSaleAmount.getText().toString())*10000));
		}

		// 售用状态
		if (cbSaleState1.isChecked()) {
			productFiler.saleState = "1";
		}
		if (cbSaleState2.isChecked()) {
			if (productFiler.saleState == null) {
				productFiler.saleState = "2";
			} else {
				productFiler.saleState += ",2";
			}
		}
		// 收益类型
		if (cbIncomeTypes1.isChecked()) {
			productFiler.incomeTypes = "1";
		}
		if (cbIncomeTypes2.isChecked()) {
			if (productFiler.incomeTypes == null) {
				productFiler.incomeTypes = "2";
			} else {
				productFiler.incomeTypes += ",2";
			}
		}
		if (cbIncomeTypes3.isChecked()) {
			if (productFiler.incomeTypes == null) {
				productFiler.incomeTypes = "3";
			} else {
				productFiler.incomeTypes += ",3";
			}
		}
		// 期数
		if (cbPeriods1.isChecked()) {
			// The first period box stands for two period codes at once, so it alone yields "1,2".
			productFiler.periods = "1,2";
		}
		if (cbPeriods4.isChecked()) {
			if (productFiler.periods == null) {
				productFiler.periods = "4";
			} else {
				productFiler.periods += ",4";
			}
		}
		if (cbPeriods8.isChecked()) {
			if (productFiler.periods == null) {
				productFiler.periods = "8";
			} else {
				productFiler.periods += ",8";
			}
		}
		if (cbPeriods16.isChecked()) {
			if (productFiler.periods == null) {
				productFiler.periods = "16";
			} else {
				productFiler.periods += ",16";
			}
		}
		// 币种
		if (cbIssueCurs1.isChecked()) {
			productFiler.IssueCurs = "1";
		}
		if (cbIssueCurs2.isChecked()) {
			if (productFiler.IssueCurs == null) {
				productFiler.IssueCurs = "2";
			} else {
				productFiler.IssueCurs += ",2";
			}
		}
		// 获取指定银行列表
		String bankIncludeString = null;//需要包含的银行
		String bankExcludeString = null;//需要排除的银行
		
		// The bank with the empty code is added last by setBankList, so both lists are complete
		// when it is reached. If that bank is selected, the filter excludes the unselected named
		// banks, for example IssueOrgsNotIn set to one code when only that bank is off. If it is
		// not selected, the filter includes only the selected named banks.
		for (Map<String, Object> bank : dataBankList) {
			String tempCode=(String) bank.get("bankCode");
			if ((Boolean) bank.get("isSelect")) {
				
				if (tempCode.equals("")) {//其他银行不参与排除
					productFiler.IssueOrgs = null;
					productFiler.IssueOrgsNotIn = bankExcludeString;
				} else if(bankIncludeString==null){
					bankIncludeString=tempCode;
				}else{
					bankIncludeString += ","+tempCode;
				}
			} else {
				if (tempCode.equals("")) {//其他银行不参与排除
					productFiler.IssueOrgsNotIn = null;
					productFiler.IssueOrgs=bankIncludeString;
				} else if (bankExcludeString == null) {
					bankExcludeString = tempCode;
				} else {
					bankExcludeString += "," + tempCode;
				}
			}
		}
	}

	/**
	 * 是否至少选择一家银行
	 * @return
	 */
	private boolean isBankSelected() {
		boolean isSlceted=false;
		// Stops at the first entry with isSelect true. If there is none, it also writes the
		// warning into the result text as a side effect.
		for (int i=0,len=dataBankList.size();i<len;i++) {
			if ((Boolean) dataBankList.get(i).get("isSelect")) {
				isSlceted=true;
				break;
			}
		}
		if(!isSlceted){
			txtFilterResult.setText("至少选择一家银行");
		}
		return isSlceted;
	}

	@Override
	protected void getIntentData() {

	}

	@Override
	protected void setIntentData() {
	}

	/**
	 * 设置预期收益率
	 */
	public void changeIncomeRate(View v) {
		int temp;
		// Each tap moves the bar by one tenth and writes progress / 10 into the field; for
		// example, progress 50 with minus gives 49 and shows "4.9". SeekBar clamps the progress to
		// 0..100, so the ends stay at "0.0" and "10.0".
		if (v.getId() == R.id.button_sub) {
			temp=seekBar.getProgress() - 1;
			seekBar.setProgress(temp);
			edtIncomeRate.setText(String.valueOf((double)seekBar.getProgress() / 10));
		}
		else if (v.getId() == R.id.button_add) {
			temp=seekBar.getProgress() + 1;
			seekBar.setProgress(temp);
			edtIncomeRate.setText(String.valueOf((double)seekBar.getProgress() / 10));
		}
	}

	@Override
	protected void httpCompleted(ResponseInterface resp) {
		// A non-null result is sorted with EarningRateComparator(0), kept as the latest batch and
		// appended to the static list, which therefore grows with each response. A null result
		// empties only the latest batch, so the count reads as no products.
		List<FinProductInfo> products = NameNotCretain.praseRes2(resp);
		if (products != null) {
			Collections.sort(products, new EarningRateComparator(0));//默认按预期年化收益率进行排序
			tempListFinProductInfo = products;
			for (FinProductInfo temp : tempListFinProductInfo) {
				listFinProductInfo.add(temp);
			}
		} else {
			tempListFinProductInfo.clear();
		}
		// The text update goes through setDataHandler. It was created without a Looper on the
		// thread that builds the activity, so handleMessage runs on that thread.
		setDataHandler.sendEmptyMessage(0);
	}

	private Handler setDataHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (tempListFinProductInfo.size() == 0) {
				txtFilterResult.setText("当前没有符合条件的产品");
			} else {
				txtFilterResult.setText("当前共有" + tempListFinProductInfo.size() + " 个产品");
			}
			super.handleMessage(msg);
		}
	};

	private void setBankList() {
		// The names and logos are parallel arrays matched by index, and each bank's code is looked
		// up in MyApp.map by its name. Every bank starts selected.
		String[] strBanks = new String[] {"工商银行", "农业银行", "建设银行", "中国银行", "交通银行", "招商银行", "中信银行",
				"光大银行", "浦发银行", "平安银行", "深圳发展银行", "广发银行", "华夏银行", "民生银行", "兴业银行"
				};
		int[] bankLogos=new int[]{R.drawable.bk_gsyh, R.drawable.bk_nyyh, R.drawable.bk_jsyh,
				R.drawable.bk_zgyh, R.drawable.bk_jtyh, R.drawable.bk_zsyh, R.drawable.bk_zxyh,
				R.drawable.bk_gdyh, R.drawable.bk_pfyh, R.drawable.bk_payh, R.drawable.bk_szfzyh,
				R.drawable.bk_gfyh, R.drawable.bk_hxyh, R.drawable.bk_msyh, R.drawable.bk_xyyh
				};
		dataBankList = new ArrayList<Map<String, Object>>();
		for (int i = 0,len=strBanks.length; i <len; i++) {
			HashMap<String,Object> bank = new HashMap<String, Object>();
			bank.put("bankLogo", bankLogos[i]);
			bank.put("bankName", strBanks[i]);
			bank.put("isSelect", true);
			bank.put("bankCode", MyApp.map.get(strBanks[i]));
			dataBankList.add(bank);
		}
		// This entry with the empty code stands for every bank not listed; setProductFiler relies
		// on it coming last.
		HashMap<String,Object> bank = new HashMap<String, Object>();
		bank.put("bankLogo", R.drawable.other_bank);
		bank.put("bankName", "其他银行");
		bank.put("isSelect", true);
		bank.put("bankCode", "");
		dataBankList.add(bank);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key takes the same route as the title bar's left button and consumes the event.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MyApp.GoBack.goBack(AdvanceFilterActivity.this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void sendProductRequest(int msgID) {
		System.out.println("--->");
		// The URL is built from both finProduct and the current productFiler, so setProductFiler
		// should run first for the criteria to take effect. The HttpHandler is created lazily and
		// then reused.
		SpecialRequest request = new SpecialRequest(NameNotCretain.getProductUrl(finProduct,productFiler));
		request.msg_id = 1;
		if (mHttpHandler == null) {
			mHttpHandler = new HttpHandler(this, 1000);
		}
		mHttpHandler.sendRequest(request);
	}

	private void finProductInfoInit() {
		// Replaces the template product with a new one whose text fields are all empty strings.
		// sendProductRequest passes it to getProductUrl.
		finProduct = new FinProductInfo();
		finProduct.BankName = "";
		finProduct.Rating = "";
		finProduct.ProductName = "";
		finProduct.MaxIncomeRate = "";
		finProduct.CommissionPeriod = "";
		finProduct.MinSaleAmount = "";
		finProduct.StartDate = "";
		finProduct.EndDate = "";
		finProduct.ProductId = "";
		finProduct.IncomeType = "";
		finProduct.IncomeEndDate = "";
		finProduct.IncomeStartDate = "";
		finProduct.ProductType = "";
		finProduct.SaleState = "";
		finProduct.CommissionCurrency = "";
	}
	
	/**
	 * 重新筛选
	 */
	private void reScreened() {
		// Clicking each radio checks it, and through the shared listener that clears the group's
		// boxes. Clicking the select-all button then marks every bank again, which restores the
		// state that initView first built.
		edtIncomeRate.setText("");
		edtMinSaleAmount.setText("");
		rbSaleState.performClick();
		rbIncomeTypes.performClick();
		rbPeriods.performClick();
		rbIssueCurs.performClick();
		findViewById(R.id.btn_all_select).performClick();
	}

}
