/*
 * Builds the stop request for one car at "/car/stop". Its only parameter, id, starts as "" and is
 * set by the chained setId.
 */
package com.talveria.app.http.api.main;

import com.talveria.app.http.api.login.LoginBySmsApi;
import com.google.gson.annotations.SerializedName;
import com.hjq.http.config.IRequestApi;

public class CarStopApi implements IRequestApi {

    private String id  = "";

    @SerializedName("data")
    private LoginBySmsApi.DataBean data;

    public CarStopApi setId(String id) {
        this.id = id;
        return this;
    }

    @Override
    public String getApi() {
        return "/car/stop";
    }


    public final class DataBean {

    }

}
