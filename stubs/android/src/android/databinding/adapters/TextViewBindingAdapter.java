// Stand-in for the data binding runtime's TextView adapter.
package android.databinding.adapters;

import android.widget.TextView;

public class TextViewBindingAdapter {

    public static void setText(TextView view, CharSequence text) {
        view.setText(text);
    }
}
