/*
 * Shows a centered dialog with a title, a body and up to two buttons, reporting the pressed button
 * to one callback. The body comes either from a plain string or from a list of styled pieces; each
 * constructor sets one of the two sources and leaves the other null. initPopupContent fills the
 * views from whichever source is set. A piece tagged "UserAgreement" or "UserPolicy" becomes
 * clickable across its whole length. Buttons appear only with non-empty labels, and each click
 * starts the dismissal and then passes true for submit or false for cancel.
 */
package com.talveria.app.dialog;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ObjectUtils;
import com.talveria.app.R;
import com.talveria.app.widget.view.span.UserAgreementAbleSpan;
import com.talveria.app.widget.view.span.UserPolicyAbleSpan;
import com.lxj.xpopup.core.CenterPopupView;

import java.util.List;
import java.util.Map;

public class CommonDialog extends CenterPopupView {
    private OnLoadingClick onLoadingClick;
    private TextView titleView;
    private TextView contentView;
    private TextView cancelView;
    private TextView submitView;

    private String title;
    private String content;
    private String confirmButton;
    private String clearButtom;
    /**
     * Each map holds a SpannableString under "value" and, optionally, a String under "click"
     * naming the action for that piece.
     */
    private List<Map<String, Object>> spanStrList;

    /**
     * Returns null until initPopupContent has run, because the field is assigned there.
     */
    public TextView getContentView() {
        return contentView;
    }

    /**
     * A view set here before initPopupContent runs is replaced by the lookup in initPopupContent.
     */
    public void setContentView(TextView contentView) {
        this.contentView = contentView;
    }

    public CommonDialog(@NonNull Context context, String title, String content, String confirmButton, String clearButtom, OnLoadingClick onLoadingClick) {
        super(context);
        this.title = title;
        this.content = content;
        this.clearButtom = clearButtom;
        this.confirmButton = confirmButton;
        this.onLoadingClick = onLoadingClick;
    }

    /**
     * Leaves content null, so the body view is first hidden and then made visible again by the
     * span step.
     */
    public CommonDialog(@NonNull Context context, String title, List<Map<String, Object>> spanStrList, String confirmButton, String clearButtom, OnLoadingClick onLoadingClick) {
        super(context);
        this.title = title;
        this.spanStrList = spanStrList;
        this.clearButtom = clearButtom;
        this.confirmButton = confirmButton;
        this.onLoadingClick = onLoadingClick;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        titleView = this.findViewById(R.id.title);
        contentView = this.findViewById(R.id.content);
        cancelView = this.findViewById(R.id.cancel);
        submitView = this.findViewById(R.id.submit);

        // An empty title hides the title view here, unlike CommonBottomDialog.
        if (!TextUtils.isEmpty(title)) {
            titleView.setVisibility(VISIBLE);
            titleView.setText(title);
        } else {
            titleView.setVisibility(GONE);
        }

        if (!TextUtils.isEmpty(content)) {
            contentView.setVisibility(VISIBLE);
            contentView.setText(content);

        } else {
            contentView.setVisibility(GONE);
        }

        // ObjectUtils.isEmpty treats a null list as empty, so this step runs only for the span
        // constructor.
        if (!ObjectUtils.isEmpty(spanStrList) && spanStrList.size() > 0) {
            contentView.setVisibility(VISIBLE);
            for (int j = 0; j < spanStrList.size(); j++) {
                // "value" must hold a SpannableString, or this cast throws.
                SpannableString spanText = (SpannableString) spanStrList.get(j).get("value");
                // A missing or empty "click", or any value other than the two below, leaves the
                // piece as plain styled text.
                if (!ObjectUtils.isEmpty((String) spanStrList.get(j).get("click"))) {
                    String clickType = ((String) spanStrList.get(j).get("click"));
                    if (clickType.equals("UserAgreement")) {
                        // The span covers the whole piece, from 0 to its length. For example,
                        // pieces "Read the " and "terms" tagged "UserAgreement" display "Read the
                        // terms", with only "terms" clickable.
                        spanText.setSpan(new UserAgreementAbleSpan(spanText.toString(), getContext(), contentView), 0, spanText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    } else if (clickType.equals("UserPolicy")) {
                        spanText.setSpan(new UserPolicyAbleSpan(spanText.toString(), getContext(), contentView), 0, spanText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                }
                // Pieces are appended, so they appear in list order.
                contentView.append(spanText);
                // Without LinkMovementMethod, the TextView would not deliver taps to the clickable
                // spans.
                contentView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }

        if (!TextUtils.isEmpty(confirmButton)) {
            submitView.setText(confirmButton);
            submitView.setVisibility(VISIBLE);
            submitView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissal starts before the callback runs, so the callback cannot keep the
                    // dialog open.
                    dismiss();
                    if (onLoadingClick != null) {
                        onLoadingClick.onClick(true);
                    }
                }
            });
        } else {
            submitView.setVisibility(GONE);
        }
        if (!TextUtils.isEmpty(clearButtom)) {
            cancelView.setText(clearButtom);
            cancelView.setVisibility(VISIBLE);
            cancelView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (onLoadingClick != null) {
                        onLoadingClick.onClick(false);
                    }
                }
            });
        } else {
            cancelView.setVisibility(GONE);
        }
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.xpopup_common_dialog;
    }

    public interface OnLoadingClick {
        void onClick(boolean type);  // true确认 false取消
    }
}
