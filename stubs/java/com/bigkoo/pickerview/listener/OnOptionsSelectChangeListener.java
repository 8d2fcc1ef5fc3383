// Stand-in for Android-PickerView's OnOptionsSelectChangeListener (not served here): told the indexes each time the wheels move.
package com.bigkoo.pickerview.listener;

public interface OnOptionsSelectChangeListener {

    void onOptionsSelectChanged(int options1, int options2, int options3);
}
