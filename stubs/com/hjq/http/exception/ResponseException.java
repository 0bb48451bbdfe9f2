// Stand-in for EasyHttp's ResponseException: the server answered with a non-2xx code.
package com.hjq.http.exception;

import okhttp3.Response;

public class ResponseException extends HttpException {

    public ResponseException(String message, Response response) {
        super(message);
    }
}
