package com.sydania.news.network.request;

import java.util.List;

/**
 * Request body for the closings preference call. Unsubscribing sends an empty list.
 */
public final class ClosingSubscriptionRequest {
    public ClosingSubscriptionRequest(List<String> organizations) {
    }
}
