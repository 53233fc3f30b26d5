/*
 * Lets callers handle text changes by overriding one method, which afterTextChanged calls. The
 * other two callbacks do nothing.
 */
package com.dalraro.utils;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 只关心输入完成后的文字变化
 */
public abstract class TextChanged implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Changing the editable inside textChange fires the watchers again.
        textChange(s);
    }

    protected abstract void textChange(Editable editable);
}
