/*
 * Base fragment that reports page start and end to Umeng under the fixed name "MainScreen" for
 * every subclass. It shows and hides loading through the attached AppActivity, so it shares that
 * activity's single cached dialog. Tip dialogs are built fresh on the activity each time. Its
 * OnHttpListener callbacks are all empty, so a request using the fragment as listener shows no
 * loading dialog unless a subclass overrides them.
 */
package com.talveria.app.ui.base;

import com.talveria.app.R;
import com.talveria.app.dialog.CommonLoadingDialog;
import com.talveria.app.ui.base.action.PageBean;
import com.talveria.app.ui.base.action.StatusAction;
import com.talveria.app.widget.layout.StatusLayout;
import com.talveria.librarys.base.BaseFragment;
import com.hjq.http.listener.OnHttpListener;
import com.lxj.xpopup.XPopup;
import com.umeng.analytics.MobclickAgent;

import okhttp3.Call;

public abstract class AppFragment<A extends AppActivity> extends BaseFragment<A>
        implements OnHttpListener<Object>, StatusAction {

    //显示警告
    public static final int ICON_WARNING = R.drawable.icon_tip_warning;
    //显示正确
    public static final int ICON_SUCCESS = R.drawable.icon_tip_success;


    /** 状态布局 */
	private StatusLayout statusLayout;

    public PageBean pageRequestBean = new PageBean();

    @Override
    public void onResume() {
        //友盟統計開始
        super.onResume();
        // Every fragment subclass reports this same page name, so analytics cannot tell fragments
        // apart.
        MobclickAgent.onPageStart("MainScreen");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainScreen");
    }

    protected void showProgressLoading() {
        // The activity keeps the dialog from its first show, so a different message may not appear
        // if a dialog was already built.
        getAttachActivity().showLoadingDialog(getResources().getString(R.string.http_loading), true);
    }
    protected void showProgressLoading(String message) {
        getAttachActivity().showLoadingDialog(message, true);
    }
    public void showTipDialog(int resId, String message) {
        try{
            //resId 自定义，比如:R.drawable.icon_xxx.
            //message 自定义
            new XPopup.Builder(getAttachActivity())
                    .hasShadowBg(false)
                    .asCustom(new CommonLoadingDialog(getAttachActivity(), resId, message))
                    .show();
        }catch (Exception e){

        }
    }
    protected void hideProgressLoading() {
        // Any exception, for example from a missing attached activity, is printed rather than
        // thrown.
        try{
            getAttachActivity().hideLoadingDialog();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * {@link OnHttpListener}
     */

    @Override
    public void onStart(Call call) {
    }

    @Override
    public void onSucceed(Object result) {

    }

    @Override
    public void onFail(Exception e) {
    }

    /**
     * Unlike AppActivity, this does not hide loading, so callers that showed it must call
     * hideProgressLoading themselves.
     */
    @Override
    public void onEnd(Call call) {
    }
}
