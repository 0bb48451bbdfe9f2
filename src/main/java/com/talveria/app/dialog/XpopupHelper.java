/*
 * Static helpers that build and show XPopup dialogs with preset options. They cover a delayed top
 * tip for permission prompts, one-time tips attached to a view and remembered in SPUtils by key, a
 * bottom list built from a string array, and wrappers for input, custom, common, bottom and
 * profile-completion dialogs. Most helpers build and show in one call and return nothing;
 * showPermissionTopTips returns its popup so the caller can dismiss it later. The tip and list
 * helpers catch and ignore every exception, so on failure no popup appears.
 */
package com.talveria.app.dialog;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;

import com.blankj.utilcode.util.SPUtils;
import com.talveria.app.R;
import com.talveria.app.bean.MenuItemBean;
import com.talveria.app.http.api.CheckMissInfoApi;
import com.talveria.app.ui.base.AppActivity;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.enums.PopupPosition;
import com.lxj.xpopup.enums.PopupType;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.lxj.xpopup.interfaces.SimpleCallback;

import java.util.ArrayList;
import java.util.List;

public class XpopupHelper {

    public static int TYPE_CENTER = 0;
    public static int TYPE_LEFT = 1;
    public static int TYPE_RIGHT = 2;

    public static int POSITION_AUTO = 0;
    public static int POSITION_TOP = 1;
    public static int POSITION_BOTTOM = 2;

    /**
     * 权限申请顶部tips提示（屏幕中央显示）
     */
    public static BasePopupView showPermissionTopTips(Context context, String title, String content) {


         // Centred horizontally, offset 100 vertically, with a dimmed background; the popup object
         // is created at once, so the returned reference is usable before it shows.
         BasePopupView popupView=    new XPopup.Builder(context)
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .isCenterHorizontal(true)
                .offsetY(100)
                .hasShadowBg(true)

                .asCustom(new TopTipsPopView(context, title, content));

        // Showing is deferred by 300 ms and happens only if the popup still reports isDismiss() at
        // that moment.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                System.out.println(popupView.isDismiss());
                if (popupView.isDismiss()) {
                    popupView.show();
                }
            }
        }, 300);

        return popupView;
    }


    /**
     * 浮层提示（自动消失版本）
     *
     * @param context
     * @param view
     * @param spKey
     * @param type
     * @param content
     * @param poistion（实际效果是 top和bottom站位对调）
     * @param offset
     * @param offsetX
     * @param hasShadowBg     是否有背景
     * @param callback        任何的关闭都可以通知出去
     *                        left(y)--right(n)
     */
    public static void showTipAuto(Context context, View view, String spKey, int type, String content, int poistion, int offset, int offsetX, boolean hasShadowBg, SimpleCallback callback) {
        try {
            // The key holds "1" once the tip has been used. It is written before showing, so each
            // key yields at most one display even if showing fails afterwards, and every later
            // call returns here.
            if (SPUtils.getInstance().getString(spKey).equals("1") == false) {
                SPUtils.getInstance().put(spKey, "1");
            } else {
                return;
            }

            // The hasShadowBg argument goes to the tip view's touch setting, while the builder
            // below always turns the shadow background off.
            CommonTipsAuto customPopView = new CommonTipsAuto(context)
                    .setIsTouch(hasShadowBg)
                    .setContent(content)
                    .setType(poistion, offset, type);


            new XPopup.Builder(context)
                    .setPopupCallback(new SimpleCallback() {
                        @Override
                        public void onDismiss() {
                            super.onDismiss();
                            if (callback != null) {
                                callback.onDismiss();
                            }
                        }
                    })
                    // 使用依附形式
                    .popupType(PopupType.AttachView)
                    .hasShadowBg(false)
                    .offsetX(offsetX)
                    .hasStatusBarShadow(false)
                    .dismissOnTouchOutside(true)
                    .atView(view)
                    .watchView(view)
                    // 传递自定义的PopupView对象给core
                    .asCustom(customPopView)
                    .show();

        } catch (Exception e) {

        }
    }


    /**
     * 浮层提示（显示在上方）
     *
     * @param context
     * @param view
     * @param spKey
     * @param type
     * @param content
     * @param poistion（实际效果是 top和bottom站位对调）
     * @param offset
     * @param offsetX
     *                        left(y)--right(n)
     */
    public static void showTippositionTop(Context context, View view, String spKey, int type, String content, int poistion, int offset, int offsetX) {
        try {
            // Unlike showTipAuto, nothing is written here; the key is marked only in onDismiss, so
            // a tip that is never dismissed will show again on the next call.
            if (SPUtils.getInstance().getString(spKey).equals("1") == false) {

            } else {
                return;
            }

            CommonTipsAuto customPopView = new CommonTipsAuto(context)
                    .setContent(content)
                    .setType(poistion, offset, type);


            // Forces the tip above the anchor view with PopupPosition.Top and records the seen
            // flag when it closes.
            new XPopup.Builder(context)
                                 .setPopupCallback(new SimpleCallback() {
                        @Override
                        public void onDismiss() {
                            super.onDismiss();
                            SPUtils.getInstance().put(spKey, "1");

                        }
                    })
                    // 使用依附形式
                    .popupType(PopupType.AttachView)
                    .hasShadowBg(false)
                    .offsetX(offsetX)
                    .hasStatusBarShadow(false)
                    .dismissOnTouchOutside(true)
                    .popupPosition(PopupPosition.Top)
                    .atView(view)
                    .watchView(view)
                    // 传递自定义的PopupView对象给core
                    .asCustom(customPopView)
                    .show();


        } catch (Exception e) {

        }
    }


    /**
     * 弹选框
     *
     * @param context
     * @param title     标题
     * @param dataArray 列表数据
     * @param listener  点击回到
     */
    public static void showBottomList(Context context, String title, String[] dataArray, OnSelectListener listener) {
        try {
            // Supplies the common_cancel string as the button text and delegates; a failure while
            // reading the resource ends the call silently.
            showBottomList(context, title, context.getResources().getString(R.string.common_cancel), dataArray, listener);
        } catch (Exception e) {
            return;
        }
    }


    /**
     * 弹选框
     *
     * @param context   上下文
     * @param title     标题
     * @param dataArray 列表数据
     * @param listener  点击回到
     */
    public static void showBottomList(Context context, String title, String btnClear, String[] dataArray, OnSelectListener listener) {
        try {
            List<MenuItemBean> list = new ArrayList<>();
            // Each string becomes one MenuItemBean in array order; a null array throws inside the
            // try, so nothing is shown.
            for (int i = 0; i < dataArray.length; i++) {
                list.add(new MenuItemBean(dataArray[i]));
            }
            // Passes TYPE_NO_COLOR and centre gravity to the list popup.
            CommonBottomListPopup commonBottomListPopup = new CommonBottomListPopup(context, CommonBottomListPopup.TYPE_NO_COLOR, title, btnClear, list, listener);
            commonBottomListPopup.setGravity(Gravity.CENTER);
            new XPopup.Builder(context)
                    .asCustom(commonBottomListPopup)
                    .show();
        } catch (Exception e) {

        }
    }


    /**
     * 底部输入框tip
     *
     * @param bottomPopupView
     */
    public static void showInputDialog(Context context, BottomPopupView bottomPopupView) {
        new XPopup.Builder(context)
                .autoOpenSoftInput(true)  // 自动打开软键盘，默认为false
                .autoFocusEditText(true)  // 自动让EditText获取焦点，默认为true
                .asCustom(bottomPopupView)
                .show(); //show的时候会自动打开输入
    }


    /**
     * 自定义dialog
     */
    public static void showCustomDialog(Context context, CenterPopupView centerPopupView) {
        new XPopup.Builder(context)
                .dismissOnTouchOutside(false) // 点击外部不消失
                .asCustom(centerPopupView)
                .show();

    }

    /**
     * 公共 Dialog
     *
     * @param title       布局顶部左上角的显示文字标题
     * @param content     布局中间的显示的文字内容
     * @param contentBtn  布局确定的文字内容
     * @param contentCanc 布局取消的文字内容
     */
    public static void showCommentDialog(Context context, String title,String content, String contentBtn, String contentCanc, CommonDialog.OnLoadingClick listener) {
        // Uses the builder's default dismissal settings, unlike showCommentDialogNoBack.
        CommonDialog commonDialog = new CommonDialog(context,title, content, contentBtn, contentCanc, listener);
        new XPopup.Builder(context).asCustom(commonDialog).show();
    }
    /**
     * 公共 Dialog 点击外部 外空间不消失 真正的无法隐藏
     *
     * @param context
     * @param content     布局中间的显示的文字内容
     * @param contentBtn  布局确定的文字内容
     * @param contentCanc 布局取消的文字内容
     */
    public static void showCommentDialogNoBack(Context context, String title, String content, String contentBtn, String contentCanc, CommonDialog.OnLoadingClick listener) {
        CommonDialog commonDialog = new CommonDialog(context, title, content, contentBtn, contentCanc, listener);
        // Back presses and outside touches are both disabled, so closing is left entirely to
        // CommonDialog itself.
        new XPopup.Builder(context).dismissOnBackPressed(false).dismissOnTouchOutside(false).asCustom(commonDialog).show();
    }

    /**
     * 底部公共对话框
     * @param title
     * @param content
     * @param contentBtn
     * @param contentCanc
     * @param listener
     */
    public static void showCommentBottomDialog(Context context, String title,String content, String contentBtn, String contentCanc, CommonBottomDialog.OnLoadingClick listener) {
        CommonBottomDialog bottomPopupView = new CommonBottomDialog(context, title, content, contentBtn, contentCanc, listener);
        new XPopup.Builder(context).asCustom(bottomPopupView).show();
    }

    /**
     * 完善信息 Dialog 点击外部消失 返回消失
     */
    public static void showPerfectDialog(AppActivity appActivity, String type, CheckMissInfoApi.DataBean dataBean,  PerfectDialog.OnLoadingClick listener) {
        // Back and outside touch are enabled explicitly, so the profile-completion dialog can be
        // closed without acting on it.
        PerfectDialog perfectDialog = new PerfectDialog(appActivity, type,dataBean, listener);
        new XPopup.Builder(appActivity).dismissOnBackPressed(true).dismissOnTouchOutside(true).asCustom(perfectDialog).show();
    }



}
