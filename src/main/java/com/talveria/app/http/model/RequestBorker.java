/*
 * Describes an EasyHttp request server whose requests use form-encoded bodies and go to a fixed
 * host under a fixed path prefix.
 */
package com.talveria.app.http.model;

import com.hjq.http.config.IRequestServer;
import com.hjq.http.model.BodyType;

public class RequestBorker implements IRequestServer {
    @Override
    public BodyType getType() {
        return BodyType.FORM;
    }

    @Override
    public String getHost() {
        return "https://apitest.broker.example";
    }

    @Override
    public String getPath() {
        return "/broker/v17/";
    }
}
