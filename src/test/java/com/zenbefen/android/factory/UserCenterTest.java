/*
 * Drives UserCenterActivity and its ModUserCenterStyle6Fragment under Robolectric, against a
 * Backend that answers the menu, plain weather and user detail paths. The tests check what the
 * screen shows, which Intents clicks start and what the app sent. Each start() builds a new
 * Activity and calls Backend.settle so that replies have reached the views before any assertion.
 * Tests that change a reply and then call onResume settle again. tearDown shuts the server down
 * and empties OkGo's connection pool so that the next test's proxy starts clean.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.SharedPreferenceService;

import java.time.Duration;

import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The user-centre jobs, from the launcher Activity. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

    /**
     * Two menu rows. The tests read 我的订单 back at index 1, and the wallet mark of the first row
     * matches the myDate entry in USER.
     */
    static final String MENU = "[{\"module_id\":\"wallet\",\"name\":\"钱包\",\"icon\":\"\",\"outlink\":\"wallet\"},"
            + "{\"module_id\":\"order\",\"name\":\"我的订单\",\"icon\":\"\",\"outlink\":\"order\"}]";
    /**
     * Two entries, because the screen shows the first range only when the list holds at least two.
     */
    static final String WEATHER = "[{\"temp_range\":\"12°C~20°C\"},{\"temp_range\":\"10°C~17°C\"}]";
    /**
     * A one-user array, the shape that both login and detail reply with. isSign 0 leaves the
     * check-in button reading 签到, and isVerify 2 with a unit gives 已认证：城市日报. The myDate wallet
     * total of 12.5 turns the first menu row into 钱包(12.5元) while a user is logged in.
     */
    static final String USER = "[{\"member_id\":\"1001\",\"access_token\":\"tok\",\"nick_name\":\"Alice\","
            + "\"credit1\":\"120\",\"digitalname\":\"Lv3\",\"graname\":\"达人\",\"avatar\":\"http://api.usercenter.example/img/a.png\",\"avatar_status\":\"1\","
            + "\"avatar_check\":\"http://api.usercenter.example/img/b.png\",\"isVerify\":\"2\",\"unit\":\"城市日报\","
            + "\"isSign\":\"0\",\"myDate\":[{\"mark\":\"wallet\",\"total\":\"12.5\"}]}]";
    /**
     * An ErrorCode/ErrorText object instead of an array. The login test expects ErrorText as the
     * toast, and the menu test expects the cached rows to stay.
     */
    static final String ERROR = "{\"ErrorCode\":\"error\",\"ErrorText\":\"用户名或密码错误\"}";

    Backend backend;
    /**
     * Kept so that a test can destroy one Activity before start() builds the next one.
     */
    ActivityController<UserCenterActivity> controller;
    UserCenterActivity activity;

    @Before
    public void setUp() throws Exception {
        // Variable's statics outlive each test in the same JVM, so every test starts logged out
        // unless it sets these itself.
        Variable.SETTING_USER_TOKEN = "";
        Variable.SETTING_USER_ID = "";
        Variable.REGIST_PASSWORD = "";
        // Only these three paths answer; Backend.dispatch gives a 404 for any other path until a
        // test adds a reply.
        backend = new Backend().reply("/userInfo/rmenu", MENU).reply("/weather/plain", WEATHER).reply("/userInfo/detail", USER);
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    private void start() throws Exception {
        // setup() creates, starts and resumes the Activity, and start() overwrites controller and
        // activity on each call.
        controller = Robolectric.buildActivity(UserCenterActivity.class).setup();
        activity = controller.get();
        Backend.settle();
    }

    private ModUserCenterStyle6Fragment fragment() {
        // This assumes the style-6 fragment is the first fragment attached to the Activity.
        return (ModUserCenterStyle6Fragment) activity.getFragmentManager().getFragments().get(0);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    private String rowName(int index) {
        // The rows are inflated children of info_web_layout in reply order, and each has its own
        // mine_web_item_name.
        LinearLayout rows = activity.findViewById(R.id.info_web_layout);
        return ((TextView) rows.getChildAt(index).findViewById(R.id.mine_web_item_name)).getText().toString();
    }

    private Intent click(int id) {
        activity.findViewById(id).performClick();
        // getNextStartedActivity returns null when the click started nothing; the avatar test
        // relies on this.
        return shadowOf(activity).getNextStartedActivity();
    }

    private JSONObject body(String path) throws Exception {
        // Reads the first request sent to the path, whose body login and check-in send as a UTF-8
        // JSON object.
        RecordedRequest request = backend.to(path).get(0);
        return new JSONObject(request.getBody().readUtf8());
    }

    @Test
    public void opensWithRowsShownOrHiddenByTheConfig() throws Exception {
        start();
        // None of these come from the Backend replies: favourites and 入驻 are shown, while
        // recommending people is hidden.
        assertEquals(View.VISIBLE, visibility(R.id.info_myfavor_btn));
        assertEquals(View.GONE, visibility(R.id.info_recommendpeople_btn));
        assertEquals(View.VISIBLE, visibility(R.id.info_ruzhu_btn));
        assertEquals(View.VISIBLE, visibility(R.id.user_jifen_layout));
        assertEquals("积分兑换", text(R.id.user_info_duihuan));
        assertEquals("V1.0", text(R.id.setting_version_name));
        assertEquals("技术支持：用户中心团队", text(R.id.setting_support_name));
        assertEquals(View.GONE, fragment().actionBar.getVisibility());
    }

    @Test
    public void menuRowsComeFromTheReplyAndOpenTheirLink() throws Exception {
        start();
        // One child per MENU entry, so two.
        assertEquals(2, ((LinearLayout) activity.findViewById(R.id.info_web_layout)).getChildCount());
        assertEquals("我的订单", rowName(1));
        ((LinearLayout) activity.findViewById(R.id.info_web_layout)).getChildAt(0).performClick();
        // The row starts a Go2Util.ACTION_GO Intent whose sign and outlink are wallet, and whose
        // nested extra bundle carries the sign usercenter6.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Go2Util.ACTION_GO, intent.getAction());
        assertEquals("wallet", intent.getStringExtra("sign"));
        assertEquals("wallet", intent.getStringExtra("outlink"));
        assertEquals("usercenter6", intent.getBundleExtra("extra").getString("sign"));
    }

    @Test
    public void anInvalidReplyOrAnErrorShowsTheCachedRows() throws Exception {
        start();
        // Destroying the first Activity lets the next start() build a separate one while the rows
        // from the first reply stay cached.
        controller.pause().stop().destroy();
        // This reply is an object where an array is expected, so the screen must fall back to the
        // cached rows.
        backend.reply("/userInfo/rmenu", ERROR);
        start();
        assertEquals("钱包", rowName(0));
        controller.pause().stop().destroy();
        // With no reply the path answers 404, which takes the error path and must still show the
        // cached rows.
        backend.replies.remove("/userInfo/rmenu");
        start();
        assertEquals("我的订单", rowName(1));
    }

    @Test
    public void plainWeatherShowsTheFirstRangeOnlyForTwoOrMoreEntries() throws Exception {
        start();
        assertEquals(View.VISIBLE, visibility(R.id.info_weather_btn));
        assertEquals("12°C~20°C", text(R.id.info_weather_tv));
        // One entry is below the two the screen needs, so the weather row turns INVISIBLE rather
        // than GONE.
        backend.reply("/weather/plain", "[{\"temp_range\":\"1°C~2°C\"}]");
        // onResume reloads the weather, so calling it directly avoids recreating the Activity.
        fragment().onResume();
        Backend.settle();
        assertEquals(View.INVISIBLE, visibility(R.id.info_weather_btn));
    }

    @Test
    public void offlineWeatherToastsNoConnection() throws Exception {
        start();
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network counts as offline, and the toast is expected straight after
        // onResume returns, with no settle.
        shadowOf(manager).setActiveNetworkInfo(null);
        fragment().onResume();
        assertEquals("网络连接不可用", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cloudWeatherShowsTheRangeOrTheNowTemperatureOrUnknown() throws Exception {
        start();
        // Switches the fragment to the cloud source, whose replies come from /weather/cloud.
        fragment().isCloudServicesWeather = true;
        // Each case pairs a reply body with the text expected. A daily range wins over now_tmp, so
        // 12 and 20 give 12°C~20°C. now_tmp alone gives 15°C, and an empty object gives 未知.
        String[][] cases = {
                {"{\"now_tmp\":\"15\",\"dailyBean\":[{\"tmpMin\":\"12\",\"tmpMax\":\"20\"}]}", "12°C~20°C"},
                {"{\"now_tmp\":\"15\"}", "15°C"},
                {"{}", "未知"}};
        for (String[] c : cases) {
            backend.reply("/weather/cloud", c[0]);
            fragment().onResume();
            Backend.settle();
            assertEquals(c[1], text(R.id.info_weather_tv));
        }
        // The city parameter is compared in the percent-encoded form the URL carries.
        assertTrue(Backend.url(backend.to("/weather/cloud").get(0)).toString().contains("city=%E6%9D%AD%E5%B7%9E"));
    }

    @Test
    public void loggedInHeaderShowsTheUser() throws Exception {
        // A token alone counts as logged in, so start() sends it to /userInfo/detail as
        // access_token.
        Variable.SETTING_USER_TOKEN = "tok";
        start();
        assertTrue(Backend.url(backend.to("/userInfo/detail").get(0)).toString().contains("access_token=tok"));
        assertEquals("Alice", text(R.id.user_center_name_tv));
        assertEquals("积分：120", text(R.id.user_center_jifen_tv));
        assertEquals("等级：Lv3 达人", text(R.id.user_center_level_tv));
        assertEquals("签到", text(R.id.login_account));
        assertEquals(View.VISIBLE, visibility(R.id.user_center_head_status_img));
        assertEquals(View.VISIBLE, visibility(R.id.user_certification_icon));
        assertEquals("已认证：城市日报", text(R.id.user_info_job));
        // The wallet row gains the myDate total for its mark, so wallet with 12.5 gives 钱包(12.5元).
        assertEquals("钱包(12.5元)", rowName(0));
        assertEquals("我的订单", rowName(1));
    }

    @Test
    public void anEmptyCreditKeepsTheLastValue() throws Exception {
        Variable.SETTING_USER_TOKEN = "tok";
        start();
        // The same user with credit1 set to an empty string; setUserData must keep the 积分：120
        // shown by the first load.
        UserBean bean = JsonUtil.getSettingList(USER.replace("\"120\"", "\"\"")).get(0);
        fragment().setUserData(bean);
        assertEquals("积分：120", text(R.id.user_center_jifen_tv));
    }

    @Test
    public void loginSetsTheTokenAndShowsTheUser() throws Exception {
        start();
        backend.reply("/userInfo/m_login", USER);
        // onLoginAction takes the name as an argument and the password from the bean, and both end
        // up in the POST body.
        UserBean bean = new UserBean();
        bean.setPassword("alice123");
        fragment().onLoginAction("alice", bean);
        Backend.settle();
        JSONObject body = body("/userInfo/m_login");
        assertEquals("alice", body.getString("member_name"));
        assertEquals("alice123", body.getString("password"));
        // A successful login copies access_token and member_id from USER into Variable and stores
        // the name under last_login_name.
        assertEquals("tok", Variable.SETTING_USER_TOKEN);
        assertEquals("1001", Variable.SETTING_USER_ID);
        assertEquals("Alice", text(R.id.user_center_name_tv));
        assertEquals(View.VISIBLE, visibility(R.id.info_logout_btn));
        assertEquals("alice", SharedPreferenceService.getInstance(activity).get("last_login_name", ""));
    }

    @Test
    public void aRefusedLoginToastsTheServerTextAndStaysLoggedOut() throws Exception {
        start();
        backend.reply("/userInfo/m_login", ERROR);
        fragment().onLoginAction("alice", new UserBean());
        Backend.settle();
        // The toast shows ErrorText from the reply, and the token stays the empty string that
        // setUp left.
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals("", Variable.SETTING_USER_TOKEN);
        assertEquals("登录/注册", text(R.id.login_account));
    }

    @Test
    public void aKnownUserWithoutTokenLogsInAgainWithTheLastName() throws Exception {
        // A user id without a token makes the Activity log in again at start, with the stored
        // last_login_name, REGIST_PASSWORD and type m2o.
        Variable.SETTING_USER_ID = "1001";
        Variable.REGIST_PASSWORD = "secret";
        // Written before start() so that the Activity finds it while it resumes.
        SharedPreferenceService.getInstance(RuntimeEnvironment.getApplication()).put("last_login_name", "alice");
        backend.reply("/userInfo/m_login", USER);
        start();
        JSONObject body = body("/userInfo/m_login");
        assertEquals("alice", body.getString("member_name"));
        assertEquals("secret", body.getString("password"));
        assertEquals("m2o", body.getString("type"));
        assertEquals("tok", Variable.SETTING_USER_TOKEN);
    }

    @Test
    public void loggedOutShowsLoginAndHidesTheUser() throws Exception {
        start();
        assertEquals("登录/注册", text(R.id.login_account));
        assertEquals(View.GONE, visibility(R.id.info_logout_btn));
        assertEquals(View.GONE, visibility(R.id.user_level_layout));
        assertEquals(View.GONE, visibility(R.id.info_invite_btn));
        // Without a token, no detail request is made at all.
        assertTrue(backend.to("/userInfo/detail").isEmpty());
    }

    @Test
    public void checkInAsksTheServerAndShowsSigned() throws Exception {
        Variable.SETTING_USER_TOKEN = "tok";
        String signed = USER.replace("\"isSign\":\"0\"", "\"isSign\":\"1\"");
        // The check-in reply and every later detail reply carry isSign 1, so the button ends up
        // reading 已签到.
        backend.reply("/userInfo/checkin", signed);
        start();
        // Set after start(), so only requests made after the first load see isSign 1 from the
        // detail path.
        backend.reply("/userInfo/detail", signed);
        activity.findViewById(R.id.login_account).performClick();
        Backend.settle();
        assertEquals("tok", body("/userInfo/checkin").getString("access_token"));
        assertEquals("已签到", text(R.id.login_account));
    }

    @Test
    public void checkInWhenLoggedOutOpensLogin() throws Exception {
        start();
        // While logged out, the same button opens the login page instead of calling
        // /userInfo/checkin.
        assertEquals("login", click(R.id.login_account).getStringExtra("outlink"));
        assertTrue(backend.to("/userInfo/checkin").isEmpty());
    }

    @Test
    public void logoutClearsTheUserAndStripsTheTotals() throws Exception {
        Variable.SETTING_USER_TOKEN = "tok";
        start();
        activity.findViewById(R.id.info_logout_btn).performClick();
        Backend.settle();
        assertEquals("", Variable.SETTING_USER_TOKEN);
        // The wallet row loses its (12.5元) total once the user is gone.
        assertEquals("钱包", rowName(0));
        assertEquals("登录/注册", text(R.id.login_account));
        assertEquals(View.GONE, visibility(R.id.info_logout_btn));
    }

    @Test
    public void rowsOpenTheirLinks() throws Exception {
        start();
        // Each entry holds a view id, the expected sign extra and the expected outlink extra. An
        // empty string means the Intent carries an empty extra, because getStringExtra returns
        // null for a missing one and the assertion would fail.
        Object[][] clicks = {
                {R.id.video_cache_btn, "", "mycache"},
                {R.id.info_setting_btn, "usercenter6/ModUserCenterStyle6Setting", ""},
                {R.id.info_weather_btn, "", "weather"},
                {R.id.info_brower_btn, "", "browseHistory"},
                {R.id.user_info_jifen, "usercenter6", "jifen"},
                {R.id.user_info_duihuan, "usercenter6", "duihuan"},
                {R.id.info_recommendpeople_btn, "usercenter6", "recommendPerson"},
                {R.id.info_invite_btn, "usercenter6", "invite"}};
        for (Object[] c : clicks) {
            Intent intent = click((Integer) c[0]);
            assertEquals(Go2Util.ACTION_GO, intent.getAction());
            assertEquals(c[1], intent.getStringExtra("sign"));
            assertEquals(c[2], intent.getStringExtra("outlink"));
        }
        // Favourites is checked on its own because its usercenter6 sign sits in the nested extra
        // bundle.
        Intent favourites = click(R.id.info_myfavor_btn);
        assertEquals("collect", favourites.getStringExtra("outlink"));
        assertEquals("usercenter6", favourites.getBundleExtra("extra").getString("sign"));
        Intent enter = click(R.id.info_ruzhu_btn);
        // 入驻 opens a plain ACTION_VIEW on a web address, not a Go2Util action.
        assertEquals(Intent.ACTION_VIEW, enter.getAction());
        assertEquals("http://api.usercenter.example/page/enter", enter.getDataString());
    }

    @Test
    public void scoreAndRecommendOpenTheMarketAndAShare() throws Exception {
        start();
        // Rating opens the market details page for the app's own package id.
        assertEquals("market://details?id=com.zenbefen.android.factory", click(R.id.info_pingfen_btn).getDataString());
        Intent share = click(R.id.info_recommend_btn);
        // Recommending sends an ACTION_SEND share with fixed text.
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("推荐你用这个应用", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void avatarOpensLoginOrTheUpdatePageAndASecondClickAtOnceIsDropped() throws Exception {
        start();
        assertEquals("login", click(R.id.user_photo_rl).getStringExtra("outlink"));
        Variable.SETTING_USER_TOKEN = "tok";
        // With the token set, onResume reloads the user, so the avatar now leads to the update
        // page.
        fragment().onResume();
        Backend.settle();
        // Main-looper time has not moved since the first avatar click, so this click falls inside
        // the window that drops repeats and starts nothing.
        assertNull(click(R.id.user_photo_rl));
        // Moving the looper clock on by two seconds lets the next click through.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent update = click(R.id.user_photo_rl);
        assertEquals("usercenter6/ModUserCenterStyle6UpdateInfo", update.getStringExtra("sign"));
        // The update page receives the loaded user as the serializable bean, with showUnitView
        // true.
        assertEquals("Alice", ((UserBean) update.getBundleExtra("extra").getSerializable("bean")).getNick_name());
        assertTrue(update.getBundleExtra("extra").getBoolean("showUnitView"));
    }

    @Test
    public void minuteTickRefreshesUntilDestroyed() throws Exception {
        start();
        int before = backend.to("/weather/plain").size();
        // ACTION_TIME_TICK reaches a receiver the Activity registered, which reloads the plain
        // weather once.
        activity.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        Backend.settle();
        assertEquals(before + 1, backend.to("/weather/plain").size());
        // After destroy the receiver no longer answers, so the count stays at before + 1.
        controller.pause().stop().destroy();
        activity.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        Backend.settle();
        assertEquals(before + 1, backend.to("/weather/plain").size());
    }

    @Test
    public void hidingTheMenuHidesTheView() throws Exception {
        start();
        // setMenuVisibility drives the root view: false gives GONE and true gives VISIBLE.
        fragment().setMenuVisibility(false);
        assertEquals(View.GONE, fragment().getView().getVisibility());
        fragment().setMenuVisibility(true);
        assertEquals(View.VISIBLE, fragment().getView().getVisibility());
    }
}
