/*
 * Sends the phone, area code and SMS code, set through chained setters, to the SMS-login path. The
 * reply either describes a returning user or lists identity, language and currency choices for a
 * new profile.
 */
package com.talveria.app.http.api.login;

import com.hjq.http.config.IRequestApi;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;

/**
 * 短信验证码登录：isLogin "1" 为老用户（带 U、uid、avatar），否则为新用户，需完善资料（身份、语言、币种可选项）
 */
public class LoginBySmsApi implements IRequestApi {

    private String phone;
    private String phoneCode;
    private String code;

    public LoginBySmsApi setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public LoginBySmsApi setPhoneCode(String phoneCode) {
        this.phoneCode = phoneCode;
        return this;
    }

    public LoginBySmsApi setCode(String code) {
        this.code = code;
        return this;
    }

    @Override
    public String getApi() {
        return "/login/loginBySms";
    }

    @Getter
    public static class DataBean {
        private String isLogin;
        private String U;
        private String uid;
        private String avatar;
        private List<IdentitysBean> identitys;
        private List<LangsBean> langs;
        private List<CurrencysBean> currencys;

        /**
         * Lombok generates no getter when a method with that name already exists, so this
         * hand-written getU is the accessor for U.
         */
        public String getU() {
            return U;
        }

        /**
         * The three option beans share a name/value shape but stay separate types; each is
         * Serializable so its lists can go into a Bundle.
         */
        @Getter
        public static class IdentitysBean implements Serializable {
            private String name;
            private String value;
        }

        @Getter
        public static class LangsBean implements Serializable {
            private String name;
            private String value;
        }

        @Getter
        public static class CurrencysBean implements Serializable {
            private String name;
            private String value;
        }
    }
}
