/*
 * Draws a vertical strip of letters for an index list and reports the letter under the finger.
 * init and setTextSize derive one square cell size from the text size, letter padding and spacing.
 * onMeasure sizes the view to one cell wide and one cell per letter tall, and onDraw centers each
 * letter in its cell and circles the chosen one. dispatchTouchEvent maps the touch y to a cell
 * index and stores it in choose. It notifies the listener on down and move when that index
 * changes, and sends a last letter on up, using "A" or "Z" when the index falls before or past the
 * list.
 */
package com.talveria.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.talveria.app.R;
import com.talveria.app.util.DpUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 索引列表
 */
public class MySlideBar extends View {
    // 触摸事件
    private OnTouchLetterChangeListenner mOnTouchLetterChangeListenner;
    // 26个字母
    public List<String> mLetterList = new ArrayList<>(Arrays.asList("A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
            "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"));
    /**
     * The paint is shared by all letters and is set up again for each one, because it is reset
     * after every draw.
     */
    private Paint paint = new Paint();
    /**
     * True between down and up and passed to the listener, so an up event always reports false.
     */
    private boolean showBg = false;

    //选中
    private int choose = -1;
    //文字大小
    private float mTextSize;
    //文字颜色
    private String mLetterColor = "#5e5e66";
    //上下两个字母之间的间距
    private int mLetterSpacing;
    //字母背景的padding
    private int mLetterPadding;
    /**
     * This is both the cell width and the cell height. For example, text of 30 px, padding 9 and
     * spacing 3 give 30 + (9 + 3) * 2 = 54.
     */
    private int mItemHeight;

    public MySlideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public MySlideBar(Context context) {
        this(context, null);
    }

    public MySlideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    private void init(Context context) {
        mTextSize = DpUtils.dp2px(context, 10f);
        mLetterSpacing = DpUtils.dp2px(getContext(), 1f);
        mLetterPadding = DpUtils.dp2px(getContext(), 3f);
        //字母背景的宽度和高度
        mItemHeight = (int) mTextSize + (mLetterPadding + mLetterSpacing) * 2;
    }


    /**
     * No range check: an index outside the list just leaves every letter unhighlighted.
     */
    public void setChoose(int choose) {
        this.choose = choose;
        invalidate();
    }

    public int getChoose() {
        return choose;
    }

    public void setTextSize(float size) {
        // The size goes through the same dp2px call that init uses for its 10f default, so callers
        // pass that unit. The cell height is then rebuilt from it.
        mTextSize = DpUtils.dp2px(getContext(), size);
        mItemHeight = (int) mTextSize + (mLetterPadding + mLetterSpacing) * 2;
        requestLayout();
        invalidate();
    }

    public void setLetterColor(String letterColor) {
        mLetterColor = letterColor;
        invalidate();
    }

    public void setLetterList(List<String> letterList) {
        // The list is kept by reference, and the view is measured again because its height depends
        // on the list size.
        this.mLetterList = letterList;
        requestLayout();
        invalidate();
    }

    public List<String> getLetterList() {
        return mLetterList;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measure specs are ignored; the view is always one cell wide and list size
        // times cell height tall.
        setMeasuredDimension(mItemHeight, mLetterList.size() * mItemHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        for (int i = 0; i < mLetterList.size(); i++) {
            // A null entry is skipped, which leaves its cell blank while still taking up its
            // height.
            if (mLetterList.get(i) != null) {
                // 每次设置画笔
                paint.setTextSize(mTextSize);
                paint.setAntiAlias(true);
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                float baseX = (width - paint.measureText(mLetterList.get(i))) / 2;
                //基线在垂直方向的位置
                float baseY = mItemHeight * i + ((mItemHeight - (paint.descent() - paint.ascent())) / 2) - paint.ascent();
                if (i == choose) {
                    //字母背景颜色
                    paint.setColor(getResources().getColor(R.color.color_111111));
                    // The circle sits on the cell center and has a diameter of text size plus
                    // padding, so it stays inside the cell.
                    canvas.drawCircle(getWidth() / 2, mItemHeight * i + mItemHeight / 2, (mTextSize + mLetterPadding) / 2, paint);
                    paint.setColor(Color.WHITE);
                } else {
                    paint.setColor(Color.parseColor(mLetterColor));

                }
                canvas.drawText(mLetterList.get(i) == null ? "" : mLetterList.get(i), baseX, baseY, paint);
                // 重置画笔
                paint.reset();
            }
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int oldChoose = choose;
        // Example: y = 100 on a 540 px strip with 10 letters gives (int)(100 / 540 * 10) = 1, the
        // second letter.
        final int touchedIndex = (int) (event.getY() / getHeight() * mLetterList.size());

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                showBg = true;
                // On down the listener fires only when the index differs from the current choice
                // and lies inside the list.
                if (oldChoose != touchedIndex) {
                    if (mOnTouchLetterChangeListenner != null) {
                        if (touchedIndex >= 0 && touchedIndex < mLetterList.size()) {
                            choose = touchedIndex;
                            mOnTouchLetterChangeListenner.onTouchLetterChange(showBg, mLetterList.get(touchedIndex));
                            invalidate();
                        }
                    }

                }
                // Returning true consumes the gesture, so the later move and up events keep
                // arriving here.
                return true;
            case MotionEvent.ACTION_UP:
                showBg = false;
                if (mOnTouchLetterChangeListenner != null) {
                    // Up always notifies when a listener is set, even if the letter did not
                    // change, so the listener gets a final letter.
                    if (touchedIndex < 0) {
                        mOnTouchLetterChangeListenner.onTouchLetterChange(false, "A");
                    } else if (touchedIndex >= 0 && touchedIndex < mLetterList.size()) {
                        mOnTouchLetterChangeListenner.onTouchLetterChange(showBg, mLetterList.get(touchedIndex));
                    } else if (touchedIndex >= mLetterList.size()) {
                        mOnTouchLetterChangeListenner.onTouchLetterChange(showBg, "Z");
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (oldChoose != touchedIndex) {
                    if (mOnTouchLetterChangeListenner != null) {
                        if (touchedIndex >= 0 && touchedIndex < mLetterList.size()) {
                            choose = touchedIndex;
                            mOnTouchLetterChangeListenner.onTouchLetterChange(showBg, mLetterList.get(touchedIndex));
                            invalidate();
                        }
                    }
                }
                return true;
            default:
                break;
        }
        // Up and any other action fall through to here and redraw; down and move redraw only when
        // the choice changes.
        invalidate();
        return true;
    }


    // 接口
    public interface OnTouchLetterChangeListenner {
        //字母状态，和当前的字母
        default void onTouchLetterChange(boolean choose, String letter) {
        }
    }

    // 接口实例
    public void setOnTouchLetterChangeListenner(OnTouchLetterChangeListenner onTouchLetterChangeListenner) {
        this.mOnTouchLetterChangeListenner = onTouchLetterChangeListenner;
    }

}
