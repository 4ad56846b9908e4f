/*
 * Carries an app version record that Gson maps from JSON: a flag, a numeric id, platform, version
 * and channel names, a creation date, a download URL and introduce text.
 */
package com.norbetro.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VersionInfo extends BaseModle {

    /**
     * 1L
     */
    private static final long serialVersionUID = 1L;
    @SerializedName("flag")
    @Expose
    public String flag;
    /**
     * Starts at 0 rather than null, both for instances built in code and for JSON that has no
     * versionId key.
     */
    @SerializedName("versionId")
    @Expose
    public Integer versionId = 0;
    @SerializedName("platName")
    @Expose
    public String platName;
    @SerializedName("versionName")
    @Expose
    public String versionName;
    @SerializedName("channelName")
    @Expose
    public String channelName;
    @SerializedName("createDate")
    @Expose
    public String createDate;
    @SerializedName("downUrl")
    @Expose
    public String downUrl;
    @SerializedName("introduce")
    @Expose
    public String introduce;
}
