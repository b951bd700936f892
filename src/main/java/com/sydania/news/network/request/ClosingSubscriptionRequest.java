/*
 * Body of the closings preference PATCH. Gson writes the field name as the JSON key, so the body
 * is {"organizations":[...]}.
 */
package com.sydania.news.network.request;

import java.util.List;

public final class ClosingSubscriptionRequest {
    private final List<String> organizations;

    public ClosingSubscriptionRequest(List<String> organizations) {
        this.organizations = organizations;
    }
}
