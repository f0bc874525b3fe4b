/*
 * Shows a title bar and a bottom menu, sends one group of product requests at creation and, when
 * the response arrives, logs the time taken and the fields of the first parsed product. Picking a
 * title item replaces the title text with that entry from a fixed six-name list. atime is the only
 * state shared between sending the request and handling its completion.
 */
package com.elveza.android.trust.activity;

import android.os.Bundle;
import android.util.Log;

import com.elveza.android.trust.R;
import com.elveza.android.trust.base.RequestBaseActivity;
import com.elveza.android.trust.bean.product.FinProductInfo;
import com.elveza.android.trust.network.http.HttpHandler;
import com.elveza.android.trust.network.http.RequestGroup;
import com.elveza.android.trust.network.http.ResponseInterface;
import com.elveza.android.trust.network.http.SpecialRequest;
import com.elveza.android.trust.ui.Interface.ActivityInterface.ProductChoseable;
import com.elveza.android.trust.ui.bottomMenu.BottomMenu;
import com.elveza.android.trust.ui.bottomMenu.ButtomMenuFactory;
import com.elveza.android.trust.ui.titlebar.GTitleBar;
import com.elveza.android.trust.ui.titlebar.TitleFactory;
import com.elveza.android.trust.util.NameNotCretain;
import com.elveza.android.trust.util.ProductFilter;
import com.elveza.android.trust.util.database.DBHelper;

import java.util.List;

public class TitlebarActivity extends RequestBaseActivity implements ProductChoseable{
	
    GTitleBar gTB;
    BottomMenu mBottomMenu;
    /**
     * Set by sendProductRequests just after the group is sent and read by httpCompleted.
     */
    Long atime;
    DBHelper helper;
    
    @Override
	/** Called when the activity is first created. */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		gTB=(GTitleBar) findViewById(R.id.TitleBar);
		TitleFactory.setTitle(gTB, TitleFactory.TITLE_TYPE_X, this);
		
		mBottomMenu=(BottomMenu) findViewById(R.id.bottommenu);
		ButtomMenuFactory.setButtomMenu(this, mBottomMenu, 0);

		sendProductRequests(1);
		
		helper=new DBHelper(this);

		
	}

	@Override
	public void onLeftButtonClick() {
		
	}

	@Override
	public void onRightButtonClick() {
		
	}

	@Override
	public void onTitleClick() {
		
	}
	
	@Override
	public void onProductChose(int whichItem) {
		// whichItem must be from 0 to 5, the index range of getProductList.
		gTB.getTitleNameView().setText(getProductList()[whichItem]);
	}
	
	@Override
	public String[] getProductList() {
		// Three names repeated twice, six entries in all; a new array is built on every call.
		String[] adapterData = {"Afghanistan","Albania","Algeria"
				,"Afghanistan","Albania","Algeria"};
		return adapterData;
	}

	@Override
	protected void httpCompleted(ResponseInterface mRI) {
		// atime is set in sendProductRequests right after sending, so this logs the milliseconds from
		// send to completion.
		Log.e("timeConnection", ""+(System.currentTimeMillis()-atime));
		// The loop runs only for index 0, so it needs at least one parsed product.
		List<FinProductInfo> productPraseSuccess=NameNotCretain.praseRes2(mRI);
		Log.e("TitlebarActivity-praseSuccess", "size:"+productPraseSuccess.size());
		for(int i=0;i<1;i++){
		Log.e("TitlebarActivity-praseSuccess", "---------------------------------");
		Log.e("TitlebarActivity-praseSuccess", "0ActualIncomeRate:"+productPraseSuccess.get(i).ActualIncomeRate);
		Log.e("TitlebarActivity-praseSuccess", "BankName:"+productPraseSuccess.get(i).BankName);
		Log.e("TitlebarActivity-praseSuccess", "BaseInterestRate:"+productPraseSuccess.get(i).BaseInterestRate);
		Log.e("TitlebarActivity-praseSuccess", "CommissionCurrency:"+productPraseSuccess.get(i).CommissionCurrency);
		Log.e("TitlebarActivity-praseSuccess", "CommissionPeriod:"+productPraseSuccess.get(i).CommissionPeriod);
		Log.e("TitlebarActivity-praseSuccess", "EndDate:"+productPraseSuccess.get(i).getEndDateFormat());
		Log.e("TitlebarActivity-praseSuccess", "IncomeCurrency:"+productPraseSuccess.get(i).IncomeCurrency);
		Log.e("TitlebarActivity-praseSuccess", "IncomeEndDate:"+productPraseSuccess.get(i).IncomeEndDate);
		Log.e("TitlebarActivity-praseSuccess", "IncomeStartDate:"+productPraseSuccess.get(i).IncomeStartDate);
		Log.e("TitlebarActivity-praseSuccess", "IncomeType:"+productPraseSuccess.get(i).IncomeType);
		Log.e("TitlebarActivity-praseSuccess", "IncrementSaleAmount:"+productPraseSuccess.get(i).IncrementSaleAmount);
		Log.e("TitlebarActivity-praseSuccess", "IsGuaranteed:"+productPraseSuccess.get(i).IsGuaranteed);
		Log.e("TitlebarActivity-praseSuccess", "MaxIncomeRate:"+productPraseSuccess.get(i).MaxIncomeRate);
		Log.e("TitlebarActivity-praseSuccess", "MinIncomeRate:"+productPraseSuccess.get(i).MinIncomeRate);
		Log.e("TitlebarActivity-praseSuccess", "MinSaleAmount:"+productPraseSuccess.get(i).MinSaleAmount);
		Log.e("TitlebarActivity-praseSuccess", "ProductId:"+productPraseSuccess.get(i).ProductId);
		Log.e("TitlebarActivity-praseSuccess", "ProductName:"+productPraseSuccess.get(i).ProductName);
		Log.e("TitlebarActivity-praseSuccess", "Rating:"+productPraseSuccess.get(i).Rating);
		Log.e("TitlebarActivity-praseSuccess", "SaleRegion:"+productPraseSuccess.get(i).SaleRegion);
		Log.e("TitlebarActivity-praseSuccess", "StartDate:"+productPraseSuccess.get(i).getStartDateFormat());
		Log.e("TitlebarActivity-praseSuccess", "ProductType:"+productPraseSuccess.get(i).ProductType);
		Log.e("TitlebarActivity-praseSuccess", "InvestmentTargets:"+productPraseSuccess.get(i).InvestmentTargets);
		Log.e("TitlebarActivity-praseSuccess", "IsTermination:"+productPraseSuccess.get(i).IsTermination);
		Log.e("TitlebarActivity-praseSuccess", "IsRedeem:"+productPraseSuccess.get(i).IsRedeem);
		Log.e("TitlebarActivity-praseSuccess", "TerminationCondition:"+productPraseSuccess.get(i).getTerminationCondition());
		Log.e("TitlebarActivity-praseSuccess", "RiskWarning:"+productPraseSuccess.get(i).getRiskWarning());
		Log.e("TitlebarActivity-praseSuccess", "IncomeCalcMethod:"+productPraseSuccess.get(i).getIncomeCalcMethod());
		}
	}
	
	/**
	 * Builds the listing URL from an empty FinProductInfo and a default ProductFilter, and the
	 * "more" URL from a fixed id string.
	 */
	private void sendProductRequests(int page) {
		String moreUrl = NameNotCretain.getProductMoreUrl("74473");
		FinProductInfo info =new FinProductInfo();
		String mUrl =  NameNotCretain.getProductUrl(info, new ProductFilter());
		SpecialRequest listRequest = new SpecialRequest(mUrl);
		SpecialRequest moreRequest = new SpecialRequest(moreUrl);
		// The group holds both requests; moreRequest is added ahead of listRequest.
		RequestGroup requestGroup = new RequestGroup((byte) 3);
        requestGroup.addRequest(moreRequest);
        requestGroup.addRequest(listRequest);
        // Only listRequest gets a msg_id.
        listRequest.msg_id = 1;       
        // The handler is created once and reused by any later send.
        if (mHttpHandler == null)
            mHttpHandler = new HttpHandler(this, 1000);
        mHttpHandler.sendRequest(requestGroup);
        atime=System.currentTimeMillis();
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
	
}
