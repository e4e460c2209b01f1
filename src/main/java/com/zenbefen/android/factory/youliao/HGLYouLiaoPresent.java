/*
 * Adapts the shared YouLiaoOkgoImpl client for use by one Context. Callers get a per-Context
 * presenter, pass a full URL and HGLNet listeners, and each call is forwarded to the client's GET
 * or JSON POST. The client's ICoreNet callbacks are wrapped back into the HGLNet listener types.
 * Presenters are cached in a static map keyed by Context, and every presenter holds the same
 * client singleton. The overloads without headers take the default headers from
 * HGLYouLiaoApi.getRequestHeader before forwarding.
 */
package com.zenbefen.android.factory.youliao;

import android.content.Context;

import com.zenbefen.android.library.ICoreNet;
import com.zenbefen.android.util.HGLNet;

import java.util.HashMap;
import java.util.Map;

public class HGLYouLiaoPresent {

    /**
     * Process-wide client singleton, fetched once in the constructor; every presenter refers to
     * the same instance.
     */
    private volatile YouLiaoOkgoImpl net;
    protected Context mContext;
    /**
     * Filled by getInstance, so repeated calls with an equal Context (by equals/hashCode) reuse
     * one presenter.
     */
    public static HashMap<Context, HGLYouLiaoPresent> mDataRequestUtilMap = new HashMap<>();

    public HGLYouLiaoPresent(Context mContext) {
        this.mContext = mContext;
        net = YouLiaoOkgoImpl.getInstance();

    }

    /**
     * Synchronized so that two threads missing the cache for the same Context cannot each create
     * and store a presenter.
     */
    public static synchronized HGLYouLiaoPresent getInstance(Context context) {
        HGLYouLiaoPresent dataRequestUtil = mDataRequestUtilMap.get(context);
        if (dataRequestUtil == null) {
            dataRequestUtil = new HGLYouLiaoPresent(context);
            mDataRequestUtilMap.put(context, dataRequestUtil);
        }
        return dataRequestUtil;
    }

    /**
     * 请求接口(GET) required: url = 接口地址 listener = 实现数据请求回调方法
     */
    public void request(String url, HGLNet.SuccessResponseListener successResponseListener, HGLNet.ErrorResponseListener errorResponseListener) {
        // Delegates to the header-taking overload, using the default headers for this presenter's
        // Context.
        request(url, HGLYouLiaoApi.getRequestHeader(mContext), successResponseListener, errorResponseListener);
    }

    /**
     * 请求接口(GET) required: url = 接口地址 listener = 实现数据请求回调方法
     */
    public void request(String url, Map<String, String> headerMap,
                           HGLNet.SuccessResponseListener successResponseListener, HGLNet.ErrorResponseListener errorResponseListener) {
        // The null checks let callers pass null for either listener. The response body and the
        // error text are passed through unchanged.
        net.request(mContext, url, headerMap, new ICoreNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (successResponseListener != null) {
                    successResponseListener.successResponse(response);
                }
            }
        }, new ICoreNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String url) {
                if (errorResponseListener != null) {
                    errorResponseListener.errorResponse(url);
                }
            }
        });
    }
    /**
     * 请求接口(POST) required: url = 接口地址 listener = 实现数据请求回调方法
     */
    public void post(String url, HGLNet.SuccessResponseListener successResponseListener, HGLNet.ErrorResponseListener errorResponseListener, HashMap<String, Object> params) {
        // Same as postRequest with default headers; params become the JSON body inside
        // postWithJSON.
        postRequest(url, HGLYouLiaoApi.getRequestHeader(mContext), successResponseListener,errorResponseListener,params);
    }
    /**
     * 请求接口(POST) required: url = 接口地址 listener = 实现数据请求回调方法
     */
    public void postRequest(String url, Map<String, String> headerMap,
                           HGLNet.SuccessResponseListener successResponseListener, HGLNet.ErrorResponseListener errorResponseListener,HashMap<String, Object> params) {
        // Uses the presenter's stored Context as the request tag. Only String, Integer and
        // ArrayList values in params survive the conversion to JSON done by the client.
        net.postWithJSON(mContext, url, headerMap, new ICoreNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (successResponseListener != null) {
                    successResponseListener.successResponse(response);
                }
            }
        }, new ICoreNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String url) {
                if (errorResponseListener != null) {
                    errorResponseListener.errorResponse(url);
                }
            }
        },params);
    }

}
