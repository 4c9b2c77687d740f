/*
 * Reply wrapper of a client deletion; data is null when the reply has no "data" object, so check
 * it before reading its id.
 */
package com.evviro.model.clients.delete;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeleteClientInfo {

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
