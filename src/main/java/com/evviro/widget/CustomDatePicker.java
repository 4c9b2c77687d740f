/*
 * A DatePicker with one extra helper that formats a year, a 0-based month and a day into the app's
 * zero-padded dd-MM-yyyy text.
 */
package com.evviro.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.DatePicker;

import java.util.Locale;

/**
 * DatePicker that also gives the picked date as text in the app's order format.
 */
public class CustomDatePicker extends DatePicker {

    public CustomDatePicker(Context context) {
        super(context);
    }

    public CustomDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Zero-padded dd-MM-yyyy, the same text as Utils.getCurrentDate(). The month is 0-based,
     * as the picker's listeners give it: (2017, 0, 5) gives "05-01-2017".
     */
    public String getNiceDate(int year, int month0, int dayOfMonth) {
        // Locale.US makes the digits ASCII whatever the device locale is.
        return String.format(Locale.US, "%02d-%02d-%04d", dayOfMonth, month0 + 1, year);
    }
}
