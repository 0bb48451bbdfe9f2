/*
 * Shows a tooltip bubble next to a target view, with a small arrow pointing at it and the text
 * given through setContent. Callers chain setIsTouch, setContent and setType before showing.
 * initPopupContent copies content into content_tv, and doAttach later reads type, margin and color
 * to draw the bubble. doAttach picks the arrow side from whether the popup sits above the target,
 * then applies an ArrowDrawable to content_tv. The popup's own background stays transparent, so
 * that drawable is what shows. Tapping the bubble dismisses it.
 */
package com.talveria.app.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.talveria.app.R;
import com.talveria.app.util.DpUtils;
import com.talveria.app.widget.ArrowDrawable;
import com.hjq.shape.view.ShapeButton;
import com.lxj.xpopup.core.AttachPopupView;

/**
 * 带小三角的气泡弹窗
 */

public class CommonTipsAuto extends AttachPopupView {

    private LinearLayout dialogView;
    private String content;
    private Context context;
    /**
     * When true, onTouchEvent handles touches itself instead of passing them to the base popup.
     */
    private boolean isTouch;
    private ShapeButton content_tv;
    /**
     * Holds one of TYPE_CENTER, TYPE_LEFT or TYPE_RIGHT and picks where along the bubble edge the
     * arrow sits.
     */
    private int type;
    public static int TYPE_CENTER = 0;//0中 1左 2右
    public static int TYPE_LEFT = 1;
    public static int TYPE_RIGHT = 2;
    //1上 2下
    public static int POSITION_TOP = 1;
    public static int POSITION_BOTTOM = 2;
    private int color = R.color.black90;
    /**
     * Horizontal arrow offset in pixels, defaulting to 6dp. The initializer runs after the super
     * constructor, so getContext is already set here.
     */
    private int margin = DpUtils.dip2px(getContext(), 6);

    public CommonTipsAuto(Context context) {
        super(context);
        this.context = context;
    }

    public CommonTipsAuto setIsTouch(boolean isTouch) {
        this.isTouch = isTouch;
        return this;
    }

    public CommonTipsAuto setContent(String content) {
        this.content = content;
        return this;
    }

    /**
     * A margin of zero or less keeps the current offset, so setType(TYPE_LEFT, 0, c) still uses
     * 6dp. color is a color resource id, resolved later in doAttach.
     */
    public CommonTipsAuto setType(int type, int margin, int color) {
        this.type = type;
        if (margin > 0) {
            this.margin = margin;
        }
        this.color = color;
        return this;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        dialogView = findViewById(R.id.dialog_content_id);
        content_tv = findViewById(R.id.content_tv);
        content_tv.setText(content);
        dialogView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    @Override
    protected Drawable getPopupBackground() {
        return getResources().getDrawable(R.color.transparent);
    }

    @Override
    protected void doAttach() {
        super.doAttach();
        // Stays -1 when type is none of the three constants, and that value is then handed to
        // setArrowGravity.
        int gravity = -1;
        if (type == TYPE_CENTER) {
            gravity = Gravity.CENTER;
        } else if (type == TYPE_LEFT) {
            gravity = Gravity.LEFT;
        } else if (type == TYPE_RIGHT) {
            gravity = Gravity.RIGHT;
        }
        // The popup is above the target, so the arrow goes on the bottom edge pointing down. The
        // bottom padding is 16dp instead of 12 to leave room for it.
        if (isShowUpToTarget()) {
            content_tv.setPadding(DpUtils.dp2px(getContext(), 12), DpUtils.dp2px(getContext(), 12),
                    DpUtils.dp2px(getContext(), 12), DpUtils.dp2px(getContext(), 16));

            ArrowDrawable.Builder builder = new ArrowDrawable.Builder(getContext())
                    .setArrowOrientation(Gravity.BOTTOM)
                    .setRadius(DpUtils.dip2px(getContext(), 6))
                    .setBackgroundColor(getResources().getColor(color))
                    .setArrowGravity(gravity);
            // Left arrows get a positive offset and right arrows a negative one of the same size.
            // For example, a margin of 18px gives +18 and -18, and centered arrows get no offset.
            if (type == TYPE_LEFT) {
                builder.setArrowOffsetX(margin);
            } else if (type == TYPE_RIGHT) {
                builder.setArrowOffsetX(-margin);
            }
            builder.apply(content_tv);
        } else {
            content_tv.setPadding(DpUtils.dp2px(getContext(), 12), DpUtils.dp2px(getContext(), 16),
                    DpUtils.dp2px(getContext(), 12), DpUtils.dp2px(getContext(), 12));
            ArrowDrawable.Builder builder = new ArrowDrawable.Builder(getContext())
                    .setArrowOrientation(Gravity.TOP)
                    .setRadius(DpUtils.dip2px(getContext(), 6))
                    .setBackgroundColor(getResources().getColor(color))
                    .setArrowGravity(gravity);
            if (type == TYPE_LEFT) {
                builder.setArrowOffsetX(margin);
            } else if (type == TYPE_RIGHT) {
                builder.setArrowOffsetX(-margin);
            }
            builder.apply(content_tv);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With isTouch set, the touch is consumed only when outside-touch dismissal is off. When
        // it is on, the popup dismisses and returns false.
        if (isTouch) {//是否点击背景也关闭
            if (popupInfo.isDismissOnTouchOutside) dismiss();
            return !popupInfo.isDismissOnTouchOutside;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.view_common_tips_top_layout;
    }
}
