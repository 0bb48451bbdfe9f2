// Stand-in for EasyHttp's ResultException: the server answered, but its result says the request failed.
package com.hjq.http.exception;

public class ResultException extends HttpException {

    public ResultException(String message, Object data) {
        super(message);
    }
}
