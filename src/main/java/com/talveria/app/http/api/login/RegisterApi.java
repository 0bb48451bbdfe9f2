/*
 * Builds the registration request for "/login/register". Nine string parameters, from code and
 * phone through the region ids to currency, are filled by chained setters that each return this,
 * and getApi supplies the path. Unlike most requests in this package, its DataBean maps response
 * fields.
 */
package com.talveria.app.http.api.login;

import com.google.gson.annotations.SerializedName;
import com.hjq.http.config.IRequestApi;

import lombok.Getter;
import lombok.Setter;

/**
 * 注册
 */
public class RegisterApi implements IRequestApi {

    private String code;
    private String phone;
    private String phoneCode;
    private String title;
    private String identity;
    /**
     * Region ids are strings, not numbers, so whatever form the caller holds is passed on
     * unchanged.
     */
    private String countryId;
    private String provinceId;
    private String cityId;
    private String currency;

    @SerializedName("data")
    private DataBean data;

    public RegisterApi setCode(String code) {
        this.code = code;
        return this;
    }

    public RegisterApi setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public RegisterApi setPhoneCode(String phoneCode) {
        this.phoneCode = phoneCode;
        return this;
    }

    public RegisterApi setTitle(String title) {
        this.title = title;
        return this;
    }

    public RegisterApi setIdentity(String identity) {
        this.identity = identity;
        return this;
    }

    public RegisterApi setCountryId(String countryId) {
        this.countryId = countryId;
        return this;
    }

    public RegisterApi setProvinceId(String provinceId) {
        this.provinceId = provinceId;
        return this;
    }

    public RegisterApi setCityId(String cityId) {
        this.cityId = cityId;
        return this;
    }

    public RegisterApi setCurrency(String currency) {
        this.currency = currency;
        return this;
    }

    @Override
    public String getApi() {
        return "/login/register";
    }


    /**
     * Lombok generates getters and setters so token, isLogin, uid and avatar can be read after the
     * call; isLogin is a string, not a boolean.
     */
    @Getter
    @Setter
    public final class DataBean {
        private String token;
        private String isLogin;
        private String uid;
        private String avatar;
    }

}
