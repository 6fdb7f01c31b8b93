package com.norrefen.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The text field of the parameters tab's layout.
 */
public class ClearEditText extends EditText {
    public ClearEditText(Context context, AttributeSet attrs) { super(context, attrs); }
}
