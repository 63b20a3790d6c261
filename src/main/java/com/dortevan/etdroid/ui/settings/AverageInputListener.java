/*
 * Runs each time the preference's edit dialog binds its field, so the keyboard offers digits and a
 * decimal point.
 */
package com.dortevan.etdroid.ui.settings;

import android.text.InputType;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.preference.EditTextPreference;

/**
 * Lets the goal average field take decimal numbers only.
 */
public final class AverageInputListener implements EditTextPreference.OnBindEditTextListener {

    @Override
    public final void onBindEditText(@NonNull EditText editText) {
        // Without the signed flag a minus sign cannot be typed.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    }
}
