/*
 * Request descriptor that uploads a push registration id as its only parameter.
 */
package com.talveria.app.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 上传推送id
 */
public class RegPushApi implements IRequestApi {
    private String jpushId;

    @Override
    public String getApi() {
        return "/public/regJpushId";
    }


    /**
     * Returns this so the call can be chained while building the request.
     */
    public RegPushApi setJpushId(String jpushId) {
        this.jpushId = jpushId;
        return this;
    }




    public final  class DataBean{

    }



}
