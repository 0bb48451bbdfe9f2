/*
 * Two static fields hold the last touch point for the whole process, and any class can read or
 * overwrite them.
 */
package com.talveria.app.util;

/**
 * 最近一次触摸的屏幕坐标（AppActivity 记录，统计上报用）
 */
public class ScreenEventContants {

    public static float xPoint;
    public static float yPoint;
}
