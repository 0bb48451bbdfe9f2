/*
 * Request descriptor for a parameterless call to the user language endpoint.
 */
package com.talveria.app.http.api.chat;

import com.hjq.http.config.IRequestApi;

public class LanguageApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/my/myLanguage";
    }


}
