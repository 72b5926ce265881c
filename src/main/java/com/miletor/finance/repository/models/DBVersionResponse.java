package com.miletor.finance.repository.models;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the dbversion call: the version of the backend's question set.
 */
public class DBVersionResponse {

    @SerializedName("db_version")
    private int dbVersion;

    public int getDbVersion() {
        return dbVersion;
    }
}
