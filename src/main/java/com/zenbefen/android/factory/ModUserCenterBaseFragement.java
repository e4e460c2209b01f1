/*
 * Base fragment for user-centre screens. onCreateView reads the module sign from the arguments,
 * loads that module's config map, opens the cache database and shared services, and reads twelve
 * show flags from the attrs. It then calls the subclass's initViews before building the action bar
 * and wrapping bar and content in one root layout. On every onResume the subclass's setOnResume
 * runs first. Then, when a user id or token is set, the user's details are fetched and handed to
 * setUserData. Subclasses must set mContentView inside initViews, because the root adds it right
 * after.
 */
package com.zenbefen.android.factory;

import android.app.Fragment;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.interfaces.LoadUserInfoListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.youliao.HGLYouLiaoPresent;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.SharedPreferenceService;

import java.util.HashMap;
import java.util.Map;

/**
 * The base of the user-centre modules: the module's config by its sign, the action bar, and on
 * each resume the logged-in user's details.
 */
public abstract class ModUserCenterBaseFragement extends Fragment {

    protected Context mContext;
    protected View mContentView;
    protected String sign;
    protected Map<String, String> module_data;
    protected HGLActionBar actionBar;
    protected SQLiteDatabase fdb;
    protected SharedPreferenceService mSharedPreferenceService;
    protected HGLYouLiaoPresent mDataRequestUtil;
    protected UserBean dataBean;
    protected Map<TextView, String> msg = new HashMap<>();
    protected LinearLayout info_renwu_btn;
    protected View info_renwu_btn_line;
    /**
     * Set once in onCreateView from the module's attrs; a missing or empty attr reaches
     * ConvertUtils.toBoolean as "".
     */
    protected boolean show_Version, show_collect, show_browseHistory, show_pingfen, show_tuijian,
            show_recommendUser, show_videoCache, show_InviterUser, show_checkin, showWeatherDataView,
            isCloudServicesWeather, showCertificationLogo;

    abstract void initViews(LayoutInflater inflater);

    abstract void setOnResume();

    abstract void setUserData(UserBean bean);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        // Requires arguments carrying a "sign" string; the sign selects the module map, and every
        // attr below is read from it.
        sign = getArguments().getString("sign");
        module_data = ConfigureUtils.getModuleData(sign);
        // Opens cache.db in the app's private storage, creating it on first use.
        fdb = mContext.openOrCreateDatabase("cache.db", Context.MODE_PRIVATE, null);
        mSharedPreferenceService = SharedPreferenceService.getInstance(mContext);
        mDataRequestUtil = HGLYouLiaoPresent.getInstance(mContext);
        show_Version = attr("show_Version");
        show_collect = attr("show_collect");
        show_browseHistory = attr("show_browseHistory");
        show_pingfen = attr("show_pingfen");
        show_tuijian = attr("show_tuijian");
        show_recommendUser = attr("show_recommendUser");
        show_videoCache = attr("show_videoCache");
        show_InviterUser = attr("show_InviterUser");
        show_checkin = attr("show_checkin");
        showWeatherDataView = attr("showWeatherDataView");
        isCloudServicesWeather = attr("isCloudServicesWeather");
        showCertificationLogo = attr("showCertificationLogo");
        // initViews runs before initActionBar, so actionBar is still null while a subclass builds
        // its views.
        initViews(inflater);
        initActionBar();
        // When true, the bar is stacked above the content in a vertical LinearLayout, and the
        // content fills the rest.
        if (isBelowActionBar()) {
            LinearLayout root = new LinearLayout(mContext);
            root.setOrientation(LinearLayout.VERTICAL);
            root.addView(actionBar);
            root.addView(mContentView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return root;
        }
        // Overlay layout: the bar is added last, so the FrameLayout draws it on top of the
        // content's upper edge.
        FrameLayout root = new FrameLayout(mContext);
        root.addView(mContentView);
        root.addView(actionBar);
        return root;
    }

    private boolean attr(String name) {
        // For example, attr("show_collect") reads the key "attrs/show_collect"; an absent key
        // becomes "" before conversion.
        return ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/" + name, ""));
    }

    protected void initActionBar() {
        actionBar = new HGLActionBar(mContext);
        actionBar.setTitle(ConfigureUtils.getMultiValue(module_data, "attrs/title", ""));
    }

    /** Hook for the module's own view set-up. */
    protected void initView() {
    }

    /** Hook for the module's own listeners. */
    protected void setListeners() {
    }

    /**
     * Subclasses override this and return false to lay the bar over the content instead.
     */
    protected boolean isBelowActionBar() {
        return true;
    }

    protected void showToast(int resId, int duration) {
        Toast.makeText(mContext, resId, duration).show();
    }

    @Override
    public void onResume() {
        super.onResume();
        setOnResume();
        // Either value is enough, since Util.getUserInfo sends whichever are set. When logged out,
        // no request is made and setUserData is not called, so the earlier user stays shown unless
        // setOnResume clears it.
        if (!TextUtils.isEmpty(Variable.SETTING_USER_ID) || !TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
            Util.getUserInfo(mContext, new LoadUserInfoListener() {
                @Override
                public void success(UserBean bean) {
                    // Stored before setUserData runs, so subclasses can read dataBean both inside
                    // that call and later.
                    dataBean = bean;
                    setUserData(bean);
                }

                @Override
                public void error() {
                    // the last user shown stays
                }
            });
        }
    }
}
