/*
 * Entry screen that first shows the privacy dialog and decides where to go once the dialog is
 * dismissed. initWebLink passes any matching app link to onNext. onNext registers the push id for
 * a logged-in user, then after one second opens the guide, login or main screen and finishes. Only
 * the main screen receives the link.
 */
package com.talveria.app.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.util.SPUtils;
import com.talveria.app.MyApplication;
import com.talveria.app.R;
import com.talveria.app.manager.app.AppConfig;
import com.talveria.app.manager.app.UserConfig;
import com.talveria.app.ui.base.AppActivity;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;

import timber.log.Timber;

/**
 * 功能介绍：启动界面
 */
public class SplashActivity extends AppActivity {

    @Override
    protected int getContentViewId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        AppConfig.showPrivateDialog(getActivity(), new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // regAgree runs only when the listener gets a non-null dialog; initWebLink runs
                // either way.
                if (dialog != null) {
                    MyApplication.getInstance().regAgree();
                }
                initWebLink();
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    public void onNext(String link) {
        // The null listener means the registration result is not used.
        if (!TextUtils.isEmpty(UserConfig.getInstance().getUserToken())) {
            AppConfig.registrationPushId(SplashActivity.this, null);
        }
        HANDLER.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The flag defaults to false, so a first launch goes to the guide. The link is
                // dropped on the guide and login paths.
                if (SPUtils.getInstance("tips").getBoolean("tips_guidelook", false)) {
                    if (TextUtils.isEmpty(UserConfig.getInstance().getUserToken())) {
                        Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                        // An empty link, as initWebLink passes when no app link matches, adds no
                        // extra.
                        if (!TextUtils.isEmpty(link)) {
                            intent.putExtra("link", link);
                        }
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(SplashActivity.this, GuideActivity.class);
                    startActivity(intent);
                }
                // Finishing here means back from the next screen does not return to the splash.
                finish();
            }
        }, 1000); //1000是你设置的延迟执行的时间，单位是毫秒
    }

    public void initWebLink() {
        Intent appLinkIntent = getIntent();
        String appLinkAction = appLinkIntent.getAction();
        Uri appLinkData = appLinkIntent.getData();
        // A launch from the recents list replays the stored intent, so its link is ignored.
        boolean isLaunchedFromHistory = (appLinkIntent.getFlags()
                & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0; //判断是否是历史打开的APP

        // Only a VIEW intent whose host is "s.applink.example" is forwarded, as the full uri
        // string.
        if (Intent.ACTION_VIEW.equals(appLinkAction) && appLinkData != null
                && isLaunchedFromHistory == false && "s.applink.example".equals(appLinkData.getHost())) {
            Timber.v("appLinkData111=" + appLinkData);
            onNext(appLinkData.toString());
            return;
        }
        onNext("");
    }

    @Override
    protected ImmersionBar createStatusBarConfig() {
        // Also hides the navigation bar while the splash is shown.
        return super.createStatusBarConfig()
                // 隐藏导航栏
                .hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR);
    }

    /**
     * Without setIntent, getIntent in initWebLink still returns the launch intent, so the intent
     * delivered here is never examined.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

}
