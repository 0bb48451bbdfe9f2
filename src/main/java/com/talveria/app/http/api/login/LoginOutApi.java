/*
 * Builds the logout request: it carries no parameters of its own and only names the
 * "/login/loginOut" path.
 */
package com.talveria.app.http.api.login;

import com.google.gson.annotations.SerializedName;
import com.hjq.http.config.IRequestApi;

/**
 * 退出登录
 */
public class LoginOutApi implements IRequestApi {


    @SerializedName("data")
    private DataBean data;

    @Override
    public String getApi() {
        return "/login/loginOut";
    }


    public final class DataBean {
    }

}
