/*
 * Describes one institution of the signed-in account as the server returns it: title, address,
 * coordinates, credit, post count, type and the posts that are switched off. Coordinates, credit
 * and post count arrive as strings, so any arithmetic or map placement needs parsing first. The
 * nested InstitutionType sits beside the plain institutionTypeId string. Since copies of this
 * object are kept as JSON in the preferences, renaming a serialized key stops copies already
 * stored from filling that field.
 */
package com.evviro.model.carwashinfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One institution of the signed-in account. The whole object is also stored as JSON in the
 * preferences (Utils.saveAllCarWashInfo) and read back from there.
 */
public class CWData {

    /**
     * Primitive because callers compare it with == against PreferencesUtils.getCarWashId.
     */
    @SerializedName("id")
    @Expose
    private long id;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("address")
    @Expose
    private String address;
    /**
     * Kept as text; Double.parseDouble is needed before building map coordinates, and it throws on
     * null or malformed values.
     */
    @SerializedName("latitude")
    @Expose
    private String latitude;
    @SerializedName("longitude")
    @Expose
    private String longitude;
    @SerializedName("credit")
    @Expose
    private String credit;
    /**
     * Count of posts as a string; parse it before using it as a number, and Integer.parseInt
     * throws NumberFormatException on null or non-numeric text.
     */
    @SerializedName("posts_count")
    @Expose
    private String postsCount;
    @SerializedName("institution_type_id")
    @Expose
    private String institutionTypeId;
    @SerializedName("institution_type")
    @Expose
    private InstitutionType institutionType;
    /**
     * Starts empty, so a reply or stored copy without the key yields an empty list.
     */
    @SerializedName("disabled_posts")
    @Expose
    private List<DisabledPost> disabledPosts = new ArrayList<>();
    /**
     * Client-side counter of unseen new orders, raised by push messages; the server sends 0.
     */
    @SerializedName("new_orders_count")
    @Expose
    private int newOrdersCount;

    /**
     * A reply without an id leaves 0 here, because the field is primitive.
     */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getCredit() {
        return credit;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public String getPostsCount() {
        return postsCount;
    }

    public void setPostsCount(String postsCount) {
        this.postsCount = postsCount;
    }

    public String getInstitutionTypeId() {
        return institutionTypeId;
    }

    public void setInstitutionTypeId(String institutionTypeId) {
        this.institutionTypeId = institutionTypeId;
    }

    public InstitutionType getInstitutionType() {
        return institutionType;
    }

    public void setInstitutionType(InstitutionType institutionType) {
        this.institutionType = institutionType;
    }

    /**
     * Returns the live list, so edits made through it change this object.
     */
    public List<DisabledPost> getDisabledPosts() {
        return disabledPosts;
    }

    public void setDisabledPosts(List<DisabledPost> disabledPosts) {
        this.disabledPosts = disabledPosts;
    }

    public int getNewOrdersCount() {
        return newOrdersCount;
    }

    /**
     * Changes only this instance; a copy stored in the preferences keeps its old count until the
     * object is written again.
     */
    public void setNewOrdersCount(int newOrdersCount) {
        this.newOrdersCount = newOrdersCount;
    }

}
