// Stand-in for the JPush client SDK (cn.jpush), which no registry serves: the SDK's common service base.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
