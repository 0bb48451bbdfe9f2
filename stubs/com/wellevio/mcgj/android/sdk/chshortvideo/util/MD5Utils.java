// Stand-in for the short-video SDK's MD5Utils (com.wellevio...chshortvideo.util), which no registry serves:
// the lowercase hex MD5 of a text, handed on to utilcodex.
package com.wellevio.mcgj.android.sdk.chshortvideo.util;

import com.blankj.utilcode.util.EncryptUtils;

import java.util.Locale;

public class MD5Utils {

    public static String getMD5(String text) {
        return EncryptUtils.encryptMD5ToString(text).toLowerCase(Locale.ROOT);
    }
}
