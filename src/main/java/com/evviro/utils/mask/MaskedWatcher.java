/*
 * Rewrites an Editable into the mask's shape after each edit and keeps the cursor after the same
 * number of digits. afterTextChanged runs walk over the whole text to get the masked form. It
 * replaces the text only when that form differs, and it guards with mSelfChange against the change
 * its own replace causes. cursorAfterMask runs walk again, on the text before the cursor, to count
 * digits.
 */
package com.evviro.utils.mask;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;

/**
 * Keeps an EditText's text in the shape of a mask while the user types. In the mask '#' is a
 * digit slot and every other character is a literal: with "+############" typing 7, 9, 0
 * gives "+790". Digits fill the slots in order, literals are put in front of the next filled
 * slot (or kept where the text already has them), anything else and digits beyond the last
 * slot are dropped. The text stays masked, so the masked text, "+" included, is what is read.
 */
public class MaskedWatcher implements TextWatcher {

    private static final char SLOT = '#';

    private final String mMask;
    // Set while this watcher rewrites the text, so the rewrite is not handled again
    private boolean mSelfChange;

    public MaskedWatcher(String mask) {
        this.mMask = mask;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // A null or empty mask turns the watcher off, and the text is left as typed.
        if (mSelfChange || mMask == null || mMask.length() == 0) {
            return;
        }
        String masked = applyMask(s);
        // Already-masked text is not touched. Returning here also stops the rewrite from looping,
        // since a masked text masks to itself.
        if (masked.contentEquals(s)) {
            return;
        }
        // The cursor is computed from the old text before the replace moves it. getSelectionEnd
        // gives -1 when there is no selection, which places the cursor at the end.
        int cursor = cursorAfterMask(s, Selection.getSelectionEnd(s));
        mSelfChange = true;
        try {
            s.replace(0, s.length(), masked);
            // The cursor is clamped to the new length, so Integer.MAX_VALUE means "at the end".
            Selection.setSelection(s, Math.min(cursor, s.length()));
        } finally {
            mSelfChange = false;
        }
    }

    private String applyMask(CharSequence raw) {
        StringBuilder masked = new StringBuilder();
        walk(raw, masked);
        return masked.toString();
    }

    /**
     * Writes the masked form of raw into out and returns the number of slots filled.
     */
    private int walk(CharSequence raw, StringBuilder out) {
        StringBuilder pendingLiterals = new StringBuilder();
        int filled = 0;
        int m = 0;
        for (int i = 0; i < raw.length() && m < mMask.length(); i++) {
            char c = raw.charAt(i);
            // A literal the text already has at its place is kept
            if (mMask.charAt(m) != SLOT && c == mMask.charAt(m)) {
                out.append(c);
                m++;
                continue;
            }
            if (!Character.isDigit(c)) {
                continue;
            }
            // Literals between the current position and the next slot are added only when a digit
            // arrives to fill that slot. With no digits, the output stays empty, even for a mask
            // like "+###".
            while (m < mMask.length() && mMask.charAt(m) != SLOT) {
                pendingLiterals.append(mMask.charAt(m));
                m++;
            }
            out.append(pendingLiterals);
            pendingLiterals.setLength(0);
            if (m >= mMask.length()) {
                break; // no slot left
            }
            out.append(c);
            filled++;
            m++;
        }
        // A full mask shows its trailing literals too
        if (filled > 0 && m < mMask.length() && mMask.indexOf(SLOT, m) < 0) {
            out.append(mMask, m, mMask.length());
        }
        return filled;
    }

    /**
     * Keeps the cursor after the same number of digits as before the rewrite; at the end when
     * it was at the end.
     */
    private int cursorAfterMask(CharSequence raw, int cursor) {
        // A cursor at the end or missing maps to MAX_VALUE, which afterTextChanged clamps to the
        // end of the new text.
        if (cursor < 0 || cursor >= raw.length()) {
            return Integer.MAX_VALUE;
        }
        // wanted is the number of digits before the cursor that end up in slots, found by masking
        // only that prefix.
        int wanted = walk(raw.subSequence(0, cursor), new StringBuilder());
        // No digits before the cursor puts it at 0, ahead of any literal prefix.
        if (wanted == 0) {
            return 0;
        }
        String masked = applyMask(raw);
        int seen = 0;
        for (int i = 0; i < masked.length(); i++) {
            // Scans for the wanted-th slot in the masked text and places the cursor just after it.
            // With mask "+############", text "7X90" and cursor 2, wanted is 1, masked is "+790",
            // and the cursor lands at 2, after the '7'. Indexing mMask by i holds because the
            // masked text is never longer than the mask.
            if (mMask.charAt(i) == SLOT && ++seen == wanted) {
                return i + 1;
            }
        }
        return masked.length();
    }
}
