/*
 * Phone-number field that reformats its content after every edit into groups of 3, 4 and 4 digits,
 * leaving the caret at the end.
 */
package com.library.base.view.edittext;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

/**
 * 手机号输入框，按"138 1234 5678"加空格显示；length()包括空格，getTextWithoutSpace()只取数字
 */
public class ContentWithSpaceEditText extends AppCompatEditText {

    public ContentWithSpaceEditText(Context context) {
        super(context);
        init();
    }

    public ContentWithSpaceEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ContentWithSpaceEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setInputType(InputType.TYPE_CLASS_PHONE);
        // 11位数字加2个空格
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Formatting restarts from the bare digits each time, so spaces the user types or
                // deletes are ignored.
                String digits = s.toString().replace(" ", "");
                StringBuilder formatted = new StringBuilder();
                for (int i = 0; i < digits.length(); i++) {
                    // Spaces go before the 4th and 8th digit: 13812345678 becomes 138 1234 5678.
                    if (i == 3 || i == 7) {
                        formatted.append(' ');
                    }
                    formatted.append(digits.charAt(i));
                }
                // Replacing the text fires afterTextChanged again; the second pass builds the same
                // string, so this check stops the loop.
                if (!formatted.toString().equals(s.toString())) {
                    s.replace(0, s.length(), formatted);
                    // The caret moves to the end after any reformat, even when the edit was in the
                    // middle.
                    setSelection(s.length());
                }
            }
        });
    }

    public String getTextWithoutSpace() {
        return getText().toString().replace(" ", "");
    }
}
