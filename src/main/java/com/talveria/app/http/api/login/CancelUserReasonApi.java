// Texts and reasons of the close-account screens.
package com.talveria.app.http.api.login;

import com.hjq.http.config.IRequestApi;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;

/**
 * 注销账号页的文案与原因列表；phone / phone_code 为接收验证码的手机号与区号。
 * reason 会放进 Intent，ReasonBean 须可序列化；key 以 "4" 开头的原因需要用户填写说明。
 */
public class CancelUserReasonApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/my/cancelUserReason";
    }

    /**
     * Lombok generates only getters here, so once the answer is parsed, callers cannot change
     * these texts or reasons.
     */
    @Getter
    public static class DataBean {
        private String title;
        private String desc;
        private String bottom1;
        private String bottom2;
        /**
         * The number and its area code arrive as two separate strings.
         */
        private String phone;
        private String phone_code;
        private List<ReasonBean> reason;

        @Getter
        public static class ReasonBean implements Serializable {
            /**
             * Only the first character counts, so a key such as "41" also asks the user for a
             * written explanation.
             */
            private String key;
            private String value;
        }
    }
}
