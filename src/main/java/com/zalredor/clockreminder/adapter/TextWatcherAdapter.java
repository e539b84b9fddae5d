package com.zalredor.clockreminder.adapter;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * TextWatcher适配器
 */
public class TextWatcherAdapter implements TextWatcher {
    /**
     * No-op callbacks, so subclasses override only the ones they need.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
