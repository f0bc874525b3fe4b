/*
 * Hosts the profit calculator. A CalcViewMore view gets the product from the launching intent, the
 * activity's HTTP handler, and this activity as its StartProgress callback. When a SpecialResponse
 * arrives, httpCompleted keeps the first parsed product and posts to setDataHandler. That handler
 * runs the computation on the main thread and then closes the progress indicator. Taps on the
 * background layouts hide the soft keyboard.
 */
package com.elveza.android.trust.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.elveza.android.trust.R;
import com.elveza.android.trust.base.RequestBaseActivity;
import com.elveza.android.trust.bean.product.FinProductInfo;
import com.elveza.android.trust.network.http.ResponseInterface;
import com.elveza.android.trust.network.http.SpecialResponse;
import com.elveza.android.trust.ui.Interface.ActivityInterface.TitleProfitCalcMore;
import com.elveza.android.trust.ui.calcview.CalcViewMore;
import com.elveza.android.trust.ui.titlebar.GTitleBar;
import com.elveza.android.trust.ui.titlebar.TitleFactory;
import com.elveza.android.trust.util.NameNotCretain;
import com.elveza.android.trust.util.i.StartProgress;

import java.util.List;

public class ProfitCalcActivity extends RequestBaseActivity implements TitleProfitCalcMore, StartProgress {

    private CalcViewMore mCalcView;
    private FinProductInfo finProductInfo = new FinProductInfo();
    private GTitleBar gTitleBar;
    private LinearLayout more_list_scrollView;
    private LinearLayout rl_bg;

    /**
     * Hides the soft keyboard when either background layout is tapped, using rl_bg's window token;
     * init() assigns rl_bg before the listener is attached.
     */
    View.OnClickListener hideListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            InputMethodManager mngr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            mngr.hideSoftInputFromWindow(rl_bg.getWindowToken(), 0);
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        // Gives the default product an empty rate. If neither the intent nor a response replaces
        // this object, parsing in setDataHandler fails and the fallback rate is used.
        finProductInfo.BaseInterestRate = "";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_more_profitcalc);
        mCalcView = (CalcViewMore) findViewById(R.id.CalcView);
        mCalcView.setHandler(mHttpHandler);
        mCalcView.setActivity(this);
        Intent in = getIntent();
        Bundle bundle = in.getExtras();
        if(bundle != null){
            // The serialized product under "productinfo" replaces the default object and primes
            // the calculator view.
            finProductInfo = (FinProductInfo) bundle.getSerializable("productinfo");
            mCalcView.initFinProductInfo(finProductInfo);
        }
        init();
    }

    private void init() {
        initTitleBar();
        more_list_scrollView = (LinearLayout) findViewById(R.id.more_list_scrollView);
        more_list_scrollView.setOnClickListener(hideListener);
        rl_bg = (LinearLayout) findViewById(R.id.rl_profitcalc);
        rl_bg.setOnClickListener(hideListener);
    }


    private void initTitleBar() {
        gTitleBar = (GTitleBar) findViewById(R.id.TitleBar);
        TitleFactory.setTitle(gTitleBar, TitleFactory.TITLE_TYEE_PROFITCALCMORE, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mCalcView.setHandler(mHttpHandler);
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
        // Back is consumed (the method returns true) and routed to MyApp.GoBack; every other key
        // gets the default handling.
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

    @Override
    public void onRightButtonClick() {

    }

    @Override
    protected void httpCompleted(ResponseInterface resp) {
        if (resp instanceof SpecialResponse) {
            // Only the first parsed product is kept, and a null result leaves the current product
            // in place. The message is posted either way, so the computation and the progress
            // close still happen.
            List<FinProductInfo> finProductInfos = NameNotCretain.praseRes2(resp);
            if (finProductInfos != null) {
                finProductInfo = finProductInfos.get(0);
            }
            setDataHandler.sendEmptyMessage(0);
        }

    }

    /**
     * This handler is created with the activity on the main thread, so handleMessage runs there
     * even if httpCompleted is called from another thread.
     */
    private Handler setDataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mCalcView.flagIsGettingRate = false;
            try {
                // An unparseable rate falls back to 3.5. For example, "" throws
                // NumberFormatException and doCompute(3.5) runs, while "4.2" gives doCompute(4.2).
                mCalcView.doCompute(Double.parseDouble(finProductInfo.getBaseInterestRate()));
            } catch (NumberFormatException e) {
                mCalcView.doCompute(3.5);
                e.printStackTrace();
            }
            closeProgressAndRightButton();
            super.handleMessage(msg);
        }
    };

    @Override
    public void startProgressInProfitCalcActivity() {
        // Lets CalcViewMore, which holds this activity, start the progress indicator through
        // StartProgress.
        startProgress();
    }
}
