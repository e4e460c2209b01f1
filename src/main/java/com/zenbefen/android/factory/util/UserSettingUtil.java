/*
 * Carries out the user-centre menu actions for one module sign. It fills the version and support
 * labels, and logs out by clearing the user globals in Variable. It opens the market page, a share
 * sheet, the recommend and invite pages, and performs check-in. Results come back through the two
 * listener interfaces, which callers use to refresh their screen; goCheckIn calls back only after
 * the server accepts.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.youliao.HGLYouLiaoPresent;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.SharedPreferenceService;

import java.util.HashMap;
import java.util.Map;

/** The actions of a user-centre module: version, support, logout, score, share, invite, check-in. */
public class UserSettingUtil {

    public interface LoginOutExtraActionListener {
        void loginOutExtraAction();
    }

    public interface CheckInActionListener {
        void checkInAction();
    }

    private final Context mContext;
    private final String sign;

    public UserSettingUtil(Context context, SQLiteDatabase fdb, SharedPreferenceService sharedPreferenceService, String sign) {
        this.mContext = context;
        this.sign = sign;
    }

    public void getVersion(boolean show, TextView view) {
        Util.setText(view, "V" + Variable.APP_VERSION_NAME);
        // Util.setText and Util.setVisibility skip a null view, so a layout without this label
        // works unchanged.
        Util.setVisibility(view, show ? View.VISIBLE : View.GONE);
    }

    public void getTechnicalSupport(TextView view) {
        // Empty text when baseset/technical_support is missing from the config.
        Util.setText(view, ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "baseset/technical_support", ""));
    }

    /** Clears the logged-in user, then lets the screen redraw. */
    public void goLoginOut(LoginOutExtraActionListener listener) {
        // With token and id cleared, the base fragment's onResume no longer requests the user's
        // details.
        Variable.SETTING_USER_TOKEN = "";
        Variable.SETTING_USER_ID = "";
        Variable.SETTING_USER_MOBILE = "";
        // Called synchronously right after the globals are cleared; the listener must not be null.
        listener.loginOutExtraAction();
    }

    /** This app's page in the market. */
    public void goScoreAction() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mContext.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /** Shares the module's recommend text. */
    public void goRecommendbyShare(Map<String, String> module_data) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // A missing or empty recommendText shares an empty string.
        intent.putExtra(Intent.EXTRA_TEXT, ConfigureUtils.getMultiValue(module_data, "attrs/recommendText", ""));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    public void goRecommendPersonActivity() {
        Go2Util.goTo(mContext, sign, "recommendPerson", "", null);
    }

    public void goInvite() {
        Go2Util.goTo(mContext, sign, "invite", "", null);
    }

    /** Logged out: the login page. Not yet signed today: asks the server, then checkInAction. */
    public void goCheckIn(int isSign, Object extra, final CheckInActionListener listener) {
        // Only the token decides login here, while the base fragment's resume check accepts either
        // the token or the id.
        if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
            Go2Util.goLoginActivity(mContext, sign);
            return;
        }
        // Any non-zero value counts as already signed: nothing is sent and no callback runs.
        if (isSign != 0) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("access_token", Variable.SETTING_USER_TOKEN);
        // No error listener is passed, so a network failure ends without a callback. An ErrorCode
        // reply shows its ErrorText as a toast through ValidateHelper and also skips the callback.
        HGLYouLiaoPresent.getInstance(mContext).post(ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/checkin"),
                new HGLNet.SuccessResponseListener() {
                    @Override
                    public void successResponse(String response) {
                        if (ValidateHelper.isHogeValidData(mContext, response)) {
                            listener.checkInAction();
                        }
                    }
                }, null, params);
    }
}
