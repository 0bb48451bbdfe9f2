/*
 * Builds the account-closing request for "/my/closeAccount". Chained setters fill code, reason and
 * reasonText, each returning this, and getApi supplies the path.
 */
package com.talveria.app.http.api.login;

import com.google.gson.annotations.SerializedName;
import com.hjq.http.config.IRequestApi;

/**
 * 注销账户
 */
public class CloseAccountApi implements IRequestApi {

    private String code;
    private String reason;
    private String reasonText;

    @SerializedName("data")
    private DataBean data;

    public CloseAccountApi setCode(String code) {
        this.code = code;
        return this;
    }

    public CloseAccountApi setReason(String reason) {
        this.reason = reason;
        return this;
    }

    public CloseAccountApi setReasonText(String reasonText) {
        this.reasonText = reasonText;
        return this;
    }

    @Override
    public String getApi() {
        return "/my/closeAccount";
    }


    /**
     * Declares no fields, so nothing from the response's data part can be read through it.
     */
    public final class DataBean {
    }

}
