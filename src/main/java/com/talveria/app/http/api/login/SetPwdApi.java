/*
 * Builds the set-password request for "/login/setPwd". It carries two password values, pwd1 and
 * pwd2, along with pwdCode, secretKey, phone and phoneCode, all filled by chained setters
 * returning this. Nothing here compares pwd1 with pwd2, so any match check has to happen before
 * the request is built.
 */
package com.talveria.app.http.api.login;

import com.google.gson.annotations.SerializedName;
import com.hjq.http.config.IRequestApi;

/**
 * 设置密码
 */
public class SetPwdApi implements IRequestApi {

    private String pwd1;
    private String pwd2;
    private String pwdCode;
    private String secretKey;
    private String phone;
    private String phoneCode;

    @SerializedName("data")
    private DataBean data;

    public SetPwdApi setPwd1(String pwd1) {
        this.pwd1 = pwd1;
        return this;
    }

    public SetPwdApi setPwd2(String pwd2) {
        this.pwd2 = pwd2;
        return this;
    }

    public SetPwdApi setPwdCode(String pwdCode) {
        this.pwdCode = pwdCode;
        return this;
    }

    public SetPwdApi setSecretKey(String secretKey) {
        this.secretKey = secretKey;
        return this;
    }

    public SetPwdApi setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public SetPwdApi setPhoneCode(String phoneCode) {
        this.phoneCode = phoneCode;
        return this;
    }

    @Override
    public String getApi() {
        return "/login/setPwd";
    }


    /**
     * Empty, so the response data carries no readable fields.
     */
    public final class DataBean {
    }

}
