// Stand-in for the short-video SDK's VideoLibraryImpl (not served): the app's VideoLibraryInterface with its STS
// token fetched from the backend through STSVideoTokenApi.
package com.wellevio.mcgj.android.sdk.chshortvideo.listener;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.talveria.app.http.api.STSVideoTokenApi;
import com.talveria.app.http.model.HttpData;
import com.talveria.app.ui.base.AppActivity;
import com.wellevio.mcgj.android.sdk.chshortvideo.VideoLibraryInterface;
import com.wellevio.mcgj.android.sdk.chshortvideo.bean.StsToken;

public class VideoLibraryImpl extends VideoLibraryInterface {

    /** A reply without data is a failure: VideoLibraryInterface reads the token's fields unchecked. */
    @Override
    protected void getSTSToken(AppActivity context, OnHttpListener<HttpData<StsToken>> listener) {
        EasyHttp.post(context)
                .api(new STSVideoTokenApi())
                .request(new OnHttpListener<HttpData<StsToken>>() {
                    @Override
                    public void onSucceed(HttpData<StsToken> result) {
                        if (result == null || result.getData() == null) {
                            listener.onFail(new IllegalStateException("No STS token in the reply"));
                        } else {
                            listener.onSucceed(result);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        listener.onFail(e);
                    }
                });
    }
}
