/*
 * Gson model of the closings organization list. Each organization carries an id, a name, a
 * category and a county as strings.
 */
package com.sydania.news.network.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrganizationsResponse {

    @SerializedName("organizations")
    public List<Organization> organizations;

    public static class Organization {
        /**
         * The JSON key id is stored under the field name organizationId.
         */
        @SerializedName("id")
        public String organizationId;

        @SerializedName("name")
        public String name;

        @SerializedName("category")
        public String category;

        @SerializedName("county")
        public String county;
    }
}
