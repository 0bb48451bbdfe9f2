// Stand-in for the Aliyun VOD upload SDK's VodHttpClientConfig (not served): retries and timeouts of the upload requests.
package com.alibaba.sdk.android.vod.upload.session;

public class VodHttpClientConfig {

    private final int maxRetryCount;
    private final int connectionTimeout;
    private final int socketTimeout;

    private VodHttpClientConfig(Builder builder) {
        maxRetryCount = builder.maxRetryCount;
        connectionTimeout = builder.connectionTimeout;
        socketTimeout = builder.socketTimeout;
    }

    public int getMaxRetryCount() {
        return maxRetryCount;
    }

    /** In ms. */
    public int getConnectionTimeout() {
        return connectionTimeout;
    }

    /** In ms. */
    public int getSocketTimeout() {
        return socketTimeout;
    }

    public static class Builder {

        private int maxRetryCount;
        private int connectionTimeout = 15000;
        private int socketTimeout = 15000;

        public Builder setMaxRetryCount(int maxRetryCount) {
            this.maxRetryCount = maxRetryCount;
            return this;
        }

        public Builder setConnectionTimeout(int connectionTimeout) {
            this.connectionTimeout = connectionTimeout;
            return this;
        }

        public Builder setSocketTimeout(int socketTimeout) {
            this.socketTimeout = socketTimeout;
            return this;
        }

        public VodHttpClientConfig build() {
            return new VodHttpClientConfig(this);
        }
    }
}
