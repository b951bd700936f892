/*
 * Gson-mapped body for the identify call, used for both the request and the reply. The top-level
 * id is the server's user id, and the nested "network" object carries the device's local id under
 * "anonymous_device".
 */
package com.sydania.news.user.model;

import com.google.gson.annotations.SerializedName;

public final class IdentityData {

    @SerializedName("id")
    private String id;

    /**
     * The JSON key differs from the field name, so the field can be renamed freely, but changing
     * the annotation changes the wire format.
     */
    @SerializedName("network")
    private LocalIdentity localIdentity;

    public String getId() {
        return id;
    }

    public LocalIdentity getLocalData() {
        return localIdentity;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLocalData(LocalIdentity localIdentity) {
        this.localIdentity = localIdentity;
    }

    public static final class LocalIdentity {
        @SerializedName("anonymous_device")
        private String localId;

        public String getLocalId() {
            return localId;
        }

        public void setLocalId(String localId) {
            this.localId = localId;
        }
    }
}
