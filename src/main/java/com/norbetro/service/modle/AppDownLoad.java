/*
 * Wraps a JSON object describing an app update and reads its newVersion and downUrl string fields
 * lazily through Base.getString, caching each on first read. The setters replace the cached value
 * and leave the JSON untouched.
 */
package com.norbetro.service.modle;

import com.google.gson.JsonObject;

/**
 * Title：AppDownLoad
 */
public class AppDownLoad extends Base {
    public AppDownLoad() {
    }

    public AppDownLoad(JsonObject obj) {
        super(obj);
    }

    /**
     * Null means not yet read. A field that is missing or not a JSON string stays null, so each
     * later getter call repeats the lookup.
     */
    private String _newVersion;
    private String _downUrl;

    public String getNewVersion() {
        if (null == _newVersion){
            _newVersion = getString("newVersion");
        }

        return _newVersion;
    }

    public void setNewVersion(String newVersion) {
        _newVersion = newVersion;
    }

    public String getDownUrl() {
        if (null == _downUrl){
            _downUrl = getString("downUrl");
        }

        return _downUrl;
    }

    public void setDownUrl(String downUrl) {
        _downUrl = downUrl;
    }
}
