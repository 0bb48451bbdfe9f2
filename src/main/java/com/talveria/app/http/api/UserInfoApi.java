/*
 * Request descriptor that sends one psid to a series-description endpoint. Its response type has
 * no fields.
 */
package com.talveria.app.http.api;

import com.hjq.http.config.IRequestApi;

public final class UserInfoApi implements IRequestApi {
    private String psid;

    @Override
    public String getApi() {
        return  "realCar/PseriesDescToC";
    }

    public UserInfoApi setPsid(String psid) {
        this.psid = psid;
        return this;
    }

    public final class Bean {

    }

}
