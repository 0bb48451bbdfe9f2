// One tag shown next to a user.
package com.talveria.app.bean;

import lombok.Getter;

/**
 * 用户标签：t 为 "ghsvip"、"fusvip" 时只显示徽章图 img，其他显示图标 img 加文字 text
 */
@Getter
public class UserTagsDTO {
    private String t;
    private String img;
    private String text;
}
