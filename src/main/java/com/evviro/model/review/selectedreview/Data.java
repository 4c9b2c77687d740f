/*
 * Gson model of one full review: all list-entry fields inherited from reviewslist.Datum plus the
 * order it belongs to, read from "client_order". clientOrder stays null when that key is absent.
 */
package com.evviro.model.review.selectedreview;

import com.evviro.model.review.ClientOrder;
import com.evviro.model.review.reviewslist.Datum;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A single review. It is passed between screens as Gson JSON.
 */
public class Data extends Datum {

    @SerializedName("client_order")
    @Expose
    private ClientOrder clientOrder;

    public ClientOrder getClientOrder() {
        return clientOrder;
    }

    public void setClientOrder(ClientOrder clientOrder) {
        this.clientOrder = clientOrder;
    }

}
