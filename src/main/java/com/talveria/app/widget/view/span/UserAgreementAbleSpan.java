/*
 * Makes a piece of text a tappable link that draws in a fixed resource color, with no underline
 * and no shadow. A tap opens StartWebActivity with the user-agreement title from resources and the
 * URL from AppConfig.getUserAgreementHtmls(). It then sets the hosting TextView's highlight color
 * to transparent, so the tap leaves no colored background behind.
 */
package com.talveria.app.widget.view.span;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.talveria.app.R;
import com.talveria.app.manager.app.AppConfig;
import com.talveria.app.ui.activity.StartWebActivity;

public class UserAgreementAbleSpan extends ClickableSpan {

    private String text;
    private Context context;
    private TextView tv;

    public UserAgreementAbleSpan(String text, Context context, TextView tv) {
        this.text = text;
        this.context = context;
        this.tv = tv;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The superclass call is not made, so ClickableSpan's default link color and underline are
        // never applied, and these settings fully decide the look.
        ds.setColor(context.getResources().getColor(R.color.color_111111));// 设置文字颜色
        ds.setUnderlineText(false); // 去掉下划线
        ds.clearShadowLayer(); // 清除阴影
    }

    @Override
    public void onClick(View widget) {

        Intent intent = new Intent(context, StartWebActivity.class);
        intent.putExtra("title", context.getResources().getString(R.string.login_agree_text_2_title));
        intent.putExtra("url", AppConfig.getUserAgreementHtmls());
        context.startActivity(intent);
        tv.setHighlightColor(context.getResources().getColor(android.R.color.transparent));
    }
}
