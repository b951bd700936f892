/*
 * Subscribes or unsubscribes the current user from closing push notifications through the platform
 * PATCH call, but only while the app config enables closing push. It reads the user id, wraps the
 * organization ids in a request, and enqueues the call asynchronously. The outcome is reported
 * through an optional ClosingPushCallback. Unsubscribing reuses the subscribe path with an empty
 * list.
 */
package com.sydania.news.notifications;

import android.util.Log;

import com.sydania.news.App;
import com.sydania.news.appconfig.AppConfigManager;
import com.sydania.news.network2.AffiliateHelper;
import com.sydania.news.network.api2.ParseApi;
import com.sydania.news.network.client2.ApiClients;
import com.sydania.news.network.request.ClosingSubscriptionRequest;
import com.sydania.news.user.User;
import com.sydania.news.user2.UserManager;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public final class ClosingPushHelper {

    /**
     * When the config flag is off, the method returns without sending anything and without calling
     * the callback.
     */
    public static void subscribeClosingPushInFrankly(List<String> organizationIds, final ClosingPushCallback callback) {
        if (AppConfigManager.getInstance().getAppConfig().closingPushEnabled) {
            try {
                // Reading the user can throw IOException. In that case no request is sent and the
                // callback gets onError.
                User user = UserManager.getInstance(App.getContext()).getUser();
                // The list is passed through as given; an empty list clears every closing
                // subscription.
                ClosingSubscriptionRequest request = new ClosingSubscriptionRequest(organizationIds);

                // The single-argument getClient uses one attempt, and the client is cached under
                // frankly_platform. enqueue returns at once and reports the result later through
                // the callback below.
                ApiClients.getClient("frankly_platform")
                        .create(ParseApi.class).
                        subscribeClosingsPushNotification(AffiliateHelper.getAffiliateHost(), user.getId(), request).
                        enqueue(new Callback<Object>() {
                            // Reached on network errors or exceptions while sending or converting
                            // the call.
                            @Override
                            public void onFailure(Throwable throwable) {
                                Log.e("ClosingPushHelper", "Failed to subscribe for closing push notification");
                                if (callback != null) {
                                    callback.onError();
                                }
                            }

                            @Override
                            public void onResponse(Response<Object> response, Retrofit retrofit) {
                                // Success is judged by a non-null body. Retrofit gives a null body
                                // for non-2xx statuses, so those report onError.
                                if (response.body() != null) {
                                    Log.d("ClosingPushHelper", "Success to subscribe for closing push notification");
                                    if (callback != null) {
                                        callback.onSuccess();
                                    }
                                } else if (callback != null) {
                                    callback.onError();
                                }
                            }
                        });
            } catch (IOException e) {
                Log.e("ClosingPushHelper", "Failed to get User", e);
                if (callback != null) {
                    callback.onError();
                }
            }
        }
    }

    /**
     * Sends an empty organization list through the subscribe path. The flag is checked here and
     * checked again inside that call.
     */
    public static void unSubscribeClosingPushInFrankly(final ClosingPushCallback callback) {
        if (AppConfigManager.getInstance().getAppConfig().closingPushEnabled) {
            List<String> organizationIds = Collections.emptyList();
            subscribeClosingPushInFrankly(organizationIds, callback);
        }
    }

    /**
     * Every call site checks for null, so passing null is allowed and simply drops the result.
     */
    public interface ClosingPushCallback {
        void onSuccess();

        void onError();
    }
}
