/*
 * Shows the outcome of a cash audit that arrives through the launching intent. initView reads the
 * TYPE, TITLE and MESSAGE extras and makes one of two panels visible: an approved panel that shows
 * only the message, or a rejected panel that shows the title and the message. Each panel has its
 * own dismiss button, and either one closes the activity.
 */
package com.obsalia.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsalia.R;
import com.obsalia.framwork.activity.BaseActivity;

public class JPushCashAuditDialog extends BaseActivity {
	Button dialog_cash_yes_dissmis;
	Button dialog_cash_no_dissmis;
	/**
	 * initView only ever sets one of these two panels to VISIBLE and never hides the other, so the
	 * panel left unused keeps whatever visibility the layout gives it.
	 */
	private TextView dialog_cash_yes_content;
	private LinearLayout dialog_cash_yes;
	private TextView dialog_cash_no_content;
	private LinearLayout dialog_cash_no;
	private TextView dialog_cash_no_title;
	private String TYPE;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.dialog_cash_jpush);
	}
	@Override
	public void initView() {
		dialog_cash_yes_dissmis = findViewById(R.id.dialog_cash_yes_dissmis);
		// This activity is the listener for both dismiss buttons, and their ids are matched in
		// onClickEvent.
		dialog_cash_yes_dissmis.setOnClickListener(this);
		dialog_cash_no_dissmis = findViewById(R.id.dialog_cash_no_dissmis);
		dialog_cash_no_dissmis.setOnClickListener(this);
		dialog_cash_yes_content = findViewById(R.id.dialog_cash_yes_content);
		dialog_cash_yes = findViewById(R.id.dialog_cash_yes);
		dialog_cash_no_content = findViewById(R.id.dialog_cash_no_content);
		dialog_cash_no = findViewById(R.id.dialog_cash_no);
		dialog_cash_no_title = findViewById(R.id.dialog_cash_no_title);

		String TITLE = getIntent().getStringExtra("TITLE");
		String MESSAGE = getIntent().getStringExtra("MESSAGE");
		TYPE = getIntent().getStringExtra("TYPE");

		// type "1" shows the approved layout, anything else the rejected one
		if (TYPE.equals("1")) {
			dialog_cash_yes.setVisibility(View.VISIBLE);
			// The approved panel has no title view, so the TITLE extra is used only in the
			// rejected branch.
			dialog_cash_yes_content.setText(getIntent().getStringExtra("MESSAGE"));
		} else {
			dialog_cash_no.setVisibility(View.VISIBLE);
			dialog_cash_no_title.setText(getIntent().getStringExtra("TITLE"));
			dialog_cash_no_content.setText(getIntent().getStringExtra("MESSAGE"));
		}

	}
	@Override
	public void dealLogicBeforeInitView() {
		
	}

	@Override
	public void dealLogicAfterInitView() {
		
	}

	@Override
	public void onClickEvent(View v) {
		// Both buttons do the same thing and just finish, whichever panel was shown.
		switch (v.getId()) {
			case R.id.dialog_cash_yes_dissmis:
				finish();
			break;
			case R.id.dialog_cash_no_dissmis:
				finish();
			break;
		}
	}
}
