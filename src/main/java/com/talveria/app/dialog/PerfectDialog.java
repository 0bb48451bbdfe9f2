/*
 * Shows a centred popup that collects a name, an email and an optional opt-in tick, then hands a
 * filled AddMissInfoApi request to the caller instead of sending it. initPopupContent finds the
 * views and wires the tick toggle and the submit button. It then fills the title, the tick text
 * and the field hints and values from the CheckMissInfoApi.DataBean given to the constructor. The
 * isChooseYs flag is shared state: the toggle flips it and submit reads it.
 */
package com.talveria.app.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talveria.app.R;
import com.talveria.app.http.api.AddMissInfoApi;
import com.talveria.app.http.api.CheckMissInfoApi;
import com.talveria.app.manager.MobStart;
import com.talveria.app.ui.base.AppActivity;
import com.lxj.xpopup.core.CenterPopupView;

public class PerfectDialog extends CenterPopupView {
    private LinearLayout layoutAgree;
    private ImageView imageAgree;
    private TextView tvAgree;
    private TextView submitView;
    private OnLoadingClick onLoadingClick;
    private EditText unameEdit;
    private EditText emailEdit;
    private CheckMissInfoApi.DataBean mData;
    private String type;
    private TextView titleView;
    /**
     * Starts ticked. Submit reads it only when the data carries non-empty bottom text, which is
     * the case where the tick row is visible.
     */
    private boolean isChooseYs = true;
    private AppActivity activity;

    /**
     * type is copied into the request and picks which analytics event unticking logs. dataBean may
     * be null, in which case the layout's own title and hints stay.
     */
    public PerfectDialog(AppActivity activity, String type, CheckMissInfoApi.DataBean dataBean, OnLoadingClick onLoadingClick) {
        super(activity);
        this.activity = activity;
        this.onLoadingClick = onLoadingClick;
        this.mData = dataBean;
        this.type = type;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        titleView = findViewById(R.id.title);
        unameEdit = findViewById(R.id.unameEdit);
        emailEdit = findViewById(R.id.emailEdit);
        submitView = findViewById(R.id.submit);
        titleView.setVisibility(VISIBLE);
        layoutAgree = findViewById(R.id.layout_agree);
        imageAgree = findViewById(R.id.itemUnImg);
        layoutAgree.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only unticking logs an event, with a name chosen by whether type is "1". Ticking
                // again just swaps the icon.
                if (isChooseYs) {
                    if (type.equals("1")) {
                        MobStart.event(activity, "TALVERIA_FBQG_TC_QXDY");
                    } else {
                        MobStart.event(activity, "TALVERIA_XX_QXDY");
                    }
                    imageAgree.setImageResource(R.drawable.login_agree_un);
                } else {
                    imageAgree.setImageResource(R.drawable.login_agree_on);
                }
                // The flip comes after the icon swap, so the branch above sees the state from
                // before this tap.
                isChooseYs = !isChooseYs;
            }
        });
        submitView.setVisibility(VISIBLE);
        submitView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AddMissInfoApi addMissInfoApi = new AddMissInfoApi();
                addMissInfoApi.setType(type);
                // Empty fields leave name and email unset on the request rather than sending empty
                // strings.
                if (!TextUtils.isEmpty(unameEdit.getText().toString())) {
                    addMissInfoApi.setName(unameEdit.getText().toString());
                }
                if (!TextUtils.isEmpty(emailEdit.getText().toString())) {
                    addMissInfoApi.setEmail(emailEdit.getText().toString());
                }
                // Uses the same test as the visibility logic below, so the push-email flag ("1"
                // ticked, "0" not) is sent only when the tick row was shown.
                if (mData != null && !TextUtils.isEmpty(mData.getBottom())) {
                    addMissInfoApi.setPushEmail(isChooseYs ? "1" : "0");
                }
                // Passes isShow as true. Sending the request is left to the callback, and the
                // popup closes right after.
                onLoadingClick.onClick(true, addMissInfoApi);
                dismiss();
            }
        });
        tvAgree = findViewById(R.id.tv_agree);

        if (mData != null) {
            titleView.setText(mData.getTitle());
            if (!TextUtils.isEmpty(mData.getBottom())) {
                tvAgree.setText(mData.getBottom());
                layoutAgree.setVisibility(VISIBLE);
            } else {
                layoutAgree.setVisibility(GONE);
            }
            // The loop reads getFrom() on each pass, so non-null data needs a form list. Entries
            // whose T is "name" or "email" set that field's hint and value, and other entries are
            // ignored. If a type appears twice, the later entry wins.
            for (int i = 0; i < mData.getFrom().size(); i++) {
                if (mData.getFrom().get(i).getT().equals("name")) {
                    unameEdit.setHint(mData.getFrom().get(i).getPlaceholder());
                    unameEdit.setText(mData.getFrom().get(i).getValue());
                } else if (mData.getFrom().get(i).getT().equals("email")) {
                    emailEdit.setHint(mData.getFrom().get(i).getPlaceholder());
                    emailEdit.setText(mData.getFrom().get(i).getValue());
                }
            }

        }
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.xpopup_perfect_dialog; // 返回自定义弹窗的布局
    }

    /**
     * Receives the built request. This dialog always passes true for isShow.
     */
    public interface OnLoadingClick {
        void onClick(boolean isShow, AddMissInfoApi addMissInfoApi);
    }

}
