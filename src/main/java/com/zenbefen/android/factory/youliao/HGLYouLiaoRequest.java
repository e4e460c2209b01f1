/*
 * Static entry points for loading article details, reporting user actions (exposure, click,
 * browse, negative feedback) and reporting content. init must run before any call, because every
 * request reads the stored Context, app key and secret key. Several methods take a combined id
 * "recId|infoId", split it on the bar, and silently do nothing when no bar is present. Action
 * reports build one JSON action object, wrap it with the app key, a timestamp and an MD5
 * signature, and POST it. Details and content reports are sent as GET query strings through the
 * per-Context presenter.
 */
package com.zenbefen.android.factory.youliao;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.HGLNet;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HGLYouLiaoRequest {
	private static final String TAG = "HGLYouLiaoRequest";
	/**
	 * Stored by init and used as the presenter cache key, so all requests from this class share
	 * one presenter.
	 */
	private static Context mContext;
	private static String appKey;
	/**
	 * Secret key; used only as the leading text of the MD5 plaintext in both signature methods.
	 */
	private static String secretKey;
	public static void init(Context mContext,String appKey,String secretKey) {
		HGLYouLiaoRequest.mContext = mContext;
		HGLYouLiaoRequest.appKey = appKey;
		HGLYouLiaoRequest.secretKey = secretKey;
	}

	/**
	 * 获取详情页数据
	 * @param infoid 资讯id
	 */
	public static void loadNewsDetails(String infoid,HGLNet.SuccessResponseListener successResponseListener,
									   HGLNet.ErrorResponseListener errorResponseListener){
		// The detail query carries the base client parameters (versions, device token, optional
		// user token and id), not the signed app key set.
		HashMap<String, Object> params = getBaseParams();
		// infoid is used as given, with no bar split; for example "42" gives the path
		// "/article/index/42".
		String actionUrl=HGLYouLiaoApi.API_DETAIL+"/"+infoid;
		HGLYouLiaoPresent.getInstance(mContext).request(HGLYouLiaoApi.getUrl(actionUrl,params),
				successResponseListener, errorResponseListener);
	}

	/**
	 * 反馈
	 * @param infoid 资讯id
	 */
	public static void  trackNewsFeedback(String infoid,String infotype,String deviceId,String[] dreasons){
		// split takes a regex, so the bar is escaped. "r1|n9" gives recId "r1" and infoid "n9". An
		// id without a bar yields one element, and the whole report is skipped.
		String[] id=infoid.split("\\|");
		if (id!=null&&id.length>1){
			String  recId=id[0];
			infoid=id[1];
			JSONObject params=getActionParams(recId,infoid,infotype,deviceId);
			// The same timestamp goes into the action's "time" field and into the outer signed
			// request, so both carry one value.
			long timestamp=System.currentTimeMillis();
			if (params!=null){
				try {
					// Rating "-10" separates feedback from exposure "0", click "1" and browse "2".
					// The reasons are stored as a JSON array serialized to a string, not as a
					// nested array.
					params.put("rating","-10");
					JSONArray array=new JSONArray();
					// dreasons must not be null; an empty array gives "[]".
					for (String s:dreasons){
						array.put(s);
					}
					params.put("dreason",array.toString());
					params.put("time",String.valueOf(timestamp));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			HGLYouLiaoPresent.getInstance(mContext).post(HGLYouLiaoApi.getUrl(HGLYouLiaoApi.API_ACTION),
					new HGLNet.SuccessResponseListener() {
						@Override
						public void successResponse(String response) {
							Log.d(TAG, response);
						}
					}, new HGLNet.ErrorResponseListener() {
						@Override
						public void errorResponse(String url) {
							Log.e(TAG, url);
						} }, getActionReportParams(timestamp,params)
			);
		}
	}

	/**
	 * 上报曝光
	 * @param infoid 资讯id
	 */
	public static void  trackNewsExposure(String infoid,String infotype,String deviceId){
		String[] id=infoid.split("\\|");
		if (id!=null&&id.length>1){
			String  recId=id[0];
			infoid=id[1];
			// Delegates to the four-argument overload once the combined id has been split.
			trackNewsExposure(recId,infoid,infotype,deviceId);
		}
	}
	/**
	 * Takes recId and infoid already separated, so it performs no bar check and always sends.
	 */
	public static void  trackNewsExposure(String recId,String infoid,String infotype,String deviceId){

		JSONObject params=getActionParams(recId,infoid,infotype,deviceId);
		long timestamp=System.currentTimeMillis();
		if (params!=null){
			try {
				// Rating "0" marks an exposure action.
				params.put("rating","0");
				params.put("time",String.valueOf(timestamp));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		HGLYouLiaoPresent.getInstance(mContext).post(HGLYouLiaoApi.getUrl(HGLYouLiaoApi.API_ACTION),
				new HGLNet.SuccessResponseListener() {
					@Override
					public void successResponse(String response) {
						Log.d(TAG, response);
					}
				}, new HGLNet.ErrorResponseListener() {
					@Override
					public void errorResponse(String url) {
						Log.e(TAG, url);
					} }, getActionReportParams(timestamp,params)
		);
	}

	/**
	 * 上报点击事件
	 * @param infoid 资讯id(组合ID)
	 */
	public static void  trackNewsClick(String infoid,String infotype,String deviceId){
		String[] id=infoid.split("\\|");
		if (id!=null&&id.length>1){
			String  recId=id[0];
			infoid=id[1];
			JSONObject params=getActionParams(recId,infoid,infotype,deviceId);
			long timestamp=System.currentTimeMillis();
			if (params!=null){
				try {
					// Rating "1" marks a click action.
					params.put("rating","1");
					params.put("time",String.valueOf(timestamp));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			HGLYouLiaoPresent.getInstance(mContext).post(HGLYouLiaoApi.getUrl(HGLYouLiaoApi.API_ACTION),
					new HGLNet.SuccessResponseListener() {
						@Override
						public void successResponse(String response) {
							Log.d(TAG, response);
						}
					}, new HGLNet.ErrorResponseListener() {
						@Override
						public void errorResponse(String url) {
							Log.e(TAG, url);
						} }, getActionReportParams(timestamp,params)
			);
		}
	}




	/**
	 * 上报浏览事件
	 * @param infoid 资讯id
	 */
	public static void  trackNewsBrowse(String recId,String infoid,String infotype,long cost,double progress,String deviceId){
		// Takes recId and infoid separately, so it performs no split.
		JSONObject params=getActionParams(recId,infoid,infotype,deviceId);
		long timestamp=System.currentTimeMillis();
		if (params!=null){
			try {
				params.put("rating","2");
				params.put("time",String.valueOf(timestamp));
				// cost and progress are stored as JSON numbers, unlike rating and time, which are
				// strings.
				params.put("cost",cost);
				params.put("progress",progress);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		HGLYouLiaoPresent.getInstance(mContext).post(HGLYouLiaoApi.getUrl(HGLYouLiaoApi.API_ACTION),
				new HGLNet.SuccessResponseListener() {
					@Override
					public void successResponse(String response) {
						Log.d(TAG, response);
					}
				}, new HGLNet.ErrorResponseListener() {
					@Override
					public void errorResponse(String url) {
						Log.e(TAG, url);
					} }, getActionReportParams(timestamp,params)
		);
	}

	/**
	 * 举报
	 * @param infoid 资讯id
	 * @param otherReason 可以为空。其他类型原因
	 * @param reportType 举报类型
	 */
	public static void reportNews(String infoid, String reportType, String otherReason) {
		// Returns early when the id has no bar. Only the part after the bar is sent, as infoid.
		String[] id=infoid.split("\\|");
		if (id!=null&&id.length>1){
			String  recId=id[0];
			infoid=id[1];
		}else {
			return;
		}

		// These parameters are both signed and sent as the GET query string.
		HashMap<String,Object> params=new HashMap<>();
		params.put("appkey",appKey);
		params.put("timestamp",String.valueOf(System.currentTimeMillis()));
		params.put("infoid",infoid);
		params.put("producer","recommendation");
		params.put("reportType",reportType);
		// A null or empty otherReason is omitted entirely, so it also drops out of the signature
		// plaintext.
		if (!TextUtils.isEmpty(otherReason)){
			params.put("otherReason",otherReason);
		}
		params.put("version","v2.0.0");
		// The signature is computed over every entry added above, so it must be added last; any
		// parameter put after this line would be sent but not signed.
		params.put("signature",getNewsSignature(params));
		HGLYouLiaoPresent.getInstance(mContext).request(
				HGLYouLiaoApi.getUrl(HGLYouLiaoApi.API_ACCUSE,params),
				new HGLNet.SuccessResponseListener() {
					@Override
					public void successResponse(String response) {
						Log.d(TAG, response);
					}
				}, new HGLNet.ErrorResponseListener() {
					@Override
					public void errorResponse(String url) {
						Log.e(TAG, url);
					} }
		);
	}

	/**
	 * Wraps the single action object in a JSON array string under "actions". The signature covers
	 * only the secret, app key and timestamp, not the actions themselves.
	 */
	private static HashMap<String, Object> getActionReportParams(long timestamp,JSONObject params) {
		HashMap<String,Object> map=new HashMap<>();
		map.put("appkey",appKey);
		map.put("timestamp",String.valueOf(timestamp));
		JSONArray array=new JSONArray();
		array.put(params);
		map.put("actions",array.toString());
		map.put("signature",getActionSignature(timestamp));
		return map;
	}

	/**
	 * Every action object carries the ids, device id and platform "1". If a put throws, the error
	 * is printed and the partly filled object is still returned.
	 */
	private static JSONObject getActionParams(String recId, String infoid, String infotype, String deviceId) {
		JSONObject params=new JSONObject();
		try {
			params.put("recId",recId);
			params.put("infoId",infoid);
			params.put("infoType",infotype);
			params.put("deviceId",deviceId);
			params.put("platform","1");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	}
	/**
	 * access_token and _member_id are added only when the stored values are non-empty.
	 */
	private static HashMap<String, Object> getBaseParams() {
		HashMap<String, Object> params = new HashMap<>();
		params.put("version", Variable.APP_VERSION_NAME);
		params.put("app_version", Variable.APP_CONFIG_VERSION_NAME);
		params.put("device_token", Util.getDeviceToken(BaseApplication.getInstance()));
		if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
			params.put("access_token", Variable.SETTING_USER_TOKEN);
		}
		if (!TextUtils.isEmpty(Variable.SETTING_USER_ID)) {
			params.put("_member_id", Variable.SETTING_USER_ID);
		}
		return params;
	}
	/**
	 * The plaintext is secretKey + "appkey" + appKey + "timestamp" + time, hashed with MD5 and
	 * hex-encoded in lower case. For example, secret "s", key "k" and time 5 give the plaintext
	 * "sappkeyktimestamp5". getBytes uses the platform default charset, and a missing MD5
	 * algorithm returns "".
	 */
	private static String getActionSignature(long time) {
		String plainText=secretKey+"appkey"+appKey+"timestamp"+time;
		try {
			byte[] plainTextBytes = plainText.getBytes();
			return HGLYouLiaoUtil.bytesToHex(MessageDigest.getInstance("MD5").digest(plainTextBytes)).toLowerCase();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return "";
	}


	/**
	 * Sorts entries by key with String.compareTo, so the report keys are visited as appkey,
	 * infoid, otherReason, producer, reportType, timestamp, version. The method then appends key
	 * followed by value after the secret and returns the lower-case hex MD5. Any exception returns
	 * null.
	 */
	private static String getNewsSignature(Map<String, Object> map) {
		try {
			List<Map.Entry<String, Object>> entries =
					new ArrayList<Map.Entry<String,Object>>(map.entrySet());
			//通过比较器按键升序排序
			Collections.sort(entries, new Comparator<Map.Entry<String,Object>>() {
				@Override
				public int compare(Map.Entry<String, Object> o1, Map.Entry<String, Object> o2) {
					return o1.getKey().compareTo(o2.getKey());
				}
			});
			StringBuilder sb=new StringBuilder();
			sb.append(secretKey);
			for (Map.Entry<String, Object> mapping:entries) {
				String k=mapping.getKey();
				Object v=mapping.getValue();
				// An empty string value is skipped, but a null value becomes the text "null" and
				// is still included.
				if (!TextUtils.isEmpty(String.valueOf(v))){
					sb.append(k).append(v);
				}
			}
			byte[] plainTextBytes = sb.toString().getBytes();
			return HGLYouLiaoUtil.bytesToHex(MessageDigest.getInstance("MD5").digest(plainTextBytes)).toLowerCase();
		} catch (Exception e) {
			return null;
		}
	}
}
