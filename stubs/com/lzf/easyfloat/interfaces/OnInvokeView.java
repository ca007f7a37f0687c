// Stands in for EasyFloat's OnInvokeView (com.lzf.easyfloat, not served here): hands over the float's
// inflated view so the app can set it up.
package com.lzf.easyfloat.interfaces;

import android.view.View;

public interface OnInvokeView {
    void invoke(View view);
}
