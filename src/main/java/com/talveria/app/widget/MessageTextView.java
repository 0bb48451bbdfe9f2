/*
 * Draws plain String text justified: every line but the last is widened to the content width by
 * drawing its characters one at a time with equal added gaps. Construction reads the
 * alignOnlyOneLine attribute and copies the current text color into the paint, which onDraw then
 * draws with directly. onDraw walks the lines of the Layout that TextView has already built and
 * hands each justified line to drawScaledText. Text that is only one line is justified only when
 * alignOnlyOneLine is set. Non-String text, or a missing Layout, falls back to normal TextView
 * drawing.
 */
package com.talveria.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.talveria.app.R;

public class MessageTextView extends AppCompatTextView {

    private boolean alignOnlyOneLine;

    public MessageTextView(Context context) {
        this(context, null);
    }

    public MessageTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    //初始化控件
    private void init(Context context, AttributeSet attributeSet) {
        //获取自定义的对齐方式
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.Message_AlignTextView);
        // The attribute defaults to false, so a one-line text is drawn unjustified unless the
        // layout sets it.
        alignOnlyOneLine = typedArray.getBoolean(R.styleable.Message_AlignTextView_alignOnlyOneLine, false);
        typedArray.recycle();
        //当没有手动设置画笔颜色时，会导致画笔颜色永远只有该画笔第一次创建时的颜色。
        setTextColor(getCurrentTextColor());
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        // onDraw draws with getPaint() directly, so the paint must carry the color too or it keeps
        // whatever color it first had.
        getPaint().setColor(color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        CharSequence text = getText();
        // Spanned or other CharSequence text is left to TextView, because the substring drawing
        // below would lose its spans.
        if (!(text instanceof String)) {
            //只对String对象进行两端对齐
            super.onDraw(canvas);
            return;
        }
        String srcText = (String)text;
        Layout layout = getLayout();
        // Layout is null before the first layout pass, so there are no line bounds yet to justify
        // against.
        if (layout == null) {
            super.onDraw(canvas);
            return;
        }
        int lineCount = layout.getLineCount();
        for (int i = 0; i < lineCount; i++) {
            // Layout baselines are measured from the content top, so top padding is added to place
            // them on the canvas.
            int baseLine = layout.getLineBaseline(i) + getPaddingTop();
            int lineStart = layout.getLineStart(i);
            int lineEnd = layout.getLineEnd(i);
            if (alignOnlyOneLine && layout.getLineCount() == 1) {
                //当文本框只有一行时，两端对齐
                String substring = srcText.substring(lineStart, lineEnd);
                // This is the natural width of the line, and drawScaledText spreads the leftover
                // space across its gaps.
                float desiredWidth = StaticLayout.getDesiredWidth(srcText, lineStart, lineEnd, getPaint());
                drawScaledText(canvas, substring, baseLine, desiredWidth);
            } else {
                //不是只有一行时，最后一行不能两端对齐
                if (i == lineCount - 1) {
                    // The last line is drawn from its start to the end of the text at natural
                    // spacing, and the loop stops there.
                    canvas.drawText(srcText.substring(lineStart), getPaddingLeft(), baseLine, getPaint());
                    break;
                }
                String substring = srcText.substring(lineStart, lineEnd);
                float desiredWidth = StaticLayout.getDesiredWidth(srcText, lineStart, lineEnd, getPaint());
                drawScaledText(canvas, substring, baseLine, desiredWidth);
            }
        }
    }

    /**
     * 逐个字符绘制一行文本，把剩余宽度平均分配到字符之间，实现两端对齐。
     */
    private void drawScaledText(Canvas canvas, String lineText, float baseLine, float lineWidth) {
        float x = getPaddingLeft();
        if (lineText.length() < 1) return;
        // A line ending in a newline ends a paragraph, and a single character has no gaps, so both
        // are drawn as they are.
        if (lineText.charAt(lineText.length() - 1) == '\n' || lineText.length() - 1 == 0) {
            //以换行符结尾或者长度为1的字符串不需要处理。
            canvas.drawText(lineText, x, baseLine, getPaint());
            return;
        }
        // Example: with a measured width of 300, paddings of 10 and 10, a natural width of 250 and
        // 6 characters, each of the 5 gaps gets (300 - 250 - 20) / 5 = 6 px.
        float charGap = ((getMeasuredWidth() - lineWidth - getPaddingLeft() - getPaddingRight()) / (lineText.length() - 1));//这里计算出每个字符之间应该增加多少间距。
        for (int i = 0; i < lineText.length(); i++) {
            String word = String.valueOf(lineText.charAt(i));
            // Each character moves x by its own measured width plus the shared gap, so the last
            // one ends at the right padding.
            float charWidth = StaticLayout.getDesiredWidth(word, getPaint());
            canvas.drawText(word, x, baseLine, getPaint());
            x += charWidth + charGap;
        }
    }

}
