// Stand-in for Android-PickerView's OptionsPickerView (not served here): a plain dialog with one wheel per level showing the options handed to it; submit reports the chosen indexes.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.os.Build;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.Collections;
import java.util.List;

public class OptionsPickerView<T> {

    private final OptionsPickerBuilder options;
    private List<T> items1 = Collections.emptyList();
    private List<List<T>> items2;
    private NumberPicker wheel1;
    private NumberPicker wheel2;

    public OptionsPickerView(OptionsPickerBuilder options) {
        this.options = options;
    }

    public void setPicker(List<T> options1Items) {
        setPicker(options1Items, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        items1 = options1Items;
        items2 = options2Items;
    }

    /**
     * Unlike the library's own wheel views, this stub shows a plain AlertDialog of NumberPickers,
     * handles at most two levels and always reports 0 for the third index.
     */
    public void show() {
        LinearLayout wheels = new LinearLayout(options.context);
        wheel1 = wheel(wheels);
        fill(wheel1, items1, options.option1);
        wheel1.setOnValueChangedListener((picker, oldValue, newValue) -> {
            fillSecond(0);
            changed();
        });
        if (items2 != null) {
            wheel2 = wheel(wheels);
            fillSecond(options.option2);
            wheel2.setOnValueChangedListener((picker, oldValue, newValue) -> changed());
        }
        new AlertDialog.Builder(options.context)
                .setTitle(options.titleText)
                .setView(wheels)
                .setNegativeButton(options.cancelText, null)
                .setPositiveButton(options.submitText, (d, which) -> options.selectListener.onOptionsSelect(
                        wheel1.getValue(), wheel2 == null ? 0 : wheel2.getValue(), 0, wheels))
                .show();
    }

    private NumberPicker wheel(LinearLayout parent) {
        NumberPicker wheel = new NumberPicker(options.context);
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // This stub applies the text size only from API 29, where NumberPicker.setTextSize exists,
        // so setContentTextSize is ignored on older devices, unlike the library.
        if (Build.VERSION.SDK_INT >= 29) {
            wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, options.contentTextSize,
                    options.context.getResources().getDisplayMetrics()));
        }
        parent.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    private void fillSecond(int selected) {
        if (wheel2 != null) {
            int group = wheel1.getValue();
            fill(wheel2, group < items2.size() ? items2.get(group) : Collections.<T>emptyList(), selected);
        }
    }

    private void fill(NumberPicker wheel, List<T> items, int selected) {
        String[] texts = new String[items.size()];
        for (int i = 0; i < texts.length; i++) {
            T item = items.get(i);
            texts[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(Math.max(texts.length - 1, 0));
        wheel.setDisplayedValues(texts.length == 0 ? null : texts);
        wheel.setValue(Math.min(Math.max(selected, 0), Math.max(texts.length - 1, 0)));
    }

    private void changed() {
        if (options.changeListener != null) {
            options.changeListener.onOptionsSelectChanged(wheel1.getValue(), wheel2 == null ? 0 : wheel2.getValue(), 0);
        }
    }
}
