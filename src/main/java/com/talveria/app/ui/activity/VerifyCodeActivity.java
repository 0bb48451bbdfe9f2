/*
 * Runs SMS-code sign-in in two requests that share the phone, country code and countdown. Opening
 * the screen remembers the phone number, sends a code and locks the resend button for the
 * countdown. A failed send unlocks the button at once. When the code input reports it is full, the
 * code is posted with the phone, and the answer's isLogin value decides between signing in and one
 * of three follow-up screens. The send answer's t value, kept in sendT, is forwarded to the
 * password screens, and onDestroy stops the countdown.
 */
package com.talveria.app.ui.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.shape.view.ShapeButton;
import com.talveria.app.R;
import com.talveria.app.bean.LoginBean;
import com.talveria.app.http.api.login.GetVerifySetApi;
import com.talveria.app.http.api.login.LoginBySmsApi;
import com.talveria.app.http.api.login.SendSmsApi;
import com.talveria.app.http.model.HttpData;
import com.talveria.app.manager.app.AppConfig;
import com.talveria.app.manager.app.UserConfig;
import com.talveria.app.ui.base.AppActivity;
import com.talveria.app.util.AESOperator;
import com.talveria.app.widget.view.VerifyCodeInputView;

import java.net.URLEncoder;
import java.util.ArrayList;

import okhttp3.Call;

/**
 * 短信验证码登录：打开即发送验证码（60 秒后可重发），输满验证码后登录。
 * isLogin "1" 已登录进首页；"0" 新用户去完善资料；"2" 需输入密码；"3" 需设置密码
 */
public class VerifyCodeActivity extends AppActivity {

    private VerifyCodeInputView verifyCodeView;
    private TextView promptTxt;
    private ShapeButton verifyCodeTxt;
    /**
     * Read from the "verifySetBean" extra and passed on unchanged to the password screens.
     */
    private GetVerifySetApi.DataBean verifySetBean;
    private String phone;
    private String phoneCode;
    /**
     * Stays empty until a send succeeds, so a login answered before that forwards "" to the
     * password screens.
     */
    private String sendT = "";

    /**
     * Runs 60000 ms with a tick every 1000 ms, and the button shows the whole seconds left: for
     * example, 45000 ms left shows "45s".
     */
    private final CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            verifyCodeTxt.setText(millisUntilFinished / 1000 + "s");
            // Disabling on every tick keeps the button locked for the whole countdown, so it
            // cannot start another send until onFinish.
            verifyCodeTxt.setEnabled(false);
        }

        @Override
        public void onFinish() {
            // onFinish is also called directly by a failed send, so it must only restore the
            // button and touch no other state.
            verifyCodeTxt.setText(getString(R.string.login_resend));
            verifyCodeTxt.setEnabled(true);
        }
    };

    @Override
    protected int getContentViewId() {
        return R.layout.activity_verifycode;
    }

    @Override
    protected void initView() {
        showBackButton();
        promptTxt = findViewById(R.id.prompt_txt);
        verifyCodeTxt = findViewById(R.id.verify_code_txt);
        // Each click sends a new code and restarts the countdown.
        verifyCodeTxt.setOnClickListener(v -> sendSms());
        verifyCodeView = findViewById(R.id.verify_code_view);
        verifyCodeView.setInputCompleteListener(new VerifyCodeInputView.InputCompleteListener() {
            @Override
            public void inputComplete() {
                // Login starts only when the input reports it is full; invalidContent is ignored.
                loginBySms();
            }

            @Override
            public void invalidContent() {
            }
        });
    }

    @Override
    protected void initData() {
        phone = getString("phone");
        phoneCode = getString("phoneCode");
        verifySetBean = getSerializable("verifySetBean");
        ((TextView) findViewById(R.id.phone_txt)).setText("+" + phoneCode + " " + phone);
        // 登录页下次打开时带出这个号码
        SPUtils.getInstance().put("phone", phone);
        // The first code is sent as soon as the extras are read, with no button press.
        sendSms();
    }

    private void sendSms() {
        // The timer starts before the request so the button locks at once; onFail below unlocks it
        // again.
        timer.start();
        // The secret key is the text "phoneCode,phone" (phone code 1 and phone 5550100 give
        // "1,5550100"), encrypted with the verification key and URL-encoded, because the Base64
        // result can contain +, / and =. The verify_token, sessionid and sig extras are forwarded
        // as received.
        EasyHttp.post(this)
                .api(new SendSmsApi().setPhone(phone).setPhoneCode(phoneCode)
                        .setSecretKey(URLEncoder.encode(AESOperator.encrypt(phoneCode + "," + phone, AESOperator.KEY_AEXVERIFY)))
                        .setVerify_token(getString("verify_token")).setSessionid(getString("sessionid")).setSig(getString("sig")))
                .request(new HttpCallback<HttpData<SendSmsApi.DataBean>>(null) {
                    @Override
                    public void onSucceed(HttpData<SendSmsApi.DataBean> data) {
                        sendT = data.getData().getT();
                        // The server's message is shown when it is present; otherwise the default
                        // "code sent" text is used.
                        promptTxt.setText(TextUtils.isEmpty(data.getData().getMsg()) ? getString(R.string.login_codesend) : data.getData().getMsg());
                    }

                    @Override
                    public void onFail(Exception e) {
                        // Cancelling and then calling onFinish directly gives back the resend
                        // button right away, instead of after the full 60 seconds.
                        timer.cancel();
                        timer.onFinish();
                    }
                });
    }

    private void loginBySms() {
        // The code is read as typed at the moment the input reports it is complete.
        String code = verifyCodeView.getText().toString();
        EasyHttp.post(this)
                .api(new LoginBySmsApi().setPhone(phone).setPhoneCode(phoneCode).setCode(code))
                .request(new HttpCallback<HttpData<LoginBySmsApi.DataBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<LoginBySmsApi.DataBean> data) {
                        LoginBySmsApi.DataBean bean = data.getData();
                        if ("1".equals(bean.getIsLogin())) {
                            LoginBean loginBean = new LoginBean().setU(bean.getU()).setUid(bean.getUid());
                            loginBean.setAvatar(bean.getAvatar());
                            // Login data is saved before push registration, so the main screen
                            // finds the signed-in user.
                            UserConfig.getInstance().saveLoginData(loginBean, phone);
                            // The main screen opens once push registration answers, whether it
                            // succeeded or failed, so a failed registration never blocks sign-in.
                            AppConfig.registrationPushId(VerifyCodeActivity.this, new OnHttpListener<HttpData>() {
                                @Override
                                public void onSucceed(HttpData result) {
                                    toMain();
                                }

                                @Override
                                public void onFail(Exception e) {
                                    toMain();
                                }
                            });
                            // Returning here keeps a signed-in account from also being sent to one
                            // of the screens below.
                            return;
                        }
                        Intent intent;
                        if ("0".equals(bean.getIsLogin())) {
                            intent = new Intent(VerifyCodeActivity.this, ImproveInformationActivity.class);
                            intent.putExtra("code", code);
                            // The lists are copied into ArrayLists so they travel as Serializable
                            // extras, together with the code just entered.
                            intent.putExtra("identitys", new ArrayList<>(bean.getIdentitys()));
                            intent.putExtra("langs", new ArrayList<>(bean.getLangs()));
                            intent.putExtra("currencys", new ArrayList<>(bean.getCurrencys()));
                        } else {
                            // "2" goes to password login; any other value, "3" included, goes to
                            // setting a password.
                            intent = new Intent(VerifyCodeActivity.this, "2".equals(bean.getIsLogin())
                                    ? PwdLoginActivity.class : SetPasswordActivity.class);
                            intent.putExtra("sendT", sendT);
                            intent.putExtra("verifySetBean", verifySetBean);
                        }
                        // All three follow-up screens receive the phone and country code.
                        intent.putExtra("phone", phone);
                        intent.putExtra("phoneCode", phoneCode);
                        startActivity(intent);
                    }
                });
    }

    private void toMain() {
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TASK together with NEW_TASK empties the back stack, so Back from the main screen
        // does not return to the sign-in screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops ticks from touching this screen's views after it is destroyed.
        timer.cancel();
        super.onDestroy();
    }
}
