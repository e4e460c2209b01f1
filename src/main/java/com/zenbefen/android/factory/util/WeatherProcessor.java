/*
 * Asks the weather/cloud endpoint for the weather of the current city through the
 * HGLYouLiaoPresent singleton. BaseJsonUtil turns the reply into a WeatherCloudBean by reflection.
 * Both the success callback and the error callback end in a message to the caller's handler, so
 * the caller hears of the outcome on the handler's thread in every case.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.os.Handler;

import com.zenbefen.android.factory.bean.WeatherCloudBean;
import com.zenbefen.android.factory.util.json.BaseJsonUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.youliao.HGLYouLiaoPresent;
import com.zenbefen.android.util.HGLNet;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/** The cloud weather of Variable.CITY_NAME, sent to the handler as what=1 with a WeatherCloudBean (null when it failed). */
public class WeatherProcessor {

    public void getCloudWeather(final Context context, final Handler handler) {
        Map<String, String> params = new HashMap<>();
        params.put("city", Variable.CITY_NAME);
        String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "weather/cloud", params);
        HGLYouLiaoPresent.getInstance(context).request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                WeatherCloudBean bean = null;
                try {
                    // When the validator rejects a reply, bean stays null, the same as when
                    // parsing fails.
                    if (ValidateHelper.isHogeValidData(context, response, false)) {
                        bean = BaseJsonUtil.readObject(new JSONObject(response), WeatherCloudBean.class);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This call sits outside the try, so a malformed reply still reaches the handler.
                handler.obtainMessage(1, bean).sendToTarget();
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // The error text is dropped, so the handler sees a network failure and an invalid
                // reply as the same null.
                handler.obtainMessage(1, null).sendToTarget();
            }
        });
    }
}
