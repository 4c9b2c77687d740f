/*
 * Gson wrapper for a reply whose "data" key holds a boolean; a missing or null key leaves data
 * null rather than false.
 */
package com.evviro.model.review.delete;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * "data" is a JSON boolean; callers compare it with equals(true), so it stays boxed.
 */
public class DeleteReviewInfo {

    @SerializedName("data")
    @Expose
    private Boolean data;

    public Boolean getData() {
        return data;
    }

    public void setData(Boolean data) {
        this.data = data;
    }

}
