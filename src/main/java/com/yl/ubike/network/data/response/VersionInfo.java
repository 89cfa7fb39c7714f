/*
 * Holds the update reply that Gson fills and exposes it only through getters. The version code
 * stays text, so a caller comparing it with the installed code must parse it first.
 */
package com.yl.ubike.network.data.response;

import com.google.gson.annotations.SerializedName;

/**
 * The newest app version the server offers: its version code (as text), where to download it,
 * whether the update is forced (1) and what changed.
 */
public class VersionInfo {

    @SerializedName("version")
    private String version;

    @SerializedName("downloadUrl")
    private String downloadUrl;

    /**
     * Gson leaves this at 0 when the reply has no force key.
     */
    @SerializedName("force")
    private int force;

    @SerializedName("description")
    private String description;

    public String getVersion() {
        return version;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public int getForce() {
        return force;
    }

    public String getDescription() {
        return description;
    }
}
