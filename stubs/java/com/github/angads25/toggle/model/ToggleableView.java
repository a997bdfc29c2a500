/*
 * Stand-in for the android-toggle library's toggle view base (not served): the view a
 * LabeledSwitch is, and the one OnToggledListener is told about.
 */
package com.github.angads25.toggle.model;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public abstract class ToggleableView extends View {
    public ToggleableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
