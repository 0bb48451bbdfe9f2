/*
 * Holds token and account fields as a plain bean, and every setter returns the same instance so
 * several values can be set in one chained expression.
 */
package com.talveria.app.bean;

import java.util.List;

public class DscTokenBean {
    private String shopCode;
    private String iid;
    private String loginName;
    private String name;
    /**
     * All fields stay null until their setter runs; no getter supplies a default.
     */
    private String id;
    private String token;
    private List<String> resources;


    public String getShopCode() {
        return shopCode;
    }

    public DscTokenBean setShopCode(String shopCode) {
        this.shopCode = shopCode;
        return this;
    }

    public String getIid() {
        return iid;
    }

    public DscTokenBean setIid(String iid) {
        this.iid = iid;
        return this;
    }

    public String getLoginName() {
        return loginName;
    }

    public DscTokenBean setLoginName(String loginName) {
        this.loginName = loginName;
        return this;
    }

    public String getName() {
        return name;
    }

    public DscTokenBean setName(String name) {
        this.name = name;
        return this;
    }

    public String getId() {
        return id;
    }

    public DscTokenBean setId(String id) {
        this.id = id;
        return this;
    }

    public String getToken() {
        return token;
    }

    public DscTokenBean setToken(String token) {
        this.token = token;
        return this;
    }

    public List<String> getResources() {
        return resources;
    }

    /**
     * Stores the caller's list reference as given, so later changes to that list show through
     * getResources.
     */
    public DscTokenBean setResources(List<String> resources) {
        this.resources = resources;
        return this;
    }
}
