/*
 * Base activity for the app screens. It wraps the context with the chosen language and sets up the
 * immersion status bar during initActivity, offsetting the title bar when one exists. It reports
 * resume and pause to Umeng analytics and writes the raw touch coordinates into shared static
 * fields on every touch. As an OnHttpListener it shows the cached loading dialog when a request
 * starts and hides it when the request ends, while the success and fail callbacks do nothing
 * unless a subclass overrides them. The title bar, status layout and ImmersionBar config are each
 * created lazily on first access and then cached.
 */
package com.talveria.app.ui.base;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.talveria.app.MyApplication;
import com.talveria.app.R;
import com.talveria.app.dialog.CommonLoadingDialog;
import com.talveria.app.ui.base.action.DialogAction;
import com.talveria.app.ui.base.action.PageBean;
import com.talveria.app.ui.base.action.StatusAction;
import com.talveria.app.ui.base.action.TitleBarAction;
import com.talveria.app.ui.base.titlebar.MTitleBar;
import com.talveria.app.util.ScreenEventContants;
import com.talveria.app.widget.layout.StatusLayout;
import com.talveria.librarys.base.BaseActivity;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.language.MultiLanguages;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.umeng.analytics.MobclickAgent;

import okhttp3.Call;

public abstract class AppActivity extends BaseActivity
        implements DialogAction, StatusAction, TitleBarAction, OnHttpListener<Object> {

    //显示警告
    public static final int ICON_WARNING = R.drawable.icon_tip_warning;
    //显示正确
    public static final int ICON_SUCCESS = R.drawable.icon_tip_success;



    /** 标题栏 */
    private MTitleBar mTitleBar;
    /** 沉浸式状态栏 */
    private ImmersionBar mImmersionBar;
    /** 状态布局 */
    private StatusLayout statusLayout;
    /** 进度对话框 */
    private BasePopupView loadingDialog;

    private BasePopupView tipDialog;

    public PageBean pageRequestBean = new PageBean();

    /**
     * Assigned in initActivity, so it is null before that runs.
     */
    protected MyApplication global;

    private static final String TAG = "V40CheHang168Activity";

    @Override
    public StatusLayout getStatusLayout() {
        // The layout is looked up from the content view on first use; if the lookup returns null,
        // it is retried on the next call.
        if(statusLayout == null) {
            statusLayout = obtainStatusLayout(getContentView());
        }
        return statusLayout;
    }

    @Override
    public MTitleBar getTitleBar() {
        if(mTitleBar == null) {
            mTitleBar = obtainTitleBar(getContentView());
        }
        return mTitleBar;
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * {@link DialogAction}
     */

    @Override
    public Context getDialogContext() {
        return this;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The language wrapper must be applied here, before any resources are read, so strings
        // resolve in the selected language.
        super.attachBaseContext(MultiLanguages.attach(newBase));
    }

    @Override
    protected void initActivity() {
        super.initActivity();

        global = MyApplication.getInstance();
        Log.i("Act", getClass().getSimpleName());

        // Subclasses that return false from isStatusBarEnabled skip both the bar setup and the
        // title bar offset.
        if(isStatusBarEnabled()) {
            getStatusBarConfig().init();
            //設置共同沉浸式样式
            if(getTitleBar() != null) {
                // Offsets the title bar by the status bar height so it does not sit under the
                // translucent status bar.
                ImmersionBar.setTitleBar(this, getTitleBar());
            }
        }
    }

    public ImmersionBar getStatusBarConfig() {
        // Cached so a subclass that calls getStatusBarConfig gets the same instance that
        // initActivity initialised.
        if(mImmersionBar == null) {
            mImmersionBar = createStatusBarConfig();
        }
        return mImmersionBar;
    }

    protected ImmersionBar createStatusBarConfig() {
        return ImmersionBar.with(this)
                // 默認狀態栏字型顏色為黑色
                .statusBarDarkFont(isStatusBarDarkFont())
                .navigationBarColor(R.color.common_primary_color)
                .autoDarkModeEnable(true, 0.2f);
    }

    /**
     * 返回按鈕
     */
    @Override
    public void showBackButton(){
        // The back action just finishes this activity.
        showBackButton(0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 顯示加載框
     */
    public void showLoadingDialog() {
        // Uses the default loading text and lets back or an outside tap dismiss it.
        showLoadingDialog(getResources().getString(R.string.http_loading), true);
    }

    public void showLoadingDialog(String message, boolean isCanDismiss) {
        try{
            // The dialog is built only once, so the message and dismiss flags of the first call
            // stick: calling showLoadingDialog("Saving", false) after the default call still shows
            // the default text and stays dismissable.
            if (loadingDialog == null) {
                loadingDialog = new XPopup.Builder(this)
                        .dismissOnBackPressed(isCanDismiss)
                        .dismissOnTouchOutside(isCanDismiss)
                        .hasShadowBg(false)
                        .asCustom(new CommonLoadingDialog(this, message));
            }
            // Any exception from building or showing the dialog is swallowed, so a failure shows
            // nothing instead of crashing.
            loadingDialog.show();
        }catch (Exception e){

        }
    }

    public void showTipDialog(int resId, String message) {
        try{
            //resId 自定义，比如:R.drawable.icon_xxx.
            //message 自定义
            new XPopup.Builder(this)
                    .hasShadowBg(false)
                    .asCustom(new CommonLoadingDialog(this, resId, message))
                    .show();
        }catch (Exception e){

        }
    }

    /**
     * 隐藏加載框
     */
    public void hideLoadingDialog() {
        try{
            // If the loading dialog was never shown, the field is null and the caught exception
            // makes this a no-op.
            loadingDialog.dismiss();
        }catch (Exception e){}
    }

    public void showToast(String message) {
        // A null or empty message shows no toast; the resource-id overload below has no such
        // check.
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }

    public void showToast(int messageId) {
        String message = getResources().getString(messageId);
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the onPause call below so Umeng can time the session.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * {@link OnHttpListener}
     */

    @Override
    public void onStart(Call call) {
        // All requests share one dialog, so with overlapping requests the first one to end hides
        // it for all of them.
        showLoadingDialog();
    }

    @Override
    public void onSucceed(Object result) {}

    @Override
    public void onSucceed(Object result, boolean cache) {}

    @Override
    public void onFail(Exception e) {}

    @Override
    public void onEnd(Call call) {
        hideLoadingDialog();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // These static fields are overwritten before every dispatch, so any reader sees the raw
        // screen position of the latest touch event.
        ScreenEventContants.xPoint = ev.getRawX();
        ScreenEventContants.yPoint = ev.getRawY();

        return super.dispatchTouchEvent(ev);
    }

    /**
     * 是否使用沉浸式狀態欄
     */
    protected boolean isStatusBarEnabled() {
        // Override to return false to skip the ImmersionBar setup in initActivity.
        return true;
    }

    /**
     * 是否使用狀態字型深色（白色背景到時候，就需要设置为这个模式，否则看不到字）
     */
    protected boolean isStatusBarDarkFont() {
        // 返回真表示黑色字型
        return true;
    }
}
