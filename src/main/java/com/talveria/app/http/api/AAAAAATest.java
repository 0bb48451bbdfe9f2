/*
 * Request descriptor with an empty endpoint path, no parameters and no response fields.
 */
package com.talveria.app.http.api;

import com.hjq.http.config.IRequestApi;

public class AAAAAATest  implements IRequestApi {
    @Override
    public String getApi() {
        return "";
    }


    public final  class DataBean{

    }



}
