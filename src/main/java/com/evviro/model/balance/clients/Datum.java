/*
 * Gson model for one JSON entry that pairs an institution_type_id with a count. Both values are
 * kept as strings, and a missing key leaves null.
 */
package com.evviro.model.balance.clients;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Datum {

    @SerializedName("institution_type_id")
        @Expose
        private String institutionTypeId;
        /**
         * The count is text, so a caller must parse it before doing any arithmetic.
         */
        @SerializedName("count")
        @Expose
        private String count;

        public String getInstitutionTypeId() {
            return institutionTypeId;
        }

        public void setInstitutionTypeId(String institutionTypeId) {
            this.institutionTypeId = institutionTypeId;
        }

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }


}
