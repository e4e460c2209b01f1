/*
 * Builds absolute request URLs for the feed service by putting one fixed host in front of an
 * endpoint path, optionally followed by an encoded query string. It also supplies the default
 * header map that HGLYouLiaoPresent sends with each request.
 */
package com.zenbefen.android.factory.youliao;

import android.content.Context;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class HGLYouLiaoApi {

    public static final String API_HOST="https://api.newsfeed.example";

    public static final String API_ACCUSE="/api-server/api/v1/info/accuse";
    public static final String API_ACTION="/data/api/v1/dataupload/action";
    public static final String API_DETAIL="/article/index";


    public static String getUrl(String url){
        return API_HOST+url;
    }

    /**
     * Appends "?" and then key=value pairs joined by "&". Each value goes through String.valueOf
     * and Uri.encode; keys are appended unencoded, in HashMap iteration order. A null or empty map
     * returns just host plus path. For example, path "/article/index/7" with {a=1} gives host +
     * "/article/index/7?a=1".
     */
    public static String getUrl(String url, HashMap<String,Object> paramsMap){
        StringBuilder sb=new StringBuilder();
        sb.append(API_HOST).append(url);
        if (paramsMap!=null&&paramsMap.size()>0){
            sb.append("?");
            int i=0;
            for (String key : paramsMap.keySet()){
                if (i>0){
                    sb.append("&");
                }
                sb.append(key).append("=").append(Uri.encode(String.valueOf(paramsMap.get(key)))) ;
                i++;
            }
        }
        return sb.toString();
    }

    /**
     * Returns a new, empty, mutable map on every call and never reads the context.
     */
    public static Map<String, String> getRequestHeader(Context context) {
        Map<String, String> headerMap = new HashMap<>();
        return headerMap;
    }
}
