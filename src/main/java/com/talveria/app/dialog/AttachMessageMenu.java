/*
 * Attached popup showing one text button inside a bubble whose arrow points toward the anchor.
 * Callers set the text with setContent, and the arrow offset and colour with setType, before the
 * popup is shown. initPopupContent puts the text into the button; doAttach, after the base
 * placement, pads llContent and draws the bubble with its arrow on the bottom or top edge. Tapping
 * the text dismisses the popup.
 */
package com.talveria.app.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.talveria.app.R;
import com.talveria.app.util.DpUtils;
import com.talveria.app.widget.ArrowDrawable;
import com.hjq.shape.view.ShapeButton;

public class AttachMessageMenu extends AttachPopupViewTop {
    private Context context;
    private LinearLayout dialogView;
    public onMenuItemClick onMenuItemClick;
    public static int TYPE_LEFT = 1;
    public static int TYPE_RIGHT = 2;
    private boolean isTouch;
    private ShapeButton content_tv;
    private LinearLayout llContent;
    private String content;
    private int type;
    /**
     * Colour resource id, resolved through getResources in doAttach, not a colour value.
     */
    private int color = R.color.black90;
    /**
     * Default arrow shift of 6dp, converted to pixels when the instance is created.
     */
    private int margin = DpUtils.dip2px(getContext(), 6);

    public void setOnMenuItemClick(AttachMessageMenu.onMenuItemClick onMenuItemClick) {
        this.onMenuItemClick = onMenuItemClick;
    }

    public AttachMessageMenu(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public AttachMessageMenu setContent(String content) {
        this.content = content;
        return this;
    }

    /**
     * A margin of zero or less keeps the previous value (6dp by default), while the colour is
     * always replaced, so it must be a valid resource id.
     */
    public AttachMessageMenu setType(int type, int margin, int color) {
        this.type = type;
        if (margin > 0) {
            this.margin = margin;
        }
        this.color = color;
        return this;
    }


    @Override
    protected int getImplLayoutId() {
        return R.layout.view_attach_chatmessage_menu;
    }


    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        dialogView = findViewById(R.id.dialog_content_id);
        content_tv = findViewById(R.id.content_tv);
        content_tv.setText(content);
        llContent = findViewById(R.id.llContent);
        content_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * The transparent background leaves the ArrowDrawable on llContent as the only visible bubble.
     */
    @Override
    protected Drawable getPopupBackground() {
        return getResources().getDrawable(R.color.transparent);
    }

    @Override
    protected void doAttach() {
        super.doAttach();

        // When isShowUpToTarget() is true the arrow points down and the bottom padding is 16dp
        // instead of 12dp to leave room for it; the else branch mirrors this, with the arrow and
        // the larger padding on top.
        if (isShowUpToTarget()) {
            llContent.setPadding(DpUtils.dp2px(getContext(), 12),
                    DpUtils.dp2px(getContext(), 12),
                    DpUtils.dp2px(getContext(), 12),
                    DpUtils.dp2px(getContext(), 16));
            ArrowDrawable.Builder arrowDrawableBuilder = new ArrowDrawable.Builder(getContext())
                    .setArrowOrientation(Gravity.BOTTOM)
                    .setRadius(DpUtils.dip2px(getContext(), 6))
                    .setBackgroundColor(getResources().getColor(color))
                    .setArrowGravity(Gravity.CENTER);
            // TYPE_LEFT moves the arrow margin pixels one way from centre and TYPE_RIGHT the same
            // distance the other way; any other type leaves it centred.
            if (type == TYPE_LEFT) {
                arrowDrawableBuilder.setArrowOffsetX(margin);
            } else if (type == TYPE_RIGHT) {
                arrowDrawableBuilder.setArrowOffsetX(-margin);
            }
            arrowDrawableBuilder.apply(llContent);
        } else {
            llContent.setPadding(DpUtils.dp2px(getContext(), 12),
                    DpUtils.dp2px(getContext(), 16),
                    DpUtils.dp2px(getContext(), 12),
                    DpUtils.dp2px(getContext(), 12));
            ArrowDrawable.Builder arrowDrawableBuilder = new ArrowDrawable.Builder(getContext())
                    .setArrowOrientation(Gravity.TOP)
                    .setRadius(DpUtils.dip2px(getContext(), 6))
                    .setBackgroundColor(getResources().getColor(color))
                    .setArrowGravity(Gravity.CENTER);
            if (type == TYPE_LEFT) {
                arrowDrawableBuilder.setArrowOffsetX(margin);
            } else if (type == TYPE_RIGHT) {
                arrowDrawableBuilder.setArrowOffsetX(-margin);
            }
            arrowDrawableBuilder.apply(llContent);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public interface onMenuItemClick {
        void onItemClick(int type);
    }
}
