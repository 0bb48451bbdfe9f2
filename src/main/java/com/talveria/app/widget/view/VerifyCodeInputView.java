/*
 * A numeric edit text for a six-digit code that reports after every text change whether the code
 * is complete. Nothing is reported while no InputCompleteListener is set, and earlier changes are
 * not replayed when one is set.
 */
package com.talveria.app.widget.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 验证码输入框：6 位数字，输满回调 inputComplete，不满回调 invalidContent
 */
public class VerifyCodeInputView extends AppCompatEditText {

    private static final int LENGTH = 6;

    private InputCompleteListener mListener;

    public VerifyCodeInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // The length filter cuts input at LENGTH, so the length seen below is at most 6.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mListener == null) {
                    return;
                }
                // Exactly six characters calls inputComplete. Anything shorter, including empty
                // text after a deletion, calls invalidContent, so the listener hears one of the
                // two on each change.
                if (s.length() == LENGTH) {
                    mListener.inputComplete();
                } else {
                    mListener.invalidContent();
                }
            }
        });
    }

    public void setInputCompleteListener(InputCompleteListener listener) {
        mListener = listener;
    }

    public interface InputCompleteListener {

        void inputComplete();

        void invalidContent();
    }
}
