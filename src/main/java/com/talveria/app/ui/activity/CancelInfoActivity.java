/*
 * Shows the account-cancellation notice and runs the first two steps of the flow. initData fetches
 * the notice texts, the reason list and the phone details from CancelUserReasonApi. Once the
 * agreement box is ticked, the next-step button opens CancelInfoReasonActivity with that list. Its
 * result (request 2) carries the chosen reason type and text, which are sent on with the stored
 * phone and phone code to CancelInfoVerifyCodeActivity (request 1). A successful result from that
 * screen closes this one too. Until the request succeeds, the reason list is null and the phone
 * fields are empty strings, and these values are what get passed on.
 */
package com.talveria.app.ui.activity;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talveria.app.R;
import com.talveria.app.http.api.login.CancelUserReasonApi;
import com.talveria.app.http.model.HttpData;
import com.talveria.app.manager.app.AppConfig;
import com.talveria.app.ui.base.AppActivity;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.shape.view.ShapeButton;

import java.io.Serializable;
import java.util.List;

import okhttp3.Call;

public class CancelInfoActivity extends AppActivity {

    private TextView mTitleHint;
    private TextView mSureHint;

    //提交按钮
    private ShapeButton mNextStep;
    private InputMethodManager imm;
    private String verifyCode = "";

    private RelativeLayout rl_select;
    /**
     * Set only by a successful reason request in initData. It stays null until then and is handed
     * unchanged to the reason screen.
     */
    private List<CancelUserReasonApi.DataBean.ReasonBean> reason;
    /**
     * Copied from the reason screen's result and forwarded to the verify screen. Nothing else in
     * this class reads them.
     */
    private String reasonType = "";
    private String reasonText = "";
    /**
     * State of the agreement tick box. It starts unticked and flips on each tap of rl_select, and
     * the next-step button does nothing while it is false.
     */
    private boolean isSelect=false;
    /**
     * Phone and phone code come from the reason response and are passed on to the verify screen.
     */
    private String phone = "";
    private String phoneCode = "";

    @Override
    protected int getContentViewId() {
        return R.layout.activity_cancle_info_layout;
    }


    @Override
    protected void initView() {
        showTitle(R.string.cancel_title);
        showBackButton();

        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        rl_select = findViewById(R.id.rl_select);
        // Opens the cancellation terms in StartWebActivity, passing a title and the URL from
        // AppConfig as extras.
        findViewById(R.id.tv2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(CancelInfoActivity.this, StartWebActivity.class);
                mIntent.putExtra("title", getString(R.string.home_me_cancel));
                mIntent.putExtra("url", AppConfig.getCancellationHtml());
                startActivity(mIntent);
            }
        });
        rl_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap turns false into true and shows the "on" drawable; a second tap
                // returns to false and the "un" drawable.
                isSelect = !isSelect;
                if (isSelect) {
                    ((ImageView)findViewById(R.id.iv_select)).setImageResource(R.drawable.login_agree_on);
                } else {
                    ((ImageView)findViewById(R.id.iv_select)).setImageResource(R.drawable.login_agree_un);
                }

            }
        });

        mTitleHint = findViewById(R.id.tv_title_hint);
        mSureHint = findViewById(R.id.tv_sure_hint);
        mNextStep = findViewById(R.id.btn_next_step);

        ShapeButton thinkAgainBtn = findViewById(R.id.btn_think);
        thinkAgainBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mNextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isSelect) {
                    return;
                }
                toNext();
            }
        });


    }

    @Override
    protected void initData() {

        // On success this fills the title, the description and both footer texts, and keeps the
        // reason list and phone details for the later steps. On failure none of these fields
        // change.
        EasyHttp.post(this)
                .api(new CancelUserReasonApi())
                .request(new HttpCallback<HttpData<CancelUserReasonApi.DataBean>>(null) {
                    @Override
                    public void onEnd(Call call) {
                        super.onEnd(call);

                    }

                    @Override
                    public void onSucceed(HttpData<CancelUserReasonApi.DataBean> data) {
                        super.onSucceed(data);

                        mTitleHint.setText(data.getData().getTitle());

                        TextView text1 = findViewById(R.id.text1);
                        TextView bottom1 = findViewById(R.id.tvBottom1);
                        TextView bottom2 = findViewById(R.id.tvBottom2);

                        bottom1.setText(data.getData().getBottom1());
                        bottom2.setText(data.getData().getBottom2());
                        text1.setText(data.getData().getDesc());
                        reason = data.getData().getReason();

                        phone = data.getData().getPhone();
                        phoneCode = data.getData().getPhone_code();
                    }

                });

    }

    @Override
    protected void onResume () {
        super.onResume();
        // Hides the soft keyboard each time the screen comes back to the foreground, for example
        // after the reason screen, whose text box may have raised it.
        imm.hideSoftInputFromWindow(mTitleHint.getWindowToken(), 0);
    }
    /**
     * Uses request code 2 so that onActivityResult can tell this result apart from the verify
     * screen's (1).
     */
    public void toNext(){
        Intent intent = new Intent(this,CancelInfoReasonActivity.class);
        intent.putExtra("reason", (Serializable) reason);
        startActivityForResult(intent,2);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results from either child are ignored, which leaves the user on this screen.
        if (resultCode == RESULT_OK) {
            // Request 1 means the verify screen closed the account, so this screen finishes too.
            if (requestCode == 1) {
                finish();
            } else if (requestCode == 2) {
                // Request 2 means a reason was picked. Its type and text go on to the verify step
                // together with the phone data from initData.
                reasonType = data.getStringExtra("reasonType");
                reasonText = data.getStringExtra("reasonText");
                Intent nextIntent = new Intent(this,CancelInfoVerifyCodeActivity.class);
                nextIntent.putExtra("reasonType",reasonType);
                nextIntent.putExtra("reasonText",reasonText);
                nextIntent.putExtra("phone",phone);
                nextIntent.putExtra("phoneCode",phoneCode);
                startActivityForResult(nextIntent,1);
            }
        }
    }

}
