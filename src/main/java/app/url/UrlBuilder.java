package app.url;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import app.cache.ApvCache;
import app.cache.ResponseCache;
import app.cache.UserInfoProvider;
import app.model.SdkSettings;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.Random;

/**
 *
 * Used to construct URLs for widget requests
 *
 */
public class UrlBuilder {

    private final SdkSettings sdkSettings;
    private final ResponseCache responseCache;

    public UrlBuilder(final SdkSettings sdkSettings, final ResponseCache responseCache) {

        this.sdkSettings = sdkSettings;
        this.responseCache = responseCache;
    }

    /**
     * This is the only public method of {@link UrlBuilder}
     * @param context
     * @param widgetRequest -- A @{@link WidgetRequest} from which we want to build the actual request URL string
     * @return The {@link String} url that will be used to make a request from the network
     */
    public String buildUrl(final Context context, WidgetRequest widgetRequest) {

        return createUrlBuilder(context, widgetRequest).toString();
    }

    private StringBuilder createUrlBuilder(Context context, WidgetRequest widgetRequest) {
        // Starts the request URL; appendBaseUrl must run next to finish the host and path, and
        // appendWidgetId must follow it because only that step writes the "?" that opens the query
        // string.
        StringBuilder urlBuilder = new StringBuilder("https://odb.");
        appendBaseUrl(urlBuilder);
        appendWidgetId(widgetRequest, urlBuilder);
        appendKey(urlBuilder);
        // The idx decides later steps: ApvCache and ResponseCache both treat idx 0 as the first
        // request for a url and reset or skip their state.
        appendIdx(widgetRequest, urlBuilder);
        appendFormat(urlBuilder);
        // Cache-buster in 0..9999, a fresh value on every call.
        appendRandom(urlBuilder);
        appendVersion(urlBuilder);
        // Must run before appendTrackingToken and any other cache update for this request, since
        // checkApv resets the url's apv flag when idx is 0.
        appendApv(widgetRequest, urlBuilder);
        appendUrlParam(widgetRequest, urlBuilder);
        appendSecured(urlBuilder);
        appendUserInfo(context, urlBuilder);
        // Adds "&t=" only for a follow-up request (idx above 0) whose url already has a stored
        // response.
        appendTrackingToken(widgetRequest, urlBuilder);
        appendInstallationType(urlBuilder);
        appendTestMode(urlBuilder);
        appendScreenSize(context, urlBuilder);
        appendDeviceModel(urlBuilder);
        appendOs(urlBuilder);
        appendOsVersion(urlBuilder);
        appendAppVersion(context, urlBuilder);
        return urlBuilder;
    }

    private String getSdkVersion() {

        return sdkSettings.version;
    }

    /**
     * Appends UserInfo params to url
     * @param context
     * @param urlBuilder
     */
    private void appendUserInfo(Context context, StringBuilder urlBuilder) {

        // Any failure while reading user info falls through to the opted-out branch below, so a
        // request is never blocked by it.
        UserInfoProvider.UserInfo userInfo = null;
        try {
            userInfo = UserInfoProvider.getUserInfo(context);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        if (userInfo != null) {
            if (!userInfo.isOptedOut()) {
                // The user id is appended as-is, without URL encoding.
                urlBuilder.append("&api_user_id=").append(userInfo.getUserId()).append("&doo=false");
            }else {
                urlBuilder.append("&doo=true").append("&api_user_id=null");
            }
        } else {
            // No user info is reported as opted out with id "na", distinct from "null" for a user
            // who did opt out.
            urlBuilder.append("&doo=true").append("&api_user_id=na");
        }
    }

    /**
     * Appends App version to url
     * @param context
     * @param urlBuilder
     */
    private void appendAppVersion(Context context, StringBuilder urlBuilder) {
        String appVersion = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // When the package lookup fails, the parameter is still sent with an empty value.
            appVersion = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // do nothing
        }
        urlBuilder.append("&app_ver=" + appVersion);
    }

    /**
     * Appends apv to url
     * @param widgetRequest
     * @param urlBuilder
     */
    private void appendApv(WidgetRequest widgetRequest, StringBuilder urlBuilder) {
        if (ApvCache.checkApv(widgetRequest)) {
            urlBuilder.append("&apv=true");
        }
    }

    /**
     * Appends the base url to url
     * @param urlBuilder
     */
    private void appendBaseUrl(StringBuilder urlBuilder) {
        urlBuilder.append("outbrain.com/utils/get");
    }

    /**
     * Appends Device model to url
     * @param urlBuilder
     */
    private void appendDeviceModel(StringBuilder urlBuilder) {
        String deviceModel = "";
        try {
            // The model name can hold spaces and other reserved characters, so it is encoded;
            // utf-8 is always supported, so the catch is not reached in practice.
            deviceModel = URLEncoder.encode(Build.MODEL, "utf-8");
        } catch (UnsupportedEncodingException e) {
            // do nothing
        }
        urlBuilder.append("&dm=" + deviceModel);
    }

    /**
     * Appends format to url
     * @param urlBuilder
     */
    private void appendFormat(StringBuilder urlBuilder) {
        urlBuilder.append("&format=vjnc");
    }

    /**
     * Appends widget idx to url
     * @param widgetRequest
     * @param urlBuilder
     */
    private void appendIdx(WidgetRequest widgetRequest, StringBuilder urlBuilder) {
        urlBuilder.append("&idx=").append(widgetRequest.getIdx());
    }

    /**
     * Appends installation ype to url
     * @param urlBuilder
     */
    private void appendInstallationType(StringBuilder urlBuilder) {
        urlBuilder.append("&installationType=android_sdk");
    }

    /**
     * Appends the partner key to url
     * @param urlBuilder
     */
    private void appendKey(StringBuilder urlBuilder) {
        urlBuilder.append("&key=").append(sdkSettings.partnerKey);
    }

    /**
     * Appends os name to url
     * @param urlBuilder
     */
    private void appendOs(StringBuilder urlBuilder) {
        urlBuilder.append("&dos=android");
    }

    /**
     * Appends os version to url
     * @param urlBuilder
     */
    private void appendOsVersion(StringBuilder urlBuilder) {

        String osVersion = "";
        try {
            osVersion = URLEncoder.encode(String.valueOf(Build.VERSION.SDK_INT), "utf-8");
        } catch (UnsupportedEncodingException e) {
            // do nothing
        }
        urlBuilder.append("&dosv=" + osVersion);
    }

    /**
     * Appends random int to url
     * @param urlBuilder
     */
    private void appendRandom(StringBuilder urlBuilder) {
        Random r = new Random();
        // nextInt(10000) gives 0..9999.
        urlBuilder.append("&rand=").append(r.nextInt(10000));
    }

    /**
     * Appends screen size to url
     * @param context
     * @param urlBuilder
     */
    private void appendScreenSize(Context context, StringBuilder urlBuilder) {
        // get screen size in inches
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getMetrics(dm);
        // Inches per axis are pixels over dpi; e.g. 1080 px at 440 dpi wide and 2340 px at 440 dpi
        // tall give about 2.45 and 5.32 inches, a diagonal near 5.9.
        double x = Math.pow(dm.widthPixels/dm.xdpi,2);
        double y = Math.pow(dm.heightPixels/dm.ydpi,2);
        double diagonalDisplaySizeInInches = Math.sqrt(x+y);

        BigDecimal bigDecimal = new BigDecimal(diagonalDisplaySizeInInches);
        // Rounds to one decimal, ties to even, so the value reads like "5.9".
        urlBuilder.append("&dss=" + bigDecimal.setScale(1, BigDecimal.ROUND_HALF_EVEN));
    }

    /**
     * Appends secure attr
     * @param urlBuilder
     */
    private void appendSecured(StringBuilder urlBuilder) {
        urlBuilder.append("&secured=true");
    }

    /**
     * Appends test mode flag to url
     * @param urlBuilder
     */
    private void appendTestMode(StringBuilder urlBuilder) {
        if (sdkSettings.isTestMode()) {
            urlBuilder.append("&testMode=true");
        }
    }

    /**
     * appends tracking token to url
     * @param widgetRequest
     * @param urlBuilder
     */
    private void appendTrackingToken(WidgetRequest widgetRequest, StringBuilder urlBuilder) {

        // Returns null for idx 0 or an unseen url, and then no token is sent.
        String cached = responseCache.getCachedResponse(widgetRequest);
        if(cached != null){
            urlBuilder.append("&t=").append(cached);
        }
    }

    /**
     * appends a URL parameter to url
     * @param widgetRequest
     * @param urlBuilder
     */
    private void appendUrlParam(WidgetRequest widgetRequest, StringBuilder urlBuilder) {

        String rawUrl = widgetRequest.getUrl();
        // Extra data goes into the page url's fragment, unless the url already carries it.
        if (!rawUrl.contains("additionalData")) {
            // Once a "#" is present, further values are joined with "&" inside the fragment.
            String concatChar = rawUrl.contains("#") ? "&" : "#";
            // A null or empty additionalData leaves the url unchanged.
            rawUrl = rawUrl.concat((widgetRequest.getAdditionalData() != null && !widgetRequest.getAdditionalData().equals("")) ? (concatChar + "additionalData=" + widgetRequest.getAdditionalData()) : "");
        }
        if(!rawUrl.contains("mobileSubGroup")){
            String concatChar = rawUrl.contains("#") ? "&" : "#";
            rawUrl = rawUrl.concat((widgetRequest.getMobileSubGroup() != null && !widgetRequest.getMobileSubGroup().equals("")) ? (concatChar + "mobileSubGroup=" + widgetRequest.getMobileSubGroup()) : "");
        }
        try {
            // The whole page url, fragment included, is encoded so it travels as a single query
            // value.
            rawUrl = URLEncoder.encode(rawUrl, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        urlBuilder.append("&url=").append(rawUrl);
    }

    /**
     * Appends sdk verision to url
     * @param urlBuilder
     */
    private void appendVersion(StringBuilder urlBuilder) {
        urlBuilder.append("&version=").append(getSdkVersion());
    }

    /**
     * Appends widget Id to url
     * @param widgetRequest
     * @param urlBuilder
     */
    private void appendWidgetId(WidgetRequest widgetRequest, StringBuilder urlBuilder) {
        // Opens the query string, so every later parameter starts with "&".
        urlBuilder.append("?widgetJSId=").append(widgetRequest.getWidgetId());
    }

}
