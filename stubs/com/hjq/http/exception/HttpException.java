// Stand-in for EasyHttp's HttpException: base of the exceptions a request fails with.
package com.hjq.http.exception;

public class HttpException extends Exception {

    public HttpException(String message) {
        super(message);
    }

    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
