/*
 * Final cancellation step: sends an SMS verification code when the screen loads and submits the
 * typed code, together with the reason passed in, to CloseAccountApi. initData reads the phone,
 * phone code, reason type and reason text from the intent, shows the phone and calls postVerify.
 * postVerify starts a 60-second countdown on the resend button before it sends the SMS request.
 * When the code view reports complete input, postVerifyCodeBySms posts the code. On success the
 * screen returns RESULT_OK and finishes; a failure leaves it open for another try. A support line
 * under the input gets a tappable contact part chosen by the network language.
 */
package com.talveria.app.ui.activity;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.SpanUtils;
import com.talveria.app.R;
import com.talveria.app.http.api.login.CloseAccountApi;
import com.talveria.app.http.api.login.PublicSendSmsApi;
import com.talveria.app.http.model.HttpData;
import com.talveria.app.manager.MobStart;
import com.talveria.app.manager.app.AppConfig;
import com.talveria.app.manager.permission.PermissionCheckUtil;
import com.talveria.app.ui.base.AppActivity;
import com.talveria.app.widget.view.VerifyCodeInputView;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.shape.view.ShapeButton;

import okhttp3.Call;

public class CancelInfoVerifyCodeActivity extends AppActivity {

    private VerifyCodeInputView verifyCodeView;
    /**
     * Holds the code read from the input view at the moment it reports complete input.
     */
    private String code = "";
    /**
     * 提示文字
     */
    private TextView promptTxt;
    /**
     * 手机号码
     */
    private TextView phoneTxt;
    /**
     * 重新发送验证码
     */
    private ShapeButton verifyCodeTxt;
    /**
     * Shows the support text built in initView, including its clickable contact span.
     */
    private TextView servicePhoneTxt;

    private String phone = "";
    private String phoneCode = "";
    private String reasonType = "";
    private String reasonText = "";
    @Override
    protected int getContentViewId() {
        return R.layout.activity_verifycode;
    }


    @Override
    protected void initView() {
        showBackButton();
        // This is the same view as verifyCodeTxt. The timer disables it during the countdown, so a
        // resend is only possible after the countdown ends.
        ShapeButton resendBtn = findViewById(R.id.verify_code_txt);
        resendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postVerify();
            }
        });
        verifyCodeView = findViewById(R.id.verify_code_view);
        // Submits once every digit is entered. Invalid content is ignored.
        verifyCodeView.setInputCompleteListener(new VerifyCodeInputView.InputCompleteListener() {
            @Override
            public void inputComplete() {
                postVerifyCodeBySms();
            }
            @Override
            public void invalidContent() {
            }
        });
        promptTxt = findViewById(R.id.prompt_txt);
        phoneTxt = findViewById(R.id.phone_txt);
        promptTxt.setText(getString(R.string.login_codesend));
        verifyCodeTxt = findViewById(R.id.verify_code_txt);
        servicePhoneTxt = findViewById(R.id.service_phone);

        String content = getString(R.string.login_anquan);
        // The span is built only when the localized text is non-empty. Otherwise servicePhoneTxt
        // keeps its layout text.
        if (!TextUtils.isEmpty(content)) {
            SpanUtils spanUtils = SpanUtils.with(servicePhoneTxt).append(content);
            // When the network language is "cn", a dialable number is appended. Any other language
            // gets an icon followed by a WhatsApp number.
            if (AppConfig.getLanguageNet().equals("cn")) {
                spanUtils.append("4000000000").setClickSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        // Logs the analytics event, then passes the number to
                        // PermissionCheckUtil.checkSystemCallPhoneAndStart.
                        MobStart.event(CancelInfoVerifyCodeActivity.this,"TALVERIA_DL_SRYZM_KF_C");
                        PermissionCheckUtil.checkSystemCallPhoneAndStart(getActivity(), "4000000000");
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        // Draws the span in the normal text colour with no underline, so it does
                        // not look like a default link.
                        ds.setColor(ContextCompat.getColor(getActivity(), R.color.color_111111));
                        ds.setUnderlineText(false);
                    }
                });
            } else {
                spanUtils.appendImage(R.drawable.ic_phone).append(" WhatsApp:+8613800000000").setClickSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        MobStart.event(CancelInfoVerifyCodeActivity.this,"TALVERIA_DL_SRYZM_KF_C");
                        // Copies the number, without the WhatsApp label, to the clipboard and
                        // confirms with a tip dialog.
                        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        cm.setText("+8613800000000");
                        showTipDialog(R.drawable.icon_tip_success, getString(R.string.copy));
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        ds.setColor(ContextCompat.getColor(getActivity(), R.color.color_111111));
                        ds.setUnderlineText(false);
                    }
                });
            }

            // create() applies the assembled text to servicePhoneTxt, the view given to
            // SpanUtils.with.
            spanUtils.create();
        }
    }

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        phone = bundle.getString("phone");
        phoneCode = bundle.getString("phoneCode");
        reasonType = bundle.getString("reasonType");
        reasonText = bundle.getString("reasonText");
        phoneTxt.setText(phone);
        // Sends the first code as soon as the intent data is read.
        postVerify();
    }

    /**
     * Counts down 60 s in 1 s ticks. For example, 59500 ms left shows "59s" because of integer
     * division. Each tick disables the button, and the finish re-enables it with the resend label.
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            verifyCodeTxt.setText(millisUntilFinished / 1000 + "s");
            verifyCodeTxt.setEnabled(false);
        }

        @Override
        public void onFinish() {
            verifyCodeTxt.setText(CancelInfoVerifyCodeActivity.this.getString(R.string.login_resend));
            verifyCodeTxt.setEnabled(true);
        }
    };


    public void postVerify(){
        // The countdown starts before the request and whatever its outcome, so a failed send still
        // locks resend for 60 s.
        timer.start();
        promptTxt.setText(getString(R.string.login_codesend));
        EasyHttp.post(this)
                .api(new PublicSendSmsApi()
                        .setType("1")
                        .setPhone("")
                        .setPhoneCode(""))
                .request(new HttpCallback<HttpData<String>>(null) {
                    @Override
                    public void onEnd(Call call) {
                        super.onEnd(call);
                    }
                    @Override
                    public void onSucceed(HttpData<String> data) {
                        super.onSucceed(data);

                    }

                });
    }

    /**
     * 提交短信验证码注销账号
     */
    public void postVerifyCodeBySms(){
        // Reads the complete code from the input view just as it reports completion.
        code = verifyCodeView.getText().toString();
        // 注销账号
        EasyHttp.post(this)
                .api(new CloseAccountApi()
                        .setCode(code)
                        .setReason(reasonType)
                        .setReasonText(reasonText))
                .request(new HttpCallback<HttpData<String>>(null) {
                    @Override
                    public void onEnd(Call call) {
                        super.onEnd(call);

                    }
                    @Override
                    public void onSucceed(HttpData<String> data) {
                        super.onSucceed(data);

                        // RESULT_OK makes CancelInfoActivity, which started this screen with
                        // request 1, finish as well.
                        setResult(Activity.RESULT_OK);
                        finish();

                    }

                });
    }

    @Override
    protected void onDestroy() {
        // Cancelling the countdown stops its ticks from updating the button after the screen is
        // destroyed.
        timer.cancel();
        super.onDestroy();
    }

}
