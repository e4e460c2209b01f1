package com.zenbefen.android.factory.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

/** A reply is valid when it is not empty and is not the server's error form {"ErrorCode", "ErrorText"}. */
public class ValidateHelper {

    public static boolean isHogeValidData(Context context, String response) {
        return isHogeValidData(context, response, true);
    }

    public static boolean isHogeValidData(Context context, String response, boolean showToast) {
        if (TextUtils.isEmpty(response)) {
            return false;
        }
        try {
            JSONObject json = new JSONObject(response);
            if (json.has("ErrorCode")) {
                if (showToast) {
                    Toast.makeText(context, json.optString("ErrorText"), Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        } catch (JSONException e) {
            // not an object: lists are the valid replies
        }
        return true;
    }
}
