/*
 * Holds the settings payload as two lists, disabled posts and default categories, that Gson fills
 * from their JSON arrays.
 */
package com.evviro.model.settings.get;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Data {

    /**
     * Both lists start empty, so a missing key gives an empty list; the getters return the stored
     * list itself and the setters keep the caller's reference, so either list may become null.
     */
    @SerializedName("disabled_posts")
    @Expose
    private List<DisabledPost> disabledPosts = new ArrayList<>();
    @SerializedName("default_categories")
    @Expose
    private List<DefaultCategory> defaultCategories = new ArrayList<>();

    public List<DisabledPost> getDisabledPosts() {
        return disabledPosts;
    }

    public void setDisabledPosts(List<DisabledPost> disabledPosts) {
        this.disabledPosts = disabledPosts;
    }

    public List<DefaultCategory> getDefaultCategories() {
        return defaultCategories;
    }

    public void setDefaultCategories(List<DefaultCategory> defaultCategories) {
        this.defaultCategories = defaultCategories;
    }

}
