/* Stand-in for the OkGo HTTP library (not served by any registry here): only the members that
 * YouLiaoOkgoImpl calls, handing each request on to OkHttp. */
package com.lzy.okgo.model;

public class Response<T> {

    private final T body;
    private final String message;

    public Response(T body, String message) {
        this.body = body;
        this.message = message;
    }

    public T body() {
        return body;
    }

    public String message() {
        return message;
    }
}
