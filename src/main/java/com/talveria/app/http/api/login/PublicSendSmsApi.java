/*
 * Builds the shared SMS-sending request for "/public/sendSms". setPhone, setPhoneCode and setType
 * each store one value and return this, so the request is filled in one chain.
 */
package com.talveria.app.http.api.login;

import com.google.gson.annotations.SerializedName;
import com.hjq.http.config.IRequestApi;

/**
 * 短信公共发送
 */
public class PublicSendSmsApi implements IRequestApi {

    private String phone;
    private String phoneCode;
    private String type;

    @SerializedName("data")
    private DataBean data;

    public PublicSendSmsApi setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public PublicSendSmsApi setPhoneCode(String phoneCode) {
        this.phoneCode = phoneCode;
        return this;
    }

    /**
     * type is taken as a free string; nothing here limits it to known values.
     */
    public PublicSendSmsApi setType(String type) {
        this.type = type;
        return this;
    }

    @Override
    public String getApi() {
        return "/public/sendSms";
    }


    public final class DataBean {
    }

}
