/*
 * Empty JPush common-service subclass; all behavior comes from the library base class.
 */
package com.talveria.app.manager.push;

import cn.jpush.android.service.JCommonService;

public class UserService extends JCommonService {
}
