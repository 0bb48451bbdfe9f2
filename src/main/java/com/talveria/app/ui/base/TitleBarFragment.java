package com.talveria.app.ui.base;

/**
 * 带标题栏的 Fragment：标题栏沉浸由各页面自己用 ImmersionBar.setTitleBar 处理
 */
public abstract class TitleBarFragment<A extends AppActivity> extends AppFragment<A> {
}
