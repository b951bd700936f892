package com.sydania.news;

import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.mockwebserver.Dispatcher;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.RecordedRequest;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.security.KeyStore;
import java.util.function.Function;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Servers on 127.0.0.1 standing in for the app's hosts. An https server presents the key of the
 * test trust store (javax.net.ssl.trustStore, set for the test JVM), so the app's own clients
 * trust it.
 */
public final class TestServers {

    private TestServers() {
    }

    /** Port 0 picks a free port. */
    public static MockWebServer start(int port, boolean https, Function<RecordedRequest, MockResponse> answer) throws Exception {
        MockWebServer server = new MockWebServer();
        if (https) {
            char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
                keyStore.load(in, password);
            }
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(keyStore, password);
            SSLContext tls = SSLContext.getInstance("TLSv1.2"); // OkHttp 2.5 has no name for TLSv1.3
            tls.init(keys.getKeyManagers(), null, null);
            server.useHttps(tls.getSocketFactory(), false);
        }
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answer.apply(request);
            }
        });
        server.start(InetAddress.getByAddress(new byte[] {127, 0, 0, 1}), port);
        return server;
    }

    public static String query(RecordedRequest request, String name) {
        return HttpUrl.parse("http://127.0.0.1" + request.getPath()).queryParameter(name);
    }
}
