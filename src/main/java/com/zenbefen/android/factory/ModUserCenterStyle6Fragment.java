/*
 * Builds a user-centre screen: a parallax header with avatar, nickname, level, points and a
 * sign-in button, then fixed menu rows and a list of link rows configured by the server. initViews
 * reads colours and flags from the module configuration and binds the views. initView then sets
 * row visibility and version text, and fetches the link list, showing the network response or,
 * when that fails or is invalid, a copy cached under the same request URL. The per-minute
 * time-tick receiver and the sign-in, logout and login callbacks all call onResume to refresh the
 * screen. setOnResume holds this class's refresh of the weather row and the switch between
 * logged-in and logged-out views. setUserData fills the header from a UserBean; when no token is
 * held it first posts a login, whose success calls setUserData again with the returned bean.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.MineRemindBean;
import com.zenbefen.android.factory.bean.ModuleBean;
import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.bean.WeatherBean;
import com.zenbefen.android.factory.bean.WeatherCloudBean;
import com.zenbefen.android.factory.bean.WeatherCloudDayBean;
import com.zenbefen.android.factory.constants.Constants;
import com.zenbefen.android.factory.constants.ModuleData;
import com.zenbefen.android.factory.interfaces.LoadUserInfoListener;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modusercenterstyle6.R;
import com.zenbefen.android.factory.receiver.TimeTickReceiver;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.UserCenterGo2Util;
import com.zenbefen.android.factory.util.UserSettingUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.ViewBackGroundUtil;
import com.zenbefen.android.factory.util.WeatherProcessor;
import com.zenbefen.android.factory.util.json.BaseJsonUtil;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.SharedPreferenceService;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.appkraft.parallax.ParallaxScrollView;

/**
 * 模块描述:个人中心样式6
 *
 */
@SuppressLint("InflateParams")
public class ModUserCenterStyle6Fragment extends ModUserCenterBaseFragement {

    private ParallaxScrollView content_layout;
    private ImageView avatar_bg;
    private RelativeLayout user_photo_rl;
    private CircleImageView user_photo;
    private CircleImageView user_photo_status_img;
    private TextView setting_version_name, setting_support_name;
    private TextView login_account;
    private LinearLayout info_weather_btn;
    private ImageView info_weather_iv;
    private TextView info_weather_tv;
    private LinearLayout info_web_layout;
    private LinearLayout info_myfavor_btn;
    private View info_brower_btn_line;
    private LinearLayout info_brower_btn;
    private LinearLayout video_cache_btn;
    private View video_cache_btn_line;
    private LinearLayout info_pingfen_btn;
    private View info_pingfen_btn_line;
    private LinearLayout info_recommend_btn;
    private View info_recommend_btn_line;
    private LinearLayout info_recommendpeople_btn;
    private View info_recommendpeople_btn_line;
    private LinearLayout info_invite_btn;
    private View info_invite_btn_line;
    private LinearLayout info_setting_btn;
    private LinearLayout info_logout_btn;
    private TextView login_out_tv;
    private LinearLayout setting_version_support_layout;
    private TextView user_info_job;
    private UserSettingUtil settingUtil;
    /**
     * Colours for the sign-in button and header texts, parsed in initViews from module attributes
     * with literal fallbacks; initCheckText and the logged-out branch of setOnResume read them.
     */
    private int signInTextColor;
    private int userNameTextColor;
    private int levelTextColor;
    private int signInTextBackground;
    private int checkedColor;
    /**
     * Sign-in state parsed in setUserData: 0 selects the check-in label and any other value the
     * signed label. The value is passed unchanged to goCheckIn when the button is tapped.
     */
    private int isSign;
    private LinearLayout info_ruzhu_btn;
    private View info_ruzhu_btn_line;
    private String technical_support;
    /**
     * When true, the points/exchange row is shown and the header image is made taller (260dp
     * instead of 225dp, or 255dp instead of 220dp for a certified user with a unit).
     */
    private boolean hasIntegralExchangeView;
    private String pointsRedemptionTitle;
    private LinearLayout user_level_layout;
    private TextView user_center_level_tv, user_center_jifen_tv, user_center_name_tv;
    private LinearLayout user_jifen_layout;
    private TextView user_info_jifen;
    private TextView user_info_duihuan;
    private ImageView user_certification_icon;
    /**
     * Adds a 1-unit white border to the avatar and its status badge.
     */
    private boolean showUserImageFrame;
    /**
     * True draws the link-row dividers full width; false insets them by 50dp.
     */
    private boolean cellBottomLineType;
    /**
     * Target for the join row; an empty value hides that row and its divider in initView.
     */
    private String enterFusionNumUrl;
    /**
     * Created and registered in initViews, unregistered and nulled in onDestroy.
     */
    private TimeTickReceiver mTimeTickReceiver;
    /**
     * Link rows from the latest valid network response; setUserData prefers this over the cached
     * copy.
     */
    private List<ModuleBean> list;
    /**
     * Link rows parsed from the response cached under the request URL; used whenever the network
     * result is unusable.
     */
    private List<ModuleBean> dataFromDB;
    private String jifen_center_type;
    /**
     * Points shared statically, starting at "0" and replaced in setUserData only when the user's
     * credit1 is non-empty.
     */
    public static String userJiFen = "0";

    public final int MENU_SETTINGS = 102;

    Map<String, TextView> msgMap = new HashMap<>();
    /**
     * Brief views of rows that got an amount suffix in setTvData; the logged-out refresh hides
     * each one.
     */
    protected Map<TextView, String> briefMsg = new HashMap<>();

    @SuppressWarnings("static-access")
    @Override
    void initViews(LayoutInflater inflater) {
        // Registers a receiver for the system minute tick, so onResume runs about once a minute
        // while the fragment lives.
        registerTimeTickReceiver();
        mContentView = inflater.inflate(R.layout.usercenter6_bx, null);
        // 0 hides the action bar in initActionBar and makes isBelowActionBar false; any positive
        // value keeps content below the bar.
        menuHeight = getArguments().getInt(Constants.MENU_HEIGHT);
        checkedColor = ModuleData.getButtonBgColor(module_data);
        // Falls back to the app-wide colorScheme and, if that is missing, to a literal colour.
        signInTextColor = ConfigureUtils.getMultiColor(module_data, "attrs/signInTextColor", ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/colorScheme", "#ff4c87"));
        signInTextBackground = ConfigureUtils.getMultiColor(module_data, "attrs/signInTextBackground", "#33ffffff");
        userNameTextColor = ConfigureUtils.getMultiColor(module_data, "attrs/userNameTextColor", "#ffffff");
        levelTextColor = ConfigureUtils.getMultiColor(module_data, "attrs/levelTextColor", "#ffffff");
        technical_support = ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "baseset/technical_support", "");
        hasIntegralExchangeView = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/hasIntegralExchangeView", ""));
        showUserImageFrame = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/showUserImageFrame", "0"));
        cellBottomLineType = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/cellBottomLineType", "0"));
        enterFusionNumUrl = ConfigureUtils.getMultiValue(module_data, "attrs/enterFusionNumUrl", "");
        pointsRedemptionTitle = ConfigureUtils.getMultiValue(module_data, "attrs/pointsRedemptionTitle", "");
        // Every configuration value must be read before assignViews, because it applies
        // checkedColor, hasIntegralExchangeView, showUserImageFrame and the text colours while
        // binding.
        assignViews(mContentView);
        initView();

    }

    private void assignViews(View mContentView) {
        content_layout = (ParallaxScrollView) mContentView
                .findViewById(R.id.content_layout);
        avatar_bg = (ImageView) mContentView.findViewById(R.id.avatar_bg);
        user_photo_rl = (RelativeLayout) mContentView
                .findViewById(R.id.user_photo_rl);
        user_photo = (CircleImageView) mContentView.findViewById(R.id.user_photo);
        user_photo_status_img = (CircleImageView) mContentView.findViewById(R.id.user_center_head_status_img);
        login_account = (TextView) mContentView.findViewById(R.id.login_account);
        info_weather_btn = (LinearLayout) mContentView
                .findViewById(R.id.info_weather_btn);
        info_weather_iv = (ImageView) mContentView
                .findViewById(R.id.info_weather_iv);
        info_weather_tv = (TextView) mContentView
                .findViewById(R.id.info_weather_tv);
        info_web_layout = (LinearLayout) mContentView
                .findViewById(R.id.info_web_layout);
        info_myfavor_btn = (LinearLayout) mContentView
                .findViewById(R.id.info_myfavor_btn);


        info_brower_btn_line = mContentView
                .findViewById(R.id.info_brower_btn_line);
        info_brower_btn = (LinearLayout) mContentView
                .findViewById(R.id.info_brower_btn);

        video_cache_btn_line = mContentView.findViewById(R.id.video_cache_btn_line);
        video_cache_btn = (LinearLayout) mContentView.findViewById(R.id.video_cache_btn);

        info_pingfen_btn = (LinearLayout) mContentView
                .findViewById(R.id.info_pingfen_btn);
        info_pingfen_btn_line = mContentView
                .findViewById(R.id.info_pingfen_btn_line);
        info_recommend_btn = (LinearLayout) mContentView
                .findViewById(R.id.info_recommend_btn);
        info_recommend_btn_line = mContentView
                .findViewById(R.id.info_recommend_btn_line);
        info_recommendpeople_btn = (LinearLayout) mContentView
                .findViewById(R.id.info_recommendpeople_btn);
        info_recommendpeople_btn_line = mContentView
                .findViewById(R.id.info_recommendpeople_btn_line);
        info_invite_btn = (LinearLayout) mContentView
                .findViewById(R.id.info_invite_btn);
        info_invite_btn_line = mContentView
                .findViewById(R.id.info_invite_btn_line);
        info_setting_btn = (LinearLayout) mContentView
                .findViewById(R.id.info_setting_btn);
        info_logout_btn = (LinearLayout) mContentView
                .findViewById(R.id.info_logout_btn);
        login_out_tv = (TextView) mContentView.findViewById(R.id.login_out_tv);
        // Depends on checkedColor already being set in initViews.
        login_out_tv.setTextColor(checkedColor);
        setting_version_support_layout = (LinearLayout) mContentView
                .findViewById(R.id.setting_version_support_layout);
        setting_support_name = (TextView) mContentView
                .findViewById(R.id.setting_support_name);
        setting_version_name = (TextView) mContentView
                .findViewById(R.id.setting_version_name);
        info_renwu_btn = (LinearLayout) mContentView
                .findViewById(R.id.info_renwu_btn);
        info_renwu_btn_line = mContentView
                .findViewById(R.id.info_renwu_btn_line);
        info_ruzhu_btn = (LinearLayout) mContentView
                .findViewById(R.id.info_ruzhu_btn);
        info_ruzhu_btn_line = mContentView
                .findViewById(R.id.info_ruzhu_btn_line);

        user_level_layout = (LinearLayout) mContentView.findViewById(R.id.user_level_layout);
        user_center_level_tv = (TextView) mContentView.findViewById(R.id.user_center_level_tv);
        user_center_jifen_tv = (TextView) mContentView.findViewById(R.id.user_center_jifen_tv);
        user_center_name_tv = (TextView) mContentView.findViewById(R.id.user_center_name_tv);

        user_jifen_layout = (LinearLayout) mContentView.findViewById(R.id.user_jifen_layout);
        user_info_jifen = (TextView) mContentView.findViewById(R.id.user_info_jifen);
        user_info_duihuan = (TextView) mContentView.findViewById(R.id.user_info_duihuan);
        user_certification_icon = (ImageView) mContentView.findViewById(R.id.user_certification_icon);
        // Sizes the header image by whether the exchange row is shown: 260dp with it, 225dp
        // without.
        Util.setVisibility(user_jifen_layout, hasIntegralExchangeView ? View.VISIBLE : View.GONE);
        avatar_bg.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, Util.toDip(hasIntegralExchangeView ? 260f : 225f)));

        user_info_job = (TextView) mContentView.findViewById(R.id.user_info_job);
        // The border is drawn only when the showUserImageFrame attribute converts to true.
        if (showUserImageFrame) {
            user_photo.setBorderColor(ConfigureUtils.parseColor("#ffffff"));
            user_photo.setBorderWidth(Util.dip2px(1f));
            user_photo_status_img.setBorderWidth(Util.toDip(1f));
            user_photo_status_img.setBorderColor(Color.parseColor("#ffffff"));
        }


        user_center_name_tv.setTextColor(userNameTextColor);
        user_center_level_tv.setTextColor(levelTextColor);
        user_center_jifen_tv.setTextColor(levelTextColor);

    }

    @Override
    protected void initActionBar() {
        super.initActionBar();

        // With no menu height supplied, the action bar is hidden, its title is cleared, and its
        // background and divider are made transparent so the header image shows through.
        if (menuHeight == 0) {
            actionBar.setHide_actionBar(true);
            actionBar.setTitle("");
            actionBar.setBackgroundColor(Util.getColor(mContext, R.color.transparent));
            actionBar.setDividerColor(Util.getColor(mContext, R.color.transparent));
        }
    }

    @Override
    protected void initView() {
        super.initView();
        // Hands the header image to the scroll view so the image takes part in the parallax
        // effect.
        content_layout.setImageViewToParallax(avatar_bg);
        // settingUtil must exist before setListeners runs at the end of this method, because the
        // logout, rating, share, invite and check-in handlers call it.
        settingUtil = new UserSettingUtil(mContext, fdb, mSharedPreferenceService, sign);
        settingUtil.getVersion(show_Version, setting_version_name);

        // With no technical-support text configured, the label becomes INVISIBLE rather than GONE,
        // so it still takes up layout space.
        if (TextUtils.isEmpty(technical_support)) {
            Util.setVisibility(setting_support_name, View.INVISIBLE);
        } else {
            settingUtil.getTechnicalSupport(setting_support_name);
        }
        // The request runs asynchronously; its callbacks fill info_web_layout later, possibly
        // after setUserData has already built the rows from the cache.
        getMenuFrameWebContentDataFromNet();
        // This local shadows the menuHeight field. It reads the bottom-tab height from the global
        // configuration as menuActualHeight, then menuHeight, then 0. The footer's bottom margin
        // becomes Util.toDip(10 + height): for example, a 50 tab height gives toDip(60).
        int menuHeight = ConfigureUtils.getMultiNum(ConfigureUtils.config_map, "attrs/menuActualHeight", ConfigureUtils.getMultiNum(ConfigureUtils.config_map, "attrs/menuHeight", 0));//读取底部tab的高度
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) setting_version_support_layout.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, Util.toDip(10 + menuHeight));
        setting_version_support_layout.setLayoutParams(layoutParams);
        if (!TextUtils.isEmpty(pointsRedemptionTitle)) {
            Util.setText(user_info_duihuan, pointsRedemptionTitle);
        }
        // Each optional row and its divider follow the same show_* flag, so a hidden row leaves no
        // stray line.
        info_myfavor_btn.setVisibility(show_collect ? View.VISIBLE : View.GONE);
        info_brower_btn.setVisibility(show_browseHistory ? View.VISIBLE : View.GONE);
        info_brower_btn_line.setVisibility(show_browseHistory ? View.VISIBLE : View.GONE);
        info_pingfen_btn.setVisibility(show_pingfen ? View.VISIBLE : View.GONE);
        info_pingfen_btn_line.setVisibility(show_pingfen ? View.VISIBLE : View.GONE);
        info_recommend_btn.setVisibility(show_tuijian ? View.VISIBLE : View.GONE);
        info_recommend_btn_line.setVisibility(show_tuijian ? View.VISIBLE : View.GONE);
        info_recommendpeople_btn.setVisibility(show_recommendUser ? View.VISIBLE : View.GONE);
        info_recommendpeople_btn_line.setVisibility(show_recommendUser ? View.VISIBLE : View.GONE);

        video_cache_btn.setVisibility(show_videoCache ? View.VISIBLE : View.GONE);
        video_cache_btn_line.setVisibility(show_videoCache ? View.VISIBLE : View.GONE);

        // The join row appears only when enterFusionNumUrl is configured.
        info_ruzhu_btn.setVisibility(TextUtils.isEmpty(enterFusionNumUrl) ? View.GONE : View.VISIBLE);
        info_ruzhu_btn_line.setVisibility(TextUtils.isEmpty(enterFusionNumUrl) ? View.GONE : View.VISIBLE);

        setListeners();
    }

    /**
     * (工具)请求menu_frame_web_content的数据
     */
    private void getMenuFrameWebContentDataFromNet() {
        // Version code, version name and debug flag go into the query, and the resulting URL is
        // also the cache key.
        Map<String, String> params = new HashMap<String, String>();
        params.put("version_code", String.valueOf(Util.getVersionCode(mContext)));
        params.put("version", Util.getVersionName(mContext));
        params.put("debug", Util.getDebug());
        String url = ConfigureUtils.getUrl(ConfigureUtils.api_map,
                "userInfo/rmenu", params);
        // The cached response is parsed before the request is sent, so both failure callbacks can
        // fall back to dataFromDB immediately.
        DBListBean db = Util.find(fdb, DBListBean.class, url);
        if (db != null && !TextUtils.isEmpty(db.getData())) {
            dataFromDB = JsonUtil.parseModule(db.getData());
        }
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {

            @Override
            public void successResponse(String response) {
                // A valid response overwrites the cache entry for this URL and replaces list. An
                // invalid one, or a request error, renders dataFromDB instead, which hides the
                // section if nothing was cached.
                if (ValidateHelper.isHogeValidData(mContext, response, false)) {
                    Util.save(fdb, DBListBean.class, response, url);
                    list = JsonUtil.parseModule(response);
                    adapterMenuFrameWebContent(list);
                } else {
                    adapterMenuFrameWebContent(dataFromDB);
                }
            }

        }, new HGLNet.ErrorResponseListener() {

            @Override
            public void errorResponse(String errorMessage) {
                adapterMenuFrameWebContent(dataFromDB);
            }
        });
    }

    /**
     * Set from the fragment arguments in initViews; initActionBar and isBelowActionBar test it
     * against 0.
     */
    int menuHeight;

    /**
     * 适配menu_frame_web_content的内容
     *
     * @param list
     */
    private void adapterMenuFrameWebContent(List<ModuleBean> list) {
        int height;
        if (list == null || list.size() == 0) {
            info_web_layout.setVisibility(View.GONE);
        } else {
            LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, Util.dip2px(44f) + 1);
            // This method runs from the network callbacks and from every setUserData, so clearing
            // first stops rows from piling up.
            info_web_layout.removeAllViews();
            info_web_layout.setVisibility(View.VISIBLE);
            for (int i = 0; i < list.size(); i++) {
                View view = LayoutInflater.from(mContext).inflate(
                        R.layout.usercenter0_weblayout_item, null);
                ImageView imageview = (ImageView) view
                        .findViewById(com.zenbefen.android.factory.usercenter.R.id.mine_web_item_iv);
                TextView name = (TextView) view
                        .findViewById(com.zenbefen.android.factory.usercenter.R.id.mine_web_item_name);
                TextView brief = (TextView) view
                        .findViewById(R.id.mine_web_item_brife);
                View line = view.findViewById(R.id.mine_web_line);

                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) line.getLayoutParams();
                // Divider runs full width when cellBottomLineType is true, otherwise it is inset
                // 50dp to line up past the icon.
                layoutParams.leftMargin = cellBottomLineType ? 0 : Util.toDip(50f);
                final ModuleBean bean = list.get(i);
                setMyData(name, brief, bean);
                if (imageview != null) {
                    // Uses the heart drawable while loading or when the icon URL fails.
                    ImageLoaderUtil.loadingImgWithOutAnim(mContext, bean.getIcon(), imageview, com.zenbefen.android.factory.usercenter.R.drawable.icon_heart2x, 0, 0);
                }
                if (view != null) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            // The fragment's sign goes into the bundle so the opened page knows
                            // which module launched it.
                            bundle.putString("sign", sign);
                            UserCenterGo2Util.goBuiltInLink(
                                    mContext,
                                    Go2Util.join(bean.getModule_id(), "",
                                            null), bean.getOutlink(), bundle);
                        }
                    });
                }
                info_web_layout.addView(view, itemParams);
            }
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) info_web_layout.getLayoutParams();
            height = list.size() * (Util.dip2px(44f) + 1);
            lp.height = height;
            info_web_layout.setLayoutParams(lp);


        }

    }

    /**
     * Three cases: if user data is already loaded, amounts are applied now; if nobody is logged
     * in, the plain name is shown; otherwise the user info is fetched and the row is finished in
     * the callback.
     */
    private void setMyData(final TextView name, final TextView brief, final ModuleBean bean) {
        if (dataBean != null) {
            setTvData(name, brief, bean);
        } else if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
            if (name != null) {
                name.setText(bean.getName());
            }
        } else {
            Util.getUserInfo(mContext, new LoadUserInfoListener() {

                @Override
                public void success(UserBean dataBean) {
                    // Storing the fetched bean in the shared field means later rows and later
                    // rebuilds take the first branch without another fetch.
                    ModUserCenterStyle6Fragment.this.dataBean = dataBean;
                    if (ModUserCenterStyle6Fragment.this.dataBean != null) {
                        setTvData(name, brief, bean);
                    } else {
                        if (name != null) {
                            name.setText(bean.getName());
                        }
                    }
                }

                @Override
                public void error() {
                    if (name != null) {
                        name.setText(bean.getName());
                    }
                }
            });
        }
    }

    /**
     * Compares the row's module_id with each MineRemindBean mark. On a match with a non-empty
     * total, the name gets that amount in yuan, the brief is shown, and both views are recorded so
     * a logged-out refresh can undo it. For example, name "Wallet" with total "12.50" shows
     * "Wallet(12.50元)". Any exception, such as a null reminder list, falls back to the plain name.
     */
    protected void setTvData(final TextView name, TextView brief, final ModuleBean bean) {
        try {
            boolean flag = false;
            for (MineRemindBean mineRemindBean : dataBean.getMyDate()) {
                if (TextUtils.equals(mineRemindBean.getMark(), bean.getModule_id())) {
                    flag = true;
                    if (name != null) {
                        if (!TextUtils.isEmpty(mineRemindBean.getTotal())) {
                            name.setText(bean.getName() + "(" + mineRemindBean.getTotal() + "元)");
                            Util.setVisibility(brief, View.VISIBLE);
                            msg.put(name, bean.getName());
                            briefMsg.put(brief, bean.getName());
                        } else {
                            name.setText(bean.getName());
                        }
                    }
                }

            }
            // With no matching mark the row keeps its plain module name.
            if (!flag) {
                name.setText(bean.getName());
            }
        } catch (Exception e) {
            if (name != null) {
                name.setText(bean.getName());
            }
        }
    }


    /**
     * 请求天气数据
     */
    private void getWeather() {
        // When offline, a toast is shown and no request is made, so the weather row keeps its
        // previous state.
        if (!Util.isConnected()) {
            showToast(R.string.no_connection, 100);
            return;
        }
        String city_name = "";
        try {
            // The city is URL-encoded as UTF-8; if the encoding is unsupported it stays empty and
            // the weather URL is built without a city.
            city_name = Util.enCodeUtf8(Variable.CITY_NAME);
        } catch (UnsupportedEncodingException e) {
        }
        String url = ConfigureUtils.getWeatherUrl(city_name);

        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {

            @Override
            public void successResponse(String response) {
                try {
                    List<WeatherBean> list = BaseJsonUtil.getWeatherList(response);
                    // Needs more than one entry. It shows the first entry's temperature range and
                    // its first icon; otherwise the row becomes INVISIBLE and keeps its space.
                    if (list != null && list.size() > 1) {
                        info_weather_btn.setVisibility(View.VISIBLE);
                        WeatherBean weatherBean = list.get(0);
                        info_weather_tv.setText(weatherBean.getTemp_range() + "");
                        if (weatherBean.getImage_url_list() != null && weatherBean.getImage_url_list().size() > 0) {
                            ImageLoaderUtil.loadingImg(mContext, weatherBean.getImage_url_list().get(0), info_weather_iv, R.drawable.icon_weather);
                        }
                    } else {
                        info_weather_btn.setVisibility(View.INVISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, null);
    }

    /**
     * 请求云市气象台的天气数据
     */
    private void getWeatherCloudInfo() {
        // WeatherProcessor reports back through this handler. Only message codes 1 and 3 update
        // the row; any other code leaves it unchanged.
        new WeatherProcessor().getCloudWeather(mContext, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                    case 3:
                        final WeatherCloudBean mWeatherBean = (WeatherCloudBean) msg.obj;
                        if (mWeatherBean != null) {
                            info_weather_btn.setVisibility(View.VISIBLE);
                            // Prefers the first daily forecast as "min°C~max°C", so 12 and 20 give
                            // "12°C~20°C". Without a daily list, it shows the current temperature
                            // with °C, or 未知 when that is empty.
                            if (mWeatherBean.getDailyBean() != null && mWeatherBean.getDailyBean().size() > 0) {
                                WeatherCloudDayBean weatherCloudDayBean = mWeatherBean.getDailyBean().get(0);
                                if (weatherCloudDayBean != null) {
                                    info_weather_tv.setText(weatherCloudDayBean.getTmpMin()+"°C~"+weatherCloudDayBean.getTmpMax()+"°C");
                                }
                            } else {
                                info_weather_tv.setText(!Util.isEmpty(mWeatherBean.getNow_tmp()) ? mWeatherBean.getNow_tmp() + "°C" : "未知");
                            }

                            if (mWeatherBean.getNowICon() != null) {
                                ImageLoaderUtil.loadingImg(mContext, mWeatherBean.getNowICon().getUrl(), info_weather_iv, R.drawable.icon_weather);
                            }
                        } else {
                            // A message carrying no weather bean removes the row.
                            info_weather_btn.setVisibility(View.GONE);
                        }
                        break;
                }
            }
        });
    }

    @Override
    void setUserData(UserBean dataBean) {
        // With no token, logs in using the last stored login name, the registration password and
        // type m2o. Success stores a token and calls setUserData again, so that second call skips
        // this branch.
        if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
            dataBean.setPassword(Variable.REGIST_PASSWORD);
            dataBean.setMark("m2o");
            onLoginAction(mSharedPreferenceService.get("last_login_name", ""), dataBean);
        }
        if (dataBean != null) {
            user_center_name_tv.setText(dataBean.getNick_name());
            Variable.SETTING_USER_MOBILE = dataBean.getMobile();
            // The points label comes from the API configuration, falling back to a string
            // resource. Points show as "label：credit", and userJiFen is updated only when credit1
            // is non-empty.
            jifen_center_type = ConfigureUtils.getMultiValue(ConfigureUtils.api_map, "userInfo/jifen_center_type", Util.getString(R.string.user_score2));
            if (!TextUtils.isEmpty(dataBean.getCredit1())) {
                userJiFen = dataBean.getCredit1();
                user_center_jifen_tv.setText(jifen_center_type + "：" + userJiFen);
            }
            // Level text needs both the digital name and the grade name; otherwise the level view
            // is removed.
            if (dataBean != null && !TextUtils.isEmpty(dataBean.getDigitalname()) && !TextUtils.isEmpty(dataBean.getGraname())) {
                Util.setVisibility(user_center_level_tv, View.VISIBLE);
                user_center_level_tv.setText(Util.getString(R.string.user_level) +
                        dataBean.getDigitalname() + " " + dataBean.getGraname());

            } else {
                Util.setVisibility(user_center_level_tv, View.GONE);
            }

            // An empty sign flag becomes "0", and a value that is not a number also parses to 0,
            // so both show the check-in label.
            if (TextUtils.isEmpty(dataBean.getIsSign())) {
                dataBean.setIsSign("0");
            }
            if (!TextUtils.isEmpty(dataBean.getIsSign())) {
                try {
                    isSign = Integer.valueOf(dataBean.getIsSign());
                } catch (Exception e) {
                    isSign = 0;
                }
                if (isSign == 0) {
                    login_account.setText(Util
                            .getString(R.string.info_checkin));
                    // initCheckText ignores its flag, so signed and unsigned states share the same
                    // background and colour and differ only in text.
                    initCheckText(false);
                } else {
                    login_account.setText(Util
                            .getString(R.string.user_signed));
                    initCheckText(true);
                }
            }

            if (!TextUtils.isEmpty(dataBean.getAvatar())) {
                showAvatarStatusImg(dataBean);
            }
            // Rebuilds the link rows now that user data is present, so amount suffixes can appear.
            // The network list is used when non-empty, otherwise the cached one.
            if (list != null && list.size() != 0) {
                adapterMenuFrameWebContent(list);
            } else {
                adapterMenuFrameWebContent(dataFromDB);
            }

            // A verify status of "2" shows the certified icon. With a unit set, it also shows
            // "已认证：unit" under the name and shortens the header by 5dp to make room. Any other
            // status shows the uncertified icon.
            if (showCertificationLogo) {   //显示认证logo

                if (TextUtils.equals("2", dataBean.getIsVerify())) {
                    Util.setVisibility(user_certification_icon, View.VISIBLE);
                    ThemeUtil.setImageResource(mContext, user_certification_icon, R.drawable.usercenter6_certification_icon);

                    if (!Util.isEmpty(dataBean.getUnit())) {
                        user_info_job.setText("已认证：" + dataBean.getUnit());
                        Util.setVisibility(user_info_job, View.VISIBLE);
                        avatar_bg.setLayoutParams(new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT, Util.toDip(hasIntegralExchangeView ? 255f : 220f)));
                    }
                } else {
                    Util.setVisibility(user_certification_icon, View.VISIBLE);
                    ThemeUtil.setImageResource(mContext, user_certification_icon, R.drawable.usercenter6_uncertification_icon);
                }
            }

        }
    }

    @SuppressLint("NewApi")
    private void initCheckText(boolean flag) {
        // Gives the sign-in text a rounded shape (radius 70) filled and stroked with
        // signInTextBackground, and applies signInTextColor.
        login_account.setBackgroundDrawable(ViewBackGroundUtil.myCustomShape(70, signInTextBackground, 1.0, 0, signInTextBackground));
        login_account.setTextColor(signInTextColor);
    }

    private void showAvatarStatusImg(UserBean bean) {
        // When a new avatar awaits review or was rejected and has an image to check, that image is
        // shown with the matching badge. Otherwise the current avatar, or the default drawable, is
        // shown and the badge is removed. All loads are 61dp square with the default as
        // placeholder.
        if (bean.getAvatar_status().equals("1") && !TextUtils.isEmpty(bean.getAvatar_check())) {   //1 表示审核中，3 表示审核失败
            Util.setVisibility(user_photo_status_img, View.VISIBLE);
            ThemeUtil.setImageResource(user_photo_status_img, R.drawable.info_user_avatar_review_icon);
            ImageLoaderUtil.loadingImg(mContext, bean.getAvatar_check(), user_photo,
                    R.drawable.usercenter6_avatar, Util.dip2px(61f), Util.dip2px(61f));
        } else if (bean.getAvatar_status().equals("3") && !TextUtils.isEmpty(bean.getAvatar_check())) {
            Util.setVisibility(user_photo_status_img, View.VISIBLE);
            ThemeUtil.setImageResource(user_photo_status_img, R.drawable.info_user_avatar_failed);
            ImageLoaderUtil.loadingImg(mContext, bean.getAvatar_check(), user_photo,
                    R.drawable.usercenter6_avatar, Util.dip2px(61f), Util.dip2px(61f));
        } else {
            if (!TextUtils.isEmpty(bean.getAvatar())) {
                ImageLoaderUtil.loadingImg(mContext, bean.getAvatar(), user_photo,
                        R.drawable.usercenter6_avatar, Util.dip2px(61f), Util.dip2px(61f));
            } else {
                ThemeUtil.setImageResource(user_photo, R.drawable.usercenter6_avatar);
            }
            Util.setVisibility(user_photo_status_img, View.GONE);
        }
    }


    @Override
    protected void setListeners() {
        super.setListeners();
        video_cache_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the video cache page with no extra data.
                Go2Util.goTo(mContext, "", "mycache", "", null);
            }
        });
        info_logout_btn.setOnClickListener(new OnClickEffectiveListener() {

            @Override
            public void onClickEffective(View v) {
                // After logout, onResume redraws the screen in its logged-out form.
                settingUtil.goLoginOut(new UserSettingUtil.LoginOutExtraActionListener() {
                    @Override
                    public void loginOutExtraAction() {
                        onResume();
                    }
                });
            }
        });

        info_setting_btn.setOnClickListener(new OnClickEffectiveListener() {

            @Override
            public void onClickEffective(View v) {
                Go2Util.goTo(mContext,
                        Go2Util.join(sign, "ModUserCenterStyle6Setting", null), "", "",
                        null);
            }
        });

        info_weather_btn.setOnClickListener(new OnClickEffectiveListener() {

            @Override
            public void onClickEffective(View v) {
                Go2Util.goTo(mContext, "", "weather", "", null);
            }
        });

        user_photo_rl.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // With no token or no loaded user, the tap opens login. Otherwise it opens the
                // profile editor with the user bean and the unit field turned on.
                if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN) || dataBean == null) {
                    Go2Util.goLoginActivity(mContext, sign);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bean", dataBean);
                    bundle.putBoolean("showUnitView", true);
                    Go2Util.goTo(mContext, Go2Util.join(sign, "ModUserCenterStyle6UpdateInfo", null), "", "", bundle);
                }
            }
        });

        info_myfavor_btn.setOnClickListener(new OnClickEffectiveListener() {

            @Override
            public void onClickEffective(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("sign", sign);
                Go2Util.goTo(mContext, "", "collect", "", bundle);
            }
        });

        info_brower_btn
                .setOnClickListener(new OnClickEffectiveListener() {

                    @Override
                    public void onClickEffective(View v) {
                        Go2Util.goTo(mContext, "",
                                "browseHistory", "", null);
                    }
                });

        info_pingfen_btn
                .setOnClickListener(new OnClickEffectiveListener() {

                    @Override
                    public void onClickEffective(View v) {
                        settingUtil.goScoreAction();
                    }
                });

        info_recommend_btn
                .setOnClickListener(new OnClickEffectiveListener() {

                    @Override
                    public void onClickEffective(View v) {
                        settingUtil.goRecommendbyShare(module_data);
                    }
                });

        info_recommendpeople_btn
                .setOnClickListener(new OnClickEffectiveListener() {

                    @Override
                    public void onClickEffective(View v) {
                        settingUtil.goRecommendPersonActivity();
                    }
                });

        info_invite_btn
                .setOnClickListener(new OnClickEffectiveListener() {

                    @Override
                    public void onClickEffective(View v) {
                        settingUtil.goInvite();
                    }
                });

        login_account
                .setOnClickListener(new OnClickEffectiveListener() {

                    @Override
                    public void onClickEffective(View v) {
                        // Passes the current isSign so the helper can tell a signed user from an
                        // unsigned one; a successful check-in refreshes through onResume.
                        settingUtil.goCheckIn(isSign, null, new UserSettingUtil.CheckInActionListener() {
                            @Override
                            public void checkInAction() {
                                onResume();
                            }
                        });
                    }
                });

        user_info_jifen.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                Go2Util.goTo(mContext,
                        Go2Util.join(sign, "", null),
                        "jifen", "", null);
            }
        });

        user_info_duihuan.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                Go2Util.goTo(mContext,
                        Go2Util.join(sign, "", null),
                        "duihuan", "", null);
            }
        });

        info_ruzhu_btn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // The join row navigates to whatever target enterFusionNumUrl configures.
                Go2Util.goTo(mContext,
                        Go2Util.join(sign, "", null),
                        enterFusionNumUrl, "", null);
            }
        });
    }


    @Override
    protected boolean isBelowActionBar() {
        // Content sits below the action bar only when a positive menu height was supplied.
        return menuHeight > 0;
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // Hides the whole root view while the fragment is not the visible menu page, and shows it
        // again when it is.
        if (getView() != null) {
            getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the minute tick so onResume is no longer triggered after destruction.
        unregisterTimeTickReceiver();
    }

    private void registerTimeTickReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        mTimeTickReceiver = new TimeTickReceiver(new TimeTickReceiver.TimeTickListener() {
            @Override
            public void isTimeTick() {
                onResume();
            }
        });
        mContext.registerReceiver(mTimeTickReceiver, filter);
    }

    private void unregisterTimeTickReceiver() {
        // Unregistering throws if the receiver is not registered, so the exception is caught.
        // Nulling the field makes a second call do nothing.
        try {
            if (mTimeTickReceiver != null) {
                mContext.unregisterReceiver(mTimeTickReceiver);
                mTimeTickReceiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    void setOnResume() {
        // When weather is enabled, either the cloud weather source or the plain weather API is
        // queried; otherwise the row is removed.
        if (showWeatherDataView) {
            if (isCloudServicesWeather) {
                getWeatherCloudInfo();//选用云市气象台的天气
            } else {
                getWeather();
            }

        } else {
            info_weather_btn.setVisibility(View.GONE);
        }

        // A non-empty token means logged in: the logout, name and level views are shown, and the
        // invite row and sign-in button follow their show flags.
        if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
            info_logout_btn.setVisibility(View.VISIBLE);
            user_center_name_tv.setVisibility(View.VISIBLE);
            user_level_layout.setVisibility(View.VISIBLE);
            info_invite_btn.setVisibility(show_InviterUser ? View.VISIBLE : View.GONE);
            info_invite_btn_line.setVisibility(show_InviterUser ? View.VISIBLE : View.GONE);
            login_account.setVisibility(show_checkin ? View.VISIBLE : View.GONE);
        } else {
            // Logged out: the sign-in button becomes a plain login prompt without background,
            // using the name colour and full opacity, and the avatar resets to the default.
            login_account.setText(getResources().getString(R.string.info_login_account_bx));
            login_account.setBackgroundDrawable(null);
            ThemeUtil.setImageResource(mContext, user_photo, R.drawable.usercenter6_avatar);
            info_invite_btn.setVisibility(View.GONE);
            info_invite_btn_line.setVisibility(View.GONE);
            info_logout_btn.setVisibility(View.GONE);
            user_center_name_tv.setVisibility(View.GONE);
            user_level_layout.setVisibility(View.GONE);
            user_info_job.setVisibility(View.GONE);
            Util.setVisibility(user_certification_icon, View.GONE);
            login_account.setAlpha(1f);
            login_account.setTextColor(userNameTextColor);

            // Restores each row name that got an amount suffix and hides its brief, undoing
            // setTvData for the logged-out view.
            if (msg != null && msg.size() > 0) {
                for (Map.Entry<TextView, String> entry : msg.entrySet()) {
                    entry.getKey().setText(entry.getValue());
                }
            }
            if (briefMsg != null && briefMsg.size() > 0) {
                for (Map.Entry<TextView, String> entry : briefMsg.entrySet()) {
                    entry.getKey().setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Posts member_name, plus type, password and the installation id when each is non-empty. A
     * valid reply supplies the member id and token.
     */
    public void onLoginAction(final String name, final UserBean bean) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("member_name", name);
        if (!TextUtils.isEmpty(bean.getMark())) {
            params.put("type", bean.getMark());
        }
        if (!TextUtils.isEmpty(bean.getPassword())) {
            params.put("password", bean.getPassword());
        }
        if (!TextUtils.isEmpty(Variable.GETUI_INSTALLATIONID)) {
            params.put("client_id_android", Variable.GETUI_INSTALLATIONID);
        }
        String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/m_login");
        mDataRequestUtil.post(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String s) {
                try {
                    if (ValidateHelper.isHogeValidData(mContext, s)) {
                        UserBean newbean = JsonUtil.getSettingList(s).get(0);
                        //有密码时记住用户名，否则清空
                        if (!TextUtils.isEmpty(bean.getPassword())) {
                            SharedPreferenceService.getInstance(mContext).put("last_login_name", name);
                        } else {
                            SharedPreferenceService.getInstance(mContext).put("last_login_name", "");
                        }
                        // The id and token are stored globally before setUserData runs, so its
                        // no-token branch does not start another login. onResume then redraws the
                        // logged-in view.
                        Variable.SETTING_USER_ID = newbean.getMember_id();
                        Variable.SETTING_USER_TOKEN = newbean.getAccess_token();
                        setUserData(newbean);
                        onResume();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
            }
        }, params);
    }
}
