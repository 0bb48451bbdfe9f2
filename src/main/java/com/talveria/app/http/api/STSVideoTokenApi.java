/*
 * Request descriptor for a parameterless call that returns temporary video-service credentials.
 * The reply holds an access key id, its secret, an expiration and a security token, all kept as
 * plain strings.
 */
package com.talveria.app.http.api;

import com.hjq.http.config.IRequestApi;

public class STSVideoTokenApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/video/getVideoAsk";
    }

    public final  class DataBean{

        /**
         * The field names are capitalized, so a mapper that binds by field name expects the reply
         * keys to be capitalized the same way.
         */
        private String AccessKeyId;
        private String AccessKeySecret;
        /**
         * Kept as raw text, so nothing here parses it into a time or checks whether it has passed.
         */
        private String Expiration;
        private String SecurityToken;

        public String getAccessKeyId() {
            return AccessKeyId;
        }

        public void setAccessKeyId(String accessKeyId) {
            AccessKeyId = accessKeyId;
        }

        public String getAccessKeySecret() {
            return AccessKeySecret;
        }

        public void setAccessKeySecret(String accessKeySecret) {
            AccessKeySecret = accessKeySecret;
        }

        public String getExpiration() {
            return Expiration;
        }

        public void setExpiration(String expiration) {
            Expiration = expiration;
        }

        public String getSecurityToken() {
            return SecurityToken;
        }

        public void setSecurityToken(String securityToken) {
            SecurityToken = securityToken;
        }
    }
}
