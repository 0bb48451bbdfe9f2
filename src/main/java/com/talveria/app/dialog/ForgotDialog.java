/*
 * Centered dialog that shows a help text and two contact entries, with their tip labels, all read
 * from the bean given to the constructor. initPopupContent fills the text views and makes each
 * contact value copy itself to the clipboard when tapped. The submit view closes the dialog. A
 * null bean leaves the layout's own texts in place, and then tapping a contact copies nothing.
 */
package com.talveria.app.dialog;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.talveria.app.R;
import com.talveria.app.http.api.login.GetVerifySetApi;
import com.lxj.xpopup.core.CenterPopupView;

public class ForgotDialog extends CenterPopupView {


    private TextView titleView;
    private TextView submitView;
    private OnLoadingClick onLoadingClick;
    private GetVerifySetApi.AlertForgetObjBean bean;
    private TextView tv_wx_tip;
    private TextView tv_wx;
    private TextView tv_email_tip;
    private TextView tv_email;

    public ForgotDialog(Context context, GetVerifySetApi.AlertForgetObjBean bean) {
        super(context);
        this.bean = bean;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        titleView = findViewById(R.id.content);

        tv_wx_tip = findViewById(R.id.tv_wx_tip);
        tv_wx = findViewById(R.id.tv_wx);
        tv_email_tip = findViewById(R.id.tv_email_tip);
        tv_email = findViewById(R.id.tv_email);
        submitView = findViewById(R.id.submit);
        // Each bean getter feeds one text view: content for the title, then a tip and a value for
        // each of the two contacts.
        if (bean != null) {
            titleView.setText(bean.getContent());
            tv_wx_tip.setText(bean.getWhatsAppTips());
            tv_wx.setText(bean.getWhatsApp());
            tv_email_tip.setText(bean.getEmailTips());
            tv_email.setText(bean.getEmail());
        }

        tv_wx.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses android.content.ClipboardManager.setText, which puts plain text on the
                // system clipboard. CLIPBOARD_SERVICE is a static Context constant, here read
                // through the instance.
                ClipboardManager cm = (ClipboardManager) ForgotDialog.this.getContext().getSystemService(ForgotDialog.this.getContext().CLIPBOARD_SERVICE);
                if (bean != null) {
                    cm.setText(bean.getWhatsApp());
                }
            }
        });
        tv_email.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cm = (ClipboardManager) ForgotDialog.this.getContext().getSystemService(ForgotDialog.this.getContext().CLIPBOARD_SERVICE);
                if (bean != null) {
                    cm.setText(bean.getEmail());
                }
            }
        });


        // Only submit closes the dialog from inside its content; tapping a contact copies its text
        // without closing.
        submitView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.xpopup_dialog_forgot_pwd;
    }

    public interface OnLoadingClick {
        void onClick(boolean isSubmit);
    }

}
