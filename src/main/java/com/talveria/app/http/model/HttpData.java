/*
 * Generic reply envelope whose three private fields are filled from the JSON. Each isX method
 * compares code with one of the four constants, so at most one check is true, e.g. code 500 makes
 * all four false.
 */
package com.talveria.app.http.model;

/**
 * 统一应答：{"code":int,"msg":String,"data":T}。
 * code 200 成功，401 登录失效，402 提示后退出登录，426 需要升级（data 为版本信息），其他为失败（msg 为原因）。
 */
public class HttpData<T> {

    public static final int CODE_SUCCEED = 200;
    public static final int CODE_TOKEN_FAILURE = 401;
    public static final int CODE_TIP_LOGOUT = 402;
    public static final int CODE_UPDATE_APP = 426;

    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    /**
     * Named getMessage though the field and JSON key are msg.
     */
    public String getMessage() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public boolean isRequestSucceed() {
        return code == CODE_SUCCEED;
    }

    public boolean isTokenFailure() {
        return code == CODE_TOKEN_FAILURE;
    }

    public boolean isTipLogout() {
        return code == CODE_TIP_LOGOUT;
    }

    public boolean isUpdateApp() {
        return code == CODE_UPDATE_APP;
    }
}
