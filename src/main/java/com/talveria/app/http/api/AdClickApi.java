/*
 * Request descriptor for the ad-click endpoint that carries one id.
 */
package com.talveria.app.http.api;

import com.hjq.http.config.IRequestApi;

public class AdClickApi implements IRequestApi {

    /**
     * Sent as a request parameter and set through the chained setter before sending.
     */
    private String id;

    public AdClickApi setId(String id) {
        this.id = id;
        return this;
    }

    @Override
    public String getApi() {
        return "/public/adClick";
    }


    public final  class DataBean{

    }



}
