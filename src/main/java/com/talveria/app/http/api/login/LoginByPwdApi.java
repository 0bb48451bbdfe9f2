/*
 * Builds a password login request for "/login/loginByPwd". Each setter stores one value and
 * returns the same object, so a caller fills pwd, pwdCode, secretKey, phone and phoneCode in one
 * chain before passing the request on; getApi supplies the path.
 */
package com.talveria.app.http.api.login;

import com.google.gson.annotations.SerializedName;
import com.hjq.http.config.IRequestApi;

/**
 * 密码登录
 */
public class LoginByPwdApi implements IRequestApi {

    private String pwd;
    private String pwdCode;
    private String secretKey;
    private String phone;
    private String phoneCode;

    @SerializedName("data")
    private DataBean data;

    public LoginByPwdApi setPwd(String pwd) {
        this.pwd = pwd;
        return this;
    }

    public LoginByPwdApi setPwdCode(String pwdCode) {
        this.pwdCode = pwdCode;
        return this;
    }

    public LoginByPwdApi setSecretKey(String secretKey) {
        this.secretKey = secretKey;
        return this;
    }

    public LoginByPwdApi setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public LoginByPwdApi setPhoneCode(String phoneCode) {
        this.phoneCode = phoneCode;
        return this;
    }

    @Override
    public String getApi() {
        return "/login/loginByPwd";
    }


    /**
     * Empty, so no login result fields are mapped from the response here.
     */
    public final class DataBean {
    }

}
