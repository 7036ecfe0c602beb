/*
 * A TextView that only forwards the layout-inflation constructor, adding no behavior of its own.
 */
package com.zalririx.dj_player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyCustomTextView extends TextView {
    public MyCustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
