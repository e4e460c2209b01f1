/*
 * Static helpers shared by the user-centre code: null-tolerant view setters, dp conversion,
 * package and device info, connectivity, and a SQLite reply cache keyed by URL with one table per
 * class. It also makes the user-details request. getString, getDebug and isConnected read
 * BaseApplication.getInstance(), so they work only after the application's onCreate has run.
 */
package com.zenbefen.android.factory.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.interfaces.LoadUserInfoListener;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.youliao.HGLYouLiaoPresent;
import com.zenbefen.android.util.HGLNet;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Util {

    /**
     * A null view is ignored, so callers can pass views a layout may lack.
     */
    public static void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public static void setText(TextView view, String text) {
        if (view != null) {
            view.setText(text);
        }
    }

    /** dp to px. */
    public static int toDip(float dp) {
        // Uses the system display density and rounds to the nearest pixel: 48 dp at density 2.75
        // gives 132 + 0.5 = 132.5, cast to 132. At density 1.5 it gives 72.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Same result as toDip.
     */
    public static int dip2px(float dp) {
        return toDip(dp);
    }

    public static int getColor(Context context, int resId) {
        // A null theme means theme attributes inside the colour resource are not resolved.
        return context.getResources().getColor(resId, null);
    }

    public static String getString(int resId) {
        return BaseApplication.getInstance().getString(resId);
    }

    public static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s);
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // 0 for versionCode and "" for versionName both mean the package manager could not find
        // this package.
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** "1" for a debuggable build, else "0". */
    public static String getDebug() {
        int flags = BaseApplication.getInstance().getApplicationInfo().flags;
        // Tests the debuggable bit of the application's flags.
        return (flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0 ? "1" : "0";
    }

    public static String getDeviceToken(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) BaseApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, which gives false
        // here.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String enCodeUtf8(String s) throws UnsupportedEncodingException {
        return URLEncoder.encode(s, "UTF-8");
    }

    /** The reply cached under url in the table of that class, or null. */
    public static DBListBean find(SQLiteDatabase fdb, Class<?> clazz, String url) {
        // The table is named after the class's simple name. url is its primary key, so each URL
        // has at most one row.
        createTable(fdb, clazz);
        try (Cursor cursor = fdb.rawQuery("SELECT data FROM " + clazz.getSimpleName() + " WHERE url = ?",
                new String[]{url})) {
            return cursor.moveToFirst() ? new DBListBean(cursor.getString(0)) : null;
        }
    }

    /**
     * Stores data under url in the class's table; a second save under the same URL replaces the
     * first.
     */
    public static void save(SQLiteDatabase fdb, Class<?> clazz, String data, String url) {
        createTable(fdb, clazz);
        ContentValues values = new ContentValues();
        values.put("url", url);
        values.put("data", data);
        // CONFLICT_REPLACE overwrites the existing row for a URL, so only the newer data is kept.
        fdb.insertWithOnConflict(clazz.getSimpleName(), null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private static void createTable(SQLiteDatabase fdb, Class<?> clazz) {
        // Runs before every find and save, so callers need no set-up; IF NOT EXISTS makes each
        // repeat a no-op.
        fdb.execSQL("CREATE TABLE IF NOT EXISTS " + clazz.getSimpleName() + " (url TEXT PRIMARY KEY, data TEXT)");
    }

    /** Loads the logged-in user's details by token or member id. */
    public static void getUserInfo(final Context context, final LoadUserInfoListener listener) {
        // The token, the member id, both or neither go into the query; with neither, the request
        // has no parameters.
        Map<String, String> params = new HashMap<>();
        if (!isEmpty(Variable.SETTING_USER_TOKEN)) {
            params.put("access_token", Variable.SETTING_USER_TOKEN);
        }
        if (!isEmpty(Variable.SETTING_USER_ID)) {
            params.put("member_id", Variable.SETTING_USER_ID);
        }
        String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/detail", params);
        HGLYouLiaoPresent.getInstance(context).request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                // showToast is false, so an error reply reaches listener.error without a toast.
                // JsonUtil parses a valid reply into a list, and only its first user is passed on.
                // A null or empty list also ends in error.
                List<UserBean> users = ValidateHelper.isHogeValidData(context, response, false)
                        ? JsonUtil.getSettingList(response) : null;
                if (users != null && users.size() > 0) {
                    listener.success(users.get(0));
                } else {
                    listener.error();
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // A failed request also ends in error, so the caller sees one path for every kind
                // of failure.
                listener.error();
            }
        });
    }
}
