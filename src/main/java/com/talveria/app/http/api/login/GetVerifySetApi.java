/*
 * Builds the pre-login verification-settings request from a phone number, its area code and a key,
 * each set through a setter that returns this so the calls chain. The reply maps the verification
 * mode, the verification values, the password tips and the forgot-password contacts.
 */
package com.talveria.app.http.api.login;

import com.hjq.http.config.IRequestApi;

import java.io.Serializable;

import lombok.Getter;

/**
 * 登录前的验证设置：t 为 "0" 时直接发短信，否则先做安全验证（url、appkey、scene、token）
 */
public class GetVerifySetApi implements IRequestApi {

    private String phone;
    private String phoneCode;
    private String secretKey;

    public GetVerifySetApi setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public GetVerifySetApi setPhoneCode(String phoneCode) {
        this.phoneCode = phoneCode;
        return this;
    }

    public GetVerifySetApi setSecretKey(String secretKey) {
        this.secretKey = secretKey;
        return this;
    }

    @Override
    public String getApi() {
        return "/login/getVerifySet";
    }

    /**
     * Serializable with an AlertForgetObjBean inside, so that bean must stay Serializable too or
     * serializing this object throws NotSerializableException.
     */
    @Getter
    public static class DataBean implements Serializable {
        private String t;
        private String url;
        private String appkey;
        private String scene;
        private String token;
        private String passwordTip;
        private String passwordTip1;
        private String passwordTip2;
        private AlertForgetObjBean alertForgetObj;
    }

    @Getter
    public static class AlertForgetObjBean implements Serializable {
        private String content;
        private String whatsAppTips;
        private String whatsApp;
        private String emailTips;
        private String email;
    }
}
