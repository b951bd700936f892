/*
 * Gson model of the closings status reply: a list of entries, each pairing an organization with
 * its status text and comments.
 */
package com.sydania.news.network.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ClosingsResponse {

    @SerializedName("closings")
    public List<Closing> closings;

    /**
     * The organization reuses the OrganizationsResponse shape, so both replies parse organizations
     * the same way.
     */
    public static class Closing {
        @SerializedName("organization")
        public OrganizationsResponse.Organization organization;

        @SerializedName("status")
        public String status;

        @SerializedName("comments")
        public String comments;
    }

}
