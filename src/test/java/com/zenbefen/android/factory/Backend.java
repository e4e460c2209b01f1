package com.zenbefen.android.factory;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lzy.okgo.OkGo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** A MockWebServer reached as the JVM's HTTP proxy: replies by path, records every request. */
class Backend extends Dispatcher {

    final MockWebServer server = new MockWebServer();
    final Map<String, MockResponse> replies = new HashMap<>();
    final List<RecordedRequest> requests = new ArrayList<>();

    Backend() throws IOException {
        server.setDispatcher(this);
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    Backend reply(String path, String body) {
        replies.put(path, new MockResponse().setBody(body));
        return this;
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        requests.add(request);
        MockResponse reply = replies.get(url(request).encodedPath());
        return reply != null ? reply : new MockResponse().setResponseCode(404);
    }

    /** The requests made to a path so far. */
    synchronized List<RecordedRequest> to(String path) {
        List<RecordedRequest> found = new ArrayList<>();
        for (RecordedRequest request : requests) {
            if (url(request).encodedPath().equals(path)) {
                found.add(request);
            }
        }
        return found;
    }

    /** The absolute url of a request sent through the proxy (MockWebServer's path keeps only "/"). */
    static HttpUrl url(RecordedRequest request) {
        return HttpUrl.get(request.getRequestLine().split(" ")[1]);
    }

    void stop() throws IOException {
        OkGo.client.connectionPool().evictAll();
        server.shutdown();
    }

    /** Runs the main Looper until no request is under way and no reply is left to deliver. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (OkGo.client.dispatcher().runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
            Thread.sleep(20);
        }
    }
}
