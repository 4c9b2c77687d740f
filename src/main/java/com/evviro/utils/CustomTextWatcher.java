/*
 * Base TextWatcher that carries a fixed row position, so a subclass watching a field inside a list
 * row knows which item its edits belong to.
 */
package com.evviro.utils;

import android.text.TextWatcher;

/**
 * A TextWatcher that remembers which list position its field belongs to.
 */
public abstract class CustomTextWatcher implements TextWatcher {

    private final int position;

    public CustomTextWatcher(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
