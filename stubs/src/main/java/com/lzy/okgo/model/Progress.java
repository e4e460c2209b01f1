/* Stand-in for the OkGo HTTP library (not served by any registry here): only the members that
 * YouLiaoOkgoImpl calls, handing each request on to OkHttp. */
package com.lzy.okgo.model;

/** The upload progress type of StringCallback.uploadProgress; this stand-in reports none. */
public class Progress {
}
