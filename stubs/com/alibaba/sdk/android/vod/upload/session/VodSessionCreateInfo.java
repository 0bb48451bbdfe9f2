// Stand-in for the Aliyun VOD upload SDK's VodSessionCreateInfo (not served): what one upload sends. The STS
// credentials, request id, transcode flag and part size are kept as given; the backend stand-in needs none of them.
package com.alibaba.sdk.android.vod.upload.session;

import com.alibaba.sdk.android.vod.upload.model.SvideoInfo;

public class VodSessionCreateInfo {

    private final String videoPath;
    private final String imagePath;
    private final SvideoInfo svideoInfo;
    private final VodHttpClientConfig vodHttpClientConfig;
    /**
     * Unlike the SDK's class, this stub has no getters for these seven values, so once the info is
     * built nothing can read the credentials, request id, transcode flag or part size back.
     */
    private final String accessKeyId;
    private final String accessKeySecret;
    private final String securityToken;
    private final String expriedTime;
    private final String requestID;
    private final boolean isTranscode;
    private final long partSize;

    private VodSessionCreateInfo(Builder b) {
        videoPath = b.videoPath;
        imagePath = b.imagePath;
        svideoInfo = b.svideoInfo;
        vodHttpClientConfig = b.vodHttpClientConfig;
        accessKeyId = b.accessKeyId;
        accessKeySecret = b.accessKeySecret;
        securityToken = b.securityToken;
        expriedTime = b.expriedTime;
        requestID = b.requestID;
        isTranscode = b.isTranscode;
        partSize = b.partSize;
    }

    public String getVideoPath() {
        return videoPath;
    }

    /** May be null: the app passes null when it could not take a cover frame. */
    public String getImagePath() {
        return imagePath;
    }

    public SvideoInfo getSvideoInfo() {
        return svideoInfo;
    }

    public VodHttpClientConfig getVodHttpClientConfig() {
        return vodHttpClientConfig;
    }

    public static class Builder {

        private String videoPath;
        private String imagePath;
        private SvideoInfo svideoInfo;
        private VodHttpClientConfig vodHttpClientConfig;
        private String accessKeyId;
        private String accessKeySecret;
        private String securityToken;
        private String expriedTime;
        private String requestID;
        private boolean isTranscode;
        private long partSize;

        public Builder setVideoPath(String videoPath) {
            this.videoPath = videoPath;
            return this;
        }

        public Builder setImagePath(String imagePath) {
            this.imagePath = imagePath;
            return this;
        }

        public Builder setSvideoInfo(SvideoInfo svideoInfo) {
            this.svideoInfo = svideoInfo;
            return this;
        }

        public Builder setVodHttpClientConfig(VodHttpClientConfig vodHttpClientConfig) {
            this.vodHttpClientConfig = vodHttpClientConfig;
            return this;
        }

        public Builder setAccessKeyId(String accessKeyId) {
            this.accessKeyId = accessKeyId;
            return this;
        }

        public Builder setAccessKeySecret(String accessKeySecret) {
            this.accessKeySecret = accessKeySecret;
            return this;
        }

        public Builder setSecurityToken(String securityToken) {
            this.securityToken = securityToken;
            return this;
        }

        public Builder setExpriedTime(String expriedTime) {
            this.expriedTime = expriedTime;
            return this;
        }

        public Builder setRequestID(String requestID) {
            this.requestID = requestID;
            return this;
        }

        public Builder setIsTranscode(boolean isTranscode) {
            this.isTranscode = isTranscode;
            return this;
        }

        public Builder setPartSize(long partSize) {
            this.partSize = partSize;
            return this;
        }

        public VodSessionCreateInfo build() {
            return new VodSessionCreateInfo(this);
        }
    }
}
