/*
 * Builds the login SMS-sending request for "/login/sendSms". Besides phone and phoneCode it
 * carries secretKey and three further values, verify_token, sessionid and sig, all set by chained
 * setters that return this, so one chain fills the whole request.
 */
package com.talveria.app.http.api.login;

import com.google.gson.annotations.SerializedName;
import com.hjq.http.config.IRequestApi;

import lombok.Getter;
import lombok.Setter;

/**
 * 短信发送
 */
public class SendSmsApi implements IRequestApi {

    private String secretKey;
    private String phone;
    private String phoneCode;
    /**
     * verify_token and sessionid keep their underscore and all-lower-case spelling, unlike the
     * camel-case fields around them.
     */
    private String verify_token;
    private String sessionid;
    private String sig;

    @SerializedName("data")
    private DataBean data;

    public SendSmsApi setSecretKey(String secretKey) {
        this.secretKey = secretKey;
        return this;
    }

    public SendSmsApi setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public SendSmsApi setPhoneCode(String phoneCode) {
        this.phoneCode = phoneCode;
        return this;
    }

    public SendSmsApi setVerify_token(String verify_token) {
        this.verify_token = verify_token;
        return this;
    }

    public SendSmsApi setSessionid(String sessionid) {
        this.sessionid = sessionid;
        return this;
    }

    public SendSmsApi setSig(String sig) {
        this.sig = sig;
        return this;
    }

    @Override
    public String getApi() {
        return "/login/sendSms";
    }


    /**
     * Lombok getters and setters expose the response's t and msg values, both held as strings.
     */
    @Getter
    @Setter
    public final class DataBean {

        private String t;

        private String msg;


    }

}
