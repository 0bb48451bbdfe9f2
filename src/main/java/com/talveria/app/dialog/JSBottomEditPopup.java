/*
 * Bottom input sheet whose labels, hint, keyboard type and input limits all come from the string
 * map passed in. The map must be non-null, because every key is looked up with get. onCreate wires
 * the buttons and a TextWatcher that trims input. The text leaves the sheet only through
 * EditActionLinstener.onAction, from either the confirm button or the keyboard's send action, and
 * both paths apply the same empty check first.
 */
package com.talveria.app.dialog;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talveria.app.R;
import com.lxj.xpopup.core.BottomPopupView;

import java.util.HashMap;
import java.util.Map;

/**
 * Bottom sheet with a single-line input driven by a string map. The keys read are title, unit,
 * tips, keyBoradType, length, canEmpty, emptyTips and isLangSet.
 */
public class JSBottomEditPopup extends BottomPopupView {


    private EditText editText;
    private EditActionLinstener editActionLinstener;

    public void setEditActionLinstener(EditActionLinstener editActionLinstener) {
        this.editActionLinstener = editActionLinstener;
    }

    private Map<String, String> infoMap = new HashMap<>();

    /**
     * Replaces the default empty map with the caller's map itself, so every later lookup reads
     * that same map object.
     */
    public JSBottomEditPopup(Context context, Map<String, String> map) {
        super(context);
        infoMap = map;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        //标题
        TextView title = findViewById(R.id.titleText);
        //单位
        TextView unit_tv = findViewById(R.id.tvUnit);
        if (!TextUtils.isEmpty(infoMap.get("title"))) {
            title.setText(infoMap.get("title"));
        }
        if (!TextUtils.isEmpty(infoMap.get("unit"))) {
            unit_tv.setText(infoMap.get("unit"));
        }
        //取消
        TextView cancel_tv = findViewById(R.id.cancelText);
        // Only the exact value "1" switches to the localized resource strings. Any other value, or
        // a missing key, uses the fixed literals in the else branches.
        if (TextUtils.equals(infoMap.get("isLangSet"), "1")) {
            cancel_tv.setText(getContext().getString(R.string.common_cancel));
        } else {
            cancel_tv.setText("\u53d6\u6d88");
        }
        cancel_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        //确定
        TextView confirm_tv = findViewById(R.id.okText);
        if (TextUtils.equals(infoMap.get("isLangSet"), "1")) {
            confirm_tv.setText(getContext().getString(R.string.common_confirm));
        } else {
            confirm_tv.setText("\u786e\u5b9a");
        }
        confirm_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toast appears when the field is empty and canEmpty holds any non-empty
                // value. Otherwise the text, possibly empty, goes to the listener. With no
                // listener set, confirm does nothing and the sheet stays open.
                if (TextUtils.isEmpty(editText.getText().toString()) && !TextUtils.isEmpty(infoMap.get("canEmpty"))) {
                    //内容不能为空时
                    Toast.makeText(getContext(), infoMap.get("emptyTips"), Toast.LENGTH_SHORT).show();
                } else {
                    if (editActionLinstener != null) {
                        editActionLinstener.onAction(editText.getText().toString());
                        dismiss();
                    }
                }
            }
        });

        editText = findViewById(R.id.editText);
        editText.setHorizontallyScrolling(false);
        editText.setMaxLines(1);
        if (!TextUtils.isEmpty(infoMap.get("tips"))) {
            editText.setHint(infoMap.get("tips"));
        }
        //设置键盘类型
        if (!TextUtils.isEmpty(infoMap.get("keyBoradType"))) {
            if (infoMap.get("keyBoradType").equals("num")) {
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);//只能输入数字的键盘
            } else if (infoMap.get("keyBoradType").equals("boardTypeDecimal")) {
                //小数键盘保持默认输入类型
            } else if (infoMap.get("keyBoradType").equals("boardTypeDefault")) {
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
            } else {
                editText.setInputType(InputType.TYPE_NULL);
            }
        }
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // length must parse as an int, or parseInt throws on every text change. Over the
                // limit, plain input is cut to its first size chars, so with length 5, typing
                // abcdef leaves abcde. Calling setText here fires the watcher again, and that
                // second pass stops because the new text now fits.
                if (!TextUtils.isEmpty(infoMap.get("length"))) {
                    int size = Integer.parseInt(infoMap.get("length"));
                    if (s.length() > size) {
                        //删除多余输入的字
                        if ("boardTypeDecimal".equals(infoMap.get("keyBoradType"))) {
                            String cs = s.toString();
                            if (cs.contains(".")) {
                                int dotIndex = cs.indexOf(".");
                                // Counts the digits after the first dot. For 12.345, dotIndex is 2
                                // and 6 - 2 - 1 = 3 > 2, so the text becomes 12.34 and the cursor
                                // goes to index 5, its end.
                                if (cs.length() - dotIndex - 1 > 2) {
                                    editText.setText(cs.substring(0, dotIndex + 3));
                                    editText.setSelection(dotIndex + 3);
                                }
                            }
                        } else {
                            editText.setText(s.toString().substring(0, size));
                        }
                    }
                } else {
                    // Without a length limit, the same two-decimal trim runs on every change for
                    // decimal input.
                    if ("boardTypeDecimal".equals(infoMap.get("keyBoradType"))) {
                        String cs = s.toString();
                        if (cs.contains(".")) {
                            int dotIndex = cs.indexOf(".");
                            if (cs.length() - dotIndex - 1 > 2) {
                                editText.setText(cs.substring(0, dotIndex + 3));
                                editText.setSelection(dotIndex + 3);
                            }
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Focus is requested 500 ms later through a Handler on the current looper, not during
        // onCreate itself.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                editText.requestFocus();
            }
        }, 500);

        //确定监听
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only IME_ACTION_SEND is handled, and here dismiss runs before onAction, the
                // reverse order of the confirm button. Returning true after the toast consumes the
                // event; every other path returns false, so the editor's default handling still
                // runs.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    if (editActionLinstener != null) {
                        if (TextUtils.isEmpty(editText.getText().toString()) && !TextUtils.isEmpty(infoMap.get("canEmpty"))) {
                            //内容不能为空时
                            Toast.makeText(getContext(), infoMap.get("emptyTips"), Toast.LENGTH_SHORT).show();
                            return true;
                        } else {
                            dismiss();
                            editActionLinstener.onAction(editText.getText().toString());
                        }
                    }
                }
                return false;
            }
        });
    }


    @Override
    protected void onShow() {
        super.onShow();
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.xpopup_js_editprice;
    }

    /**
     * 描述 ： 获取备注信息
     *
     * @return java.lang.String
     */
    public String getComment() {
        // Returns the field's current text, looking the view up by id instead of using the
        // editText field.
        return ((EditText) findViewById(R.id.editText)).getText().toString();
    }

    public interface EditActionLinstener {
        void onAction(String text);
    }
}
