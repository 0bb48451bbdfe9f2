package com.talveria.app.ui.activity;

import com.talveria.app.R;
import com.talveria.app.ui.base.AppActivity;

/**
 * 首页：底部五个标签（首页、求购、发布车源、消息、我的）
 */
public class MainActivity extends AppActivity {

    /** 求购新消息数（红点） */
    public int redDotNumber;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
    }

    public void setGoPublushRoute(String pubRoute) {
    }

    public void refreshVip(int isGhsVip) {
    }

    public void checkRedDot() {
    }

    public void clearRedDot() {
    }
}
