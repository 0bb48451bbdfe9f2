package com.talveria.app;

import com.blankj.utilcode.util.SPUtils;

import java.lang.reflect.Field;
import java.util.Map;

/** Helpers the tests share. */
public final class TestApp {

    /**
     * Robolectric gives each test fresh preferences, but utilcodex keeps its SPUtils instances in a static
     * map across tests: dropping them after each test makes the next one a new install.
     */
    public static void dropPreferences() throws Exception {
        Field map = SPUtils.class.getDeclaredField("SP_UTILS_MAP");
        map.setAccessible(true);
        ((Map<?, ?>) map.get(null)).clear();
    }
}
