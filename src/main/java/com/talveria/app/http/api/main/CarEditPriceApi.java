/*
 * Builds the request that edits a car's prices at "/car/editPrice": an id plus four price strings,
 * priceExw, priceFob, priceCip and priceDaf, each set by a chained setter that returns this.
 */
package com.talveria.app.http.api.main;

import com.talveria.app.http.api.login.LoginBySmsApi;
import com.google.gson.annotations.SerializedName;
import com.hjq.http.config.IRequestApi;

public class CarEditPriceApi implements IRequestApi {

    /**
     * All five fields start as "", so a price left unset stays an empty string rather than null.
     * Prices are strings, so no numeric check is made here.
     */
    private String id  = "";
    private String priceExw  = "";
    private String priceFob  = "";
    private String priceCip  = "";
    private String priceDaf  = "";

    @SerializedName("data")
    private LoginBySmsApi.DataBean data;

    public CarEditPriceApi setId(String id) {
        this.id = id;
        return this;
    }

    public CarEditPriceApi setPriceExw(String priceExw) {
        this.priceExw = priceExw;
        return this;
    }

    public CarEditPriceApi setPriceFob(String priceFob) {
        this.priceFob = priceFob;
        return this;
    }

    public CarEditPriceApi setPriceCip(String priceCip) {
        this.priceCip = priceCip;
        return this;
    }

    public CarEditPriceApi setPriceDaf(String priceDaf) {
        this.priceDaf = priceDaf;
        return this;
    }

    @Override
    public String getApi() {
        return "/car/editPrice";
    }


    public final class DataBean {

    }

}
