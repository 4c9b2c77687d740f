/*
 * Holds the id the server reports for a deleted client; it is null when the reply omits it, since
 * the field is boxed.
 */
package com.evviro.model.clients.delete;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Data {

    /**
     * Boxed: compared with equals against clients.list.Datum's long id.
     */
    @SerializedName("id")
    @Expose
    private Long id;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
