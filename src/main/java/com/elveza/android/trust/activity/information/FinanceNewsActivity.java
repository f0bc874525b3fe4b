/*
 * Shows the finance news layout with its comment button hidden. The RequestBaseActivity hooks are
 * all left empty, so the screen issues no request of its own and ignores any response it receives.
 */
package com.elveza.android.trust.activity.information;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.elveza.android.trust.R;
import com.elveza.android.trust.base.RequestBaseActivity;
import com.elveza.android.trust.network.http.ResponseInterface;

public class FinanceNewsActivity extends RequestBaseActivity {
	private static final String URL = "http://forum.example/gzhengwenhuifu.aspx?code=licai&id=11018897&page=1";
	private Button btnComment;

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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_financenews);

		btnComment = (Button) findViewById(R.id.btnComment);
		btnComment.setVisibility(View.GONE);

	}

	@Override
	protected void httpCompleted(ResponseInterface resp) {

	}

}
