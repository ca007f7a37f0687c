package com.beldetra.teacarp;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

/**
 * Collects the keystrokes a keyboard-wedge scanner types into an EditText. The scanner ends each
 * code with Enter (as a key or as a newline in the text); the text typed so far is then handed to
 * the listener as one code and the field is cleared for the next scan.
 */
public class BarcodeInputWatcher implements TextWatcher, View.OnKeyListener {

    private final EditText mEditText;
    private OnBarcodeInputListener mOnBarcodeInputListener;

    public BarcodeInputWatcher(EditText editText) {
        mEditText = editText;
        mEditText.addTextChangedListener(this);
        mEditText.setOnKeyListener(this);
    }

    public void setOnBarcodeInputListener(OnBarcodeInputListener onBarcodeInputListener) {
        mOnBarcodeInputListener = onBarcodeInputListener;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
            // Both the down and up events of Enter are consumed so the key never reaches the
            // field. Only the up event submits, so one press yields one code.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                onBarcode(mEditText.getText().toString());
            }
            return true;
        }
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only the text before the first newline is taken. Anything typed after it is lost when
        // onBarcode clears the field.
        int end = s.toString().indexOf('\n');
        if (end >= 0) {
            onBarcode(s.subSequence(0, end).toString());
        }
    }

    private void onBarcode(String text) {
        // Clearing calls afterTextChanged again, but the empty text has no newline, so it does not
        // submit a second time.
        mEditText.setText("");
        if (mOnBarcodeInputListener != null) {
            mOnBarcodeInputListener.onBarcodeInput(text.trim());
        }
    }

    public interface OnBarcodeInputListener {
        void onBarcodeInput(String barcode);
    }
}
