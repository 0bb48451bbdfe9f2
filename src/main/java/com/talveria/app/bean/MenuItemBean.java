/*
 * Read-only menu entry with no setters. Its three constructors cover a title alone, a title with a
 * raw map, or a key, title and drawable; whatever a constructor leaves out stays null, or 0 for
 * the drawable.
 */
package com.talveria.app.bean;

import java.util.Map;

import lombok.Getter;

/**
 * 菜单项：标题，可带键、图标或原始数据（otherValue，Gson 转成的 Map）
 */
@Getter
public class MenuItemBean {

    private String key;
    private String title;
    /**
     * 0 when the entry was built without a drawable resource.
     */
    private int drawable;
    private Map otherValue;

    public MenuItemBean(String title) {
        this.title = title;
    }

    public MenuItemBean(String title, Map otherValue) {
        this.title = title;
        this.otherValue = otherValue;
    }

    public MenuItemBean(String key, String title, int drawable) {
        this.key = key;
        this.title = title;
        this.drawable = drawable;
    }
}
