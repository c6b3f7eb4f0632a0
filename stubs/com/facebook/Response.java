/*
 * Stand-in for the Facebook SDK's request response: the error, or null when the request worked.
 */
package com.facebook;

public class Response {

    private final String mError;

    Response(String error) {
        mError = error;
    }

    public String getError() {
        return mError;
    }
}
