/*
 * Default methods read typed values from whatever Bundle the implementer returns from getBundle(),
 * so callers never null-check the bundle themselves. Each getter fetches the bundle first. When it
 * is null, numeric and boolean getters return their default, getString returns an empty string,
 * and object and list getters return null. Otherwise the lookup goes to the matching Bundle method
 * with the same default.
 */
package com.talveria.librarys.base.action;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public interface BundleAction {

    /**
     * 获取 Bundle 对象
     */
    Bundle getBundle();

    /**
     * 获取 int 数据
     */
    default int getInt(String key) {
        return getInt(key, 0);
    }

    default int getInt(String key, int def) {
        Bundle bundle = getBundle();
        if (bundle == null) {
            return def;
        }
        return bundle.getInt(key, def);
    }

    /**
     * 获取 long 数据
     */
    default long getLong(String key) {
        return getLong(key, 0);
    }

    /**
     * The default is typed int and widened to long, so a default beyond the int range cannot be
     * passed; getLong(key) supplies 0.
     */
    default long getLong(String key, int def) {
        Bundle bundle = getBundle();
        if (bundle == null) {
            return def;
        }
        return bundle.getLong(key, def);
    }

    /**
     * 获取 float 数据
     */
    default float getFloat(String key) {
        return getFloat(key, 0);
    }

    /**
     * The int default is widened to float, e.g. getFloat("k", 3) returns 3.0f when the key is
     * absent.
     */
    default float getFloat(String key, int def) {
        Bundle bundle = getBundle();
        if (bundle == null) {
            return def;
        }
        return bundle.getFloat(key, def);
    }

    /**
     * 获取 double 数据
     */
    default double getDouble(String key) {
        return getDouble(key, 0);
    }

    /**
     * The int default is widened to double, so fractional defaults such as 0.5 cannot be given
     * here.
     */
    default double getDouble(String key, int def) {
        Bundle bundle = getBundle();
        if (bundle == null) {
            return def;
        }
        return bundle.getDouble(key, def);
    }

    /**
     * 获取 boolean 数据
     */
    default boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    default boolean getBoolean(String key, boolean def) {
        Bundle bundle = getBundle();
        if (bundle == null) {
            return def;
        }
        return bundle.getBoolean(key, def);
    }

    /**
     * 获取 String 数据
     */
    default String getString(String key) {
        Bundle bundle = getBundle();
        if (bundle == null) {
            return "";
        }
        // A missing key and a stored null both come back as "", so callers cannot tell them apart.
        return bundle.getString(key) != null ? bundle.getString(key) : "";
    }

    /**
     * 获取 Parcelable 对象
     */
    default <P extends Parcelable> P getParcelable(String key) {
        Bundle bundle = getBundle();
        if (bundle == null) {
            return null;
        }
        return bundle.getParcelable(key);
    }

    /**
     * 获取 Serializable 对象
     */
    default <S extends Serializable> S getSerializable(String key) {
        Bundle bundle = getBundle();
        if (bundle == null) {
            return null;
        }
        // The cast to S is unchecked, so a stored value of another type throws ClassCastException
        // where the caller assigns the result, not inside this method.
        return (S) bundle.getSerializable(key);
    }

    /**
     * 获取 StringArrayList 集合
     */
    default ArrayList<String> getStringArrayList(String key) {
        Bundle bundle = getBundle();
        if (bundle == null) {
            return null;
        }
        // Unlike getString, a missing key yields null here rather than an empty list.
        return bundle.getStringArrayList(key);
    }

    /**
     * 获取 IntegerArrayList 集合
     */
    default ArrayList<Integer> getIntegerArrayList(String key) {
        Bundle bundle = getBundle();
        if (bundle == null) {
            return null;
        }
        return bundle.getIntegerArrayList(key);
    }
}
