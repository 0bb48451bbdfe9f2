/*
 * Posts named analytics events to the server as StatApi requests through EasyHttp, tied to the
 * given activity. Successes are only logged, and failures are dropped silently.
 */
package com.talveria.app.manager;

import com.talveria.app.http.api.StatApi;
import com.talveria.app.http.model.HttpData;
import com.talveria.app.ui.base.AppActivity;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;

import java.util.Map;

import timber.log.Timber;

public class MobStart {

    public static void event(AppActivity  context, String eventName){

        // RequestHandler returns StatApi responses as data even on token or logout statuses, so
        // these posts never log the user out or show dialogs.
        EasyHttp.post(context)
                .api(new StatApi()
                        .setEvent_name(eventName))
                .request(new OnHttpListener<HttpData>() {
                    @Override
                    public void onSucceed(HttpData result) {

                        Timber.v("MobStart___"+eventName);

                    }

                    @Override
                    public void onFail(Exception e) {

                    }
                });



    }

    /**
     * Same as the two-argument form, but also attaches the ext map to the request.
     */
    public static void event(AppActivity  context, String eventName, Map<String, Object> ext){

        EasyHttp.post(context)
                .api(new StatApi()
                        .setEvent_name(eventName).setExt(ext))
                .request(new OnHttpListener<HttpData>() {
                    @Override
                    public void onSucceed(HttpData result) {

                        Timber.v("MobStart___"+eventName);

                    }

                    @Override
                    public void onFail(Exception e) {

                    }
                });



    }
}
