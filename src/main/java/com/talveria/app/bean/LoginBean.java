package com.talveria.app.bean;

public class LoginBean {

    private String U;

    private String uid;

    private String avatar;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getU() {
        return U;
    }

    /**
     * Stores the given token in field U; only this setter and setUid chain, since setAvatar
     * returns void.
     */
    public LoginBean setU(String token) {
        this.U = token;
        return this;
    }

    public String getUid() {
        return uid;
    }

    public LoginBean setUid(String uid) {
        this.uid = uid;
        return this;
    }
}
