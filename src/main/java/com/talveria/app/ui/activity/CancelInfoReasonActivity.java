/*
 * Lets the user pick one cancellation reason from the list passed in by the caller and returns it
 * as the activity result. Each list tap stores the row's key in reasonType and rebuilds the
 * adapter with that key. Keys starting with "4" also reveal a free-text box. toSubmit checks the
 * choice and returns reasonType and reasonText with RESULT_OK. Any other way of leaving keeps the
 * RESULT_CANCELED set in initView.
 */
package com.talveria.app.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.talveria.app.R;
import com.talveria.app.http.api.login.CancelUserReasonApi;
import com.talveria.app.ui.adapter.CancelInfoReasonAdapter;
import com.talveria.app.ui.base.AppActivity;
import com.hjq.shape.view.ShapeTextView;

import java.util.List;

public class CancelInfoReasonActivity extends AppActivity {
	private EditText itemEdit;
	private ListView reasonListView;
	private Intent intent;
	private List<CancelUserReasonApi.DataBean.ReasonBean> reason;

	private String reasonType = "";

	@Override
	protected void initView() {
		// 手机的屏幕方向处理
		if(Build.VERSION.SDK_INT != Build.VERSION_CODES.O)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		intent = getIntent();
		// A cancelled result is set up front, so back, the close button or any exit other than a
		// valid submit reports RESULT_CANCELED to the caller.
		setResult(Activity.RESULT_CANCELED, intent);

		LinearLayout layout = findViewById(R.id.layout);
		// The empty listeners make these layouts clickable, so taps on them are consumed there
		// rather than passed to their parents.
		layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
			}
		});

		RelativeLayout finishLayout = findViewById(R.id.layout_finish);
		finishLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
			}
		});

		Button close = findViewById(R.id.report_close);
		close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});

		reasonListView = findViewById(R.id.list1);
		reasonListView.setDividerHeight(0); //分割线高度为0，即不显示分割线

		itemEdit = findViewById(R.id.itemEdit);
		ShapeTextView submitButton = findViewById(R.id.sumbitButton);
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				toSubmit();
			}
		});

	}

	@Override
	protected void initData() {
		// 传过来的数据
		Bundle bundle = getIntent().getExtras();
		// The caller puts the list in as a Serializable extra. If it was null, the adapter
		// receives null.
		reason = (List<CancelUserReasonApi.DataBean.ReasonBean>) bundle.getSerializable("reason");

		// The first adapter gets the still-empty reasonType. Each tap later replaces it with one
		// built from the picked key.
		CancelInfoReasonAdapter adapter = new CancelInfoReasonAdapter(this, reason, reasonType);
		reasonListView.setAdapter(adapter);
		reasonListView.setOnItemClickListener(new ReasonItemClickListener());
	}

	class ReasonItemClickListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Reads the bean from the tapped row view's tag, not from the list by position.
			CancelUserReasonApi.DataBean.ReasonBean reasonBean = (CancelUserReasonApi.DataBean.ReasonBean) view.getTag();
			reasonType = reasonBean.getKey();

			// A key starting with 4, such as "4", shows the text box and focuses it with the
			// cursor after any earlier text. Other keys hide the keyboard and the box, but the
			// typed text is kept.
			if (reasonBean.getKey().startsWith("4")) {
				itemEdit.setVisibility(View.VISIBLE);
				itemEdit.setFocusable(true);
				itemEdit.setFocusableInTouchMode(true);
				itemEdit.requestFocus();
				itemEdit.setSelection(itemEdit.length());
			} else {
				InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(view.getContext().INPUT_METHOD_SERVICE);
				if(imm.isActive()){
					imm.hideSoftInputFromWindow(view.getApplicationWindowToken(),0);
				}
				itemEdit.setVisibility(View.GONE);
			}
			// A fresh adapter carrying the new reasonType redraws the list, and the item listener
			// is set again.
			CancelInfoReasonAdapter adapter = new CancelInfoReasonAdapter(CancelInfoReasonActivity.this, reason, reasonType);
			reasonListView.setAdapter(adapter);
			reasonListView.setOnItemClickListener(new ReasonItemClickListener());
		}
	}



	public void toSubmit(){
		// If no row has been tapped yet, reasonType is still empty, so submit only shows a
		// warning.
		if (TextUtils.isEmpty(reasonType)) {
			showToast(getString(R.string.cancel_input_reason));
			return;
		}

		Intent intent = new Intent();
		intent.putExtra("reasonType", reasonType);
		// Only the key exactly equal to "4" requires typed text and returns it. Every other key
		// returns an empty reasonText.
		if (reasonType.equals("4")) {
			if (TextUtils.isEmpty(itemEdit.getText().toString())) {
				showToast(getString(R.string.cancel_input_reason));
				return;
			}
			intent.putExtra("reasonText", itemEdit.getText().toString());
		} else {
			intent.putExtra("reasonText", "");
		}
		setResult(Activity.RESULT_OK, intent);

		finish();
	}

	@Override
	protected int getContentViewId() {
		return R.layout.cancel_info_reason;
	}

}
