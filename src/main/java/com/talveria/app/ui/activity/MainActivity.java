/*
 * Hosts five bottom tabs: a tap matches the clicked id in TAB_IDS, and switchTab shows the
 * fragment tagged with the TAGS entry at the same index, creating it on first use and hiding the
 * rest. The find-tab dot counts "findcar" broadcasts, and the message dot follows a stored read
 * flag refreshed on each resume. Other screens supply the publish route and VIP flag that can
 * divert the publish tab.
 */
package com.talveria.app.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.blankj.utilcode.util.EncodeUtils;
import com.blankj.utilcode.util.SPUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.lanvitor.android.router.core.Router;
import com.talveria.app.R;
import com.talveria.app.http.api.main.MessageCountApi;
import com.talveria.app.http.model.HttpData;
import com.talveria.app.ui.base.AppActivity;
import com.talveria.app.ui.fragment.FindFragment;
import com.talveria.app.ui.fragment.HomeFragment;
import com.talveria.app.ui.fragment.MeFragment;
import com.talveria.app.ui.fragment.MessageFragment;
import com.talveria.app.ui.fragment.PublishFragment;

/**
 * 首页：底部五个标签（首页、求购、发布车源、消息、我的），Fragment 显示/隐藏切换。
 * extras：defaultTabTag（home|find|publish|message|me）打开对应标签，link 为启动页带来的链接
 */
public class MainActivity extends AppActivity {

    /**
     * Parallel arrays: index i in TAGS, TAB_IDS and the createTab switch must name the same tab,
     * so reordering one means reordering all three.
     */
    private static final String[] TAGS = {"home", "find", "publish", "message", "me"};
    private static final int[] TAB_IDS = {R.id.tab_home, R.id.tab_find, R.id.tab_publish, R.id.tab_message, R.id.tab_me};

    /** 求购新消息数（红点） */
    public int redDotNumber;
    /** 非供货商 VIP 点发布时打开的路由 */
    private String goPublushRoute;
    /**
     * Starts at 1, so until refreshVip runs the publish tab always opens its fragment.
     */
    private int isGhsVip = 1;
    private String currentTag;

    private final BroadcastReceiver findCarReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 推送带来新求购时加一；求购页加载了最新一页（不带 obj）时清零
            redDotNumber = intent.hasExtra("obj") ? redDotNumber + 1 : 0;
            // e.g. two broadcasts with obj give 2 and show the dot; one without obj gives 0 and
            // hides it.
            findViewById(R.id.find_dot).setVisibility(redDotNumber > 0 ? View.VISIBLE : View.GONE);
        }
    };

    @Override
    protected int getContentViewId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        setOnClickListener(TAB_IDS);
        ContextCompat.registerReceiver(this, findCarReceiver, new IntentFilter("findcar"), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void initData() {
        // A missing or empty defaultTabTag opens home; an unknown one opens no tab, since
        // switchTab ignores tags outside TAGS.
        switchTab(TextUtils.isEmpty(getString("defaultTabTag")) ? TAGS[0] : getString("defaultTabTag"));
        String link = getString("link");
        if (!TextUtils.isEmpty(link)) {
            // The link is URL-encoded so its own ? and & stay inside the url parameter of the
            // route.
            Router.start(this, "talveria://open/htmlcontainer?url=" + EncodeUtils.urlEncode(link));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent would keep returning the launch intent instead of this one.
        setIntent(intent);
        if (!TextUtils.isEmpty(getString("defaultTabTag"))) {
            switchTab(getString("defaultTabTag"));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume; a failure is ignored and leaves the stored flag as it was.
        EasyHttp.post(this).api(new MessageCountApi()).request(new OnHttpListener<HttpData<MessageCountApi.DataBean>>() {
            @Override
            public void onSucceed(HttpData<MessageCountApi.DataBean> result) {
                // Stores read as true when the count is 0 or less, e.g. 3 unread stores false and
                // checkRedDot shows the dot.
                SPUtils.getInstance("main_tab").put("readMessage", result.getData().getUnreadNum() <= 0);
                checkRedDot();
            }

            @Override
            public void onFail(Exception e) {
            }
        });
    }

    @Override
    public void onClick(View view) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (view.getId() != TAB_IDS[i]) {
                continue;
            }
            // Only the publish tab is diverted: with isGhsVip not 1 and a route set, the route
            // opens and the selected tab stays unchanged.
            if (TAB_IDS[i] == R.id.tab_publish && isGhsVip != 1 && !TextUtils.isEmpty(goPublushRoute)) {
                Router.start(this, goPublushRoute);
            } else {
                switchTab(TAGS[i]);
            }
        }
    }

    /**
     * 显示 tag 对应的标签页，其余隐藏（首次显示时创建）
     */
    public void switchTab(String tag) {
        int index = java.util.Arrays.asList(TAGS).indexOf(tag);
        // Returns early for unknown tags and for the tab already shown, so no transaction is
        // begun.
        if (index < 0 || tag.equals(currentTag)) {
            return;
        }
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Fragments are found by tag, not fields, so tabs the FragmentManager restores after
        // recreation are reused instead of added again.
        for (String other : TAGS) {
            Fragment fragment = manager.findFragmentByTag(other);
            if (fragment != null && !other.equals(tag)) {
                transaction.hide(fragment);
            }
        }
        Fragment fragment = manager.findFragmentByTag(tag);
        if (fragment == null) {
            transaction.add(R.id.fl_main, createTab(index), tag);
        } else {
            transaction.show(fragment);
        }
        transaction.commitNow();
        currentTag = tag;
        for (int i = 0; i < TAB_IDS.length; i++) {
            findViewById(TAB_IDS[i]).setSelected(i == index);
        }
    }

    private Fragment createTab(int index) {
        switch (index) {
            case 1:
                return new FindFragment();
            case 2:
                return new PublishFragment();
            case 3:
                return new MessageFragment();
            case 4:
                return new MeFragment();
            default:
                return new HomeFragment();
        }
    }

    public void setGoPublushRoute(String pubRoute) {
        goPublushRoute = pubRoute;
    }

    public void refreshVip(int isGhsVip) {
        this.isGhsVip = isGhsVip;
    }

    /**
     * 有未读消息时显示消息标签的红点
     */
    public void checkRedDot() {
        // Defaults to true, so the dot stays hidden until a count has been stored.
        boolean read = SPUtils.getInstance("main_tab").getBoolean("readMessage", true);
        findViewById(R.id.message_dot).setVisibility(read ? View.GONE : View.VISIBLE);
    }

    public void clearRedDot() {
        // Sets the flag without asking the server; the next resume replaces it with the fetched
        // count.
        SPUtils.getInstance("main_tab").put("readMessage", true);
        checkRedDot();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(findCarReceiver);
        super.onDestroy();
    }
}
