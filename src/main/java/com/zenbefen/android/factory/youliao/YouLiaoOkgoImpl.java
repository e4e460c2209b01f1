/*
 * Performs HTTP calls through the OkGo library: a GET, and a POST whose parameter map is turned
 * into a JSON body. Each call first rejects empty or non-http(s) URLs by sending "接口异常" to the
 * error listener. It then strips spaces and percent-encodes CJK-range characters in the URL,
 * copies the header map into OkGo headers and tags the request with the Context. Finally it relays
 * the response body or error message to the ICoreNet listeners. One lazily created, stateless
 * singleton serves every caller.
 */
package com.zenbefen.android.factory.youliao;

import android.content.Context;
import android.text.TextUtils;

import com.zenbefen.android.library.ICoreNet;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YouLiaoOkgoImpl {

    private YouLiaoOkgoImpl() {
    }

    /**
     * volatile is needed for double-checked locking, so that another thread never sees a reference
     * to a partly constructed instance.
     */
    private static volatile YouLiaoOkgoImpl singleton;

    /**
     * The first unsynchronized check avoids locking once the instance exists. The second check,
     * inside the lock, stops two threads that both saw null from creating two instances.
     */
    public static YouLiaoOkgoImpl getInstance() {
        if (singleton == null) {
            synchronized (YouLiaoOkgoImpl.class) {
                if (singleton == null) {
                    singleton = new YouLiaoOkgoImpl();
                }
            }
        }
        return singleton;
    }

    /**
     * 请求接口
     *
     * @param context 运行context  　
     * @param url     接口地址
     *                <p>
     *                successResponseListener 成功回调
     *                errorResponseListener   错误回调
     */
    public void request(Context context, String url,
                        Map<String, String> headerMap,
                        final ICoreNet.SuccessResponseListener successResponseListener,
                        final ICoreNet.ErrorResponseListener errorResponseListener) {
        // The error listener has already been notified, so the request is simply not sent.
        if (isInvalidUrl(context, url, errorResponseListener)) {
            return;
        }
        /**中文转码**/
        url = convertChinese(url);
        // A null header map yields empty headers rather than an error.
        HttpHeaders headers = getRequestHeader(headerMap);
        GetRequest<String> request = OkGo.get(url);
        request = request.headers(headers);
        // Tags the request with the Context so OkGo can find requests by that tag. Callbacks are
        // delivered by OkGo's StringCallback.
        request.tag(context).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (successResponseListener != null) {
                    successResponseListener.successResponse(response.body());
                }
            }

            @Override
            public void onError(Response<String> response) {
                // The message is concatenated with "", so a null message reaches the listener as
                // the text "null".
                super.onError(response);
                if (errorResponseListener != null) {
                    errorResponseListener.errorResponse(response.message() + "");
                }
            }
        });
    }

    /**
     * 请求接口
     *
     * @param context 运行context  　
     * @param url     接口地址
     *                <p>
     *                successResponseListener 成功回调
     *                errorResponseListener   错误回调
     *                paramsMap 提交服务器数据
     */
    public void postWithJSON(Context context, String url,
                             Map<String, String> headerMap,
                             final ICoreNet.SuccessResponseListener successResponseListener,
                             final ICoreNet.ErrorResponseListener errorResponseListener,
                             HashMap<String,Object> paramsMap) {
        if (isInvalidUrl(context, url, errorResponseListener)) {
            return;
        }
        /**中文转码**/
        url = convertChinese(url);
        HttpHeaders headers = getRequestHeader(headerMap);
        PostRequest<String> request = OkGo.post(url);
        request = request.headers(headers);
        request.tag(context);
        // With a null map the POST is sent with no JSON body.
        if (paramsMap!=null){
            try {
                JSONObject jsonObject=new JSONObject();
                for (Map.Entry<String, Object> entry : paramsMap.entrySet()) {
                    // Only String, Integer and ArrayList values are carried over, and other types
                    // such as Long or Double are dropped. An Integer is sent as its decimal
                    // string.
                    if (entry.getValue() instanceof String){
                        jsonObject.put(entry.getKey(),entry.getValue());
                    }else if (entry.getValue() instanceof Integer){
                        jsonObject.put(entry.getKey(),String.valueOf(entry.getValue()));
                    }else if (entry.getValue() instanceof ArrayList){
                        ArrayList<String>arrayList= (ArrayList<String>) entry.getValue();
                        if (arrayList!=null&&arrayList.size()>0){
                            JSONArray jsonArray=new JSONArray();
                            for (int i = 0; i < arrayList.size(); i++) {
                              JSONObject json=new JSONObject();
                                json.put(entry.getKey(),arrayList.get(i));
                                jsonArray .put(json);
                            }
                            jsonObject.put(entry.getKey(),jsonArray);
                        }
                    }
                }
                // A JSONException from any put skips this line, so the request then goes out with
                // no JSON body.
                request.upJson(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (successResponseListener != null) {
                    successResponseListener.successResponse(response.body());
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (errorResponseListener != null) {
                    errorResponseListener.errorResponse(response.message() + "");
                }
            }

            @Override
            public void uploadProgress(Progress progress) {
                super.uploadProgress(progress);
            }
        });
    }
    /** 设置请求头 **/
    private HttpHeaders getRequestHeader(Map<String, String> headerMap) {
        // Copies every header entry as given, in the map's iteration order.
        HttpHeaders headers = new HttpHeaders();
        if (headerMap == null) {
            return headers;
        }
        for (String key : headerMap.keySet()) {
            headers.put(key, headerMap.get(key));

        }
        return headers;
    }

    /**
     * 中文转码
     **/
    private String convertChinese(String strURL) {
        // Callers have already rejected empty URLs through isInvalidUrl; this guard returns "" for
        // direct callers.
        if (TextUtils.isEmpty(strURL)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        char c;
        String charString;
        // Spaces are removed rather than encoded, so "a b" becomes "ab".
        strURL = strURL.replace(" ", "");
        // Characters outside the checked blocks are appended unchanged. A matching character is
        // replaced by the percent-encoding of its UTF-8 bytes, for example "中" becomes
        // "%E4%B8%AD". If encoding throws, the character is kept as it is.
        for (int i = 0; i < strURL.toCharArray().length; i++) {
            c = strURL.toCharArray()[i];
            charString = c + "";
            if (isChinese(c)) {
                try {
                    charString = URLEncoder.encode(charString, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                }
            }
            sb.append(charString);
        }
        return sb.toString();
    }

    /**
     * 判断是否是中文字符
     **/
    private boolean isChinese(char c) {
        // Besides ideographs, this also matches CJK symbols and punctuation, halfwidth and
        // fullwidth forms, and general punctuation, so a fullwidth comma or an em dash is encoded
        // too.
        Character.UnicodeBlock ud = Character.UnicodeBlock.of(c);
        return ud == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || ud == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || ud == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || ud == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
                || ud == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || ud == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
                || ud == Character.UnicodeBlock.GENERAL_PUNCTUATION;

    }

    /**
     * 判断接口地址是否无效
     **/
    private boolean isInvalidUrl(Context context, String url, ICoreNet.ErrorResponseListener errorResponseListener) {
        if (TextUtils.isEmpty(url)) {
            if (errorResponseListener != null) {
                errorResponseListener.errorResponse("接口异常");
            }
            return true;
        }
        if (!(url.startsWith("http://") || url.startsWith("https://"))) {
            if (errorResponseListener != null) {
                errorResponseListener.errorResponse("接口异常");
            }
            return true;
        }
        return false;
    }
}
