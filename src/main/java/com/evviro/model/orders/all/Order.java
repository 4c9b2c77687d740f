/*
 * An order as shown in a schedule slot: everything ClientOrder holds plus its status and its
 * source, each a nested id-and-text object. A WashTime holds at most one of these.
 */
package com.evviro.model.orders.all;

import com.evviro.model.orders.OrderSource;
import com.evviro.model.orders.OrderStatus;
import com.evviro.model.review.ClientOrder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Order extends ClientOrder {

    @SerializedName("order_status")
    @Expose
    private OrderStatus orderStatus;
    @SerializedName("order_source")
    @Expose
    private OrderSource orderSource;

    /**
     * Null when the reply omits order_status, so check it before reading its status text.
     */
    public OrderStatus getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(OrderStatus orderStatus) {
        this.orderStatus = orderStatus;
    }

    public OrderSource getOrderSource() {
        return orderSource;
    }

    public void setOrderSource(OrderSource orderSource) {
        this.orderSource = orderSource;
    }

}
