package com.evviro.model.review.selectedreview;

import com.evviro.model.orders.Client;
import com.evviro.model.orders.ClientCar;
import com.evviro.model.review.ClientOrder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A single review. It is passed between screens as Gson JSON.
 */
public class Data {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("mark")
    @Expose
    private String mark;
    @SerializedName("text")
    @Expose
    private String text;
    /**
     * Callers call length() on it: an empty string, never null, when unanswered.
     */
    @SerializedName("answer")
    @Expose
    private String answer;
    @SerializedName("added_date")
    @Expose
    private String addedDate;
    @SerializedName("client")
    @Expose
    private Client client;
    @SerializedName("client_car")
    @Expose
    private ClientCar clientCar;
    @SerializedName("client_order")
    @Expose
    private ClientOrder clientOrder;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getAddedDate() {
        return addedDate;
    }

    public void setAddedDate(String addedDate) {
        this.addedDate = addedDate;
    }

    public Client getClient() {
        return client;
    }

    public void setClient(Client client) {
        this.client = client;
    }

    public ClientCar getClientCar() {
        return clientCar;
    }

    public void setClientCar(ClientCar clientCar) {
        this.clientCar = clientCar;
    }

    public ClientOrder getClientOrder() {
        return clientOrder;
    }

    public void setClientOrder(ClientOrder clientOrder) {
        this.clientOrder = clientOrder;
    }

}
