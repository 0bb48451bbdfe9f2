package com.talveria.app.bean;

import java.util.Map;

import lombok.Getter;

/**
 * 菜单项：标题，可带键、图标或原始数据（ohterValue，Gson 转成的 Map）
 */
@Getter
public class MenuItemBean {

    private String key;
    private String title;
    private int drawable;
    private Map ohterValue;

    public MenuItemBean(String title) {
        this.title = title;
    }

    public MenuItemBean(String title, Map ohterValue) {
        this.title = title;
        this.ohterValue = ohterValue;
    }

    public MenuItemBean(String key, String title, int drawable) {
        this.key = key;
        this.title = title;
        this.drawable = drawable;
    }
}
