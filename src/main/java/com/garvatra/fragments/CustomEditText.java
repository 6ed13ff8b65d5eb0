/*
 * Adds nothing to AppCompatEditText but the two-argument constructor that layout inflation calls.
 */
package com.garvatra.fragments;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/** The text screen's input field. */
public class CustomEditText extends AppCompatEditText {
    
    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
