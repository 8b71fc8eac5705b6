// Stand-in for com.alihafizji.library.CreditCardEditText: an EditText whose getCreditCardNumber() gives
// the digits typed, without spaces or dashes.
package com.alihafizji.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class CreditCardEditText extends EditText {

    public CreditCardEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getCreditCardNumber() {
        return getText().toString().replaceAll("\\D", "");
    }
}
