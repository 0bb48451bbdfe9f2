// Toggles a car in the user's favourites.
package com.talveria.app.http.api.car;

import com.hjq.http.config.IRequestApi;

import lombok.Getter;

/**
 * 收藏 / 取消收藏车源：应答 msg 提示文字，status 为收藏后的状态（1 已收藏，0 未收藏）
 */
public class CarCollectApi implements IRequestApi {

    private String id;

    public CarCollectApi setId(String id) {
        this.id = id;
        return this;
    }

    @Override
    public String getApi() {
        return "/car/collect";
    }

    @Getter
    public static class DataBean {
        private String msg;
        private int status;
    }
}
