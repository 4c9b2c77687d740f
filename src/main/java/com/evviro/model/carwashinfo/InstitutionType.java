/*
 * Names the kind of an institution: a string id plus its text. CWData holds one of these next to
 * its own plain institutionTypeId string.
 */
package com.evviro.model.carwashinfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InstitutionType {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("institution_type")
    @Expose
    private String institutionType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getInstitutionType() {
        return institutionType;
    }

    public void setInstitutionType(String institutionType) {
        this.institutionType = institutionType;
    }

}
