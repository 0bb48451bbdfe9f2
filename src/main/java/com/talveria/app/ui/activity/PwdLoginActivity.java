/*
 * Password login screen for a phone number chosen on an earlier screen. The phone, phone code, a
 * "sendT" value and a verification-settings bean arrive as intent extras. The submit button is
 * enabled only while the password field holds text, and a tap then posts a password login request.
 * When the response's isLogin is "1", the returned login data is stored and the push id is
 * registered, after which MainActivity opens as a fresh task. initData writes into phone_txt and
 * passwordEdit, so it relies on initView having found those views first.
 */
package com.talveria.app.ui.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.talveria.app.R;
import com.talveria.app.bean.LoginBean;
import com.talveria.app.dialog.ForgotDialog;
import com.talveria.app.http.api.login.GetVerifySetApi;
import com.talveria.app.http.api.login.LoginByPwdApi;
import com.talveria.app.http.api.login.LoginBySmsApi;
import com.talveria.app.http.model.HttpData;
import com.talveria.app.manager.app.AppConfig;
import com.talveria.app.manager.app.UserConfig;
import com.talveria.app.ui.base.AppActivity;
import com.talveria.app.util.AESOperator;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.shape.view.ShapeButton;
import com.lxj.xpopup.XPopup;

import java.net.URLEncoder;

import okhttp3.Call;

public class PwdLoginActivity extends AppActivity {


    private AppCompatEditText passwordEdit;
    private ShapeButton submitBtn;
    /**
     * Mirrors whether passwordEdit holds text; only the watcher in initButton sets it, and onClick
     * reads it to gate the request.
     */
    private boolean canSubmit;
    private TextView phone_txt;
    /**
     * May be null: the password hint is then left as laid out, and the forgot-password link does
     * nothing.
     */
    private GetVerifySetApi.DataBean verifySetBean;
    private String phone;
    private String phoneCode;
    /**
     * Taken verbatim from the "sendT" extra and sent as the request's pwdCode.
     */
    private String sendT;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_pwd_login;
    }

    @Override
    protected void initView() {
        showBackButton();
        passwordEdit = findViewById(R.id.edPassword);
        phone_txt = findViewById(R.id.phone_txt);
        submitBtn = findViewById(R.id.btnSubmit);
        setOnClickListener(R.id.btnSubmit, R.id.forgot_pwd);
        initButton();

    }

    @Override
    protected void initData() {
        // The launching intent must carry extras; all four values are read from the same bundle.
        verifySetBean = (GetVerifySetApi.DataBean) getIntent().getExtras().getSerializable("verifySetBean");

        phone = getIntent().getExtras().getString("phone");
        phoneCode = getIntent().getExtras().getString("phoneCode");
        sendT = getIntent().getExtras().getString("sendT");
        phone_txt.setText(phone);
        if (verifySetBean != null) {
            passwordEdit.setHint(verifySetBean.getPasswordTip());
        }
    }

    private void initButton() {
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field rather than s. Typing "a" makes canSubmit true and paints the
                // button blue; deleting it makes canSubmit false and restores the lighter color.
                if (!TextUtils.isEmpty(passwordEdit.getText().toString())) {
                    canSubmit = true;
                    submitBtn.getShapeDrawableBuilder()
                            .setSolidColor(getResources().getColor(R.color.btn_bg_blue))
                            .intoBackground();


                } else {
                    canSubmit = false;
                    submitBtn.getShapeDrawableBuilder()
                            .setSolidColor(getResources().getColor(R.color.color_d4dbff))
                            .intoBackground();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        if (view.getId() == R.id.btnSubmit) {
            // A tap while the field is empty is ignored without any message.
            if (canSubmit) {
                String passwordStr = passwordEdit.getText().toString();
                // The secret key is "phoneCode,phone" AES-encrypted with the password-login key
                // and then URL-encoded; phoneCode 1 and phone 5550100 encrypt the string
                // "1,5550100".
                EasyHttp.post(this)
                        .api(new LoginByPwdApi()
                                .setPhone(phone)
                                .setPhoneCode(phoneCode)
                                .setPwd(passwordStr)
                                .setPwdCode(sendT)
                                .setSecretKey(URLEncoder.encode(AESOperator.encrypt(phoneCode+","+phone, AESOperator.KEY_PWDLOGIN)))).request(new HttpCallback<HttpData<LoginBySmsApi.DataBean>>(null) {

                    @Override
                    public void onEnd(Call call) {
                        super.onEnd(call);
                    }

                    @Override
                    public void onSucceed(HttpData<LoginBySmsApi.DataBean> data) {
                        super.onSucceed(data);

                        // Only isLogin "1" counts as a login; any other value leaves the user on
                        // this screen with no further action.
                        if (data.getData().getIsLogin().equals("1")) {

                            // Marks the result for the launching screen, then saves the session
                            // keyed by the phone that was entered here.
                            setResult(RESULT_OK);
                            LoginBean loginBean = new LoginBean();
                            loginBean.setU(data.getData().getU());
                            loginBean.setUid(data.getData().getUid());
                            loginBean.setAvatar(data.getData().getAvatar());
                            UserConfig.getInstance().saveLoginData(loginBean, phone);

                            // MainActivity is opened from both callbacks, so a push-registration
                            // failure does not block login. Only a successful result that asks for
                            // logout stops the navigation.
                            AppConfig.registrationPushId(PwdLoginActivity.this, new OnHttpListener<HttpData>() {
                                @Override
                                public void onSucceed(HttpData result) {
                                    if (result.isTipLogout()) {
                                        return;
                                    }
                                    Intent intent = new Intent(PwdLoginActivity.this, MainActivity.class);
                                    // Clearing the task removes this screen and any earlier login
                                    // screens from the back stack.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.activity_alpha_in, R.anim.activity_alpha_out);
                                }

                                @Override
                                public void onFail(Exception e) {
                                    Intent intent = new Intent(PwdLoginActivity.this, MainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.activity_alpha_in, R.anim.activity_alpha_out);
                                }
                            });

                        }
                    }
                });
            }

        } else if (view.getId() == R.id.forgot_pwd) {
            // Without settings or a forget-alert object, the tap does nothing.
            if (verifySetBean == null || verifySetBean.getAlertForgetObj() == null) {
                return;
            }
            ForgotDialog forgotDialog = new ForgotDialog(PwdLoginActivity.this, verifySetBean.getAlertForgetObj());
            new XPopup.Builder(PwdLoginActivity.this).asCustom(forgotDialog).show();
        }

    }


}
