package com.zenbefen.android.factory;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lzy.okgo.OkGo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

/**
 * A MockWebServer reached as the JVM's HTTP proxy, or as its HTTPS proxy that opens a TLS tunnel
 * with a certificate the JVM is made to trust: replies by path, records every request.
 */
class Backend extends Dispatcher {

    static final HeldCertificate CERTIFICATE = new HeldCertificate.Builder().addSubjectAlternativeName("api.newsfeed.example").build();

    final MockWebServer server = new MockWebServer();
    final Map<String, MockResponse> replies = new HashMap<>();
    final List<RecordedRequest> requests = new ArrayList<>();

    Backend() throws IOException {
        this(false);
    }

    Backend(boolean tls) throws IOException {
        server.setDispatcher(this);
        if (tls) {
            server.useHttps(new HandshakeCertificates.Builder().heldCertificate(CERTIFICATE).build().sslSocketFactory(), true);
            server.setProtocolNegotiationEnabled(false);
        }
        server.start();
        System.setProperty(tls ? "https.proxyHost" : "http.proxyHost", "127.0.0.1");
        System.setProperty(tls ? "https.proxyPort" : "http.proxyPort", String.valueOf(server.getPort()));
        trust();
    }

    /** Makes CERTIFICATE the JVM's only trusted one, before any HTTP client is built. */
    private static void trust() throws IOException {
        File store = new File(System.getProperty("java.io.tmpdir"), "backend-trust.p12");
        try (FileOutputStream out = new FileOutputStream(store)) {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(null, null);
            keyStore.setCertificateEntry("backend", CERTIFICATE.certificate());
            keyStore.store(out, "backend".toCharArray());
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        System.setProperty("javax.net.ssl.trustStore", store.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "backend");
    }

    Backend reply(String path, String body) {
        replies.put(path, new MockResponse().setBody(body));
        return this;
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        if ("CONNECT".equals(request.getMethod())) {
            return new MockResponse();
        }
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

    /** A tunnel opens on CONNECT, and TLS starts when its reply is sent. */
    @Override
    public MockResponse peek() {
        return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
    }

    /**
     * The absolute url of a request sent through the proxy (MockWebServer's path keeps only "/"),
     * or through a tunnel, which sends only the path.
     */
    static HttpUrl url(RecordedRequest request) {
        String target = request.getRequestLine().split(" ")[1];
        return HttpUrl.get(target.startsWith("/") ? "https://" + request.getHeader("Host") + target : target);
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
