/*
 * Lets the user set a password for a phone number that has already passed a code check, then logs
 * them in. initData reads phone, phoneCode, sendT and an optional verifySetBean from the launching
 * intent and fills the phone label and the hints, so it needs the views that initView looks up
 * first. Two text watchers keep canSubmit and the button colour in step with whether both fields
 * hold text, and onClick posts only while canSubmit is true. A reply with isLogin "1" saves the
 * login data, registers the push id and restarts the task at MainActivity.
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
import com.talveria.app.http.api.login.GetVerifySetApi;
import com.talveria.app.http.api.login.LoginBySmsApi;
import com.talveria.app.http.api.login.SetPwdApi;
import com.talveria.app.http.model.HttpData;
import com.talveria.app.manager.app.AppConfig;
import com.talveria.app.manager.app.UserConfig;
import com.talveria.app.ui.base.AppActivity;
import com.talveria.app.util.AESOperator;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.shape.view.ShapeButton;

import java.net.URLEncoder;

import okhttp3.Call;

/**
 * 功能介绍：设置密码
 */
public class SetPasswordActivity extends AppActivity {

    /**
     * Sent as the pwd code of the SetPwdApi request; read from the "sendT" extra.
     */
    private String sendT;
    private String phone;
    private String phoneCode;
    private AppCompatEditText passwordEdit;
    private AppCompatEditText passwordEditTwo;
    private TextView phone_txt;
    private ShapeButton submitBtn;
    /**
     * Written only by the two text watchers and read in onClick; it starts false, so a tap before
     * any typing sends nothing.
     */
    private boolean canSubmit;

    /**
     * Optional; when it is absent the two fields keep the hints set in the layout.
     */
    private GetVerifySetApi.DataBean verifySetBean;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_set_password;
    }

    @Override
    protected void initView() {
        showBackButton();
        passwordEdit = findViewById(R.id.edPassword);
        phone_txt = findViewById(R.id.phone_txt);
        passwordEditTwo = findViewById(R.id.edPasswordTwo);
        submitBtn = findViewById(R.id.btnSubmit);
        setOnClickListener(submitBtn);
        initButton();
    }

    @Override
    protected void initData() {
        // The intent must carry extras: getExtras() returns null otherwise and each of these reads
        // throws.
        verifySetBean = (GetVerifySetApi.DataBean) getIntent().getExtras().getSerializable("verifySetBean"); //获取传递过来的参数
        phone = getIntent().getExtras().getString("phone");
        phoneCode = getIntent().getExtras().getString("phoneCode");
        sendT = getIntent().getExtras().getString("sendT");
        phone_txt.setText(phone);
        if (verifySetBean != null) {
            passwordEdit.setHint(verifySetBean.getPasswordTip1());
            passwordEditTwo.setHint(verifySetBean.getPasswordTip2());
        }
    }

    /**
     * Both watchers run the same check, so the state follows whichever field changed last. For
     * example, typing in the first field while the second is empty keeps the pale color_d4dbff
     * background, and the first character in the second field then switches it to btn_bg_blue.
     */
    private void initButton() {
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads both fields instead of s, because clearing either one must
                // disable the button.
                if (!TextUtils.isEmpty(passwordEdit.getText().toString()) && !TextUtils.isEmpty(passwordEditTwo.getText().toString())) {
                    canSubmit = true;
                    submitBtn.getShapeDrawableBuilder().setSolidColor(getResources().getColor(R.color.btn_bg_blue)).intoBackground();
                } else {
                    canSubmit = false;
                    submitBtn.getShapeDrawableBuilder().setSolidColor(getResources().getColor(R.color.color_d4dbff)).intoBackground();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Mirrors the first watcher so that editing the second field alone can also enable or
        // disable the button.
        passwordEditTwo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(passwordEdit.getText().toString()) && !TextUtils.isEmpty(passwordEditTwo.getText().toString())) {
                    canSubmit = true;
                    submitBtn.getShapeDrawableBuilder().setSolidColor(getResources().getColor(R.color.btn_bg_blue)).intoBackground();
                } else {
                    canSubmit = false;
                    submitBtn.getShapeDrawableBuilder().setSolidColor(getResources().getColor(R.color.color_d4dbff)).intoBackground();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        // The two entries are not compared here; both go to the server as pwd1 and pwd2 exactly as
        // typed.
        if (id == R.id.btnSubmit && canSubmit) {
            String password = passwordEdit.getText().toString();
            String passwordTwo = passwordEditTwo.getText().toString();
            // The secret key is "phoneCode,phone" encrypted with KEY_AEXSETPASSWORD and then
            // URL-encoded. For example, phoneCode "86" and phone "13800000000" give the plain text
            // "86,13800000000" before encryption.
            EasyHttp.post(this)
                    .api(new SetPwdApi().setPhone(phone).setPhoneCode(phoneCode).setPwdCode(sendT).setPwd1(password).setPwd2(passwordTwo)
                            .setSecretKey(URLEncoder.encode(AESOperator.encrypt(phoneCode + "," + phone, AESOperator.KEY_AEXSETPASSWORD))))
                    .request(new HttpCallback<HttpData<LoginBySmsApi.DataBean>>(null) {
                        @Override
                        public void onEnd(Call call) {
                            super.onEnd(call);
                        }

                        @Override
                        public void onSucceed(HttpData<LoginBySmsApi.DataBean> data) {
                            super.onSucceed(data);
                            // Any isLogin value other than "1" leaves the screen open and saves
                            // nothing.
                            if (data.getData().getIsLogin().equals("1")) {
                                // Reports RESULT_OK to the activity that started this one.
                                setResult(RESULT_OK);
                                LoginBean loginBean = new LoginBean();
                                loginBean.setU(data.getData().getU());
                                loginBean.setUid(data.getData().getUid());
                                loginBean.setAvatar(data.getData().getAvatar());
                                // Only u, uid and avatar are copied from the reply; the phone
                                // number is stored alongside them.
                                UserConfig.getInstance().saveLoginData(loginBean,phone);
                                // Both callbacks open the main screen, so a failed push
                                // registration still logs the user in. Only a success whose result
                                // asks for a logout tip stops here without navigating.
                                AppConfig.registrationPushId(SetPasswordActivity.this, new OnHttpListener<HttpData>() {
                                    @Override
                                    public void onSucceed(HttpData result) {
                                        if (result.isTipLogout()) {
                                            return;
                                        }
                                        Intent intent = new Intent(SetPasswordActivity.this, MainActivity.class);

                                        // NEW_TASK with CLEAR_TASK drops this screen and the login
                                        // screens under it, so back from MainActivity does not
                                        // return here.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.activity_alpha_in, R.anim.activity_alpha_out);
                                    }

                                    @Override
                                    public void onFail(Exception e) {
                                        Intent intent = new Intent(SetPasswordActivity.this, MainActivity.class);

                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.activity_alpha_in, R.anim.activity_alpha_out);
                                    }
                                });
                            }
                        }
                    });
        }
    }
}
