/*
 * Runs the settings screen. The about and privacy entries open web pages through the talveria
 * router, the cancel entry opens CancelInfoActivity, and logout asks for confirmation before
 * calling the logout API. Every click arrives in onClick and is dispatched on the view id.
 */
package com.talveria.app.ui.activity;

import android.content.Intent;
import android.view.View;

import com.blankj.utilcode.util.EncodeUtils;
import com.talveria.app.R;
import com.talveria.app.dialog.CommonDialog;
import com.talveria.app.dialog.XpopupHelper;
import com.talveria.app.http.api.login.LoginOutApi;
import com.talveria.app.http.model.HttpData;
import com.talveria.app.manager.MobStart;
import com.talveria.app.manager.app.UserConfig;
import com.talveria.app.ui.base.AppActivity;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.lanvitor.android.router.core.Callback;
import com.lanvitor.android.router.core.Router;

import java.util.Map;

import okhttp3.Call;

/**
 * 功能介绍：偏好设置
 */
public class SettingActivity extends AppActivity {
    @Override
    protected int getContentViewId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initView() {
        // Makes this activity the click handler for the four entries; any other id falls to the
        // default case.
        setOnClickListener(R.id.tvAbout,R.id.tvHide,R.id.tvCancel,R.id.tvLogout); 
    }

    @Override
    protected void initData() {
        showTitle(R.string.home_me_settings);
        showBackButton();
    }

    @Override
    public void onClick(View view) {
        // The about and privacy entries log a MobStart event before routing; the cancel and logout
        // entries log nothing.
        switch (view.getId()){
            case R.id.tvAbout:
                MobStart.event(this,"TALVERIA_SY_WD_GYWM_C");
                // The inner path is URL-encoded so its "?" and "=" stay inside the url parameter
                // instead of becoming parameters of the talveria route. For example,
                // "about/index?nav=1" becomes "about%2Findex%3Fnav%3D1".
                Router.parse("talveria://open/htmlcontainer?url=" + EncodeUtils.urlEncode("about/index?nav=1")).call(getActivity(), new Callback() {
                    // The router result is ignored.
                    @Override
                    public void onResult(Map<String, Object> response) {
                    }
                });
                break;
            case R.id.tvHide:
                MobStart.event(this,"TALVERIA_SY_WD_YSSZ_C");
                // Same route as the about entry, with "privacySet/index?nav=1" as the encoded
                // inner path.
                Router.parse("talveria://open/htmlcontainer?url=" + EncodeUtils.urlEncode("privacySet/index?nav=1")).call(getActivity(), new Callback() {
                    @Override
                    public void onResult(Map<String, Object> response) {
                    }
                });
                break;
            case R.id.tvCancel:
                startActivity(new Intent(this,CancelInfoActivity.class));
                break;
            case R.id.tvLogout:
                // Only the confirm button leads to a request; otherwise the callback gets confirm
                // false and does nothing.
                XpopupHelper.showCommentDialog(getActivity(),getString(R.string.my_logout_title), getString(R.string.my_logout_msg),
                        getString(R.string.my_logout_ok), getString(R.string.my_logout_cancel),
                        new CommonDialog.OnLoadingClick() {
                            @Override
                            public void onClick(boolean confirm) {
                                if (confirm) {
                                    EasyHttp.post(SettingActivity.this)
                                            .api(new LoginOutApi())
                                            .request(new HttpCallback<HttpData<LoginOutApi.DataBean>>(null) {
                                                @Override
                                                public void onEnd(Call call) {
                                                    super.onEnd(call);
                                                }

                                                @Override
                                                public void onSucceed(HttpData<LoginOutApi.DataBean> data) {
                                                    super.onSucceed(data);
                                                    // Local logout runs only after the server call
                                                    // succeeds; if the request fails, the stored login
                                                    // stays in place.
                                                    UserConfig.getInstance().logout(getActivity());
                                                }
                                            });
                                }
                            }
                        });

                break;
            default:
                break;
        }
    }
}
