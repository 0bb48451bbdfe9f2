/*
 * Glide's OkHttp URL-loader factory built on a given OkHttpClient, so image loads use that
 * client's setup.
 */
package com.talveria.app.http.glide;

import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;

import okhttp3.OkHttpClient;

/**
 * Glide 用 EasyHttp 的 OkHttpClient 加载网络图片
 */
public class OkHttpLoader {

    public static class Factory extends OkHttpUrlLoader.Factory {

        public Factory(OkHttpClient client) {
            super(client);
        }
    }
}
