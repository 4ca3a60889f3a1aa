// Stand-in for Android-PickerView (com.contrarywind:Android-PickerView 4.1.x): called members only.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
