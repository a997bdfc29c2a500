/*
 * Stand-in for the android-toggle library's listener (not served): told the new state each time
 * a LabeledSwitch is toggled by a tap.
 */
package com.github.angads25.toggle.interfaces;

import com.github.angads25.toggle.model.ToggleableView;

public interface OnToggledListener {
    void onSwitched(ToggleableView toggleableView, boolean isOn);
}
