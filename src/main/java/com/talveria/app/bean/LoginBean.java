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
     * Stores the given userName in field U; only this setter and setUid chain, since setAvatar
     * returns void.
     */
    public LoginBean setU(String userName) {
        this.U = userName;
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
