/*
 * Login reply wrapper; data is null when the reply has no "data" object, because Gson leaves unset
 * object fields null.
 */
package com.evviro.model.login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoginInfo {

    @SerializedName("data")
    @Expose
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

}
