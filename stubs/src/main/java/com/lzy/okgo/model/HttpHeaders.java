/* Stand-in for the OkGo HTTP library (not served by any registry here): only the members that
 * YouLiaoOkgoImpl calls, handing each request on to OkHttp. */
package com.lzy.okgo.model;

import java.util.LinkedHashMap;

public class HttpHeaders {

    public final LinkedHashMap<String, String> headersMap = new LinkedHashMap<>();

    public void put(String key, String value) {
        headersMap.put(key, value);
    }
}
