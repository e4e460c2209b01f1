/* Stand-in for the OkGo HTTP library (not served by any registry here): only the members that
 * YouLiaoOkgoImpl calls, handing each request on to OkHttp. */
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

public abstract class StringCallback {

    public abstract void onSuccess(Response<String> response);

    /** A non-2xx reply or a failed connection. */
    public void onError(Response<String> response) {
    }

    public void uploadProgress(Progress progress) {
    }
}
