// Stand-in for EasyHttp's BodyType: how a POST request's parameters are written.
package com.hjq.http.model;

public enum BodyType {
    /** application/x-www-form-urlencoded (multipart when a parameter is a File) */
    FORM,
    /** one JSON object of all parameters */
    JSON
}
