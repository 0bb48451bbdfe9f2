/*
 * Builds a price-check request for "/car/checkPrice" with psid, mid and price, each set by a
 * chained setter that returns this.
 */
package com.talveria.app.http.api.main;

import com.talveria.app.http.api.login.LoginBySmsApi;
import com.google.gson.annotations.SerializedName;
import com.hjq.http.config.IRequestApi;

public class CarCheckPriceApi implements IRequestApi {

    /**
     * Each field starts as an empty string, so a value that is never set stays "" rather than
     * null.
     */
    private String psid  = "";
    private String mid  = "";
    private String price  = "";

    /**
     * Typed with LoginBySmsApi.DataBean, not the empty DataBean declared below.
     */
    @SerializedName("data")
    private LoginBySmsApi.DataBean data;

    public CarCheckPriceApi setPsid(String psid) {
        this.psid = psid;
        return this;
    }

    public CarCheckPriceApi setMid(String mid) {
        this.mid = mid;
        return this;
    }

    public CarCheckPriceApi setPrice(String price) {
        this.price = price;
        return this;
    }

    @Override
    public String getApi() {
        return "/car/checkPrice";
    }


    public final class DataBean {

    }

}
