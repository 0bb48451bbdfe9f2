// One entry of the chat screen's action menu.
package com.talveria.app.http.api.chat;

import lombok.Getter;

/**
 * 聊天页菜单项：code 为动作（biaoqing、cheyuan、xiangce、shipin、panzhao、yuyindianhua），icon 图标，desc 角标文字
 */
@Getter
public class ActionsBean {
    private String code;
    private String icon;
    private String desc;
}
