/*
 * Shows a privacy-consent dialog whose "have read" line holds two tappable links, one to the user
 * agreement and one to the privacy policy, each opening StartWebActivity. The confirm and cancel
 * buttons report the choice through OnCloseListener. Content, title and button label come from the
 * constructors and chained setters but are read only once, in initView during onCreate, so they
 * must be set before the dialog is first shown. The dialog never dismisses itself on a button tap,
 * so the listener has to close it.
 */
package com.talveria.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.SpanUtils;
import com.talveria.app.R;
import com.talveria.app.manager.app.AppConfig;
import com.talveria.app.ui.activity.StartWebActivity;
import com.talveria.app.util.DpUtils;

public class PrivacyDialog extends Dialog implements View.OnClickListener {

    /**
     * Used for strings, colours, display metrics and starting the web activity.
     */
    private Context mContext;
    private OnCloseListener listener;
    private Button submitTxt, cancel;
    private TextView contentTxt, titleTxt, haveReadTxt;
    private String content;
    private String title, host, positiveName;

    public void setHost(String host) {
        this.host = host;
    }

    /**
     * Leaves content and listener null. The layout's default text stays, and button taps do
     * nothing.
     */
    public PrivacyDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    public PrivacyDialog(Context context, int theme, String content) {
        super(context, theme);
        this.mContext = context;
        this.content = content;
    }

    public PrivacyDialog(Context context, int theme, String content, OnCloseListener listener) {
        super(context, theme);
        this.mContext = context;
        this.content = content;
        this.listener = listener;
    }

    /**
     * The cancel flag and cancel listener go straight to Dialog. No content or button listener is
     * set.
     */
    protected PrivacyDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext = context;
    }

    /**
     * Returns this for chaining. Like setPositiveButton, it only takes effect if called before
     * onCreate runs.
     */
    public PrivacyDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public PrivacyDialog setPositiveButton(String positiveName) {
        this.positiveName = positiveName;
        return this;
    }

    /**
     * confirm is true for the submit button and false for the cancel button.
     */
    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touching outside no longer closes the dialog. Apart from the buttons, only Dialog's own
        // cancel path (such as back) can close it, and that does not reach the listener.
        getWindow().setDimAmount(0.75f);
        setContentView(R.layout.dialog_privacy);
        setCanceledOnTouchOutside(false);

        initView();
    }

    private void initView() {
        contentTxt = this.findViewById(R.id.content);
        titleTxt = findViewById(R.id.title);
        submitTxt = this.findViewById(R.id.submit);
        cancel = this.findViewById(R.id.cancel);

        haveReadTxt = this.findViewById(R.id.id_have_read);
        // SpanUtils applies setForegroundColor and setClickSpan to the segment appended just
        // before them. As a result only segments two and four, of the five, are coloured and
        // clickable.
        SpanUtils.with(haveReadTxt)
                .append(mContext.getString(R.string.privacy_t1))
                .append(mContext.getString(R.string.privacy_t2))
                .setForegroundColor(ContextCompat.getColor(mContext, R.color.color_264aff))
                .setClickSpan(new ClickableSpan() { //做下划线等样式相关设置
                    @Override
                    public void onClick(View widget) {
                        // The first link opens the user agreement page, passing the page title and
                        // URL as the "title" and "url" extras.
                        Intent intent = new Intent(mContext, StartWebActivity.class);
                        intent.putExtra("title", mContext.getString(R.string.login_agree_text_2_title));
                        intent.putExtra("url", AppConfig.getUserAgreementHtmls());
                        mContext.startActivity(intent);
                    }
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // Repainting here overrides ClickableSpan's default link colour, so the
                        // link keeps the same colour set on the segment.
                        ds.setColor(ContextCompat.getColor(mContext, R.color.color_264aff));
                        //去除连接下划线
                        ds.setUnderlineText(false);
                    }
                })
                .append(mContext.getString(R.string.privacy_t3))
                .append(mContext.getString(R.string.privacy_t4))
                .setForegroundColor(ContextCompat.getColor(mContext, R.color.color_264aff))
                .setClickSpan(new ClickableSpan() { //做下划线等样式相关设置
                    @Override
                    public void onClick(View widget) {
                        // The second link opens the privacy policy page, using the same extras
                        // keys as the first.
                        Intent intent = new Intent(mContext, StartWebActivity.class);
                        intent.putExtra("title", mContext.getString(R.string.login_agree_text_4_title));
                        intent.putExtra("url", AppConfig.getPrivacyPolicyHtml());
                        mContext.startActivity(intent);
                    }
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(ContextCompat.getColor(mContext, R.color.color_264aff));
                        //去除连接下划线
                        ds.setUnderlineText(false);
                    }
                })
                .append(mContext.getString(R.string.privacy_t5))
                .create();
        // 按钮点击事件
        cancel.setOnClickListener(this);
        submitTxt.setOnClickListener(this);

        // Each override applies only when non-empty, so a null or "" content, label or title keeps
        // the layout's text.
        if (!TextUtils.isEmpty(content)) {
            contentTxt.setText(content);
        }

        if (!TextUtils.isEmpty(positiveName)) {
            submitTxt.setText(positiveName);
        }

        if (!TextUtils.isEmpty(title)) {
            titleTxt.setText(title);
        }

        // Window settings are applied after the content is set: a rounded white background, a -8dp
        // vertical offset, and a width of 80% of the screen (for example, 1080px wide gives
        // 864px).
        Window window = getWindow();
        window.setBackgroundDrawableResource(R.drawable.bg_white_r16);
        WindowManager.LayoutParams params = window.getAttributes();
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        params.y = DpUtils.dp2px(mContext, -8);
        params.width = (int) (dm.widthPixels * 0.8);
        window.setAttributes(params);
    }

    @Override
    public void onClick(View v) {
        // Taps on any other view are ignored. With no listener, both buttons do nothing and the
        // dialog stays open.
        if (v.getId() == R.id.submit) {
            if (listener != null) {
                listener.onClick(this, true);
            }
        } else if (v.getId() == R.id.cancel) {
            if (listener != null) {
                listener.onClick(this, false);
            }
        }
    }

}
