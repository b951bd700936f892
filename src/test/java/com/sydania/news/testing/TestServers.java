package com.sydania.news.testing;

import java.io.InputStream;
import java.net.InetAddress;
import java.security.KeyStore;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import okhttp3.Protocol;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Serves the app's fixed hosts from this machine. src/test/resources/hosts maps them to 127.0.0.1
 * (surefire's -Djdk.net.hosts.file), http is served on port 80 and https on 443 with
 * test-servers.jks (HTTP/1.1, so every request names its Host), whose certificate surefire's trust store (test-trust.jks) trusts.
 */
public final class TestServers {

    public interface Handler {
        MockResponse serve(RecordedRequest request);
    }

    private static final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    private static final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();
    private static MockWebServer http;
    private static MockWebServer https;

    private TestServers() {
    }

    /** Answers requests whose "host/path" starts with the given prefix; the longest prefix wins. */
    public static void serve(String hostAndPathPrefix, Handler handler) {
        start();
        handlers.put(hostAndPathPrefix, handler);
    }

    public static void serve(String hostAndPathPrefix, int code, String body) {
        serve(hostAndPathPrefix, request -> new MockResponse().setResponseCode(code).setBody(body));
    }

    /** Every request received since the last reset, in order. */
    public static List<RecordedRequest> requests() {
        return requests;
    }

    public static void reset() {
        handlers.clear();
        requests.clear();
    }

    private static synchronized void start() {
        if (http != null) {
            return;
        }
        Dispatcher dispatcher = new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request);
                String key = request.getHeader("Host").replaceFirst(":\\d+$", "") + request.getPath();
                String best = null;
                for (String prefix : handlers.keySet()) {
                    if (key.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
                        best = prefix;
                    }
                }
                return best == null ? new MockResponse().setResponseCode(404) : handlers.get(best).serve(request);
            }
        };
        try {
            InetAddress local = InetAddress.getByName("127.0.0.1");
            http = new MockWebServer();
            http.setDispatcher(dispatcher);
            http.start(local, 80);
            https = new MockWebServer();
            https.setDispatcher(dispatcher);
            KeyStore keyStore = KeyStore.getInstance("JKS");
            try (InputStream in = TestServers.class.getResourceAsStream("/test-servers.jks")) {
                keyStore.load(in, "changeit".toCharArray());
            }
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(keyStore, "changeit".toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(keys.getKeyManagers(), null, null);
            https.useHttps(ssl.getSocketFactory(), false);
            https.setProtocols(Collections.singletonList(Protocol.HTTP_1_1));
            https.start(local, 443);
        } catch (Exception e) {
            throw new IllegalStateException("test servers could not start", e);
        }
    }
}
