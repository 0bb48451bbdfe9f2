/*
 * Keeps the logged-in user's data in the shared-preferences group named by USER and offers a
 * lazily created shared instance for reading and writing it. saveLoginData writes the token under
 * U, plus uid and avatar, and the getters read single keys back from the same group. logout clears
 * the whole group, closes every tracked activity and routes to the login screen.
 */
package com.talveria.app.manager.app;

import android.content.Context;

import com.blankj.utilcode.util.SPUtils;
import com.talveria.app.bean.LoginBean;
import com.lanvitor.android.router.core.Router;

public class UserConfig {
    /**
     * Created by getInstance the first time it sees this field null; every later call returns the
     * same object.
     */
    private static UserConfig userConfig;

    /**
     * 用户数据复合key
     */
    public static final String USER_DATA_COMPLETE_KEY = "loginUserData";
    public static final String USER_DATA_ROLES_KEY = "roles";
    public static final String USER_DATA_SHOP_CODE_KEY = "shopCode";
    public static final String USER_DATA_AVATAR_KEY = "avatar";
    public static final String USER_DATA_LOGIN_NAME_KEY = "loginName";
    public static final String USER_DATA_NAME_KEY = "name";
    public static final String USER_DATA_ID_KEY = "id";
    public static final String USER_DATA_UID_KEY = "uid";
    public static final String USER_DATA_IID_KEY = "iid";
    public static final String USER_DATA_U_KEY = "U";
    //登录token信息(dsc)
    public static final String USER_DATA_DESC_TOKEN_KEY = "dsc_token";

    /**
     * SP组名
     */
    public static String USER = "user";

    public static UserConfig getInstance() {
        if (userConfig == null) {
            synchronized (UserConfig.class) {
                userConfig = new UserConfig();
                if (userConfig == null) {
                    userConfig = new UserConfig();
                }
            }
        }
        return userConfig;
    }

    /**
     * Clearing the group first means any getter called after logout finds none of the keys written
     * by saveLoginData.
     */
    public void logout(Context context) {
        SPUtils.getInstance(USER).clear();
        ActivityManager.getInstance().finishAllActivities();
        Router.start(context, "talveria://open/login");
    }

    /**
     * 登录成功保存相关数据
     */
    public void saveLoginData(LoginBean bean, String passWord) {
        // Only U, uid and avatar are stored here; the other key constants are not written by this
        // method.
        SPUtils.getInstance(USER).put(USER_DATA_U_KEY, bean.getU());
        SPUtils.getInstance(USER).put(USER_DATA_UID_KEY, bean.getUid());
        SPUtils.getInstance(USER).put(USER_DATA_AVATAR_KEY, bean.getAvatar());
    }

    /**
     * The token is the value saved under U by saveLoginData.
     */
    public String getUserToken() {
        return SPUtils.getInstance(USER).getString(USER_DATA_U_KEY);
    }

    public String getUserUid() {
        return SPUtils.getInstance(USER).getString(USER_DATA_UID_KEY);
    }

    /**
     * Reads the value stored under the name key, which saveLoginData does not write.
     */
    public String getUserPhone() {
        return SPUtils.getInstance(USER).getString(USER_DATA_NAME_KEY);
    }
}
