/*
 * Reply of a client update: the client as saved, in the same shape as a selected client, and a
 * list of error messages. data and errors are separate fields, so a single reply can fill both.
 */
package com.evviro.model.clients.updated;

import com.evviro.model.clients.selected.Data;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class UpdatedClientInfo {

    @SerializedName("data")
    @Expose
    private Data data;
    /**
     * One message per car that could not be deleted; empty when the update went through fully.
     */
    @SerializedName("errors")
    @Expose
    private List<String> errors = new ArrayList<>();

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Live list; it starts empty when the key is absent.
     */
    public List<String> getErrors() {
        return errors;
    }

    public void setErrors(List<String> errors) {
        this.errors = errors;
    }

}
