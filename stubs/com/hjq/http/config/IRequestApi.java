// Stand-in for EasyHttp's IRequestApi: a request whose non-static fields are its parameters.
package com.hjq.http.config;

public interface IRequestApi {

    /** Path of the endpoint, appended to the server's host and path. */
    String getApi();
}
