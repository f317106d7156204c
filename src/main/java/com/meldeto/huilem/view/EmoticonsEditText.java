package com.meldeto.huilem.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The emoticons are Unicode emoji, so the plain EditText shows them as typed.
 */
public class EmoticonsEditText extends EditText {

    public EmoticonsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
