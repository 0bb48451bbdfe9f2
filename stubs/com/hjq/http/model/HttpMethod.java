// Stand-in for EasyHttp's HttpMethod: the method of a download (callers use GET only).
package com.hjq.http.model;

public enum HttpMethod {
    GET
}
