/*
 * Stand-in for pinball83's MaskedEditText: an AppCompatEditText whose text always follows its
 * mask, not the library's own widget. Attributes (declared in the app's attrs.xml): mask, e.g.
 * "##:##-##:##", and notMaskedSymbol, the free-slot character (default "#"). Digits fill the free
 * slots in order and the mask's literal characters are put in between; a literal is shown once
 * a later slot is filled (or the text itself has it there), so a half-typed "09:0" stays as is.
 * getText() is the masked text, getUnmaskedText() what fills the slots ("09:00-21:00" gives
 * "09002100").
 */
package com.github.pinball83.maskededittext;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;

import java.util.Arrays;

public class MaskedEditText extends AppCompatEditText {

    private static final char DEFAULT_SLOT = '#';

    private String mMask;
    private char mSlot = DEFAULT_SLOT;
    private boolean mSelfChange;

    public MaskedEditText(Context context) {
        super(context);
        init(null, 0);
    }

    public MaskedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public MaskedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
    }

    private void init(AttributeSet attrs, int defStyleAttr) {
        readAttributes(attrs, defStyleAttr);
        // Registered first, so the caller's watchers, added later, see the masked text last.
        addTextChangedListener(new MaskWatcher());
        if (mMask != null && getText() != null && getText().length() > 0) {
            setText(getText());
        }
    }

    /**
     * The attribute ids are looked up by name in the app's package, so this stand-in needs no R
     * of its own.
     */
    private void readAttributes(AttributeSet attrs, int defStyleAttr) {
        if (attrs == null) {
            return;
        }
        Context context = getContext();
        int maskAttr = context.getResources().getIdentifier("mask", "attr", context.getPackageName());
        int slotAttr = context.getResources().getIdentifier("notMaskedSymbol", "attr", context.getPackageName());
        if (maskAttr == 0 || slotAttr == 0) {
            return;
        }
        // obtainStyledAttributes wants the ids in ascending order
        int[] ids = {maskAttr, slotAttr};
        Arrays.sort(ids);
        TypedArray a = context.obtainStyledAttributes(attrs, ids, defStyleAttr, 0);
        try {
            String mask = a.getString(Arrays.binarySearch(ids, maskAttr));
            String slot = a.getString(Arrays.binarySearch(ids, slotAttr));
            if (slot != null && slot.length() > 0) {
                mSlot = slot.charAt(0);
            }
            if (mask != null && mask.length() > 0) {
                mMask = mask;
            }
        } finally {
            a.recycle();
        }
    }

    /** Text given from code is masked before it is shown, so no watcher sees it unmasked. */
    @Override
    public void setText(CharSequence text, BufferType type) {
        if (mMask != null && text != null && !mSelfChange) {
            text = applyMask(text);
        }
        super.setText(text, type);
    }

    /** What fills the free slots of the mask, in order: "09:0" gives "090". */
    public String getUnmaskedText() {
        CharSequence text = getText();
        if (text == null) {
            return "";
        }
        if (mMask == null) {
            return text.toString().trim();
        }
        StringBuilder slots = new StringBuilder();
        walk(text, slots, null);
        return slots.toString();
    }

    private String applyMask(CharSequence raw) {
        StringBuilder masked = new StringBuilder();
        walk(raw, null, masked);
        return masked.toString();
    }

    /**
     * Walks the raw text along the mask. A raw character equal to the literal at its place is
     * kept; a digit goes into the next free slot (literals skipped on the way are written just
     * before it); anything else is dropped, as are digits beyond the last slot. Fills slots
     * and/or masked, either may be null.
     */
    private void walk(CharSequence raw, StringBuilder slots, StringBuilder masked) {
        StringBuilder out = masked != null ? masked : new StringBuilder();
        StringBuilder pendingLiterals = new StringBuilder();
        int m = 0;
        for (int i = 0; i < raw.length() && m < mMask.length(); i++) {
            char c = raw.charAt(i);
            if (mMask.charAt(m) != mSlot && c == mMask.charAt(m)) {
                out.append(c);
                m++;
                continue;
            }
            if (!Character.isDigit(c)) {
                continue;
            }
            while (m < mMask.length() && mMask.charAt(m) != mSlot) {
                pendingLiterals.append(mMask.charAt(m));
                m++;
            }
            if (m >= mMask.length()) {
                // every slot is taken: the mask's trailing literals close it
                out.append(pendingLiterals);
                break;
            }
            out.append(pendingLiterals).append(c);
            pendingLiterals.setLength(0);
            if (slots != null) {
                slots.append(c);
            }
            m++;
        }
        // A full mask shows its trailing literals too
        if (m < mMask.length() && mMask.indexOf(mSlot, m) < 0 && out.length() > 0) {
            out.append(mMask, m, mMask.length());
        }
    }

    /** Re-masks typed text; the change it makes itself is not re-masked again. */
    private final class MaskWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (mSelfChange || mMask == null) {
                return;
            }
            String masked = applyMask(s);
            if (masked.contentEquals(s)) {
                return;
            }
            int cursor = cursorAfterMask(s, Selection.getSelectionEnd(s));
            mSelfChange = true;
            try {
                s.replace(0, s.length(), masked);
                Selection.setSelection(s, Math.min(cursor, s.length()));
            } finally {
                mSelfChange = false;
            }
        }

        /** Keeps the cursor after the same number of slot characters as before. */
        private int cursorAfterMask(CharSequence raw, int cursor) {
            if (cursor < 0 || cursor >= raw.length()) {
                return Integer.MAX_VALUE;
            }
            StringBuilder before = new StringBuilder();
            walk(raw.subSequence(0, cursor), before, null);
            int wanted = before.length();
            if (wanted == 0) {
                return 0;
            }
            String masked = applyMask(raw);
            int seen = 0;
            for (int i = 0; i < masked.length() && i < mMask.length(); i++) {
                if (mMask.charAt(i) == mSlot && ++seen == wanted) {
                    return i + 1;
                }
            }
            return masked.length();
        }
    }
}
