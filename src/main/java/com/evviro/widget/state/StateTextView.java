/*
 * A text view used as a button that sets its own alpha from its state: full when normal, 0.6 when
 * pressed and 0.4 when disabled.
 */
package com.evviro.widget.state;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * Text button that shows its state by transparency: dimmed while pressed, faint when disabled.
 */
public class StateTextView extends AppCompatTextView {

    private static final float ALPHA_NORMAL = 1f;
    private static final float ALPHA_PRESSED = 0.6f;
    private static final float ALPHA_DISABLED = 0.4f;

    public StateTextView(Context context) {
        super(context);
    }

    public StateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StateTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (!isEnabled()) {
            setAlpha(ALPHA_DISABLED);
        } else if (isPressed()) {
            setAlpha(ALPHA_PRESSED);
        } else {
            setAlpha(ALPHA_NORMAL);
        }
    }
}
