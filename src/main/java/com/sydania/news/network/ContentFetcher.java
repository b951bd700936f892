package com.sydania.news.network;

import org.apache.commons.io.IOUtils;
import org.apache.commons.io.input.BOMInputStream;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

public class ContentFetcher {

    /**
     * fetch content via http GET request.
     *
     * @param url requested url to be fetched
     * @return data fetched from the server specified in the url, or null on failure
     * @throws IOException if the url is malformed or the connection cannot be opened.
     */
    public static String fetchContent(final String url) throws IOException {
        final byte[] content = fetchContentAsBytes(url, 25000, 25000, null);
        if (content == null) {
            return null;
        }

        return IOUtils.toString(content, "utf-8");
    }


    /**
     * fetch content via http GET request.
     *
     * @param url requested url to be fetched
     * @return data fetched from the server specified in the url, or null on failure
     * @throws IOException if the url is malformed or the connection cannot be opened.
     */
    public static byte[] fetchContentAsBytes(final String url) throws IOException {
        return fetchContentAsBytes(url, 25000, 25000, null);
    }

    /**
     * fetch content via http GET request.
     *
     * @param url            requested url to be fetched
     * @param connectTimeout contextual socket connection time out in milliseconds
     * @param readTimeout    contextual socket ready time out in milliseconds
     * @return data fetched from the server specified in the url, or null on failure
     * @throws IOException if the url is malformed or the connection cannot be opened.
     */
    public static byte[] fetchContentAsBytes(final String url, int connectTimeout, int readTimeout, AtomicInteger outResponseCode) throws IOException {
        // This sets a JVM-wide property, so keep-alive is turned off for every later
        // HttpURLConnection in the process, not only this one.
        System.setProperty("http.keepAlive", "false");

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            connection.setDoInput(true);

            connection.setInstanceFollowRedirects(true);
            // This static setter changes the redirect default for all HttpURLConnection instances
            // created afterwards.
            HttpURLConnection.setFollowRedirects(true);

            int responseCode = connection.getResponseCode();
            // A 301, 302 or 303 is followed exactly once by hand, so redirects across protocols
            // are handled too. A second redirect is not followed. The new connection's status is
            // what gets reported.
            if (responseCode != HttpURLConnection.HTTP_OK
                    && (responseCode == HttpURLConnection.HTTP_MOVED_TEMP
                        || responseCode == HttpURLConnection.HTTP_SEE_OTHER
                        || responseCode == HttpURLConnection.HTTP_MOVED_PERM)) {

                String location = connection.getHeaderField("Location");
                // The original connection is disconnected before being replaced; the finally
                // block disconnects the new one.
                connection.disconnect();
                connection = (HttpURLConnection) new URL(location).openConnection();
                connection.setConnectTimeout(connectTimeout);
                connection.setReadTimeout(readTimeout);
                connection.setDoInput(true);
            }

            if (outResponseCode != null) {
                outResponseCode.set(connection.getResponseCode());
            }

            return IOUtils.toByteArray(new BOMInputStream(connection.getInputStream()));
        } catch (Exception e) {
            return null;
        } finally {
            connection.disconnect();
        }
    }

    /**
     * fetch content via http GET request.
     *
     * @param url requested url to be fetched
     * @return data fetched from the server specified in the url, or null on failure
     * @throws IOException if the url is malformed or the connection cannot be opened.
     */
    public static String fetchContent(final String url, AtomicInteger outResponseCode) throws IOException {
        return fetchContent(url, 25000, 25000, outResponseCode);
    }

    /**
     * fetch content via http GET request.
     *
     * @param url            requested url to be fetched
     * @param connectTimeout contextual socket connection time out in milliseconds
     * @param readTimeout    contextual socket ready time out in milliseconds
     * @return data fetched from the server specified in the url, or null on failure
     * @throws IOException if the url is malformed or the connection cannot be opened.
     */
    public static String fetchContent(final String url, int connectTimeout, int readTimeout, AtomicInteger outResponseCode) throws IOException {
        final byte[] content = fetchContentAsBytes(url, connectTimeout, readTimeout, outResponseCode);
        if (content == null) {
            return null;
        }

        return IOUtils.toString(content, "utf-8");
    }

}
