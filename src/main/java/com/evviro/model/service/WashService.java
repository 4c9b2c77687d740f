package com.evviro.model.service;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WashService {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("service")
    @Expose
    private String service;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

}
