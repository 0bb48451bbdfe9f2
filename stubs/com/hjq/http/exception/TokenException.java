// Stand-in for EasyHttp's TokenException: the login token is no longer valid.
package com.hjq.http.exception;

public class TokenException extends HttpException {

    public TokenException(String message) {
        super(message);
    }
}
