/*
 * Gson wrapper whose "data" key holds one full review, as this package's Data, including its
 * linked order.
 */
package com.evviro.model.review.selectedreview;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of both CarWashReview/GetById and CarWashReview/Answer.
 */
public class SelectedReviewInfo {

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
