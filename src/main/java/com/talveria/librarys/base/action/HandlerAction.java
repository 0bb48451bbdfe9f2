/*
 * One Handler on the main looper, shared as a static constant.
 */
package com.talveria.librarys.base.action;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程 Handler，所有界面共用
 */
public interface HandlerAction {

    Handler HANDLER = new Handler(Looper.getMainLooper());
}
