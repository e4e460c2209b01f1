/*
 * Calls the HGLYouLiaoRequest and HGLYouLiaoPresent entry points against a Backend running as an
 * HTTPS proxy that tunnels TLS. Each request is checked as the server recorded it: its host and
 * query parameters, the signed POST bodies of tracking actions, the sorted-key signature of
 * reports, and what reaches the two listeners. The ok and err listeners only collect strings, so
 * the assertions read those lists after Backend.settle.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.zenbefen.android.factory.youliao.HGLYouLiaoApi;
import com.zenbefen.android.factory.youliao.HGLYouLiaoPresent;
import com.zenbefen.android.factory.youliao.HGLYouLiaoRequest;
import com.zenbefen.android.util.HGLNet;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The news-feed jobs: each call as it reaches the server. */
@RunWith(RobolectricTestRunner.class)
public class YouLiaoRequestTest {

    Backend backend;
    final List<String> replies = new ArrayList<>();
    /**
     * Both lists fill in arrival order, which errors.get(2) relies on later.
     */
    final List<String> errors = new ArrayList<>();
    final HGLNet.SuccessResponseListener ok = new HGLNet.SuccessResponseListener() {
        @Override
        public void successResponse(String response) {
            replies.add(response);
        }
    };
    final HGLNet.ErrorResponseListener err = new HGLNet.ErrorResponseListener() {
        @Override
        public void errorResponse(String error) {
            errors.add(error);
        }
    };

    @Before
    public void setUp() throws Exception {
        // true makes Backend an HTTPS proxy, so these calls go through a CONNECT tunnel whose
        // certificate the JVM has been made to trust.
        backend = new Backend(true).reply(HGLYouLiaoApi.API_ACTION, "{\"code\":0}").reply(HGLYouLiaoApi.API_ACCUSE, "{\"code\":0}")
                .reply(HGLYouLiaoApi.API_DETAIL + "/42", "{\"id\":\"42\"}");
        // action() and the report test recompute their signatures from this key and secret.
        HGLYouLiaoRequest.init(RuntimeEnvironment.getApplication(), "key", "secret");
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    private static String md5(String text) throws Exception {
        // Lowercase hex of the MD5 digest, padded to 32 digits because BigInteger drops leading
        // zero bytes; a digest starting 0x0a still starts 0a.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes())));
    }

    /** The one action the last POST carried, after checking its signature. */
    private JSONObject action() throws Exception {
        // Settles first so that the POST has been recorded before it is looked up.
        Backend.settle();
        List<RecordedRequest> posts = backend.to(HGLYouLiaoApi.API_ACTION);
        // Exactly one POST is expected, so tests that send twice clear backend.requests in
        // between.
        assertEquals(1, posts.size());
        assertEquals("POST", posts.get(0).getMethod());
        JSONObject body = new JSONObject(posts.get(0).getBody().readUtf8());
        assertEquals("key", body.getString("appkey"));
        // The expected signature is the MD5 of secret, then appkey and its value key, then
        // timestamp and the body's own timestamp, all joined with no separators.
        assertEquals(md5("secretappkeykeytimestamp" + body.getString("timestamp")), body.getString("signature"));
        // actions is a string that holds a JSON array, so it is parsed a second time.
        JSONObject action = new org.json.JSONArray(body.getString("actions")).getJSONObject(0);
        // rec and 42 come either from splitting rec|42 at the bar or from the forms that take the
        // ids apart.
        assertEquals("rec", action.getString("recId"));
        assertEquals("42", action.getString("infoId"));
        assertEquals("dev", action.getString("deviceId"));
        return action;
    }

    @Test
    public void loadNewsDetailsHandsTheReplyOn() throws Exception {
        // device_token is expected to carry this ANDROID_ID.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "dev1");
        HGLYouLiaoRequest.loadNewsDetails("42", ok, err);
        Backend.settle();
        RecordedRequest request = backend.to(HGLYouLiaoApi.API_DETAIL + "/42").get(0);
        // A recorded handshake shows that the call went through the TLS tunnel.
        assertNotNull(request.getHandshake());
        HttpUrl url = Backend.url(request);
        assertEquals("api.newsfeed.example", url.host());
        assertEquals("1.0", url.queryParameter("version"));
        assertEquals("1.0.0", url.queryParameter("app_version"));
        assertEquals("dev1", url.queryParameter("device_token"));
        // The success listener receives the body unchanged, as the only entry.
        assertEquals("[{\"id\":\"42\"}]", replies.toString());
    }

    @Test
    public void exposureInBothForms() throws Exception {
        HGLYouLiaoRequest.trackNewsExposure("rec|42", "news", "dev");
        // Exposure is rating 0; click is 1, browse 2 and feedback -10 in the tests below.
        assertEquals("0", action().getString("rating"));
        // Cleared so that action() again finds exactly one POST.
        backend.requests.clear();
        HGLYouLiaoRequest.trackNewsExposure("rec", "42", "news", "dev");
        assertEquals("0", action().getString("rating"));
    }

    @Test
    public void click() throws Exception {
        HGLYouLiaoRequest.trackNewsClick("rec|42", "news", "dev");
        assertEquals("1", action().getString("rating"));
    }

    @Test
    public void browseWithCostAndProgress() throws Exception {
        HGLYouLiaoRequest.trackNewsBrowse("rec", "42", "news", 3000, 0.5, "dev");
        JSONObject action = action();
        assertEquals("2", action.getString("rating"));
        // cost and progress arrive as the numbers passed in, 3000 and 0.5.
        assertEquals(3000, action.getLong("cost"));
        assertEquals(0.5, action.getDouble("progress"), 0);
    }

    @Test
    public void feedbackWithReasons() throws Exception {
        HGLYouLiaoRequest.trackNewsFeedback("rec|42", "news", "dev", new String[]{"dup", "old"});
        JSONObject action = action();
        assertEquals("-10", action.getString("rating"));
        // The reasons travel as a JSON array in dreason.
        assertEquals("[\"dup\",\"old\"]", action.getString("dreason"));
    }

    @Test
    public void reportCarriesTheSortedKeySignature() throws Exception {
        HGLYouLiaoRequest.reportNews("rec|42", "3", "重复");
        Backend.settle();
        HttpUrl url = Backend.url(backend.to(HGLYouLiaoApi.API_ACCUSE).get(0));
        // Rebuilds the signature from the recorded query: secret followed by every other parameter
        // name and value in sorted key order, which the TreeMap provides.
        TreeMap<String, String> params = new TreeMap<>();
        for (String name : url.queryParameterNames()) {
            params.put(name, url.queryParameter(name));
        }
        String signature = params.remove("signature");
        StringBuilder plain = new StringBuilder("secret");
        for (String name : params.keySet()) {
            plain.append(name).append(params.get(name));
        }
        assertEquals(md5(plain.toString()), signature);
        // infoid is the part after the bar in rec|42.
        assertEquals("42", params.get("infoid"));
        assertEquals("重复", params.get("otherReason"));
    }

    @Test
    public void anIdWithoutBarSendsNothing() throws Exception {
        // An id without the bar is refused before any request is made, for each kind of call here.
        HGLYouLiaoRequest.trackNewsExposure("42", "news", "dev");
        HGLYouLiaoRequest.trackNewsClick("42", "news", "dev");
        HGLYouLiaoRequest.trackNewsFeedback("42", "news", "dev", new String[]{"dup"});
        HGLYouLiaoRequest.reportNews("42", "3", "");
        Backend.settle();
        // Backend leaves CONNECTs out of requests, so an empty list means no call reached the
        // server.
        assertTrue(backend.requests.isEmpty());
    }

    @Test
    public void aListParameterReachesThePostBody() throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        // A list value is expected to become an array of one-key objects, so a and b give
        // [{tags:a},{tags:b}].
        params.put("tags", new ArrayList<>(Arrays.asList("a", "b")));
        HGLYouLiaoPresent.getInstance(RuntimeEnvironment.getApplication()).post(HGLYouLiaoApi.getUrl(HGLYouLiaoApi.API_ACTION), ok, err, params);
        Backend.settle();
        JSONObject body = new JSONObject(backend.to(HGLYouLiaoApi.API_ACTION).get(0).getBody().readUtf8());
        assertEquals("[{\"tags\":\"a\"},{\"tags\":\"b\"}]", body.getJSONArray("tags").toString());
    }

    @Test
    public void aBadUrlOrAFailedRequestReachesTheErrorListener() throws Exception {
        HGLYouLiaoPresent present = HGLYouLiaoPresent.getInstance(RuntimeEnvironment.getApplication());
        // An empty url and an ftp url both fail before anything is sent and reach err with 接口异常 at
        // once, with no settle needed.
        present.request("", ok, err);
        present.post("ftp://api.newsfeed.example/x", ok, err, null);
        assertEquals("[接口异常, 接口异常]", errors.toString());
        // /missing has no reply, so Backend answers 404, err receives 404 Client Error, and ok is
        // never called.
        present.request(HGLYouLiaoApi.getUrl("/missing"), ok, err);
        Backend.settle();
        assertEquals(1, backend.requests.size());
        assertEquals("404 Client Error", errors.get(2));
        assertTrue(replies.isEmpty());
    }
}
