/*
 * Timber debug tree that tags each log line with the caller's file and line, for example
 * "(Foo.java:42)", and cuts the tag to 23 characters before Android 8.0.
 */
package com.talveria.app.manager;

import android.os.Build;

import timber.log.Timber;

public final class DebugLoggerTree extends Timber.DebugTree {
    private static final int MAX_TAG_LENGTH = 23;

    @Override
    protected String createStackElementTag(StackTraceElement element) {
        String tag = "(" + element.getFileName() + ":" + element.getLineNumber() + ")";
        // 8.0 版本开始支持特别长的 tag 了，不需要被截取
        return tag.length() > MAX_TAG_LENGTH && Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                ? tag.substring(0, MAX_TAG_LENGTH) : tag;
    }
}
