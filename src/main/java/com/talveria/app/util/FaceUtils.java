/*
 * Supplies the emoji keyboard's faces and edits an EditText at its cursor. Faces are generated as
 * plain strings, inserted over the current selection and deleted one code point at a time.
 */
package com.talveria.app.util;

import android.content.Context;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.talveria.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情键盘：表情为 Unicode emoji 文本（U+1F600 起 46 个），插入、删除按光标处理
 */
public class FaceUtils {

    public static List<String> getFaceList(Context context) {
        List<String> faces = new ArrayList<>();
        // The 46 code points U+1F600 to U+1F62D all lie outside the Basic Multilingual Plane, so
        // every face is a two-char surrogate pair.
        for (int codePoint = 0x1F600; codePoint < 0x1F600 + 46; codePoint++) {
            faces.add(new String(Character.toChars(codePoint)));
        }
        return faces;
    }

    public static CharSequence getFace(String face) {
        return face;
    }

    public static void insert(EditText editText, CharSequence face) {
        // Selection indexes are -1 when there is no cursor, so they are clamped to 0. Taking min
        // and max also handles a selection made backwards.
        int start = Math.max(editText.getSelectionStart(), 0);
        int end = Math.max(editText.getSelectionEnd(), 0);
        editText.getText().replace(Math.min(start, end), Math.max(start, end), face);
    }

    /** 删除光标前的一个字符（一个 emoji 整个删掉） */
    public static void delete(EditText editText) {
        Editable text = editText.getText();
        int end = editText.getSelectionStart();
        if (end <= 0) {
            return;
        }
        // Stepping back one code point removes both chars of a surrogate pair: with "a" and one
        // emoji before a cursor at 3, the range 1 to 3 is deleted.
        text.delete(Character.offsetByCodePoints(text, end, -1), end);
    }

    /** 表情页下面的小圆点，选中的为当前页 */
    public static View dotsItem(Context context, int position) {
        ImageView dot = new ImageView(context);
        dot.setId(position);
        dot.setImageResource(R.drawable.chat_face_dot);
        return dot;
    }
}
