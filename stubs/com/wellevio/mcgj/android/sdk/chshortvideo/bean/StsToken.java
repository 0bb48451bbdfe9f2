// Stand-in for the short-video SDK's StsToken (not served): the temporary upload credentials, read by Gson from the
// reply of STSVideoTokenApi (/video/getVideoAsk), whose keys are capitalised.
package com.wellevio.mcgj.android.sdk.chshortvideo.bean;

import com.google.gson.annotations.SerializedName;

public class StsToken {

    @SerializedName("AccessKeyId")
    private String accessKeyId;
    @SerializedName("AccessKeySecret")
    private String accessKeySecret;
    @SerializedName("SecurityToken")
    private String securityToken;
    @SerializedName("Expiration")
    private String expiration;

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public String getExpiration() {
        return expiration;
    }
}
